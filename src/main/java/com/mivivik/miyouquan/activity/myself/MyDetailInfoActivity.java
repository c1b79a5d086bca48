/*
 * Shows the signed-in user's profile, read from stored preferences, and lets the user change the
 * photo, sex, birthday and signature. A photo upload runs through UploadUserPhotoUtil, which
 * reports progress on a wheel that temporarily replaces the photo. The signature is edited in
 * MyselfSignatureSubmitActivity and read back from preferences when it returns. Changes set
 * isNeedUpdateMySelf, and both the back button and the hardware back key return it to the caller
 * under UPDATE_TAG. The viewAll overlay is shown while a bottom popup is open and hidden again in
 * onDismiss.
 */
package com.mivivik.miyouquan.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.keyboard.SoftInputUtils;
import com.mivivik.miyouquan.utils.user.UploadUserPhotoBaseUtil;
import com.mivivik.miyouquan.utils.user.UploadUserPhotoUtil;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.ChannelCode;

import java.util.Calendar;
import java.util.HashMap;

public class MyDetailInfoActivity extends MyDetailInfoBaseActivity implements UploadUserPhotoUtil.OnBottomPopupWindowDismiss {
	/**
	 * Request code for MyselfSignatureSubmitActivity; it must differ from UploadUserPhotoUtil's
	 * request codes so onActivityResult can route results.
	 */
	private static final int REQUEST_EDIT_SIGNATURE = 5;
	
	private UploadUserPhotoUtil uploadUserPhotoUtil;
	private View viewAll;
	private ProgressWheel userPhotoLoadProgress;
	private boolean isSelf = true;//是否是自己

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydetailinfo);
		initTitle(context.getString(R.string.activity_myselfpersonal_tittle_tx));
		// userInfo must be loaded before initView, which reads it for every field.
		userInfo = prefUtil.getSpUserInfo();
		initView();
		// The photo container's click handler checks for a null uploadUserPhotoUtil, so taps are
		// ignored until this has run.
		initUploadUserPhotoUtil();
	}
	
	private void initTitle(final String titleText) {
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText(titleText);
		ImageButton backBtn = (ImageButton)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always returns RESULT_OK, and the extra tells the caller whether anything
				// changed.
				Intent intent=new Intent();
				intent.putExtra(UPDATE_TAG, isNeedUpdateMySelf);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		ImageButton nextBtn = (ImageButton) findViewById(R.id.btn_next);
		nextBtn.setVisibility(View.VISIBLE);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitUserInfo();
			}
		});
	}
	private void initView() {
		viewAll = findViewById(R.id.viewAll);
		container = (LinearLayout)findViewById(R.id.container);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userNickName!=null&&userNickName.isFocused()) {
					SoftInputUtils.closeInput(getApplicationContext(), userNickName);
					userNickName.clearFocus();
				}
			}
		});
		userPhotoContainer = (RelativeLayout)findViewById(R.id.user_photo_container);
		userPhotoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uploadUserPhotoUtil!=null) {
					uploadUserPhotoUtil.showSelectDialog();
					viewAll.setVisibility(View.VISIBLE);
					hideKeyboard();
				}
			}
		});
		userPhoto = (ImageView)findViewById(R.id.user_photo);
		userPhotoLoadProgress = (ProgressWheel)findViewById(R.id.user_photo_load_progress);
		userPhotoLoadProgress.setVisibility(View.INVISIBLE);
		loadUserPhoto();
		
		userNickName = (EditText)findViewById(R.id.user_nick_name);
		userNickName.setText(userInfo.getNickname());
		
		userSex = (TextView)findViewById(R.id.user_sex);
		 if(isSelf)
		 {
				// Sex code "2" shows the man label; any other value, including "1", shows the
				// woman label.
				String sexText=userInfo.getSex().equals("2") ? getString(R.string.user_sex_man_tip) : getString(R.string.user_sex_woman_tip);
				userSex.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getUserSexSelectDialogWrap().showSelectDialog();
						getUserSexSelectDialogWrap().setOnBottomPopupWindowDismiss(MyDetailInfoActivity.this);
						viewAll.setVisibility(View.VISIBLE);
						hideKeyboard();
					}
				});
				userSex.setText(sexText);
		 }
		userBirthday = (TextView)findViewById(R.id.user_birthday);
		final String birthday = userInfo.getBirthday();
		// The birthday is tappable only when one is stored, and the dialog opens only if the
		// stored string parses to a Calendar.
		if (!StringUtil.isEmpty(birthday)) {
			userBirthday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar selectCalendar = getUserBirthdaySelectDialogWrap().getCalendarFromString(birthday);
					if (selectCalendar!=null) {
						getUserBirthdaySelectDialogWrap().showBirthdaySelectDialog(selectCalendar);
					}
				}
			});
			userBirthday.setText(birthday);
		}
		
		userSignature = (TextView)findViewById(R.id.user_signature);
		if (StringUtil.isEmpty(userInfo.getRemark())) {//没有个性签名的情况
			userSignature.setText(context.getResources().getString(R.string.main_menu_list_view_item_no_signature_text));
		} else {//有个性签名的情况,设置个性签名
			userSignature.setText(userInfo.getRemark());
		}
		userSignature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateSignatureIntent = new Intent();
				updateSignatureIntent.setClass(context, MyselfSignatureSubmitActivity.class);
				startActivityForResult(updateSignatureIntent,REQUEST_EDIT_SIGNATURE);
			}
		});
		
		userLocation = (TextView)findViewById(R.id.user_location);
		String location=null;
		// The city stored in the user record is preferred, and the separately stored preference
		// cities are used only when city1 is empty.
		if (!StringUtil.isEmpty(userInfo.getCity1())) {
			location=UserInfoTrasformUtil.getTrasformCity(userInfo.getCity1(), userInfo.getCity2(),this);
		}else {
			location=UserInfoTrasformUtil.getTrasformCity(prefUtil.getSpUserCity_1(), prefUtil.getSpUserCity_2(),this);
		}
		userLocation.setText(location);
		
		userRegistTime = (TextView)findViewById(R.id.user_regist_time);
		String createTime = userInfo.getRegtime();
		if (!StringUtil.isEmpty(createTime)) {
			userRegistTime.setText(createTime);
		}else {
			userRegistTime.setText(prefUtil.getSpTempRegisterTime());
		}
	}
	
	private void loadUserPhoto() {
		String url = prefUtil.getSpUserPhotoUrl();
		// With no stored URL the photo view is left as the layout set it. The default drawable is
		// passed to displayImage as the placeholder.
		if (!StringUtil.isEmpty(url)) {
			userPhoto.setVisibility(View.VISIBLE);
			ImageLoadingConfig.displayImage(url, userPhoto, R.drawable.user_default_photo);
		}
	}
	
	private void initUploadUserPhotoUtil() {
		if (uploadUserPhotoUtil==null) {
			uploadUserPhotoUtil = new UploadUserPhotoUtil(this, null, new UploadUserPhotoBaseUtil.UploadUserPhotoUtilDelegate() {
				@Override
				public void pickPhotoSuccess(Intent data) {
					
					// Builds the upload URL parameters from the access token, channel code, app
					// version name and IMEI.
					if (uploadUserPhotoUtil!=null) {
						String token = prefUtil.getSpUserAccessToken();
						HashMap<String, String> urlParams = new HashMap<String, String>();
						urlParams.put("token", token);
						urlParams.put("src", ChannelCode.getChannelCode(MyDetailInfoActivity.this.getApplicationContext()));
						urlParams.put("method", "photo");
						urlParams.put("version", StringUtil.getVersionName(MyDetailInfoActivity.this.getApplicationContext()));
						urlParams.put("imei", DeviceInfoUtil.getIMEI(MyDetailInfoActivity.this.getApplicationContext()));
						uploadUserPhotoUtil.uploadUserPhoto(urlParams);
					}
				}
				@Override
				public void uploadPhotoStart() {
					userPhoto.setVisibility(View.INVISIBLE);
					userPhotoLoadProgress.setVisibility(View.VISIBLE);
				}
				@Override
				public void uploadPhotoProgress(int bytesWritten, int totalSize) {
					// Scales progress to 360 wheel degrees: 512 of 1024 bytes gives 180, shown as
					// 180*100/360 = 50%. Values above 360 are clamped so the wheel never
					// overshoots.
					int picLoadPro=(int)(bytesWritten*360.0/totalSize);
					if (picLoadPro>360) {
						picLoadPro=360;
					}
					userPhotoLoadProgress.setProgress(picLoadPro);
					userPhotoLoadProgress.setText(picLoadPro*100/360+"%");
				}
				@Override
				public void uploadPhotoSuccess(UploadUserPhotoResultVo result) {
					enableNeedUpdateMySelf();
					// Reloads the photo from the URL stored in preferences.
					loadUserPhoto();	
				}
				@Override
				public void uploadPhotoFinish() {
					// Reset so that the next upload starts the wheel at 0%. The photo hidden at the
					// start shows again, the new one or, after a failure, the old one.
					userPhoto.setVisibility(View.VISIBLE);
					userPhotoLoadProgress.setVisibility(View.INVISIBLE);
					userPhotoLoadProgress.setProgress(0);
					userPhotoLoadProgress.setText("0%");
				}
				
			});
			uploadUserPhotoUtil.setOnBottomPopupWindowDismiss(this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo request codes go to the upload util; any other result is treated as a possible
		// signature edit.
		if(requestCode==UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS||requestCode==UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FROM_CAMERA||requestCode==UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FINISH)
		{
			uploadUserPhotoUtil.onActivityResult(requestCode,resultCode,data);
		} else {
			if (requestCode==REQUEST_EDIT_SIGNATURE&&resultCode==RESULT_OK) {
				//刷新个性签名
				boolean isNeedUpdateSignature = data.getBooleanExtra(
						"isNeedRefreshSignatureInfo", false);
				if (isNeedUpdateSignature) {
					userInfo = prefUtil.getSpUserInfo();
					userSignature.setText(userInfo.getRemark());
					enableNeedUpdateMySelf();
				}
			}
		}
	}
	/**
	 * 启用刷新我的信息的标识
	 */
	private void enableNeedUpdateMySelf() {
		isNeedUpdateMySelf = true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets the result. super.onKeyDown still runs and finishes the activity,
		// so the flag is returned just as with the title bar's back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){ 
    		Intent intent=new Intent();
			intent.putExtra(UPDATE_TAG, isNeedUpdateMySelf);
			setResult(RESULT_OK,intent);
    	} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Registered on both the photo util and the sex dialog, so closing either popup removes the
	 * overlay.
	 */
	@Override
	public void onDismiss() {
		//设置遮盖层消失
		viewAll.setVisibility(View.GONE);
	}
}
