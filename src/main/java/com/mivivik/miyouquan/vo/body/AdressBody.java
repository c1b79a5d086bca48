/*
 * Adds an AdressVo body to the shared header; body has no setter here.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.AdressVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 收件地址返回参数封装
 */
public class AdressBody extends CommonResultBody {

	private AdressVo body;

	public AdressVo getBody() {
		return body;
	}
}
