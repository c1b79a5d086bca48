/*
 * Same picker dialog as DateSlider, and only the title text differs. formatTitle writes the chosen
 * day in written year-month-day form.
 */
package com.obnovan.dateSlider;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date slider whose title reads as a written date, e.g. 1990年5月12日.
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener onDateSetListener,
			Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context, onDateSetListener, initialTime, minTime, maxTime);
	}

	@Override
	protected String formatTitle(Calendar time) {
		// A new formatter is made on every call. M and d give 5 rather than 05.
		return new SimpleDateFormat("yyyy年M月d日").format(time.getTime());
	}
}
