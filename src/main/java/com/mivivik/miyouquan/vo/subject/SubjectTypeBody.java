/*
 * Wraps a SubjectTypeListVo as a list result payload, typed through getBody and as
 * CommonResultList through getCommonResultList.
 */
package com.mivivik.miyouquan.vo.subject;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 话题列表返回参数封装
 * 
 * 
 */
public class SubjectTypeBody extends CommonResultListBody {
	private SubjectTypeListVo body;

	@Override
	public SubjectTypeListVo getBody() {
		return body;
	}

	public void setBody(SubjectTypeListVo body) {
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
