/*
 * Asks the user to confirm the mailing address after a theme has been published. showDialog stores
 * the name, phone, address and wid in fields, then rebuilds the content view so the new values
 * appear each time the dialog is shown again. The change button opens EdirMailAddressActivity with
 * those values filled in. The confirm button posts them through CommonRequestWrap and shows a
 * toast for the result. Both buttons close the dialog right away.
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
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.EdirMailAddressActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

/**
 * 类描述：发布主题成功后确认已有邮寄地址的对话框
 *
 */
public class PublishThemeSucceedHasAdressDialogWrap {
	private Activity context;
	private AlertDialog dialog;

	/**
	 * These fields are set by every showDialog call and read later by the button handlers and
	 * handleSaveAdress, so a handler uses the values from the most recent call.
	 */
	String wid;
	String name;
	String phonenumber;
	String address;

	public PublishThemeSucceedHasAdressDialogWrap(Activity context) {
		this.context = context;
	}

	/**
	 * 描述：显示对话框
	 */
	public void showDialog(String name, String phonenumber, String address,
			String wid) {
		this.name = name;
		this.phonenumber = phonenumber;
		this.address = address;
		this.wid = wid;
		// On first use, the window size is set after show(). On every call the content view is set
		// after show(), because AlertDialog installs its own layout when it is first shown.
		if (dialog == null) {
			dialog = generateLoginDialog();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			setDialoglayout();
			setDialogContentView();
		} else {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The layout is inflated again so that the text views show the values just passed in.
			setDialogContentView();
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
	private void setDialoglayout() {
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
	private void setDialogContentView() {
		View view = View.inflate(context,
				R.layout.publish_theme_subject_success_hasadress, null);

		Button publish_theme_subject_change = (Button) view
				.findViewById(R.id.publish_theme_subject_change);
		publish_theme_subject_change
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, EdirMailAddressActivity.class);
						intent.putExtra("username", name);
						intent.putExtra("phonenumber", phonenumber);
						intent.putExtra("address", address);
						// wid is added only when StringUtil.isEmpty is false, so the editing
						// activity can tell that it is missing.
						if (!StringUtil.isEmpty(wid)) {
							intent.putExtra("wid", wid);
						}
						context.startActivity(intent);
						dialogDismiss();
					}
				});

		Button publish_theme_subject_commint = (Button) view
				.findViewById(R.id.publish_theme_subject_commint);
		publish_theme_subject_commint
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request only starts here; the dialog closes right away and the
						// result arrives later as a toast.
						handleSaveAdress();
						dialogDismiss();
					}
				});

		TextView publish_theme_subject_dialog_name_phone = (TextView) view
				.findViewById(R.id.publish_theme_subject_dialog_name_phone);
		// Joins name and phone with three spaces; a null value would be shown as the text "null".
		publish_theme_subject_dialog_name_phone
				.setText(name + "   " + phonenumber);

		TextView publish_theme_subject_dialog_adrees = (TextView) view
				.findViewById(R.id.publish_theme_subject_dialog_adrees);
		publish_theme_subject_dialog_adrees.setText(address);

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

	/**
	 * 描述：处理保存已有地址
	 */
	private void handleSaveAdress() {
		// The request body uses "username", "mobile" and "address", plus "wid" when it is present.
		// The value passed right after the context is the request identifier for
		// CommonRequestWrap.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("username", name);
		if (!StringUtil.isEmpty(wid)) {
			bodyMap.put("wid", wid);
		}
		bodyMap.put("mobile", phonenumber);
		bodyMap.put("address", address);
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context,
				"F00.58", bodyMap,
				new CommonRequestWrapDelegateAbstractImpl() {

					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						// The Activity is used as the toast context, since the dialog has already
						// been dismissed by the time the callback runs.
						Toast toast = Toast.makeText(context,
								"\t\t提交成功\n明信片会尽快寄出\n\t\t敬请期待", Toast.LENGTH_LONG);
						toast.show();

					}

					@Override
					public void requestServerFailure() {
						Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
					}

				});
		commonRequestWrap.postCommonRequest();

	}

}
