/*
 * Adds a ShakingUserVo body to the shared header; body has no setter, so it is only read.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.ShakingUserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 摇一摇返回参数封装
 */
public class ShakingResultBody extends CommonResultBody {

	private ShakingUserVo body;

	public ShakingUserVo getBody() {
		return body;
	}
}
