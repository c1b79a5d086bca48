/*
 * Adds a MsgNotificationSetVo body to the shared header; body has no setter here.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.MsgNotificationSetVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 消息提醒设置返回参数封装
 */
public class MsgNotificationSetBody extends CommonResultBody {

	private MsgNotificationSetVo body;

	public MsgNotificationSetVo getBody() {
		return body;
	}
}
