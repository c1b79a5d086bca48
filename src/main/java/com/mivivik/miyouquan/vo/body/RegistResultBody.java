/*
 * Adds a RegistResultVo body, which holds the token, to the shared header; body has no setter.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.RegistResultVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 注册/登录返回参数封装
 */
public class RegistResultBody extends CommonResultBody {

	private RegistResultVo body;

	public RegistResultVo getBody() {
		return body;
	}
}
