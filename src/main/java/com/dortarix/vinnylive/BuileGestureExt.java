/*
 * Turns touch events into three reports for one OnGestureResult: a confirmed single tap with its
 * event, a double tap, and vertical drags in steps of about 20 dp. Buile() wraps a new listener in
 * a GestureDetector, and the caller must feed that detector the view's touch events. The drag
 * total lives in the listener, so each detector returned by Buile() counts on its own.
 */
package com.dortarix.vinnylive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势识别：单击、双击和上下拖动的距离
 */
public class BuileGestureExt {

	public static final int GESTURE_DOUBLE_TAP = 4;
	public static final int GESTURE_SINGLE_TAP = 6;
	/** 上下拖动，距离向下为正 */
	public static final int GESTURE_VERTICAL_SCROLL = 7;

	private static final int SCROLL_STEP_DP = 20;

	private Context context;
	private OnGestureResult onGestureResult;
	/**
	 * Pixels per dp, read once from the context given at construction, so the step size follows
	 * that screen.
	 */
	private float density;

	public interface OnGestureResult {
		public void onGestureResult(int direction);

		public void onGestureResult(int direction, float distance);

		public void onGestureResult(int direction, MotionEvent e);
	}

	public BuileGestureExt(Context context, OnGestureResult onGestureResult) {
		this.context = context;
		this.onGestureResult = onGestureResult;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	public GestureDetector Buile() {
		return new GestureDetector(context, new GestureListener());
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		// 上下拖动累计的距离，每满一步报告一次
		private float scrolled;

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new touch starts the drag total from zero, so one report never mixes two
			// gestures.
			scrolled = 0;
			// Returning true here lets the detector go on to report scrolls and taps for this
			// gesture.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onGestureResult.onGestureResult(GESTURE_SINGLE_TAP, e);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onGestureResult.onGestureResult(GESTURE_DOUBLE_TAP);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Moves that are mostly horizontal are ignored and left out of the total, and a tie
			// counts as horizontal.
			if (Math.abs(distanceY) <= Math.abs(distanceX)) {
				return false;
			}
			// distanceY 是上一点减当前点，向下拖动为负，这里取反
			scrolled -= distanceY;
			// Example: at density 2 the step is 40 px, so downward drags of 15, 15 and 12 px reach
			// 42, which is reported before the total resets. The report carries the whole total,
			// which can be larger than the step.
			if (Math.abs(scrolled) >= SCROLL_STEP_DP * density) {
				onGestureResult.onGestureResult(GESTURE_VERTICAL_SCROLL, scrolled);
				scrolled = 0;
			}
			return true;
		}
	}
}
