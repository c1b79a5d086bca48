/*
 * Paging on a HorizontalScrollView whose single child is a ViewGroup of pages. currentPage is
 * clamped to the page count and then turned into a scroll offset that centres that page, itself
 * clamped to the scroll range.
 */
package com.mivivik.miyouquan.utils.scrollLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that pages: each child of its content is one page, and the smoothScroll
 * methods bring a page to the middle of the view. The owner decides when to page, usually on
 * release; getCurrentPage changes as soon as a page move is asked for.
 */
public class MyScrollView extends HorizontalScrollView {

	private int currentPage = 0;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void smoothScrollToPrePage() {
		if (currentPage > 0) {
			currentPage--;
		}
		smoothScrollToCurrent();
	}

	public void smoothScrollToNextPage() {
		// With no page container the count is 1, so the page never moves past 0.
		if (currentPage < getPageCount() - 1) {
			currentPage++;
		}
		smoothScrollToCurrent();
	}

	/**
	 * Returns to the current page, e.g. after a drag too short to change it.
	 */
	public void smoothScrollToCurrent() {
		smoothScrollTo(getPageScrollX(currentPage), 0);
	}

	private ViewGroup getPages() {
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			return null;
		}
		return (ViewGroup) getChildAt(0);
	}

	private int getPageCount() {
		ViewGroup pages = getPages();
		// The count is at least 1 even for an empty container, which keeps the next-page bound at
		// 0 or above.
		return pages != null ? Math.max(1, pages.getChildCount()) : 1;
	}

	/**
	 * Scroll position that centres the page, kept within the scrollable range.
	 */
	private int getPageScrollX(int page) {
		ViewGroup pages = getPages();
		if (pages == null || page >= pages.getChildCount()) {
			return 0;
		}
		View child = pages.getChildAt(page);
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Example without padding: a 400 px wide view, pages at left 0, and a page at 600 that is
		// 300 wide give 600 + 150 - 200 = 550. With pages 1200 wide the limit is 800, so 550
		// stands, while the last page clamps to the end.
		int x = pages.getLeft() + child.getLeft() + child.getWidth() / 2 - getPaddingLeft() - viewWidth / 2;
		int maxX = Math.max(0, pages.getWidth() - viewWidth);
		return Math.max(0, Math.min(maxX, x));
	}
}
