/*
 * Wraps a HomeHoneyFriendListVo as the payload of a list result, exposing it both typed through
 * getBody and as the base CommonResultList.
 */
package com.mivivik.miyouquan.vo.honeyfriend;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 密友列表返回参数封装
 * 
 * 
 */
public class HomeHoneyFriendBody extends CommonResultListBody {
	private HomeHoneyFriendListVo body;

	@Override
	public HomeHoneyFriendListVo getBody() {
		return body;
	}

	public void setBody(HomeHoneyFriendListVo body) {
		this.body = body;
	}

	/**
	 * Returns the same object as getBody, typed as the base.
	 */
	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
