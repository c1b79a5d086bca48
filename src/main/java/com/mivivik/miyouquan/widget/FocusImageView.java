package com.mivivik.miyouquan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * ImageView that darkens while it is pressed, as feedback for a clickable photo.
 */
public class FocusImageView extends ImageView {

	private static final int PRESSED_COVER_COLOR = 0x55000000;

	public FocusImageView(Context context) {
		super(context);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraw so the cover follows the pressed state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(PRESSED_COVER_COLOR);
		}
	}
}
