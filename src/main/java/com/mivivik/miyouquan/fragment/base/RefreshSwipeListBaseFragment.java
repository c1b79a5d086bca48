/*
 * Base for lists that page with pull-to-refresh and swipeable rows. The paging wrapper is given
 * the screen width minus a dimension resource, every row is enabled, and closeAllOpenItem casts
 * the list to SwipeListView to collapse opened rows.
 */
package com.mivivik.miyouquan.fragment.base;

import android.os.Bundle;

import com.mivivik.miyouquan.R;
import com.obnovan.paging.listwrap.listview.PagingListViewWrapBase;
import com.obnovan.paging.listwrap.listview.PagingRefreshSwipeListViewWrap;
import com.obnovan.swiperListView.fortysevendeg.swipelistview.SwipeListView;

/**
 * refresh swipe listview
 */
public abstract class RefreshSwipeListBaseFragment extends ListBaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate) {
		// Worked example: on a 1080 px wide screen with a 200 px dimension, the wrapper receives
		// 880. The dimension is read in pixels for the current density.
		int widths = getResources().getDisplayMetrics().widthPixels;
		return new PagingRefreshSwipeListViewWrap(pagingListViewWrapDelegate,
				widths-getResources().getDimensionPixelSize(R.dimen.notice_center_left_swipe_offset));
	}
	
	@Override
	public boolean isCustomAdapterItemEnable(int position) {
		return true;
	}
	
	/**
	 * close all open item
	 */
	protected void closeAllOpenItem() {
		((SwipeListView) getListView()).closeOpenedItems();
	}
}
