/*
 * Supplies the paging base class with a pull-to-refresh list whose rows swipe left to reveal
 * actions, and tracks whether a refresh is running. The refresh listener starts a load through the
 * delegate only when no refresh or load is already in progress. refreshComplete clears the flag
 * and ends the refresh gesture. A swipe listener keeps at most one row open.
 */
package com.obnovan.paging.listwrap.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obnovan.base.R;
import com.obnovan.swiperListView.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.obnovan.swiperListView.fortysevendeg.swipelistview.RefreshSwipeListView;
import com.obnovan.swiperListView.fortysevendeg.swipelistview.SwipeListView;

public class PagingRefreshSwipeListViewWrap extends PagingListViewWrapBase {
	private RefreshSwipeListView swipeListView;
	/**
	 * True from a started refresh (or setListViewRefreshing) until refreshComplete or a rejected
	 * pull.
	 */
	private boolean isRefreshing = false;
	private int leftSwipeOffSet;

	

	public PagingRefreshSwipeListViewWrap(PagingListViewWrapDelegate pagingListViewWrapDelegate,int leftSwipeOffSet) {
		super();
		this.pagingListViewWrapDelegate = pagingListViewWrapDelegate;
		this.leftSwipeOffSet = leftSwipeOffSet;
		
	}

	@Override
	protected ListView getConfigedListView(LayoutInflater layoutInflater) {
		// Inflated without a parent. The base class decides where the view is added.
		swipeListView =  (RefreshSwipeListView) layoutInflater.inflate(R.layout.common_paging_swipe_list_view, null);
		swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
      	swipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
      	swipeListView.setOffsetLeft(leftSwipeOffSet);
      	// Zero animation time makes swipe open and close happen instantly.
      	swipeListView.setAnimationTime(0);
      	swipeListView.setonRefreshListener(new RefreshSwipeListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull during an ongoing refresh or load is ended immediately and no second load
				// is started.
				if(isRefreshing||pagingListViewWrapDelegate.isListDataLoading()){
					swipeListView.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				// Set before the load so isListViewRefreshing already reports true while the
				// request is being built.
				isRefreshing = true;
				pagingListViewWrapDelegate.loadListData();
			}
		});
      	
      	// keep at most one item opened: close the previously opened one
      	swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
      		// Starts at -1, meaning no row has been opened yet.
      		int lastOpenPosition = -1;
			@Override
			   public void onOpened(int position, boolean toRight) {
				if (lastOpenPosition != -1 && lastOpenPosition != position) {
					swipeListView.closeAnimate(lastOpenPosition);
				}
				lastOpenPosition = position;
			}
		});
		return swipeListView;
	}


	@Override
	public boolean isListViewRefreshing() {
		return isRefreshing;
	}
	
	/**
	 * Marks a refresh without the pull gesture, so isListViewRefreshing stays true until
	 * refreshComplete runs.
	 */
	public void setListViewRefreshing() {
		isRefreshing = true;
	}


	@Override
	public void refreshComplete() {
		isRefreshing = false;
		// Null until getConfigedListView has run, so calling this earlier only clears the flag.
		if(swipeListView!=null){
		   swipeListView.onRefreshComplete();
		}
	}


	@Override
	protected View getAddToContainerView() {
		return listView;
	}

}
