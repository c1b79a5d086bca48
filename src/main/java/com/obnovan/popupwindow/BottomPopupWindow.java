/*
 * All setup happens in the constructor; callers choose where to show it.
 */
package com.obnovan.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup meant to be shown at the bottom of the screen
 * (showAtLocation(decorView, Gravity.BOTTOM, 0, 0)). It takes focus, and a touch outside it or the
 * back key closes it.
 */
public class BottomPopupWindow extends PopupWindow {

	public BottomPopupWindow(Context context, View contentView) {
		// The final true makes the window focusable, which lets it receive the back key.
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Without a background drawable, outside touches and back do not dismiss the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside touches reach the window, which then dismisses it.
		setOutsideTouchable(true);
	}
}
