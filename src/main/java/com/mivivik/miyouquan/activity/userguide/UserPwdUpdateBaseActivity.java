/*
 * Base class for screens that send an SMS code to a phone number and then submit the number,
 * password and code to a URL supplied by the subclass. It serves both registration and password
 * reset. getChildType picks the variant: 0 pre-fills the stored number and uses its own progress
 * text, and 1 opens profile completion after success. The get-code button is disabled while its
 * request runs; on success a background thread counts down sixty seconds and posts button updates
 * to the main thread through the shared Handler. A successful submit stores the returned token,
 * number and password in preferences, and the screen then finishes.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.UserMobileUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.RegistResultVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.RegistResultBody;

import java.util.HashMap;

/**
 * 修改用户密码基类,也可用于用户注册登录
 */
public abstract class UserPwdUpdateBaseActivity extends TopBarBaseActivity {

	/**
	 * 手机号码输入框
	 */
	private EditText phoneInputEditText;

	/**
	 * 密码输入框
	 */
	private EditText pwdInputEditText;

	/**
	 * 注册码输入框
	 */
	private EditText codeInputEditText;

	/**
	 * 获取注册码按钮
	 */
	private Button getRegistCodeBtn;

	/**
	 * 提交注册信息按钮
	 */
	private Button submitRegistInfoBtn;

	/**
	 * 用户本地信息preference操作类
	 */
	private UserInfoPreUtil prefUtil;

	/**
	 * Created during construction on the main thread, so runnables posted from waitResendThread
	 * change the button on that thread.
	 */
	private Handler handler = new Handler();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefUtil = UserInfoPreUtil.getInstance(UserPwdUpdateBaseActivity.this);
	}

	/**
	 * Must run after the layout is set and after onCreate here has set prefUtil, since it finds
	 * views by id and reads the stored number.
	 */
	protected void initView() {
		// 手机号码输入框
		phoneInputEditText = (EditText) findViewById(R.id.login_phone_input_edit_text);
		if(getChildType() == 0) {
			phoneInputEditText.setText(prefUtil.getSpUserPhoneNumber());
		}

		// 密码输入框
		pwdInputEditText = (EditText) findViewById(R.id.login_pwd_input_edit_text);

		// 注册码输入框
		codeInputEditText = (EditText) findViewById(R.id.regist_code_input_edit_text);
		
		// region 获取注册码点击监听器
		getRegistCodeBtn = (Button) findViewById(R.id.get_regist_code_btn);
		getRegistCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View clickView) {
				// 第一步 验证手机号码格式
				getPwdOperationCode();
			}
		});
		// endregion 获取注册码点击监听器

		// region 提交注册信息点击监听器
		submitRegistInfoBtn = (Button) findViewById(R.id.submit_regist_info_btn);
		submitRegistInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View clickView) {
				userPwdUpdateOperation();
			}
		});
		// endregion 提交注册信息点击监听器
	}

	/**
	 * 获取输入框中的手机号码
	 * */
	private String getUserLoginPhone() {
		// All three getters trim, so leading or trailing spaces never reach validation or the
		// request body.
		return phoneInputEditText.getText().toString().trim();
	}

	/**
	 * 获取输入框中的用户密码
	 * */
	private String getUserLoginPwd() {
		return pwdInputEditText.getText().toString().trim();
	}

	/**
	 * 获取输入框中的验证码
	 * */
	private String getUserRegistCode() {
		return codeInputEditText.getText().toString().trim();
	}

	/**
	 * 使"获取验证码"按钮可输入
	 */
	private void enableGetRegistCodeBtn() {
		getRegistCodeBtn.setEnabled(true);
	}

	/**
	 * 使"获取验证码"按钮不可输入
	 */
	private void disableGetRegistCodeBtn() {
		getRegistCodeBtn.setEnabled(false);
	}

	/**
	 * 获取注册码操作
	 */
	private void getPwdOperationCode() {
		if (!UserMobileUtil.isValidMobile(getUserLoginPhone())) {
			Toast.makeText(getApplicationContext(), R.string.activity_user_regist_invalid_telno, Toast.LENGTH_SHORT).show();
			return;
		}

		// 不让Get Code btn用户输入
		disableGetRegistCodeBtn();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", getUserLoginPhone());

		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(
				UserPwdUpdateBaseActivity.this, 
				getOperationCodeUrl(), bodyMap,
				new CodeRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}

	/**
	 * 用户注册操作
	 */
	private void userPwdUpdateOperation() {
		// 校验手机号码
		if (!UserMobileUtil.isValidMobile(getUserLoginPhone())) {
			Toast.makeText(getApplicationContext(), R.string.activity_user_regist_invalid_telno, Toast.LENGTH_SHORT).show();
			return;
		}

		// 校验用户密码
		if (StringUtil.isEmpty(getUserLoginPwd())) {
			Toast.makeText(getApplicationContext(), R.string.activity_user_regist_invalid_pwd, Toast.LENGTH_SHORT).show();
			return;
		}

		// A trimmed length under 6 is rejected with the login screen's password message. For
		// example, "abc12" fails.
		if(getUserLoginPwd().trim().length() < 6) {
			Toast.makeText(getApplicationContext(), R.string.activity_user_login_invalid_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 校验注册码
		if (StringUtil.isEmpty(getUserRegistCode())) {
			Toast.makeText(getApplicationContext(), R.string.activity_user_regist_invalid_code, Toast.LENGTH_SHORT).show();
			return;
		}
		
		int rsID = R.string.progress_dialog_tip_type7;
		
		// childType 0 uses progress text type1. Every other type uses type7.
		if(getChildType() == 0) {
			rsID = R.string.progress_dialog_tip_type1;
		}

		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(
				UserPwdUpdateBaseActivity.this, 
				getPwdUpdateUrl(), 
				generateRegistParams(), 
				rsID,
				new RegistRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}

	/**
	 * 注册接口参数组装
	 * 
	 * @return
	 */
	private HashMap<String, String> generateRegistParams() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", getUserLoginPhone());
		bodyMap.put("passwd", getUserLoginPwd());
		bodyMap.put("code", getUserRegistCode());
		return bodyMap;
	}

	// 进入输入注册手机验证码倒计时
	private boolean isGetCodeSuccess = false;

	// 停顿参数
	private class waitResendThread extends Thread {

		/**
		 * Counts from 60 down to 1, one step per second, so the button reads "(60) 重新发送" through
		 * "(1) 重新发送".
		 */
		private int waitResendTime = 60;

		@Override
		public void run() {
			if (getRegistCodeBtn != null) {
				while (waitResendTime > 0) {
					try {
						if (waitResendTime > 0) {
							setSendSmsBtnState(false, waitResendTime);
						}
						Thread.sleep(1000);
						--waitResendTime;
					} catch (InterruptedException e) {
						e.printStackTrace();
						setSendSmsBtnState(true, waitResendTime);
					}
				}
				// Once the count reaches 0, the button is enabled again with the plain resend
				// text.
				setSendSmsBtnState(true, waitResendTime);
			}
		}
	}

	/**
	 * "获取验证码Button"状态
	 * 
	 * @param ifEnabled
	 */
	private void setSendSmsBtnState(final boolean ifEnabled, final int waitResendTime) {
		// 注意线程操作
		handler.post(new Runnable() {
			@Override public void run() {
				// This runs on the Handler's thread, because views are changed only there. The
				// countdown thread only posts.
				getRegistCodeBtn.setEnabled(ifEnabled);

				if (ifEnabled) {
					getRegistCodeBtn.setText("重新发送");
				} else {
					getRegistCodeBtn.setText("(" + waitResendTime + ") 重新发送");
				}
			}
		});
	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override public void onPause() {
		super.onPause();
	}

	/**
	 * 发送注册码或者找回密码验证码请求委托实现
	 */
	private class CodeRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// When this flag is set, requestFinish leaves the button disabled and the countdown
			// thread controls it instead.
			isGetCodeSuccess = true;
			// 网络请求并且返回数据成功，提示用验证码已下发到用户手机
			Toast.makeText(getApplicationContext(), R.string.activity_user_regist_get_regist_code_tip, Toast.LENGTH_LONG).show();
			// 新开启线程
			new waitResendThread().start();
		}
		
		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
		}

		@Override
		public void requestFinish(ProgressDialog progressDialog) {
			if (!isGetCodeSuccess) {
				enableGetRegistCodeBtn();
			}
			// Cleared so the next code request starts as not successful.
			isGetCodeSuccess = false;
		}

	}

	/**
	 * 用户注册请求委托
	 */
	private class RegistRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// 将返回的用户对象保存到SharePreference中
			RegistResultVo registVo = ((RegistResultBody) resultBody).getBody();
			// If the body or token is missing, nothing is saved and no message is shown, but the
			// screen still finishes below.
			if (registVo != null && !StringUtil.isEmpty(registVo.getToken())) {
				prefUtil.setSpUserAccessToken(registVo.getToken());
				// region 保存本地SharePreferences
				// 保存用户手机号码
				prefUtil.setSpUserPhoneNumber(getUserLoginPhone());
				// 保存用户明文密码
				prefUtil.setSpUserLoginPwd(getUserLoginPwd());
				// childType 1, registration, opens profile completion. Every other type only shows
				// the password-reset message.
				if(getChildType() == 1) {
					startActivity(new Intent(getApplicationContext(), UserBaseInfoCompleteActivity.class));
					Toast.makeText(UserPwdUpdateBaseActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserPwdUpdateBaseActivity.this, "找回密码成功", Toast.LENGTH_SHORT).show();
				}
			}
			finish();
		}
	}
	
	
	/**********************************************************************************/
	/*              使用手机登录的超类断抽象方法Start */
	/**********************************************************************************/
	
	public abstract int getChildType();
	/**
	 * Both URLs come from the subclass and are used as the request target of CommonRequestWrap.
	 */
	public abstract String getOperationCodeUrl();
	public abstract String getPwdUpdateUrl();
	
	/**********************************************************************************/
	/*              使用手机登录的超类断抽象方法End */
	/**********************************************************************************/
}
