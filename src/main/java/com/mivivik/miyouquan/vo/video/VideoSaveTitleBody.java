/*
 * Response that pairs the common result fields with a single VideoVo body and has no list
 * handling.
 */
package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 视频标题Body
 * 
 */
public class VideoSaveTitleBody extends CommonResultBody {

	/**
	 * BODY
	 * 
	 */
	private VideoVo body;

	public VideoVo getBody() {
		return body;
	}

	public void setBody(VideoVo body) {
		this.body = body;
	}

}
