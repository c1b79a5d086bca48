/*
 * Response that adds a WatchVideoEnterVo body to the common result fields inherited from
 * CommonResultBody, with no list handling of its own.
 */
package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 进入视频直播间Body
 * 
 */
public class WatchVideoEnterBody extends CommonResultBody {

	/**
	 * 消息的body为JSON对象
	 * 
	 */
	private WatchVideoEnterVo body;

	public WatchVideoEnterVo getBody() {
		return body;
	}

	public void setBody(WatchVideoEnterVo body) {
		this.body = body;
	}

}
