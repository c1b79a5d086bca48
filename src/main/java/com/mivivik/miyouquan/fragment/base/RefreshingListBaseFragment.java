/*
 * Base for lists that page with pull-to-refresh only. It swaps in a PagingRefreshingListViewWrap
 * and otherwise keeps every ListBaseFragment default, including disabled rows.
 */
package com.mivivik.miyouquan.fragment.base;

import android.os.Bundle;

import com.obnovan.paging.listwrap.listview.PagingListViewWrapBase;
import com.obnovan.paging.listwrap.listview.PagingRefreshingListViewWrap;

/**
 * refreshing listview
 */
public abstract class RefreshingListBaseFragment extends ListBaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate) {
		// No width or offset is passed, unlike the swipe variants.
		return new PagingRefreshingListViewWrap(pagingListViewWrapDelegate);
	}
}
