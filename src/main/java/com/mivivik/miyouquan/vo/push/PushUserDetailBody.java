/*
 * Carries one XmppMessageVo payload on top of the shared result fields inherited from
 * CommonResultBody.
 */
package com.mivivik.miyouquan.vo.push;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 推送信息用户详细信息
 * 
 * 
 */
public class PushUserDetailBody extends CommonResultBody {
	private XmppMessageVo body;

	public XmppMessageVo getBody() {
		return body;
	}

	public void setBody(XmppMessageVo body) {
		this.body = body;
	}

}
