/*
 * Shows a full-screen postcard guide dialog that closes when its content is tapped. The
 * AlertDialog is created on the first showDialog call; window size, flags and content view are set
 * only after show(), and later calls reuse the same dialog and show it again.
 */
package com.mivivik.miyouquan.utils.postcard_subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.mivivik.miyouquan.R;

/**
 * 类描述：明信片用户引导对话框
 *
 */
public class PostCardDialogWrap {
	private Activity context;
	private AlertDialog dialog;

	public PostCardDialogWrap(Activity context) {
		this.context = context;
	}

	public void showDialog() {
		// The content view is set after show() because AlertDialog installs its own layout when it
		// is first shown, which would replace a view set earlier.
		if (dialog == null) {
			dialog = generateLoginDialog();
			dialog.show();
			setDialoglayout();
			setDialogContentView();
		} else {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private AlertDialog generateLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		return builder.create();
	}

	private void setDialoglayout() {
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// FLAG_DIM_BEHIND is set but the dim amount is 0, so the screen behind is not darkened.
		lp.dimAmount = 0f;
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * 描述：设置dialog的view
	 */
	
	@SuppressWarnings("deprecation")
	private void setDialogContentView() {
		View view = View.inflate(context, R.layout.postcard_user_guide, null);
		// The root of the guide layout takes the click, so a tap anywhere on the guide closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});
		dialog.getWindow().setContentView(view);
	}

	/**
	 * 描述：关闭dialog
	 */
	private void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
