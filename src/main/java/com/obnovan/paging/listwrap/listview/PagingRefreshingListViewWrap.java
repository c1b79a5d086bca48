/*
 * Pull-to-refresh wrapper: the container gets the PullToRefreshListView, and the paged list works
 * with the ListView inside it. isRefreshing is set by a pull or by setListViewRefreshing and
 * cleared by refreshComplete; the paged list reads it through isListViewRefreshing.
 */
package com.obnovan.paging.listwrap.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obnovan.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新的列表：放进容器的是 PullToRefreshListView，ListView 是它里面的 refreshable view
 */
public class PagingRefreshingListViewWrap extends PagingListViewWrapBase {
	private PullToRefreshListView refreshListView;
	private boolean isRefreshing = false;

	public PagingRefreshingListViewWrap(PagingListViewWrapDelegate pagingListViewWrapDelegate) {
		super();
		this.pagingListViewWrapDelegate = pagingListViewWrapDelegate;
	}

	@Override
	protected ListView getConfigedListView(LayoutInflater layoutInflater) {
		refreshListView = new PullToRefreshListView(layoutInflater.getContext());
		refreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// a pull during a refresh or a load closes the header and asks nothing more
				if (isRefreshing || pagingListViewWrapDelegate.isListDataLoading()) {
					refreshListView.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				// Set before loadListData, so the load and the footer already see a refresh in
				// progress.
				isRefreshing = true;
				pagingListViewWrapDelegate.loadListData();
			}
		});
		return refreshListView.getRefreshableView();
	}

	@Override
	protected View getAddToContainerView() {
		return refreshListView;
	}

	@Override
	public boolean isListViewRefreshing() {
		return isRefreshing;
	}

	@Override
	public void setListViewRefreshing() {
		isRefreshing = true;
		// May be called before initListView; in that case only the flag is set.
		if (refreshListView != null) {
			refreshListView.setRefreshing();
		}
	}

	@Override
	public void refreshComplete() {
		isRefreshing = false;
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
		}
	}
}
