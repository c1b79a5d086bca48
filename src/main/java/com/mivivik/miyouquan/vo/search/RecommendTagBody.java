/*
 * Wraps a RecommendTagListVo as a list result payload, typed through getBody and as
 * CommonResultList through getCommonResultList.
 */
package com.mivivik.miyouquan.vo.search;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 个人资料标签推荐封装
 * 
 * 
 */
public class RecommendTagBody extends CommonResultListBody {
	private RecommendTagListVo body;

	@Override
	public RecommendTagListVo getBody() {
		return body;
	}

	public void setBody(RecommendTagListVo body) {
		this.body = body;
	}

	/**
	 * Returns the same object as getBody, seen as the base type.
	 */
	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
