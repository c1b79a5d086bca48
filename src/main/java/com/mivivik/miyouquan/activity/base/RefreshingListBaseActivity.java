/*
 * Overrides only the list wrapper factory of ListBaseActivity, so subclasses get the same paging
 * list behaviour on a pull-to-refresh view.
 */
package com.mivivik.miyouquan.activity.base;

import com.obnovan.paging.listwrap.listview.PagingListViewWrapBase;
import com.obnovan.paging.listwrap.listview.PagingRefreshingListViewWrap;

/**
 * 下拉刷新列表的基类界面，和 ListBaseActivity 唯一区别就是
 * 用的是一个可以下拉刷新的 View
 */
public abstract class RefreshingListBaseActivity extends ListBaseActivity {
	@Override
	public PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate) {
		// Plain refreshing list with no swipe, so it needs no offset from screen width.
		return new PagingRefreshingListViewWrap(pagingListViewWrapDelegate);
	}
}
