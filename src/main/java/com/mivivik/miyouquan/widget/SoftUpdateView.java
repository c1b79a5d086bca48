package com.mivivik.miyouquan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar for the app download that writes the percentage in its middle. max and
 * progress are byte counts.
 */
public class SoftUpdateView extends ProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SoftUpdateView(Context context, AttributeSet attrs) {
		// Always the horizontal style, whatever the layout says.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// long math, since byte counts times 100 overflow int for files above 21 MB.
		int max = getMax();
		long percent = max > 0 ? (long) getProgress() * 100 / max : 0;
		if (percent > 100) {
			percent = 100;
		}
		String text = percent + "%";
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
