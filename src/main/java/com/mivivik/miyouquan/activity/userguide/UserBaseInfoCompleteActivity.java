/*
 * Collects a nickname, sex, birthday and profile photo, then submits them as registration
 * parameters sent along with the photo upload. Listeners and dialog delegates write the shared
 * fields nickName, birthDay and hasSelectedUploadPhoto and the sex text view; checkInfoIsCompleted
 * reads them all before uploadUserPhoto builds the parameter map. Photo picking and uploading go
 * through UploadUserPhotoUtil: onActivityResult forwards picker results to it, and its delegate
 * callbacks update the preview, show and hide the progress dialog and, after a successful upload,
 * save the profile and leave through goMainActivity.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.ObnoVanQuanLocalStorageUtil;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.base.loopj.RequestProgressDialogWrap;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.keyboard.SoftInputUtils;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UploadUserPhotoBaseUtil;
import com.mivivik.miyouquan.utils.user.UploadUserPhotoUtil;
import com.mivivik.miyouquan.utils.user.UserBirthdaySelectDialogWrap;
import com.mivivik.miyouquan.utils.user.UserSexSelectDialogWrap;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.mivivik.miyouquan.widget.CircleImageView;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.HashMap;

public class UserBaseInfoCompleteActivity extends Activity {

	/**
	 * Created in initView and replaced in uploadUserPhoto; the upload callbacks read this field
	 * when they run, so they show and dismiss whichever dialog is newest.
	 */
	private ProgressDialog progressDialog;
	private TextView title;
	private ImageButton btnBack;
	private ImageView defaultUserPhotoView;
	private CircleImageView userPhotoView;
	private TextView editUserAge;
	private TextView editUserSex;
	/**
	 * Formatted birthday from the date dialog; it stays null until a date is picked, and
	 * checkInfoIsCompleted rejects it while empty.
	 */
	private String birthDay;
	private EditText editUserNick;
	private Button btnSubmit;
	/**
	 * Starts as the saved user name and follows the edit box through mTextWatcher;
	 * checkInfoIsCompleted trims it before it is sent and saved.
	 */
	private String nickName;
	private boolean sourceIsLogin;
	private UserInfoPreUtil prefUtil;
	private ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil;
	protected LayoutInflater inflate;
	private UploadUserPhotoUtil uploadUserPhotoUtil;
	private UserBirthdaySelectDialogWrap userBirthdaySelectDialogWrap;
	private UserSexSelectDialogWrap userSexSelectDialogWrap;
	protected ProjectSettingInfoPreUtl projectUtil;

	/** 根页面点击事件 */
	private View container;

	// EditText监听器
	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Keeps nickName in step with every edit; the value is untrimmed here and trimmed only
			// on submit.
			UserBaseInfoCompleteActivity.this.nickName = editUserNick
					.getText().toString();
		}
	};
	/**
	 * Set only by updateUserPhotoView, so it turns true once the saved photo loads or a picked
	 * photo decodes; submit requires it.
	 */
	private boolean hasSelectedUploadPhoto = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_basic_info_complete_layout);
		ObnoVanQuanApplication.getInstance().addActivity(this);

		this.obnoVanQuanLocalStorageUtil = ObnoVanQuanApplication.getInstance()
				.getObnoVanQuanLocalStorageUtil();
		prefUtil = UserInfoPreUtil.getInstance(this);
		projectUtil = ProjectSettingInfoPreUtl.getInstance(this);
		inflate = LayoutInflater.from(this);

		// Read before initView puts it into the edit box; that setText runs before the watcher is
		// attached, so it triggers no watcher call.
		nickName = prefUtil.getSpUserName();

		Intent mIntent = this.getIntent();
		if (mIntent != null) {
			// Stays false when the extra is absent or there is no intent; goMainActivity uses it
			// to decide whether to open MainActivity.
			sourceIsLogin = mIntent.getBooleanExtra("sourceIsLogin", false);
		}

		// 顶部标题
		this.initTopBar();
		// The upload utility is created only after initView attaches its listeners; the photo
		// click listener checks it for null at click time.
		this.initView();
		this.initUploadUserPhotoUtil();

		userBirthdaySelectDialogWrap = new UserBirthdaySelectDialogWrap(this,
				new UserBirthdaySelectDialogWrapDelegateImpl());
		userSexSelectDialogWrap = new UserSexSelectDialogWrap(this,
				new UserSexSelectDialogWrapDelegateImpl());
	}

	private void initTopBar() {
		title = (TextView) this.findViewById(R.id.title);
		// Sets a fixed title literal; INVISIBLE hides the back button but keeps its space in the
		// layout.
		title.setText("\u5173\u4e8e\u4f60");
		btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnBack.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		/** 网络请求响应进度条 */
		progressDialog = RequestProgressDialogWrap.createProgressDialog(this,
				R.string.progress_dialog_tip_type3);
		/** 根页面点击事件 */
		container = this.findViewById(R.id.user_base_info_container);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSoftkeybordIsShow();
			}
		});

		userPhotoView = (CircleImageView) findViewById(R.id.iv_head);
		defaultUserPhotoView = (ImageView) findViewById(R.id.default_icon);
		editUserNick = (EditText) findViewById(R.id.edit_user_nick);
		editUserAge = (TextView) findViewById(R.id.et_number);
		editUserSex = (TextView) findViewById(R.id.et_sex);
		// Pre-fills sex from the code stored by the gender screen: "2" shows the man tip, any
		// other non-empty code shows the woman tip, and an empty code leaves the field blank.
		// getUserSex maps the text back, so a stored "1" is sent as "1".
		if (!projectUtil.getFristSex().equals("")) {
			String sex = "";
			if (projectUtil.getFristSex().equals("2")) {
				sex = getString(R.string.user_sex_man_tip);
			} else {
				sex = getString(R.string.user_sex_woman_tip);
			}
			editUserSex.setText(sex);
		}
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		// 上传头像
		userPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSoftkeybordIsShow();
				if (uploadUserPhotoUtil != null) {
					uploadUserPhotoUtil.showSelectDialog();
				}
			}
		});

		editUserNick.setText(nickName);
		editUserNick.setFocusable(true);
		editUserNick.addTextChangedListener(mTextWatcher);

		editUserSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSoftkeybordIsShow();
				getUserSexSelectDialogWrap().showSelectDialog();
			}
		});

		editUserAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSoftkeybordIsShow();
				userBirthdaySelectDialogWrap.showBirthdaySelectDialog(null);
			}
		});

		// 默认显示已保存的用户头像
		String url = prefUtil.getSpUserPhotoUrl();
		// Loads a saved photo URL into the preview. Every callback dismisses the progress dialog,
		// and a completed load marks the photo as chosen and writes the bitmap to a local file, so
		// a user who already has a photo passes the photo check without picking one.
		if (!StringUtil.isEmpty(url) && userPhotoView != null) {
			ImageLoader.getInstance().displayImage(url, userPhotoView,
					ImageLoadingConfig.generateDisplayImageOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							UserBaseInfoCompleteActivity.this
									.dismissProgressDialog();
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							UserBaseInfoCompleteActivity.this
									.dismissProgressDialog();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							UserBaseInfoCompleteActivity.this
									.dismissProgressDialog();
							if (loadedImage != null
									&& !loadedImage.isRecycled()) {
								updateUserPhotoView(loadedImage);
								uploadUserPhotoUtil
										.saveBitmapToLocalFile(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							UserBaseInfoCompleteActivity.this
									.dismissProgressDialog();
						}
					});
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInfoIsCompleted()) {
					uploadUserPhoto();
				}
			}
		});
	}

	/**
	 * Checks nickname, sex, birthday and photo in that order, shows a toast only for the first one
	 * missing and returns false; it returns true only when all four pass. Example: a nickname of
	 * three spaces trims to empty, so only the nickname tip appears even if everything else is
	 * missing too. The trimmed name stays in nickName for the upload.
	 */
	private boolean checkInfoIsCompleted() {
		boolean checkResult = false;
		System.out.println("\r\n checkInfoIsCompleted.......");
		nickName = editUserNick.getText().toString();
		nickName = nickName.trim();
		String sex = getUserSex();
		if (StringUtil.isEmpty(nickName)) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.user_basicinfo_complelete_register_nickname_invalid_tip),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(sex)) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.user_basicinfo_complelete_register_sex_invalid_tip),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(birthDay)) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.user_basicinfo_complelete_register_birthday_invalid_tip),
					Toast.LENGTH_SHORT).show();
		} else if (!hasSelectedUploadPhoto) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.user_basicinfo_complelete_register_user_photo_invalid_tip),
					Toast.LENGTH_SHORT).show();
		} else {
			checkResult = true;
		}
		return checkResult;
	}

	/**
	 * The only writer of hasSelectedUploadPhoto; it shows the bitmap and hides the placeholder
	 * icon.
	 */
	private void updateUserPhotoView(Bitmap loadedImage) {
		hasSelectedUploadPhoto = true;
		userPhotoView.setImageBitmap(loadedImage);
		defaultUserPhotoView.setVisibility(View.GONE);
	}

	private void initUploadUserPhotoUtil() {
		if (uploadUserPhotoUtil == null) {
			uploadUserPhotoUtil = new UploadUserPhotoUtil(this, null,
					new UploadUserPhotoBaseUtil.UploadUserPhotoUtilDelegate() {
						@Override
						public void pickPhotoSuccess(Intent data) {
							// Decodes the processed photo file synchronously at a square half the
							// screen width; on a screen 1080 pixels wide the target is 540 by 540.
							DisplayMetrics dm = getResources()
									.getDisplayMetrics();
							ImageSize mImageSize = new ImageSize(
									dm.widthPixels / 2, dm.widthPixels / 2);
							Bitmap showImg = ImageLoader.getInstance().loadImageSync(
									"file://"
											+ obnoVanQuanLocalStorageUtil.getUploadUserPhotoHandledFilePath(),
									mImageSize,
									ImageLoadingConfig
											.generateDisplayImageOptionsNoCatchDisc());
							// A null or recycled result leaves the preview and
							// hasSelectedUploadPhoto unchanged, so submit keeps asking for a
							// photo.
							if (showImg != null && !showImg.isRecycled()) {
								updateUserPhotoView(showImg);
							}
						}

						@Override
						public void uploadPhotoStart() {
							RequestProgressDialogWrap
									.showProgressDialog(progressDialog);
						}

						@Override
						public void uploadPhotoProgress(int bytesWritten,
								int totalSize) {
						}

						@Override
						public void uploadPhotoSuccess(
								UploadUserPhotoResultVo resultVo) {
							// Nickname, birthday (stored as the age value) and the login flag are
							// saved only after the server accepts the upload, and then the screen
							// leaves.
							prefUtil.setSpUserName(nickName);
							// 保存选中的用户年龄
							prefUtil.setSpUserAge(birthDay);
							prefUtil.setIsLogin(true);
							goMainActivity();
						}

						@Override
						public void uploadPhotoFinish() {
							dismissProgressDialog();
						}
					});
		}
	}

	private void dismissProgressDialog() {
		RequestProgressDialogWrap.dismissProgressDialog(progressDialog);
	}

	private void uploadUserPhoto() {
		// Replaces the dialog made in initView with one showing a different tip, before the upload
		// callbacks show it.
		progressDialog = RequestProgressDialogWrap.createProgressDialog(this,
				R.string.progress_dialog_tip_type2);
		String token = prefUtil.getSpUserAccessToken();
		HashMap<String, String> tempParamsMap = new HashMap<String, String>();
		tempParamsMap.put("method", "reg");
		tempParamsMap.put("token", token);
		tempParamsMap.put("src", ChannelCode.getChannelCode(this));
		tempParamsMap.put("imei", DeviceInfoUtil.getIMEI(this));
		tempParamsMap.put("version", StringUtil.getVersionName(this));
		// nickName here is the trimmed value set by checkInfoIsCompleted just before this call.
		tempParamsMap.put("nickname", nickName);
		tempParamsMap.put("birthday", birthDay);
		tempParamsMap.put("sex", getUserSex());

		// 提交后保存性别信息
		prefUtil.setSpUserSex(getUserSex());
		prefUtil.setSpUserRegsitTime(DateUtil.getNowDateDF());
		if (uploadUserPhotoUtil != null) {
			uploadUserPhotoUtil.uploadUserPhoto(tempParamsMap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 头像选择相关的请求码交给上传工具处理
		if (requestCode == UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS
				|| requestCode == UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FROM_CAMERA
				|| requestCode == UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FINISH) {
			uploadUserPhotoUtil.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Hides the keyboard and drops focus only when the nickname box has focus; each tap target
	 * calls it before opening its own UI.
	 */
	private void checkSoftkeybordIsShow() {
		if (editUserNick != null && editUserNick.isFocused()) {
			SoftInputUtils.closeInput(this, editUserNick);
			editUserNick.clearFocus();
		}
	}

	public UserSexSelectDialogWrap getUserSexSelectDialogWrap() {
		return userSexSelectDialogWrap;
	}

	/**
	 * Maps the shown text back to a code: the man tip gives "2", the woman tip gives "1", and any
	 * other text, empty included, gives null, which fails the sex check.
	 */
	private String getUserSex() {
		if (editUserSex != null) {
			String sexStr = editUserSex.getText().toString();
			if (!StringUtil.isEmpty(sexStr)) {
				if (getString(R.string.user_sex_man_tip).equals(sexStr)) {
					return "2";
				}
				if (getString(R.string.user_sex_woman_tip).equals(sexStr)) {
					return "1";
				}
			}
		}
		return null;
	}

	public UserBirthdaySelectDialogWrap getUserBirthdaySelectDialogWrap() {
		return userBirthdaySelectDialogWrap;
	}

	private void goMainActivity() {
		// MainActivity is started only when the screen was opened from login; the application's
		// exit is called in both cases.
		if (sourceIsLogin) {
			Intent intent = new Intent();
			intent.setClass(UserBaseInfoCompleteActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
		ObnoVanQuanApplication.getInstance().exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back calls the application's exit and still passes the key on to default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	ObnoVanQuanApplication.getInstance().exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	private class UserBirthdaySelectDialogWrapDelegateImpl implements
			UserBirthdaySelectDialogWrap.UserBirthdaySelectDialogWrapDelegate {

		@Override
		public void updateSelectDate(Calendar calendar) {
			// The same formatted string fills both birthDay and the age field, so the submitted
			// birthday matches what the user sees.
			birthDay = userBirthdaySelectDialogWrap
					.getDateStrFromCalendar(calendar);
			editUserAge.setText(birthDay);
		}
	}

	private class UserSexSelectDialogWrapDelegateImpl implements
			UserSexSelectDialogWrap.UserSexSelectDialogWrapDelegate {

		@Override
		public void showUserSexSelect(String sexStr) {
			// getUserSex reads this text back, and only text equal to one of the two sex tips
			// counts as a choice.
			editUserSex.setText(sexStr);
		}
	}
}
