/*
 * Base class for screens that log in by phone number and password: it posts the login request,
 * keeps the submitted credentials for the callbacks, and routes the user afterwards.
 * loginWithPhone stores the parameters, zeroes the stored notice count and posts request "F00.13".
 * PhoneLoginRequestWrapDelegateImpl then drives the progress dialog, saves the returned user, and
 * chooses between profile completion, the main screen or simply finishing, guided by the
 * subclass's three abstract answers. The preference helpers are created in onCreate, so subclasses
 * must run super.onCreate before touching them. goMainActivity may first send a stored gender
 * through a second request, "F00.54", before opening the main screen.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.base.loopj.RequestProgressDialogWrap;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserLoginInfoSaveUtil;
import com.mivivik.miyouquan.vo.UserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.UserBody;
import com.mivivik.miyouquan.xmpp.ServiceManager;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.socialsdk.activity.UMActivity;

import java.util.HashMap;

/**
 * 用户登录基类
 */
public abstract class UserLoginBaseActivity extends UMActivity {
	
	/**
	 * 用户本地信息preference操作类
	 */
	protected UserInfoPreUtil prefUtil;
	
	
	protected ProjectSettingInfoPreUtl projectUtil;
	
	/**
	 * Holds the value read in goMainActivity. A value of "0" sends the user to the gender-choice
	 * screen instead of the main screen.
	 */
	private String isSetSendSex = "";
	
	/**
	 * 请求进度框
	 */
	protected ProgressDialog progressDialog;
	
	
	/**
	 * 手机登录 请求参数封装Wrap类
	 */
	private PhoneLoginParamsWrap phoneLoginParamsWrap;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers are set here, so subclass code that reads prefUtil or projectUtil must run
		// after super.onCreate.
		prefUtil = UserInfoPreUtil.getInstance(UserLoginBaseActivity.this);
		projectUtil = ProjectSettingInfoPreUtl.getInstance(UserLoginBaseActivity.this);
		
	}
	
	/**
	 * 用密码登录，则置为true.
	 */
	protected boolean isLoginWithPW = false;
	
	@Override public void onResume() {
		super.onResume();
		// Reset on every resume so a true value from an earlier attempt never carries over. A
		// subclass sets it just before calling loginWithPhone.
		isLoginWithPW = false;  //登录之前将该状态置为false.
	}

	/**
	 * 显示进度框
	 * @param dialogStringRId 进度框文本资源Id
	 */
	protected void showProgressDialog(int dialogStringRId) {
		// An existing dialog is reused only while the field is non-null. hideProgressDialog nulls
		// the field, so each show after a hide builds a new dialog with the given text id.
		if(progressDialog == null) {
			progressDialog = RequestProgressDialogWrap.createProgressDialog(this, dialogStringRId);
		}
		
		RequestProgressDialogWrap.showProgressDialog(progressDialog);
	}
	
	/**
	 * 隐藏进度框
	 */
	protected void hideProgressDialog() {
		RequestProgressDialogWrap.dismissProgressDialog(progressDialog);
		progressDialog = null; // 隐藏进度框后设置为null,这样当共用此类的子类重新显示进度框时，根据子类中的显示进度框的方法重新创建进度框
	}
	
	/**
	 * 手机登录
	 * @param paramsWrap 手机号码和密码
	 */
	protected void loginWithPhone(PhoneLoginParamsWrap paramsWrap) {
		
		// Kept in a field because generatePhoneLoginParams and, later, requestSuccess both read
		// the number and password from it.
		this.phoneLoginParamsWrap = paramsWrap;
		
		// 重置推送消息数量为0
		resetNoticeCount();
		
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(
				UserLoginBaseActivity.this,
				"F00.13", 
				generatePhoneLoginParams(),
				new PhoneLoginRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}
	
	/**
	 * 组装手机登录的接口参数
	 * @return
	 */
	private HashMap<String, String> generatePhoneLoginParams() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		String imei = DeviceInfoUtil.getIMEI(UserLoginBaseActivity.this);
		// When the IMEI is empty, the local MAC address is sent under the same "imei" key, so the
		// body always carries one device field.
		if(StringUtil.isEmpty(imei)) {
			imei = DeviceInfoUtil.getLocalMacAddress(UserLoginBaseActivity.this);
		}
		bodyMap.put("imei", imei);
		bodyMap.put("mobile", phoneLoginParamsWrap.getPhoneNum());
		bodyMap.put("passwd", phoneLoginParamsWrap.getPassword());
		return bodyMap;
	}
	
	
	/**
	 * 重置推送消息数量为0
	 */
	private void resetNoticeCount() {
		projectUtil.setSpUserRecevierNoticeNum(0);
	}
	
	/**
	 * 进入主界面(未选择性别时进入选择性别界面)
	 */
	protected void goMainActivity() {
		isSetSendSex = projectUtil.getFristSex();
		
		final Intent intent = new Intent();
		// Only the stored value "0" leads to gender choice. Any other value continues toward the
		// main screen.
		if(isSetSendSex.equals("0")) {
			intent.setClass(UserLoginBaseActivity.this, UserChooseGenderActivity.class);
			startActivity(intent);
		    finish();
		} else {
			// The gender is re-sent only when the last send was marked failed ("2") and no access
			// token is stored. In every other case the main screen opens at once.
			if(projectUtil.getSendSexSucess().equals("2") && prefUtil.getSpUserAccessToken().equals("")){
				loadVisitorGenderInfo();	
			} else {
				intent.setClass(UserLoginBaseActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			
		}
		
	}
	
	private void loadVisitorGenderInfo () {
		// If the stored gender is "0", no request is sent and this screen neither navigates nor
		// finishes.
		if(!projectUtil.getFristSex().equals("0")) {
			HashMap<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("sex", projectUtil.getFristSex());
			CommonRequestWrap commonRequestWrap = new CommonRequestWrap(
					UserLoginBaseActivity.this, 
					"F00.54",
					bodyMap,
					new LoadvisitorInfoRequestWrapDelegateImpl());
			commonRequestWrap.postCommonRequest();
		}
	}
	
	/**
	 * 用户登录成功后没有完善信息，则跳转到完善用户信息页面
	 */
	private void goCompleteUserInfoActivity() {
		final Intent intent = new Intent();
		// The subclass decides whether the completion screen receives the boolean extra
		// "sourceIsLogin".
		if(isNeedAddSourceIsLoginIdentify()) {
			intent.putExtra("sourceIsLogin", true);
		}
		intent.setClass(UserLoginBaseActivity.this, UserBaseInfoCompleteActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**********************************************************************************/
	/*              使用手机登录的超类断抽象方法Start */
	/**********************************************************************************/
	
	public abstract boolean isNeedShowProgressDialog();
	/**
	 * These three answers are read only inside the login request callbacks and
	 * goCompleteUserInfoActivity, and they decide dialogs and navigation.
	 */
	public abstract boolean isJumpToMainActivityDirect();
	public abstract boolean isNeedAddSourceIsLoginIdentify();
	
	/**********************************************************************************/
	/*              使用手机登录的超类断抽象方法End */
	/**********************************************************************************/
	
	private class PhoneLoginRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
		
		@Override
		public void requestStart(ProgressDialog progressDialog) {
			if(isNeedShowProgressDialog()) {
				showProgressDialog(R.string.progress_dialog_tip_type8);
			}
		}

		@Override
		public void requestFinish(ProgressDialog progressDialog) {
			if(isNeedShowProgressDialog()) {
				hideProgressDialog();
			} 
		}

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// 将返回的用户对象保存到SharePreference中
			UserVo userVo = ((UserBody) resultBody).getBody();
			// A missing body or empty token counts as no login. Nothing is saved, nothing
			// navigates, and the screen stays open.
			if (userVo != null && !StringUtil.isEmpty(userVo.getToken())) {
				UserLoginInfoSaveUtil.saveUserLoginInfo(userVo, phoneLoginParamsWrap.getPhoneNum(), phoneLoginParamsWrap.getPassword(), prefUtil, UserLoginBaseActivity.this);

				// If nickname, birthday or photo is empty, the user goes to profile completion,
				// which finishes this screen, and the manual-login flag is not recorded.
				if (StringUtil.isEmpty(userVo.getNickname())
						|| StringUtil.isEmpty(userVo.getBirthday())
						|| StringUtil.isEmpty(userVo.getPhoto())) {
					goCompleteUserInfoActivity();
				} else {
					// 用户输入密码登录
					if (isLoginWithPW) {
						prefUtil.setIsUserLoginManual(true);
					}
					// When the subclass answers false, a complete login just closes this screen
					// and returns to whatever opened it.
					if (isJumpToMainActivityDirect()) {
						// 登录成功
						goMainActivity();
					} else {
						finish();
					}
				}
				// The XMPP service starts after every login that returned a token, whichever
				// screen comes next.
				ObnoVanLog.i("ygs", "运行xmpp");
				ServiceManager serviceManager = ServiceManager.getInstance(UserLoginBaseActivity.this);
				serviceManager.startService();
			}
		}


		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			// With direct jump enabled, every failure kind, including network and server errors
			// below, still routes through goMainActivity instead of showing a message.
			if (isJumpToMainActivityDirect()) {
				goMainActivity();
			} else {
				Toast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void requestServerFailure() {
			if (isJumpToMainActivityDirect()) {
				goMainActivity();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.request_failure, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			if (isJumpToMainActivityDirect()) {
				goMainActivity();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.request_failure, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	
	private class LoadvisitorInfoRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
		
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// "1" marks the gender as sent. The failure handlers store "2", which makes a later
			// goMainActivity without an access token send it again.
			projectUtil.setSendSexSucess("1");
			
			final Intent intent = new Intent();
			
			intent.setClass(UserLoginBaseActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void requestServerFailure() {
			
			projectUtil.setSendSexSucess("2");
			
			final Intent intent = new Intent();
			
			intent.setClass(UserLoginBaseActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			
			projectUtil.setSendSexSucess("2");
			
			final Intent intent = new Intent();
			
			intent.setClass(UserLoginBaseActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			// Unlike the other failures, a network error only marks the send for retry and neither
			// opens the main screen nor finishes.
			super.requestNetWorkError(cxt);
			projectUtil.setSendSexSucess("2");
		}
		
	}

}
