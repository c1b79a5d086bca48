/*
 * Wraps a SubjectItemListVo as a list result payload, typed through getBody and as
 * CommonResultList through getCommonResultList.
 */
package com.mivivik.miyouquan.vo.subject;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 话题详情列表返回参数封装
 * 
 * 
 */
public class SubjectItemBody extends CommonResultListBody {
	private SubjectItemListVo body;

	@Override
	public SubjectItemListVo getBody() {
		return body;
	}

	public void setBody(SubjectItemListVo body) {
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
