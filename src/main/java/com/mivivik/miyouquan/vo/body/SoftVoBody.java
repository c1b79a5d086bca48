/*
 * Adds a SoftVo body to the shared header; body has no setter here.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.SoftVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 版本检测返回参数封装
 */
public class SoftVoBody extends CommonResultBody {

	private SoftVo body;

	public SoftVo getBody() {
		return body;
	}
}
