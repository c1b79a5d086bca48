package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;
import com.mivivik.miyouquan.vo.listvo.VisitPersonListVo;

/**
 * 访客列表返回参数封装
 */
public class VisitPersonBody extends CommonResultListBody {

	private VisitPersonListVo body;

	@Override
	public VisitPersonListVo getBody() {
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
