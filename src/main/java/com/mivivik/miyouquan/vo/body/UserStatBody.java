/*
 * Adds a UserStatVo body to the shared header; body has no setter here.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.UserStatVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 用户统计数返回参数封装
 */
public class UserStatBody extends CommonResultBody {

	private UserStatVo body;

	public UserStatVo getBody() {
		return body;
	}
}
