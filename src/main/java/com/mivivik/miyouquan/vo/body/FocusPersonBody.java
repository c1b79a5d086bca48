/*
 * List reply whose body is a FocusPersonListVo; returning that one field from both getters lets
 * the base getList read its rows.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;
import com.mivivik.miyouquan.vo.listvo.FocusPersonListVo;

/**
 * 关注的人列表返回参数封装
 */
public class FocusPersonBody extends CommonResultListBody {

	private FocusPersonListVo body;

	@Override
	public FocusPersonListVo getBody() {
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
