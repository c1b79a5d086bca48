/*
 * Builds and shows platform AlertDialogs in one call and routes button taps to a
 * CustomDialogClickListener. Each method first drops the request when the context is an activity
 * that is finishing, hides the title when it is null or blank, and dismisses the dialog before
 * calling back. The listener may be null, in which case a tap only closes the dialog.
 */
package com.obnovan.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple alert dialogs. The confirming button always reports rightButtonClicked and the declining
 * one leftButtonClicked.
 */
public class CustomDialog {

	/**
	 * Callbacks run after the dialog is dismissed. showRadioDialog only ever calls
	 * rightButtonClicked.
	 */
	public interface CustomDialogClickListener {
		void leftButtonClicked();

		void rightButtonClicked();
	}

	/**
	 * A notice with one button. A null or empty title shows the message alone. It cannot be
	 * cancelled with back, so the button is the only way out.
	 */
	public static void showRadioDialog(Context context, String title, String message,
			String buttonText, final CustomDialogClickListener listener) {
		if (isFinishing(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.rightButtonClicked();
				}
			}
		});
		builder.show();
	}

	/**
	 * A question with two buttons: rightButtonText confirms (rightButtonClicked), leftButtonText
	 * declines (leftButtonClicked). Back closes it without a callback.
	 */
	public static void showSelectDialog(Context context, String message, String rightButtonText,
			String leftButtonText, String title, final CustomDialogClickListener listener) {
		if (isFinishing(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(rightButtonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.rightButtonClicked();
				}
			}
		});
		// Note the parameter order of showSelectDialog: rightButtonText comes before
		// leftButtonText, and title comes last. The negative button maps to leftButtonClicked.
		builder.setNegativeButton(leftButtonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.leftButtonClicked();
				}
			}
		});
		builder.show();
	}

	// A dialog cannot be shown on an activity that is going away.
	private static boolean isFinishing(Context context) {
		// Any context that is not an Activity, such as an application context, passes this check
		// and the dialog is shown.
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	private static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so a title of "  " shows no title bar.
		return str == null || str.trim().length() == 0;
	}
}
