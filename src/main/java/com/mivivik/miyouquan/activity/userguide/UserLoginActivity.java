/*
 * Shows the phone-and-password login screen and pre-fills it from stored preferences. It checks
 * the input and hands the number and password to the inherited loginWithPhone request. Back closes
 * the screen, and the underlined forget-password and register texts open their own screens. The
 * three overrides at the end tell the base class to show a progress dialog, to just finish after a
 * successful login instead of opening the main screen, and not to mark the profile-completion
 * screen as reached from login.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.UserMobileUtil;

/**
 * 手机登录Activity
 */
public class UserLoginActivity extends UserLoginBaseActivity {
	
	private ImageButton btnBack;// 返回按钮
	
	private TextView title;// 标题

	/**
	 * 手机号码输入框
	 */
	private EditText phoneInputEditText;
	
	/**
	 * 密码输入框
	 */
	private EditText pwdInputEditText;
	
	
	/**
	 * 忘记密码
	 */
	private TextView forgetPwdTextBtn;
	
	
	
	/**
	 * 注册button
	 */
	private TextView registTextBtn;
	
	
	/**
	 * Login Button
	 */
	private TextView mobleLoginBtn;
	
	/**
	 * 手机号码
	 */
	private String phoneNumber;
	
	/**
	 * 密码
	 */
	private String pwd;
	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login_layout);
		ObnoVanQuanApplication.getInstance().addActivity(this);
		// Both init methods need setContentView to have run first, since every view is looked up
		// by id in that layout.
		initTopBar();
		initView();
	}

	/**
	 * 初始化topBar
	 */
	private void initTopBar() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.activity_user_login_button_text);
	}
	
	/**
	 * 初始化UI
	 */
	private void initView() {
		// Runs after super.onCreate, so the base class has already set prefUtil, which is used
		// below to pre-fill the stored number and password.
		registTextBtn = (TextView) findViewById(R.id.tv_regist);
		mobleLoginBtn = (TextView) findViewById(R.id.tv_login);
		phoneInputEditText = (EditText) findViewById(R.id.et_number);
		pwdInputEditText = (EditText) findViewById(R.id.et_pwd);
		forgetPwdTextBtn = (TextView) findViewById(R.id.tv_forget);
		forgetPwdTextBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		registTextBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// 从本地加载数据
		phoneInputEditText.setText(prefUtil.getSpUserPhoneNumber());
		pwdInputEditText.setText(prefUtil.getSpUserLoginPwd());
		
		forgetPwdTextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 设置点击忘记密码的响应事件
				Intent intent = new Intent(UserLoginActivity.this, UserResetPwdActivity.class);
				startActivity(intent);
			}
		});
		
		registTextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 去注册界面
				Intent intent = new Intent();
				intent.setClass(UserLoginActivity.this, UserRegistActivity.class);
				startActivity(intent);
			}
		});
		
		mobleLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 第一步 检测手机号码格式
				phoneNumber = phoneInputEditText.getText().toString();
				// Checks run in order, number first and then password. Each failure shows a short
				// toast and returns before any request is sent.
				if(!UserMobileUtil.isValidMobile(phoneNumber)) {
					Toast.makeText(getApplicationContext(), R.string.activity_user_login_invalid_telno, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 第二步 检测密码格式
				pwd = pwdInputEditText.getText().toString();
				// The password must be non-empty and at least 6 characters after trimming. For
				// example, "  12345 " trims to 5 characters and is rejected. The untrimmed text is
				// still what gets sent.
				if(StringUtil.isEmpty(pwd) || pwd.trim().length() < 6) {
					Toast.makeText(getApplicationContext(), R.string.activity_user_login_invalid_pwd, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 第三步 登录
				isLoginWithPW = true; //点击按钮登录，为使用密码登录
				PhoneLoginParamsWrap wrap = new PhoneLoginParamsWrap(phoneNumber, pwd);
				loginWithPhone(wrap);
			}
		});
	}
	
	
	
	/**********************************************************************************/
	/*  Inherit from UserLoginBaseActivity Abstract Method Action Start */
	/**********************************************************************************/

	@Override
	public boolean isNeedShowProgressDialog() {
		// 是否显示进度框
		return true;
	}

	/**
	 * Returning false makes the base class finish this screen after a successful login with a
	 * complete profile. On any failure it shows a toast instead of navigating.
	 */
	@Override
	public boolean isJumpToMainActivityDirect() {
		// 登录结束后，是否直接进入主界面
		return false;
	}
	
	/**
	 * Returning false means the profile-completion screen opened after login gets no
	 * "sourceIsLogin" extra.
	 */
	@Override
	public boolean isNeedAddSourceIsLoginIdentify() {
		// 如果需要进入完善信息界面，是否增加判断数据来源的标识
		return false;
	}

	/**********************************************************************************/
	/*  Inherit from UserLoginBaseActivity Abstract Method Action End */
	/**********************************************************************************/
}
