/*
 * ImageView that clips what it draws to a rounded rectangle of cornerRadius; with radius 0 it
 * draws exactly as ImageView does.
 */
package com.obnovan.roundedimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is drawn with rounded corners. The corners are cut by masking the drawn
 * image, so every scale type and drawable works.
 */
public class RoundedImageView extends ImageView {

	/**
	 * Reused across draws, like bounds, so onDraw allocates nothing.
	 */
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float cornerRadius = 0f;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DST_IN keeps the image only where the round rect is drawn.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * Corner radius in pixels; 0 draws square corners.
	 */
	public void setCornerRadius(float radius) {
		this.cornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips the offscreen layer when there is nothing to round or no size to draw.
		if (cornerRadius <= 0 || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		// The offscreen layer limits DST_IN to this view's pixels; without it, the mask would also
		// cut away what is drawn behind the view.
		int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
		canvas.restoreToCount(saveCount);
	}
}
