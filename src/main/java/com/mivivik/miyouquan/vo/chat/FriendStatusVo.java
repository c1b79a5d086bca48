package com.mivivik.miyouquan.vo.chat;

/**
 * 好友状态
 */
public class FriendStatusVo {

	private String refuse;

	public String getRefuse() {
		return refuse;
	}
}
