package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;

import java.util.ArrayList;

/**
 * 视频回复列表(数据)
 */
public class VideoRecordListVo extends CommonResultList {

	private ArrayList<WhisperPhotoCommentVo> subject;

	public ArrayList<WhisperPhotoCommentVo> getSubject() {
		return subject;
	}

	@Override
	public ArrayList<WhisperPhotoCommentVo> getDataList() {
		return subject;
	}

}
