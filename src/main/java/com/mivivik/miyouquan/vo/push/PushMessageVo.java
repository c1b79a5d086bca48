package com.mivivik.miyouquan.vo.push;

/**
 * 推送消息
 */
public class PushMessageVo {

	private String type;
	private String message;
	private String badge;

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getBadge() {
		return badge;
	}
}
