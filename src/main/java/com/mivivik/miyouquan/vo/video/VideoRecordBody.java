/*
 * List response for a personal video record list; getBody returns the VideoRecordListVo typed, and
 * getCommonResultList returns that same object as a CommonResultList.
 */
package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 个人视频列表 播の记录 
 * 
 */
public class VideoRecordBody extends CommonResultListBody {
	/**
	 * 个人视频列表 
	 * 
	 */
	private VideoRecordListVo body;

	@Override
	public VideoRecordListVo getBody() {
		return body;
	}

	public void setBody(VideoRecordListVo body) {
		this.body = body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
