/*
 * Adds a CompleteUserInfoResultVo body to the shared header of CommonResultBody; body has no
 * setter.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.CompleteUserInfoResultVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 完善个人资料返回参数封装
 */
public class CompleteUserInfoResultBody extends CommonResultBody {

	private CompleteUserInfoResultVo body;

	public CompleteUserInfoResultVo getBody() {
		return body;
	}
}
