/*
 * Base for report flows. A subclass supplies the confirmation message id, a report type and an
 * optional picture id. This class shows a confirm dialog and, on the positive button, posts a
 * report request for the user id given at construction. A non-empty picture id forces the type to
 * "6", overriding whatever type the subclass returns. Only a successful response reaches the
 * ReportUserPicturInterface callback; other outcomes are left to the defaults of
 * CommonRequestWrapDelegateAbstractImpl.
 */
package com.mivivik.miyouquan.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

public abstract class ReportUserInfoWrapBase {

	public interface ReportUserPicturInterface{
		void reportUserPictureCallback();
	}
	
	/**
	 * These hooks are read each time the dialog or request is built, so a subclass may change
	 * their values between reports.
	 */
	public abstract int getAlertDialogMessageId();
	
	public abstract String getReportType();
	
	public abstract String getReportPicId();
	
	private LayoutInflater inflater;
	private Activity cxt;
	private String userId;
	private ReportUserPicturInterface reportUserPicturInterface;
	
	public ReportUserInfoWrapBase(Activity cxt, String userId, ReportUserPicturInterface reportUserPicturInterface){
		this.cxt = cxt;
		this.userId = userId;
		this.reportUserPicturInterface = reportUserPicturInterface;
		inflater = LayoutInflater.from(cxt);
	}
	
	/**
	 * Nothing is sent unless the positive button is pressed; the negative button only cancels the
	 * dialog.
	 */
	protected void alertReportedComfirmDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setMessage(getAlertDialogMessageId());
		builder.setPositiveButton(R.string.user_picture_reported_dialog_comfirm_positive_text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			   reportUserInfo();
			 }
		 });
		builder.setNegativeButton(R.string.user_picture_reported_dialog_comfirm_negative_text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	protected LayoutInflater getLayoutInflater() {
		return inflater;
	}
	
	protected Activity getContext() {
		return cxt;
	}
	
	/**
	 * Example: type "2" with no picture id sends fuid and type "2"; type "2" with a picture id
	 * sends fuid, pid and type "6".
	 */
	protected void reportUserInfo(){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("fuid", userId);
		if(!StringUtil.isEmpty(getReportType())){
			bodyMap.put("type", getReportType());
		}
		
		if(!StringUtil.isEmpty(getReportPicId())){
			bodyMap.put("pid", getReportPicId());
			// This put comes after the type entry, so it replaces any subclass type in the map.
			bodyMap.put("type", "6");
		}
		
		// This constructor variant also takes the string id of the progress-dialog tip.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(cxt, 
				"F00.37", 
				bodyMap, 
				R.string.progress_dialog_tip_type2,
				new CommonRequestWrapDelegateAImpl());
		commonRequestWrap.postCommonRequest();
	}
	
	private class CommonRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl{
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// Runs only on success.
			reportUserPicturInterface.reportUserPictureCallback();
		}
	}
	
}
