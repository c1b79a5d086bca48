/*
 * Shows a paged list: it puts a ListView built by the delegate into the delegate's container,
 * fills it from the delegate's data through one adapter, and has LoadListDataWrap fetch the pages.
 * Loads start from loadListData, reFreshingListData or a scroll to the bottom. Results come back
 * through the ListDataLoadWrapDelegate callbacks, which clear the data on page 1, append through
 * delegate.addAll, then redraw the rows and the footer. Every entry point calls ensureListView
 * first, so the list is built late and built again when the container changes. The footer picks
 * one tip from shared state: the loading flag, hasLoadEnded, lastPageHasData and the loaded size
 * against the server total.
 */
package com.obnovan.paging.listwrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovan.base.R;
import com.obnovan.paging.listwrap.dataload.LoadListDataWrap;
import com.obnovan.paging.listwrap.listview.PagingListViewWrapBase;
import com.obnovan.paging.vo.ResponseBodyBase;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 描述：通用分页列表。ListView 由 delegate 的 getPagingListViewWrap 生成，
 * 数据由 LoadListDataWrap 分页加载，滑到底部加载下一页，下拉刷新加载第一页。
 * 列表在 delegate 的容器存在后才生成(第一次 loadListData / updateListView 时)。
 *
 */
public class CommonPagingList implements LoadListDataWrap.ListDataLoadWrapDelegate,
		PagingListViewWrapBase.PagingListViewWrapDelegate {
	/**
	 * A delegate gives its header view this tag so that getListHeaderView can find it later.
	 */
	private static final String LIST_HEADER_VIEW_TAG = "common_paging_list_header_view";

	/**
	 * Supplies everything the list does not own: the list wrapper, the container, the rows and
	 * their data, and the request and cache settings that are passed on to the loader.
	 */
	public interface CommonPagingListDelegate {
		PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate);

		/** 列表放进的容器，为 null 时还不生成列表 */
		ViewGroup getContainerView();

		/** 把列表(或包着它的 View)加进容器 */
		void addCustomListViewToContainer(View listView);

		int getCustomListCount();

		int getCustomListViewItemType(int position);

		int getCustomListViewTypeCount();

		boolean isCustomAdapterItemEnable(int position);

		View getCustomCovertView(int position);

		void initCustomCovertView(View convertView, int position);

		/**
		 * Cleared in place when page 1 arrives, so it must be a mutable list and the same list
		 * that addAll fills.
		 */
		List getViewListData();

		/** 把返回的一页数据加进 getViewListData */
		void addAll(ResponseBodyBase resultBody);

		/** 返回的列表为空时是否仍然调用 addAll */
		boolean ifNeedDataWhenListEmpty();

		/** 列表为空时显示在列表底部的 View，null 时看 isShowEmpty */
		View getCustomEmptyFooterView();

		/** 列表为空时是否显示默认的空提示 */
		boolean isShowEmpty();

		/** 默认空提示的文字，null 时用默认文字 */
		String getEmptyString();

		/** 没有更多页时是否在底部提示 */
		boolean ifShowNoMoreView();

		String getCustomAppRequestServerUrl();

		HashMap<String, String> getCustomRequestHeaderMap();

		HashMap<String, String> getCustomRequestBodyMap();

		int getCustomRequestPageSize();

		ResponseBodyBase getCustomResponseBodyFromJson(String responseStr);

		String getCustomResponseCacheData(int curPage);

		void cacheCustomServerResponseData(String responseString, int curPage);
	}

	/**
	 * 加载结果的通知
	 */
	public interface LoadDataListen {
		void notifyLoadListSuccess();

		void notifyLoadListFailure();

		void notifyLoadListEnd();

		/** 每次成功加载后用返回的整个 body 更新列表以外的数据 */
		void updateHeadData(ResponseBodyBase resultBody);
	}

	private Context context;
	private LayoutInflater inflater;
	private CommonPagingListDelegate delegate;
	private LoadDataListen loadDataListen;
	/**
	 * Holds the paging state read here: the loading flag, the current page and the server's total
	 * count.
	 */
	private LoadListDataWrap loadListDataWrap;

	private PagingListViewWrapBase pagingListViewWrap;
	private ListView listView;
	/**
	 * The container the current list was added to, compared by identity; a different container
	 * causes a rebuild.
	 */
	private ViewGroup attachedContainer;
	/**
	 * One footer that stays in the list for its whole life; updateFooter swaps its child and never
	 * adds or removes footers.
	 */
	private LinearLayout footerContainer;
	private View loadingFooterView;
	private View noMoreFooterView;
	/**
	 * Created once and set on each rebuilt ListView, so it outlives any single list.
	 */
	private BaseAdapter listAdapter;

	/** 至少结束过一次加载，之后列表为空才显示空提示 */
	private boolean hasLoadEnded = false;
	/** 最近一次返回的页有数据 */
	private boolean lastPageHasData = true;

	public CommonPagingList(Context context, LayoutInflater inflater, CommonPagingListDelegate delegate) {
		this(context, inflater, delegate, null);
	}

	public CommonPagingList(Context context, LayoutInflater inflater, CommonPagingListDelegate delegate,
			LoadDataListen loadDataListen) {
		this.context = context;
		this.inflater = inflater;
		this.delegate = delegate;
		this.loadDataListen = loadDataListen;
		this.loadListDataWrap = new LoadListDataWrap(context, this);
		this.listAdapter = new PagingListAdapter();
	}

	/**
	 * Builds the list the first time the delegate has a container, and again whenever the
	 * delegate's container changes (e.g. a fragment view created anew).
	 */
	private void ensureListView() {
		ViewGroup container = delegate.getContainerView();
		// With the same container the list is already in place, so repeated calls do nothing; a
		// null container puts off the build.
		if (container == null || container == attachedContainer) {
			return;
		}
		PagingListViewWrapBase wrap = delegate.getPagingListViewWrap(this);
		// Nothing is recorded when no wrapper is given, so the next call tries again.
		if (wrap == null) {
			return;
		}
		if (listView != null) {
			// the list of an earlier container stops following the adapter
			listView.setAdapter(null);
		}
		attachedContainer = container;
		pagingListViewWrap = wrap;
		View addToContainerView = pagingListViewWrap.initListView(inflater);
		listView = pagingListViewWrap.getListView();

		// the footer is added before the adapter, so its content can change later
		footerContainer = new LinearLayout(context);
		footerContainer.setOrientation(LinearLayout.VERTICAL);
		footerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the tip rows cannot be clicked or focused.
		listView.addFooterView(footerContainer, null, false);
		loadingFooterView = inflater.inflate(R.layout.common_paging_footer_loading, footerContainer, false);
		noMoreFooterView = createTipView(context.getString(R.string.common_paging_no_more_tip));

		// loadNextPage is asked for from two places: when a scroll comes to rest with the last row
		// showing, and during a moving scroll as the last row comes into view.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
				// getLastVisiblePosition is an index, so adding 1 turns it into the end count that
				// isLastRowVisible compares.
				if (scrollState == SCROLL_STATE_IDLE && isLastRowVisible(view, view.getLastVisiblePosition() + 1, view.getCount())) {
					loadNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// only a scroll by the user asks for the next page, never a layout pass
				if (scrollState != SCROLL_STATE_IDLE && isLastRowVisible(view, firstVisibleItem + visibleItemCount, totalItemCount)) {
					loadNextPage();
				}
			}

			/**
			 * The footers (empty ones have no height) need not be on screen: the last row is enough.
			 */
			private boolean isLastRowVisible(AbsListView view, int visibleEnd, int totalItemCount) {
				// Example: 20 rows plus the footer container give totalItemCount 21 and one
				// footer; a visibleEnd of 20 reaches 21 - 1, so the last row counts as shown.
				return totalItemCount > 0 && visibleEnd >= totalItemCount - ((ListView) view).getFooterViewsCount();
			}
		});

		// the delegate may add header views and may use getListView here
		delegate.addCustomListViewToContainer(addToContainerView);
		listView.setAdapter(listAdapter);
		// Picks the right footer for data that is already held, for example after a rebuild.
		updateFooter();
	}

	private View createTipView(String tip) {
		TextView tipView = (TextView) inflater.inflate(R.layout.common_paging_footer_tip, footerContainer, false);
		tipView.setText(tip);
		return tipView;
	}

	/**
	 * More pages exist only while the last reply had rows and fewer rows are held than the server
	 * total. For example, 20 held of 45 gives true and 45 of 45 gives false. An empty reply stops
	 * paging whatever the total says, and a null list counts as 0 rows.
	 */
	private boolean hasMorePage() {
		List list = delegate.getViewListData();
		int size = list == null ? 0 : list.size();
		return lastPageHasData && size < loadListDataWrap.getServerResponseTotalCount();
	}

	private void loadNextPage() {
		// Repeated scroll events during a load or a refresh ask for nothing more.
		if (loadListDataWrap.isListDataLoading() || isListViewRefreshing()) {
			return;
		}
		// An empty list never pages from scrolling; its first page has to come from an explicit
		// load.
		if (delegate.getCustomListCount() > 0 && hasMorePage()) {
			loadListData();
		}
	}

	/**
	 * 底部：加载中 / 空提示 / 没有更多 / 什么都没有
	 */
	private void updateFooter() {
		// Null before the list is built; loader callbacks can arrive before that.
		if (footerContainer == null) {
			return;
		}
		footerContainer.removeAllViews();
		if (loadListDataWrap.isListDataLoading()) {
			// the refresh header already shows a refresh
			if (!isListViewRefreshing()) {
				footerContainer.addView(loadingFooterView);
			}
		} else if (delegate.getCustomListCount() == 0) {
			// Before the first load ends, an empty list shows nothing, so the empty tip does not
			// flash while the first page is on its way.
			if (hasLoadEnded) {
				View emptyView = delegate.getCustomEmptyFooterView();
				// A custom empty view wins; the default text tip is built only when none is given
				// and isShowEmpty allows it.
				if (emptyView == null && delegate.isShowEmpty()) {
					String emptyString = delegate.getEmptyString();
					if (emptyString == null) {
						emptyString = context.getString(R.string.common_paging_empty_tip);
					}
					emptyView = createTipView(emptyString);
				}
				if (emptyView != null) {
					footerContainer.addView(emptyView);
				}
			}
		} else if (!hasMorePage() && delegate.ifShowNoMoreView()) {
			footerContainer.addView(noMoreFooterView);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//                                      control methods
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 数据变化后刷新列表
	 */
	public void updateListView() {
		// The list is built, if needed, before the notify, so data set before the container
		// existed still shows.
		ensureListView();
		listAdapter.notifyDataSetChanged();
		updateFooter();
	}

	/**
	 * 加载下一页；刷新中或 setCurrentPage("0") 之后加载第一页
	 */
	@Override
	public void loadListData() {
		ensureListView();
		// The footer is updated after asking the loader, so it reflects whatever loading state
		// that call left.
		loadListDataWrap.loadListData();
		updateFooter();
	}

	/**
	 * 下一次加载 curpage + 1 页，在收到过服务器的分页信息之前不起作用
	 */
	public void setCurrentPage(String curpage) {
		loadListDataWrap.setCurrentPage(curpage);
	}

	/**
	 * 从第一页重新加载
	 */
	public void reloadFragmentListData() {
		// Page "0" makes the next load ask for page 1, which is the page that clears the list in
		// notifyLoadListSuccess.
		setCurrentPage("0");
		loadListData();
	}

	/**
	 * 显示刷新状态并从第一页重新加载
	 */
	public void reFreshingListData() {
		ensureListView();
		if (pagingListViewWrap != null) {
			// For wrappers that support it, this marks the list as refreshing before the load, so
			// updateFooter leaves out the loading footer while the refresh header shows.
			pagingListViewWrap.setListViewRefreshing();
		}
		setCurrentPage("0");
		loadListData();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//                                       get methods
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * null until the list has been built
	 */
	public ListView getListView() {
		return listView;
	}

	public BaseAdapter getListAdapter() {
		return listAdapter;
	}

	@Override
	public boolean isListViewRefreshing() {
		return pagingListViewWrap != null && pagingListViewWrap.isListViewRefreshing();
	}

	@Override
	public boolean isListDataLoading() {
		return loadListDataWrap.isListDataLoading();
	}

	/**
	 * 列表头：tag 为 getListHeaderViewTag() 的 View
	 */
	public View getListHeaderView() {
		if (listView == null) {
			return null;
		}
		return listView.findViewWithTag(LIST_HEADER_VIEW_TAG);
	}

	public String getListHeaderViewTag() {
		return LIST_HEADER_VIEW_TAG;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//                           LoadListDataWrap.ListDataLoadWrapDelegate
	//////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void notifyLoadListSuccess(ResponseBodyBase responseBody, int loadPage) {
		List list = responseBody.getList();
		boolean hasData = list != null && list.size() > 0;
		// the first page replaces what the list held
		if (loadPage == 1 && delegate.getViewListData() != null) {
			delegate.getViewListData().clear();
		}
		if (hasData || delegate.ifNeedDataWhenListEmpty()) {
			delegate.addAll(responseBody);
		}
		// Recorded before the redraw, so the footer's hasMorePage check uses this reply.
		lastPageHasData = hasData;
		if (loadDataListen != null) {
			// Header data is updated before the rows are redrawn, so both show the same reply.
			loadDataListen.updateHeadData(responseBody);
		}
		updateListView();
		if (loadDataListen != null) {
			loadDataListen.notifyLoadListSuccess();
		}
	}

	@Override
	public void notifyLoadListFailure(int loadPage) {
		// Only forwards the failure; the footer and the refresh header are left to
		// notifyLoadListEnd.
		if (loadDataListen != null) {
			loadDataListen.notifyLoadListFailure();
		}
	}

	@Override
	public void notifyLoadListEnd() {
		// Set before updateFooter, so an empty result now shows the empty tip.
		hasLoadEnded = true;
		if (pagingListViewWrap != null) {
			// Ends any refresh, whether it was started by a pull or by reFreshingListData.
			pagingListViewWrap.refreshComplete();
		}
		updateFooter();
		if (loadDataListen != null) {
			loadDataListen.notifyLoadListEnd();
		}
	}

	@Override
	public HashMap<String, String> getRequestHeaderMap() {
		// The request, cache and parse settings below pass straight through to the delegate.
		return delegate.getCustomRequestHeaderMap();
	}

	@Override
	public int getRequestPageSize() {
		return delegate.getCustomRequestPageSize();
	}

	@Override
	public HashMap<String, String> getRequestBodyMap() {
		return delegate.getCustomRequestBodyMap();
	}

	@Override
	public String getAppRequestServerUrl() {
		return delegate.getCustomAppRequestServerUrl();
	}

	@Override
	public void cacheServerResponseData(String responseData, int loadPage) {
		delegate.cacheCustomServerResponseData(responseData, loadPage);
	}

	@Override
	public String getResponseCacheData(int loadPage) {
		return delegate.getCustomResponseCacheData(loadPage);
	}

	@Override
	public ResponseBodyBase getResponseBodyFromJson(String responseData) {
		return delegate.getCustomResponseBodyFromJson(responseData);
	}

	/**
	 * Rows come from the delegate: a row is made by getCustomCovertView once and filled by
	 * initCustomCovertView each time it is shown.
	 */
	private class PagingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts rows only; the ListView adds its headers and footers around this count.
			return delegate.getCustomListCount();
		}

		@Override
		public Object getItem(int position) {
			// Rows have no item object here; row data is read by position from the delegate.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getCustomListViewItemType(position);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getCustomListViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isCustomAdapterItemEnable(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled view is reused as it is, so initCustomCovertView must set every field
				// that differs between rows.
				convertView = delegate.getCustomCovertView(position);
			}
			delegate.initCustomCovertView(convertView, position);
			return convertView;
		}
	}
}
