/*
 * Shows a full-screen dialog after a theme has been published that asks the user to add a mailing
 * address. showDialog sets the title from a string resource id and keeps wid for the OK button.
 * "Not now" only closes the dialog, while OK opens EdirMailAddressActivity and then closes it. The
 * AlertDialog is created once; its window is sized on the first call and its content is rebuilt
 * after show() on every call.
 */
package com.mivivik.miyouquan.utils.postcard_subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.EdirMailAddressActivity;
import com.mivivik.miyouquan.utils.StringUtil;

/**
 * 类描述：发布主题成功后提示填写邮寄地址的对话框
 *
 */
public class PublishThemeSucceedNoAdressDialogWrap {
	private Activity context;
	private AlertDialog dialog;
	String wid;
	public PublishThemeSucceedNoAdressDialogWrap(Activity context){
		this.context = context;
	}
	
	/**
	 * 描述：
	 * @param resid：资源的id
	 */
	public void showDialog(int resid,String wid){
		// Stored in a field because the OK handler reads it when it is clicked, not when the
		// dialog is shown.
		this.wid = wid;
		if (dialog == null) {
			dialog = generateLoginDialog();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			setDialoglayout();
			setDialogContentView(resid);
		} else {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The layout is inflated again so that each call can pass a different title resource.
			setDialogContentView(resid);
		}
	}
	
	/**
	 * 描述：创建AlertDialog
	 */
	private AlertDialog generateLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		return builder.create();
	}
	
	/**
	 * 描述：设置dialog 的大小
	 */
	private void setDialoglayout(){
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Fills the screen and darkens the area behind it by 80%.
		lp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(lp);
		
	}
	
	/**
	 * 描述：设置dialog的view
	 */
	@SuppressWarnings("deprecation")
	private void setDialogContentView(int resid){
		View view = View.inflate(context, R.layout.publish_theme_subject_success_noadress, null);
		TextView publish_theme_subject_dialog_title = (TextView) view.findViewById(R.id.publish_theme_subject_dialog_title);
		// resid must be a string resource id; any other id makes getString throw.
		publish_theme_subject_dialog_title.setText(context.getResources().getString(resid));
		Button publish_theme_subject_not_now  = (Button)view.findViewById(R.id.publish_theme_subject_not_now);
		publish_theme_subject_not_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});
		
		Button publish_theme_subject_OK  = (Button)view.findViewById(R.id.publish_theme_subject_OK);
		publish_theme_subject_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context,  EdirMailAddressActivity.class);
				// wid is passed on only when it is not empty; nothing else is added to the intent.
				if (!StringUtil.isEmpty(wid)) {
					intent.putExtra("wid", wid);
				}
				context.startActivity(intent);
				dialogDismiss();
			}
		});
		
		dialog.getWindow().setContentView(view);
		
	}
	
	/**
	 * 描述：关闭dialog
	 */
	private void dialogDismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
