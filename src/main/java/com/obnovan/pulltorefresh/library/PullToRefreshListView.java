/*
 * Frame holding a ListView that hands every touch to a PullRefreshHeaderWrap before its own
 * handling. A released pull calls the OnRefreshListener, while setRefreshing and onRefreshComplete
 * change only the header.
 */
package com.obnovan.pulltorefresh.library;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新的列表：FrameLayout 里放一个 ListView(getRefreshableView)，
 * 列表在顶部时往下拉再松手就刷新。
 */
public class PullToRefreshListView extends FrameLayout {
	private RefreshableListView refreshableView;
	private PullRefreshHeaderWrap refreshHeaderWrap;
	private OnRefreshListener onRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		refreshableView = new RefreshableListView(context);
		addView(refreshableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		refreshHeaderWrap = new PullRefreshHeaderWrap(refreshableView, new Runnable() {
			@Override
			public void run() {
				// The listener is read when a pull is released, so it must be set before the first
				// release.
				onRefreshListener.onRefresh();
			}
		});
	}

	public ListView getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 显示刷新中的头(不调用 OnRefreshListener)
	 */
	public void setRefreshing() {
		refreshHeaderWrap.setRefreshing();
	}

	public void onRefreshComplete() {
		refreshHeaderWrap.onRefreshComplete();
	}

	/**
	 * The list hands each touch to the refresh header first.
	 */
	private class RefreshableListView extends ListView {

		public RefreshableListView(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Read before onTouchEvent, which may change it, to tell the first taken event from
			// the later ones.
			boolean wasPulling = refreshHeaderWrap.isPulling();
			if (refreshHeaderWrap.onTouchEvent(ev)) {
				if (!wasPulling) {
					// the rows lose the gesture the pull took
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			// Events the header does not take go through the normal ListView path.
			return super.dispatchTouchEvent(ev);
		}
	}
}
