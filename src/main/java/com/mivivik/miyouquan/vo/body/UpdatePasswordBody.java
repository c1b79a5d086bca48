/*
 * Adds an UpdatePasswordVo body, which holds the token, to the shared header; body has no setter.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.UpdatePasswordVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 修改密码返回参数封装
 */
public class UpdatePasswordBody extends CommonResultBody {

	private UpdatePasswordVo body;

	public UpdatePasswordVo getBody() {
		return body;
	}
}
