package com.obnovan.swiperListView.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obnovan.pulltorefresh.library.PullRefreshHeaderWrap;

/**
 * 可下拉刷新的 SwipeListView：列表在顶部时往下拉再松手就刷新，行照样可以滑开。
 */
public class RefreshSwipeListView extends SwipeListView {
	private PullRefreshHeaderWrap refreshHeaderWrap;
	private OnRefreshListener onRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public RefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeaderWrap = new PullRefreshHeaderWrap(this, new Runnable() {
			@Override
			public void run() {
				onRefreshListener.onRefresh();
			}
		});
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void onRefreshComplete() {
		refreshHeaderWrap.onRefreshComplete();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// a row being swiped keeps the gesture; otherwise the refresh header looks first
		if (!isSwiping()) {
			boolean wasPulling = refreshHeaderWrap.isPulling();
			if (refreshHeaderWrap.onTouchEvent(ev)) {
				if (!wasPulling) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
