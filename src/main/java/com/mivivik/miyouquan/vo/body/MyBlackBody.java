/*
 * List reply whose body is a MyBlackListVo; both getters return the same field, so the base
 * getList reads its rows.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;
import com.mivivik.miyouquan.vo.listvo.MyBlackListVo;

/**
 * 黑名单列表返回参数封装
 */
public class MyBlackBody extends CommonResultListBody {

	private MyBlackListVo body;

	@Override
	public MyBlackListVo getBody() {
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
