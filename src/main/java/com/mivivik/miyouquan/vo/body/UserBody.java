/*
 * Adds a UserVo body to the shared header; body has no setter here.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.UserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 用户个人信息返回参数封装
 */
public class UserBody extends CommonResultBody {

	private UserVo body;

	public UserVo getBody() {
		return body;
	}
}
