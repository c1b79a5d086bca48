/*
 * Draws a circular progress indicator sized to the view. onSizeChanged computes one square
 * bounding box. onDraw then paints a full rim, then a bar of `progress` degrees starting at the
 * top, then optional centred text. setProgress and setText store their value and call invalidate
 * to trigger a redraw. Colours and sizes are fixed in code and scaled by screen density in the
 * constructor.
 */
package com.obnovan.androidprogresslibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress view: a faint rim, a bar swept clockwise from 12 o'clock and a text line in the
 * middle. Progress is given in degrees, 0 to 360.
 */
public class ProgressWheel extends View {

	private static final int BAR_COLOR = 0xFF4A90D9;
	private static final int RIM_COLOR = 0x55FFFFFF;
	private static final int TEXT_COLOR = 0xFFFFFFFF;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	private int progress = 0;
	private String text = "";

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The stroke is 4 dp, for example 12 px at density 3.0. Rim and bar share this width, so
		// the bar exactly covers the rim.
		float barWidth = 4 * density;

		barPaint.setColor(BAR_COLOR);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(RIM_COLOR);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);

		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The wheel is the largest circle that fits inside the padding, centred in the view.
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		// One stroke width is subtracted because strokes are centred on the path, and half a
		// stroke would otherwise spill past each edge. For example, a 200x100 view with no padding
		// and a 12 px stroke gives size 88, left 56 and top 6.
		float size = Math.min(width, height) - barPaint.getStrokeWidth();
		float left = getPaddingLeft() + (width - size) / 2f;
		float top = getPaddingTop() + (height - size) / 2f;
		circleBounds.set(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first layout, or when padding and stroke leave no room, the bounds are empty
		// or inverted and nothing is drawn.
		if (circleBounds.width() <= 0) {
			return;
		}
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		// A start angle of -90 means 12 o'clock, because Canvas angle 0 is 3 o'clock. A positive
		// sweep runs clockwise.
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		if (text != null && text.length() > 0) {
			// Baseline placed so the text is vertically centred in the circle.
			float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, circleBounds.centerX(), y, textPaint);
		}
	}

	/**
	 * Sets the swept angle; values outside 0 to 360 are clamped.
	 */
	public void setProgress(int progress) {
		// For example, 400 becomes 360 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(360, progress));
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}
}
