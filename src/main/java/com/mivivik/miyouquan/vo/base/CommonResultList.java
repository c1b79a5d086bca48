/*
 * Base for list reply bodies: it keeps the pager, and each subclass names the field that holds its
 * rows through getDataList.
 */
package com.mivivik.miyouquan.vo.base;

import com.obnovan.paging.vo.PagerVo;

import java.util.List;

/**
 * 列表类返回结果的body(数据)，子类给出具体的数据列表
 */
public abstract class CommonResultList {

	/**
	 * body 内的分页信息，没有时为 null
	 */
	private PagerVo pager;

	public PagerVo getPager() {
		return pager;
	}

	/**
	 * 数据列表，未设置时为 null
	 */
	public abstract List getDataList();

}
