/*
 * Base for parsed list replies: header and pager are common fields, and subclasses supply the body
 * and the row list that CommonPagingList reads through getList.
 */
package com.obnovan.paging.vo;

import java.util.List;

/**
 * 分页列表接口返回的基类: header、pager，以及由子类给出的 body 和数据列表
 */
public abstract class ResponseBodyBase {

	private ResultHeaderVo header;

	private PagerVo pager;

	public ResultHeaderVo getHeader() {
		return header;
	}

	public void setHeader(ResultHeaderVo header) {
		this.header = header;
	}

	/**
	 * Null when the reply carried no pager.
	 */
	public PagerVo getPager() {
		return pager;
	}

	/**
	 * 返回结果里的 body
	 */
	public abstract Object getBody();

	/**
	 * body 中的数据列表，没有时为 null
	 */
	public abstract List getList();

}
