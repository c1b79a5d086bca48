/*
 * Base for the list wrappers. initListView asks the subclass for a configured ListView and stores
 * it, then asks which view goes into the container: the list itself or a view around it.
 * Subclasses set the delegate field, and through it a wrapper asks the paged list to load.
 */
package com.obnovan.paging.listwrap.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/**
 * 分页列表的 ListView 封装基类：子类决定用哪种 ListView(下拉刷新、侧滑...)，
 * 以及放进容器的是哪个 View。
 */
public abstract class PagingListViewWrapBase {
	protected PagingListViewWrapDelegate pagingListViewWrapDelegate;
	protected ListView listView;

	public interface PagingListViewWrapDelegate {
		/** 加载下一页，刷新中时加载第一页 */
		void loadListData();

		boolean isListDataLoading();
	}

	/**
	 * Builds the list view and returns the view that goes into the container.
	 */
	public View initListView(LayoutInflater layoutInflater) {
		// Stored before getAddToContainerView runs, so a subclass can return listView from there.
		listView = getConfigedListView(layoutInflater);
		return getAddToContainerView();
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Marks the list as refreshing, so the next load asks for the first page. Lists that cannot
	 * refresh ignore it.
	 */
	public void setListViewRefreshing() {
	}

	/**
	 * 生成并配置 ListView
	 */
	protected abstract ListView getConfigedListView(LayoutInflater layoutInflater);

	/**
	 * 放进容器的 View：ListView 本身或包着它的 View
	 */
	protected abstract View getAddToContainerView();

	public abstract boolean isListViewRefreshing();

	/**
	 * 刷新结束，收起刷新头
	 */
	public abstract void refreshComplete();
}
