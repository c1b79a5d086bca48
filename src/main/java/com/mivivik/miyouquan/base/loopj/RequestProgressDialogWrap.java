/*
 * Static helpers that build a progress dialog from a string resource and show or dismiss it only
 * when that changes its state.
 */
package com.mivivik.miyouquan.base.loopj;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时显示的进度对话框
 */
public class RequestProgressDialogWrap {

	public static ProgressDialog createProgressDialog(Context cxt, int stringId) {
		ProgressDialog progressDialog = new ProgressDialog(cxt);
		progressDialog.setMessage(cxt.getString(stringId));
		// The back key cancels the dialog; a touch outside does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	public static void showProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				// 界面已关闭
				e.printStackTrace();
			}
		}
	}

	/**
	 * As with show, any exception from dismiss is logged and ignored.
	 */
	public static void dismissProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
