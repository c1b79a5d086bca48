/*
 * Wraps a SwipeListView whose rows swipe left to show what lies under them. The list itself goes
 * into the container, and it never reports a refresh.
 */
package com.obnovan.paging.listwrap.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obnovan.swiperListView.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.obnovan.swiperListView.fortysevendeg.swipelistview.SwipeListView;

/**
 * 行可以向左滑开的列表(没有下拉刷新)
 */
public class PagingSwipeListViewWrap extends PagingListViewWrapBase {
	private SwipeListView swipeListView;
	private int leftSwipeOffSet;

	public PagingSwipeListViewWrap(PagingListViewWrapDelegate pagingListViewWrapDelegate, int leftSwipeOffSet) {
		super();
		this.pagingListViewWrapDelegate = pagingListViewWrapDelegate;
		this.leftSwipeOffSet = leftSwipeOffSet;
	}

	@Override
	protected ListView getConfigedListView(LayoutInflater layoutInflater) {
		swipeListView = new SwipeListView(layoutInflater.getContext());
		swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		swipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		swipeListView.setOffsetLeft(leftSwipeOffSet);
		swipeListView.setAnimationTime(0);
		// keep at most one item opened: close the previously opened one
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			// Position of the row opened last; -1 until any row opens.
			int lastOpenPosition = -1;

			@Override
			public void onOpened(int position, boolean toRight) {
				// Reopening the same row closes nothing.
				if (lastOpenPosition != -1 && lastOpenPosition != position) {
					swipeListView.closeAnimate(lastOpenPosition);
				}
				lastOpenPosition = position;
			}
		});
		return swipeListView;
	}

	@Override
	protected View getAddToContainerView() {
		// listView holds the SwipeListView returned above, stored by initListView.
		return listView;
	}

	@Override
	public boolean isListViewRefreshing() {
		return false;
	}

	/**
	 * Nothing to close, because this list has no refresh header.
	 */
	@Override
	public void refreshComplete() {
	}
}
