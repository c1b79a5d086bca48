/*
 * Carries one FocusActionVo payload on top of the shared result fields inherited from
 * CommonResultBody.
 */
package com.mivivik.miyouquan.vo.focusvo;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 关注功能返回参数封装
 * 
 * 
 */
public class FocusActionBody extends CommonResultBody {
	private FocusActionVo body;

	public FocusActionVo getBody() {
		return body;
	}

	public void setBody(FocusActionVo body) {
		this.body = body;
	}

}
