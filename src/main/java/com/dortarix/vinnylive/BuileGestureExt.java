package com.dortarix.vinnylive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势识别：滑动方向、单击、双击、长按和上下拖动的距离
 */
public class BuileGestureExt {

	public static final int GESTURE_LEFT = 0;
	public static final int GESTURE_RIGHT = 1;
	public static final int GESTURE_UP = 2;
	public static final int GESTURE_DOWN = 3;
	public static final int GESTURE_DOUBLE_TAP = 4;
	public static final int GESTURE_LONG_PRESS = 5;
	public static final int GESTURE_SINGLE_TAP = 6;
	/** 上下拖动，距离向下为正 */
	public static final int GESTURE_VERTICAL_SCROLL = 7;

	private static final int FLING_MIN_DISTANCE_DP = 50;
	private static final int FLING_MIN_VELOCITY_DP = 100;
	private static final int SCROLL_STEP_DP = 20;

	private Context context;
	private OnGestureResult onGestureResult;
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
			scrolled = 0;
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
		public void onLongPress(MotionEvent e) {
			onGestureResult.onGestureResult(GESTURE_LONG_PRESS);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceY) <= Math.abs(distanceX)) {
				return false;
			}
			// distanceY 是上一点减当前点，向下拖动为负，这里取反
			scrolled -= distanceY;
			if (Math.abs(scrolled) >= SCROLL_STEP_DP * density) {
				onGestureResult.onGestureResult(GESTURE_VERTICAL_SCROLL, scrolled);
				scrolled = 0;
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			float minDistance = FLING_MIN_DISTANCE_DP * density;
			float minVelocity = FLING_MIN_VELOCITY_DP * density;
			if (Math.abs(dx) > Math.abs(dy)) {
				if (Math.abs(dx) > minDistance && Math.abs(velocityX) > minVelocity) {
					onGestureResult.onGestureResult(dx < 0 ? GESTURE_LEFT : GESTURE_RIGHT);
					return true;
				}
			} else if (Math.abs(dy) > minDistance && Math.abs(velocityY) > minVelocity) {
				onGestureResult.onGestureResult(dy < 0 ? GESTURE_UP : GESTURE_DOWN);
				return true;
			}
			return false;
		}
	}
}
