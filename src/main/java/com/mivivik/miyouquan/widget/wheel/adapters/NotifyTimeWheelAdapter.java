/*
 * Lists whole hours as wheel items, with index 0 showing minHour.
 */
package com.mivivik.miyouquan.widget.wheel.adapters;

import android.content.Context;

/**
 * Whole hours from minHour to maxHour, both included, shown as "9:00".
 */
public class NotifyTimeWheelAdapter extends AbstractWheelTextAdapter {

	private int minHour;
	private int maxHour;

	public NotifyTimeWheelAdapter(Context context, int minHour, int maxHour) {
		super(context);
		this.minHour = minHour;
		this.maxHour = maxHour;
	}

	@Override
	public int getItemsCount() {
		// 1 to 24 gives 24 items
		return maxHour - minHour + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Index counts up from minHour: with minHour 9, index 3 shows 12:00, and the minutes are
		// always :00.
		return (minHour + index) + ":00";
	}
}
