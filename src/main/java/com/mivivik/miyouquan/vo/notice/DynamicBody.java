/*
 * Wraps a DynamicListVo as a list result payload, typed through getBody and as CommonResultList
 * through getCommonResultList.
 */
package com.mivivik.miyouquan.vo.notice;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 关注动态列表(接口)
 * 
 * 
 */
public class DynamicBody extends CommonResultListBody {

	private DynamicListVo body;

	@Override
	public DynamicListVo getBody() {
		return body;
	}

	public void setBody(DynamicListVo body) {
		this.body = body;
	}

	/**
	 * Both getters return the one body field.
	 */
	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
