/*
 * Plain holder for a reply's pager block; it keeps only strings and parses nothing.
 */
package com.obnovan.paging.vo;

/**
 * 分页信息(pager): 当前页和总条数，均为字符串
 */
public class PagerVo {

	private String currentPage;

	private String totalRows;

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTotalRows() {
		return totalRows;
	}

}
