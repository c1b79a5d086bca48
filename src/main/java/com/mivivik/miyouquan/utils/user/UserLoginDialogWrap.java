/*
 * Builds one AlertDialog per wrapper that asks the user to log in or register, and reuses it. The
 * first show creates the dialog, sizes and dims its window, inflates the layout and wires the
 * three buttons. Later shows only replace the two message texts and show the same dialog again.
 * The condition field is shared with the button listeners: any value other than -1 makes the next
 * login or register click also finish the host activity.
 */
package com.mivivik.miyouquan.utils.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.userguide.UserLoginActivity;
import com.mivivik.miyouquan.activity.userguide.UserRegistActivity;

public class UserLoginDialogWrap {
	private Activity context;
	private AlertDialog dialog;
	/**
	 * -1 leaves the host activity open after navigation. Any other value makes one login or
	 * register click finish it, and the listener then resets the field to -1.
	 */
	int condition = -1;

	public UserLoginDialogWrap(Activity context) {
		this.context = context;
	}

	
	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}
	
	public void showLoginDialog(int messageId_main,int messageID_Second) {
		// First call only: show() runs before the window is sized and its content view set, so
		// those later calls act on the dialog's already created window.
		if (dialog == null) {
			dialog = generateLoginDialog();
		
			dialog.show();
			setDialoglayout();
			setDialogContentView(messageId_main,messageID_Second);
		} else {
			// On reuse the inflated layout is already the window's content, so the message views
			// are looked up through the dialog and null-checked before their text is replaced.
			TextView login_dialog_message_main = (TextView)dialog.findViewById(R.id.login_dialog_message_main);
			if(login_dialog_message_main!=null){
				login_dialog_message_main.setText(messageId_main);
			}
			TextView login_dialog_message_second = (TextView)dialog.findViewById(R.id.login_dialog_message_second);
			if(login_dialog_message_second!=null){
				login_dialog_message_second.setText(messageID_Second);
			}
			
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
		int padding = context.getResources().getDimensionPixelSize(
				R.dimen.login_dialog_padding_left_and_right);
		// Width is the display width minus the padding dimension, taken once. For example, 1080 px
		// minus 60 px gives 1020 px.
		lp.width = display.getWidth() - padding;
		// Assigning flags replaces every existing window flag with dim-behind alone, and dimAmount
		// 0.6 darkens the activity behind the dialog.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setWindowAnimations(R.style.LoginRigsterDialgoAnim);
	}

	private void setDialogContentView(int messageId_main,int messageID_second) {
		View view = View.inflate(context,
				R.layout.activity_user_login_dialog, null);
		
		TextView login_dialog_message_main = (TextView)view.findViewById(R.id.login_dialog_message_main);
		login_dialog_message_main.setText(messageId_main);
		
		TextView login_dialog_message_second = (TextView)view.findViewById(R.id.login_dialog_message_second);
		login_dialog_message_second.setText(messageID_second);
		Button loginBtn = (Button) view.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next screen is started before the dialog is dismissed. The host is finished
				// only when condition was set, and the reset keeps a later click from finishing
				// again.
				context.startActivity(new Intent(context,
						UserLoginActivity.class));
				dialogDismiss();
				if(condition!=-1){
					condition=-1;
					context.finish();
				}
				

			}

		});
		Button registBtn = (Button) view.findViewById(R.id.regist_btn);
		registBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						UserRegistActivity.class));
				dialogDismiss();
				if(condition!=-1){
					condition=-1;
					context.finish();
				}

			}

		});

		Button cancelBtn = (Button) view.findViewById(R.id.cancel_dialog_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only dismisses and leaves condition untouched, so a later login or
				// register click still finishes the host if condition was set.
				dialogDismiss();

			}

		});

		dialog.getWindow().setContentView(view);
	}

	
	

	private void dialogDismiss() {
		// This makes the call a no-op when the dialog was never built or is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	
}
