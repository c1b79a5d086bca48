/*
 * Lets the user pick a report reason in a bottom-anchored dialog, then reuses the base
 * confirm-and-send flow. Each of the five reason views maps to a type string from "1" to "5", and
 * the cancel view maps to "-1". reportAction dismisses the picker, stores the chosen type where
 * getReportType returns it, and opens the base confirmation. No picture id is supplied, so the
 * base never forces type "6". The picker dialog is built on the first call and reshown on later
 * calls.
 */
package com.mivivik.miyouquan.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivivik.miyouquan.R;

public class ReportUserWrap extends ReportUserInfoWrapBase {

	/**
	 * This is null until a reason is picked. The base reads it through getReportType when it
	 * builds the request.
	 */
	private String reportUserType;
	private Activity activity;
	private AlertDialog reportDialog;
	
	public ReportUserWrap(Activity cxt, String userId,
			ReportUserPicturInterface reportUserPicturInterface) {
		super(cxt, userId, reportUserPicturInterface);
		this.activity = cxt;
	}

	@Override
	public int getAlertDialogMessageId() {
		return R.string.user_picture_reported_dialog_comfirm_tip_for_user;
	}

	@Override
	public String getReportType() {
		return reportUserType;
	}
	
	private void setReportType(String reportUserType){
		this.reportUserType = reportUserType;
	}

	@Override
	public String getReportPicId() {
		return null;
	}
	
	public void showReportDialog(){
		// The layout and listeners are set up only on the first call; later calls reshow the same
		// dialog.
		if(null == reportDialog){
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			View view = getLayoutInflater().inflate(R.layout.activity_chat_report_dialog, null);
			
			TextView typeView1 = (TextView) view.findViewById(R.id.report_type1);
			TextView typeView2 = (TextView) view.findViewById(R.id.report_type2);
			TextView typeView3 = (TextView) view.findViewById(R.id.report_type3);
			TextView typeView4 = (TextView) view.findViewById(R.id.report_type4);
			TextView typeView5 = (TextView) view.findViewById(R.id.report_type5);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAction("-1");
				}
			});
			
			typeView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAction("1");
				}
			});
			
			typeView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAction("2");
				}
			});
			
			typeView3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAction("3");
				}
			});
			
			typeView4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAction("4");
				}
			});
			
			typeView5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAction("5");
				}
			});
			
			reportDialog = builder.create();
			// The custom view is set on the dialog's window after show(), which replaces the
			// builder's default content. The window is then anchored to the bottom.
			reportDialog.show();
			reportDialog.getWindow().setGravity(Gravity.BOTTOM);
			reportDialog.getWindow().setContentView(view,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			WindowManager wm = activity.getWindowManager();  
			Display d = wm.getDefaultDisplay();  
			WindowManager.LayoutParams lp = reportDialog.getWindow().getAttributes();  
			// Setting the full display width and a 0.6 dim behind makes the panel span the bottom
			// of the screen over a darkened activity.
			lp.width = d.getWidth();  
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.dimAmount = 0.6f;
			reportDialog.getWindow().setAttributes(lp);
		}else{
			reportDialog.show();
		}
	}
	
	/**
	 * "-1" (cancel) only closes the picker. Any other value is stored first, so the confirm
	 * dialog's positive button sends that type.
	 */
	private void reportAction(String reportUserType){
		if(null != reportDialog && reportDialog.isShowing()){
			reportDialog.dismiss();
		}
		if(!"-1".equals(reportUserType)){
			setReportType(reportUserType);
			alertReportedComfirmDialog();
		}
	}
	
	
}
