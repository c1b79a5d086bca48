package com.mivivik.miyouquan.widget;

import android.view.View;

/**
 * Reads the size a view wants for its current content, before or without a layout pass.
 */
public class WidgetController {

	/**
	 * Measures the view without limits and returns its wanted width in pixels.
	 */
	public static int getWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	/**
	 * Measures the view without limits and returns its wanted height in pixels.
	 */
	public static int getHeight(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	private static void measure(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
