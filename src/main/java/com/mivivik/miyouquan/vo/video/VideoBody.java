/*
 * List response for videos; getBody and getCommonResultList return the same VideoListVo, the first
 * typed and the second for generic list handling.
 */
package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 视频Body
 * 
 */
public class VideoBody extends CommonResultListBody {
	/**
	 * 视频列表
	 * 
	 */
	private VideoListVo body;

	@Override
	public VideoListVo getBody() {
		return body;
	}

	public void setBody(VideoListVo body) {
		this.body = body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
