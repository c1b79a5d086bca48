/*
 * Thin wrappers over InputMethodManager that show or hide the soft keyboard for a view, returning
 * silently when the service or the view is null.
 */
package com.mivivik.miyouquan.utils.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for a view.
 */
public class SoftInputUtils {

	/**
	 * Shows the keyboard for the view, which should already hold focus. A view not yet served by
	 * the input method, e.g. one just made visible, gets a second try a moment later.
	 */
	public static void openInput(Context context, final View view) {
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || view == null) {
			return;
		}
		// showSoftInput returns false when the request was not accepted; one retry follows after
		// 200 ms, and its result is not checked.
		if (!imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 200);
		}
	}

	/**
	 * Hides the keyboard of the window the view is in.
	 */
	public static void closeInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || view == null) {
			return;
		}
		// Flags of 0 hide the keyboard however it was opened.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
