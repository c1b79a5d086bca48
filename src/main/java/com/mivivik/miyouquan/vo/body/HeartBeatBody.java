/*
 * Heartbeat response that adds a HeartBeatVo body to the common result fields inherited from
 * CommonResultBody.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.HeartBeatVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 心跳信息
 * 
 */
public class HeartBeatBody extends CommonResultBody {

	/**
	 * 心跳信息
	 * 
	 */
	private HeartBeatVo body;

	public HeartBeatVo getBody() {
		return body;
	}

	public void setBody(HeartBeatVo body) {
		this.body = body;
	}

}
