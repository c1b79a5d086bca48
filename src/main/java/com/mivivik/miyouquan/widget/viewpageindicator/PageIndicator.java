/*
 * Contract for an indicator bound to a ViewPager that itself receives page-change callbacks and
 * also accepts a further listener through setOnPageChangeListener.
 */
package com.mivivik.miyouquan.widget.viewpageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
