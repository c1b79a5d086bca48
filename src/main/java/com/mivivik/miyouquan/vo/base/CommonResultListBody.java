/*
 * Base for list replies, extending ResponseBodyBase. Subclasses return the same body field from
 * getBody and getCommonResultList, and getList pulls the rows out through the latter.
 */
package com.mivivik.miyouquan.vo.base;

import com.obnovan.paging.vo.ResponseBodyBase;

import java.util.List;

/**
 * 列表类接口返回结果，body 为 CommonResultList
 */
public abstract class CommonResultListBody extends ResponseBodyBase {

	@Override
	public abstract CommonResultList getBody();

	/**
	 * 以 CommonResultList 类型返回 body，供公用的列表处理使用
	 */
	public abstract CommonResultList getCommonResultList();

	/**
	 * The data list of the body, or null when there is no body.
	 */
	@Override
	public List getList() {
		CommonResultList resultList = getCommonResultList();
		if (resultList == null) {
			return null;
		}
		return resultList.getDataList();
	}

}
