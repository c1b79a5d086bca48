/*
 * Adds an OtherUserVo body to the shared header; body has no setter here.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.OtherUserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 他人详情返回参数封装
 */
public class OtherUserBody extends CommonResultBody {

	private OtherUserVo body;

	public OtherUserVo getBody() {
		return body;
	}
}
