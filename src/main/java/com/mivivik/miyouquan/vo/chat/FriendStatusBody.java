package com.mivivik.miyouquan.vo.chat;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 好友状态返回参数封装
 */
public class FriendStatusBody extends CommonResultBody {

	private FriendStatusVo body;

	public FriendStatusVo getBody() {
		return body;
	}
}
