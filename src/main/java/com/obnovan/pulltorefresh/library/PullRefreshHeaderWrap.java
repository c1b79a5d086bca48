/*
 * Pull-to-refresh header driven by touches that the ListView forwards. onTouchEvent follows one
 * gesture through downY, pullStartY and pulling, grows the header's inner view as the finger moves
 * down from the top, and on release either starts a refresh or collapses. The refreshing flag
 * blocks new pulls until onRefreshComplete; setRefreshing shows the same state without running
 * refreshAction.
 */
package com.obnovan.pulltorefresh.library;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovan.base.R;

/**
 * 下拉刷新头：加在 ListView 的第一个 header，列表在顶部时往下拉，头的内容高度跟着手指变高，
 * 拉够高度后松手开始刷新。ListView 在 dispatchTouchEvent 里先交给 onTouchEvent。
 */
public class PullRefreshHeaderWrap {
	// the header grows half as fast as the finger moves
	private static final float PULL_RESISTANCE = 2f;

	private ListView listView;
	private View headerView;
	// the header's inner view, whose height follows the pull: the list measures a header of height 0 as wrap_content
	private View contentView;
	private ProgressBar progressBar;
	private TextView tipText;
	private Runnable refreshAction;
	/**
	 * How tall the header must be before a release starts a refresh, read from a dimension
	 * resource.
	 */
	private int refreshHeight;
	private int touchSlop;
	private int headerHeight = 0;

	private boolean pulling = false;
	private boolean refreshing = false;
	private float downY;
	private float pullStartY;

	/**
	 * refreshAction runs when a pull is released high enough.
	 */
	public PullRefreshHeaderWrap(ListView listView, Runnable refreshAction) {
		this.listView = listView;
		this.refreshAction = refreshAction;
		touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
		refreshHeight = listView.getResources().getDimensionPixelSize(R.dimen.common_pull_refresh_header_height);
		headerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.common_pull_refresh_header, listView, false);
		contentView = headerView.findViewById(R.id.common_pull_refresh_header_content);
		progressBar = (ProgressBar) headerView.findViewById(R.id.common_pull_refresh_header_progress);
		tipText = (TextView) headerView.findViewById(R.id.common_pull_refresh_header_text);
		// Not selectable, so the header row cannot be clicked.
		listView.addHeaderView(headerView, null, false);
		// Starts collapsed; only the inner view's height ever changes, never the header row's own.
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		headerHeight = height;
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		lp.height = height;
		contentView.setLayoutParams(lp);
	}

	private boolean isListAtTop() {
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		// An empty list counts as at the top; otherwise the first row must be unscrolled, with its
		// top at or below the top padding.
		return listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/**
	 * Returns true while a pull owns the gesture; the list then keeps the event from its children.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				// A pull starts only on a downward move beyond the touch slop, while the list is
				// at the top and no refresh is running; until then the list scrolls normally.
				if (refreshing || ev.getY() - downY <= touchSlop || !isListAtTop()) {
					return false;
				}
				pulling = true;
				// Measuring from here and not from downY lets the header grow from 0 instead of
				// jumping by the slop.
				pullStartY = ev.getY();
			}
			// Example: a finger 300 px below pullStartY gives height 150, and with refreshHeight
			// 120 the tip asks for a release; moving back above pullStartY clamps the height to 0.
			int height = (int) ((ev.getY() - pullStartY) / PULL_RESISTANCE);
			setHeaderHeight(Math.max(0, height));
			tipText.setText(headerHeight >= refreshHeight ? R.string.common_pull_refresh_release_tip
					: R.string.common_pull_refresh_pull_tip);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return false;
			}
			pulling = false;
			// Only a real lift past the threshold refreshes; a cancel or a short pull collapses
			// the header.
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && headerHeight >= refreshHeight) {
				setRefreshing();
				refreshAction.run();
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			// While a pull runs, other pointer events are kept from the list.
			return pulling;
		}
	}

	public boolean isPulling() {
		return pulling;
	}

	/**
	 * 显示刷新中的头，不调用 refreshAction
	 */
	public void setRefreshing() {
		refreshing = true;
		setHeaderHeight(refreshHeight);
		progressBar.setVisibility(View.VISIBLE);
		tipText.setText(R.string.common_pull_refresh_refreshing_tip);
	}

	/**
	 * 刷新结束，收起头
	 */
	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
		progressBar.setVisibility(View.GONE);
		tipText.setText(R.string.common_pull_refresh_pull_tip);
	}
}
