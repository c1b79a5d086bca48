package com.mivivik.miyouquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports the soft keyboard opening and closing. With adjustResize the layout
 * shrinks while the keyboard is up, so a height well below the tallest seen means shown, and a
 * return to it means hidden.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
	private int maxHeight = 0;
	private boolean keyboardShowing = false;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first size, or a new width after rotation, starts the tracking again.
		if (oldh == 0 || w != oldw) {
			maxHeight = h;
			keyboardShowing = false;
			notifyState(KEYBOARD_STATE_INIT);
			return;
		}
		if (h > maxHeight) {
			maxHeight = h;
		}
		// Shrinking by more than 100dp is taken as the keyboard, smaller changes as other bars.
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		boolean showing = maxHeight - h > threshold;
		if (showing != keyboardShowing) {
			keyboardShowing = showing;
			notifyState(showing ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}

	private void notifyState(int state) {
		if (onKeyboardStateChangedListener != null) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(state);
		}
	}
}
