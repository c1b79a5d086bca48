/*
 * Wraps a HomeNearByListVo as a list result payload, typed through getBody and as the base type
 * through getCommonResultList.
 */
package com.mivivik.miyouquan.vo.nearby;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 首页附近列表返回参数封装
 * 
 * 
 */
public class HomeNearByBody extends CommonResultListBody {
	private HomeNearByListVo body;

	@Override
	public HomeNearByListVo getBody() {
		return body;
	}

	public void setBody(HomeNearByListVo body) {
		this.body = body;
	}

	/**
	 * Returns the same body object as getBody, seen as the base type.
	 */
	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
