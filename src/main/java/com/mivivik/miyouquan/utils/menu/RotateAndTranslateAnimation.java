/*
 * Custom Animation that combines a rotation and a translation into one matrix per frame.
 * initialize records the view's centre once its size is known, and applyTransformation
 * interpolates the angle and both offsets linearly from the same interpolated time.
 */
package com.mivivik.miyouquan.utils.menu;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view by a pixel delta while spinning it about its own centre, both over the same
 * interpolated time.
 */
public class RotateAndTranslateAnimation extends Animation {

	private final float fromXDelta;
	private final float toXDelta;
	private final float fromYDelta;
	private final float toYDelta;
	private final float fromDegrees;
	private final float toDegrees;

	private float pivotX;
	private float pivotY;

	public RotateAndTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta, float fromDegrees, float toDegrees) {
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the centre of the animated view itself: an 80 by 40 view turns about (40,
		// 20).
		pivotX = width * 0.5f;
		pivotY = height * 0.5f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Each value moves linearly with interpolatedTime: at 0.5, 0 to 90 degrees gives 45, and a
		// 0 to 100 px move gives 50.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float dx = fromXDelta + (toXDelta - fromXDelta) * interpolatedTime;
		float dy = fromYDelta + (toYDelta - fromYDelta) * interpolatedTime;

		// Rotate in place first, then move, so the spin stays about the view's centre.
		Matrix matrix = t.getMatrix();
		matrix.setRotate(degrees, pivotX, pivotY);
		matrix.postTranslate(dx, dy);
	}
}
