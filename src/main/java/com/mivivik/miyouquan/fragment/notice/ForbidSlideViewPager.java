/*
 * A ViewPager whose swipe handling is switched off by one flag, so touches reach the pages
 * themselves until setPagingEnabled(true) is called.
 */
package com.mivivik.miyouquan.fragment.notice;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that only pages by swiping once setPagingEnabled(true) is called. Until then touches
 * go to the pages themselves, e.g. to swipeable rows, and pages change only through
 * setCurrentItem.
 */
public class ForbidSlideViewPager extends ViewPager {

	private boolean pagingEnabled = false;

	public ForbidSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is off, super is never called, so the pager neither consumes the gesture nor
		// tracks a drag; returning false from the intercept below also leaves the whole gesture to
		// the child views.
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
