package com.obnovan.swiperListView.fortysevendeg.swipelistview;

/**
 * SwipeListView 的事件回调，需要哪个就覆盖哪个
 */
public class BaseSwipeListViewListener {

	/**
	 * A row has been swiped open.
	 * 
	 * @param position position of the row among the adapter's items (headers not counted)
	 * @param toRight  true when the front view moved to the right
	 */
	public void onOpened(int position, boolean toRight) {
	}
}
