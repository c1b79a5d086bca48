/*
 * Shows a bottom popup with man, female and cancel choices over the activity's decor view. Each
 * show inflates a fresh layout and a new BottomPopupWindow. Picking a sex dismisses the popup and
 * then passes the matching localized tip string to the delegate. Every dismissal is forwarded to
 * an optional OnBottomPopupWindowDismiss listener.
 */
package com.mivivik.miyouquan.utils.user;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.obnovan.popupwindow.BottomPopupWindow;

public class UserSexSelectDialogWrap implements PopupWindow.OnDismissListener{
	private BottomPopupWindow dialog;
	private Activity context;
	private UserSexSelectDialogWrapDelegate userSexSelectDialogWrapDelegate;
	private TextView manSexSet;
	private TextView femaleSexSet;
	private TextView cancel;
	/**
	 * Optional listener. While it is null, dismissals are not reported.
	 */
	private UploadUserPhotoUtil.OnBottomPopupWindowDismiss dismiss;

	public UserSexSelectDialogWrap(Activity context,UserSexSelectDialogWrapDelegate userSexSelectDialogWrapDelegate){
		this.context=context;
		this.userSexSelectDialogWrapDelegate=userSexSelectDialogWrapDelegate;
	}
	
	/**
	 * Each call builds a new view and popup and replaces the reference held in dialog.
	 */
	public void showSelectDialog(){
		View view = View.inflate(context,R.layout.activity_sex_choose_dialog,null);
		manSexSet = (TextView)view.findViewById(R.id.user_set_sex_man);
		femaleSexSet =(TextView)view.findViewById(R.id.user_set_sex_female);
		cancel =(TextView)view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDismiss();
				
			}
		});
		
		manSexSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is closed first. The delegate then receives the displayed tip text
				// from string resources, not a code value.
				dialogDismiss();
				userSexSelectDialogWrapDelegate.showUserSexSelect(context.getString(R.string.user_sex_man_tip));
			}
		});
		
		femaleSexSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDismiss();
				userSexSelectDialogWrapDelegate.showUserSexSelect(context.getString(R.string.user_sex_woman_tip));
			}
		});
		
		dialog=new BottomPopupWindow(context, view);
		dialog.setAnimationStyle(R.style.bottomPopupAnimation);
		// The popup is anchored to the decor view at the bottom edge with zero offsets.
		dialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		dialog.setOnDismissListener(this);
		dialog.update();
	}
	public void setOnBottomPopupWindowDismiss(UploadUserPhotoUtil.OnBottomPopupWindowDismiss dismiss) {
		this.dismiss = dismiss;
	}
	private void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onDismiss() {
		if (dismiss != null) {
            dismiss.onDismiss();
        }
		
	}
	
	public interface UserSexSelectDialogWrapDelegate{
		public void showUserSexSelect(String tip);
	}
	
}
