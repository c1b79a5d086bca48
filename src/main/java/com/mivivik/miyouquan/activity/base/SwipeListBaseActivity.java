/*
 * Makes the paged list a swipe-to-reveal list by returning a swipe list wrap from the paging
 * callback. It also enables item clicks and offers a helper that closes every item left open. All
 * request, cache and data handling stays in the parent.
 */
package com.mivivik.miyouquan.activity.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.mivivik.miyouquan.R;
import com.obnovan.paging.listwrap.listview.PagingListViewWrapBase;
import com.obnovan.paging.listwrap.listview.PagingSwipeListViewWrap;
import com.obnovan.swiperListView.fortysevendeg.swipelistview.SwipeListView;

/**
 * 有操作Item听的基类界面，和ListBaseActivity唯一区别就是
 * 用的是一个封装了的侧滑动作的View
 * implements CommonPagingListDelegate
 */
public abstract class SwipeListBaseActivity extends ListBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate) {
        // The swipe offset is the screen width minus a dimension. For example, a 1080 px screen
        // with a 200 px dimension gives 880.
        Resources re = getResources();
        DisplayMetrics metrics = re.getDisplayMetrics();
        int widths = metrics.widthPixels;
        return new PagingSwipeListViewWrap(pagingListViewWrapDelegate, widths - getResources().getDimensionPixelSize(R.dimen.notice_center_left_swipe_offset));

    }

    @Override
    public boolean isCustomAdapterItemEnable(int position) {
        // Overrides the parent's false so that swipe items stay enabled.
        return true;
    }

    /**
     * 关闭所有打开的Item
     */
    protected void closeAllOpenItem() {
        // The cast assumes the list built from the swipe wrap is a SwipeListView; any other
        // ListView type would throw ClassCastException.
        SwipeListView swipe = (SwipeListView) getListView();
        swipe.closeOpenedItems();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

}
