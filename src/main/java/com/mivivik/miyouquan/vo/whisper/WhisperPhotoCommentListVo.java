package com.mivivik.miyouquan.vo.whisper;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;

/**
 * 微语照片评论列表(数据)
 */
public class WhisperPhotoCommentListVo extends CommonResultList {

	private ArrayList<WhisperPhotoCommentVo> comment;

	@Override
	public ArrayList<WhisperPhotoCommentVo> getDataList() {
		return comment;
	}

}
