/*
 * Static helper that focuses a view and then asks the input method service to show the keyboard
 * for it.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper for the publish screens.
 */
public class SoftInputUtils {

	/**
	 * Opens the keyboard for the view. The request is posted with a short delay, because right
	 * after a view is shown its window may not have the focus yet and the keyboard would not open.
	 */
	public static void openInput(Context context, final View view) {
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Either null returns quietly, so callers need no check, but then the view is not focused
		// either.
		if (imm == null || view == null) {
			return;
		}
		view.requestFocus();
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// imm and view are captured final, so the runnable can use them when it runs 200
				// ms later on the view's thread.
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}
}
