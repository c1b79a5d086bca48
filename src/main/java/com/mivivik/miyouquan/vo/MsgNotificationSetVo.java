/*
 * Holds the message switch, the shake switch and the begin and end times as read-only Strings, not
 * as booleans or ints.
 */
package com.mivivik.miyouquan.vo;

/**
 * 消息提醒设置
 */
public class MsgNotificationSetVo {

	private String message;
	private String shake;
	private String btime;
	private String etime;

	public String getMessage() {
		return message;
	}

	public String getShake() {
		return shake;
	}

	public String getBtime() {
		return btime;
	}

	public String getEtime() {
		return etime;
	}
}
