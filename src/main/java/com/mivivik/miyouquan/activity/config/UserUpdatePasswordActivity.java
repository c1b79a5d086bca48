/*
 * Lets the user set a new login password: a button click checks that the new password has at least
 * 6 characters and matches the confirmation field, then posts it with a "F00.12" request. Any
 * response is handed to the inner delegate. Only when that response carries a non-empty token does
 * the screen store the token and the new password in the user preferences, show a success toast
 * and close. A failed check shows a toast and sends nothing.
 */
package com.mivivik.miyouquan.activity.config;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.UpdatePasswordVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.UpdatePasswordBody;

import java.util.HashMap;

/**
 * 提交新密码界面
 */
public class UserUpdatePasswordActivity extends TopBarBaseActivity{
	
	/**
	 * Shared user preferences that receive the new access token and login password once the server
	 * accepts the change.
	 */
	private UserInfoPreUtil prefUtil;
	
	private EditText userNewPassword;
	
	private EditText cofirmUserNewPassword;
	
	private Button btnConfirmUpdatePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		prefUtil = UserInfoPreUtil.getInstance(this);
		
		findView();
		
		initView();  
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_update_password;
	}

	@Override
	protected String getViewTitle() {
		return this.getResources().getString(R.string.activity_user_update_password_view_title);
	}
	
	private void findView(){
		userNewPassword = (EditText) findViewById(R.id.user_new_password);
		cofirmUserNewPassword = (EditText) findViewById(R.id.cofirm_user_new_password);
		btnConfirmUpdatePwd = (Button) findViewById(R.id.btn_confirm_update_pwd);
	}
	
	private void initView(){
		btnConfirmUpdatePwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newPwd = userNewPassword.getText().toString();
				String confirmNewPwd = cofirmUserNewPassword.getText().toString();

				// Length is checked before the confirmation match, so an empty or short entry (for
				// example "abc12", 5 chars) always shows the invalid-password toast, even when
				// both fields agree.
				if(StringUtil.isEmpty(newPwd) || newPwd.length() < 6){
					Toast.makeText(getApplicationContext(), R.string.activity_user_update_password_input_pwd_invalid, Toast.LENGTH_SHORT).show();
					
					return;
				}else{
					if(newPwd.equals(confirmNewPwd)){
						submitNewPwd(newPwd);
					}else{
						Toast.makeText(getApplicationContext(), R.string.activity_user_update_password_input_pwd_inconsistent, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	private void submitNewPwd(String newPwd){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		
		// The body holds only the new password under the key "passwd"; the wrapper also gets the
		// progress-tip string resource and the delegate that handles the reply.
		bodyMap.put("passwd", newPwd);
		
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(UserUpdatePasswordActivity.this, 
				"F00.12", bodyMap, R.string.progress_dialog_tip_type1, new UpdatePwdRequestWrapDelegateImpl());
		
		commonRequestWrap.postCommonRequest();
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}		
	
	/**
	 * Only the success callback is overridden here; any other outcome is left to the abstract base
	 * delegate.
	 */
	private class UpdatePwdRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			UpdatePasswordBody upPwd = (UpdatePasswordBody)resultBody;
			
			UpdatePasswordVo upVo = upPwd.getBody();
			
			// A reply with a null body or an empty token is ignored: nothing is stored and the
			// screen stays open.
			if(upVo != null && !StringUtil.isEmpty(upVo.getToken())){
				prefUtil.setSpUserAccessToken(upVo.getToken());
				
				// The password is read from the field again when the reply arrives, so what gets
				// stored is whatever the field holds at that moment.
				prefUtil.setSpUserLoginPwd(userNewPassword.getText().toString());
				
				Toast.makeText(getApplicationContext(), R.string.activity_user_update_password_submit_pwd_success, Toast.LENGTH_SHORT).show();
				
				finish();//重置密码成功，关闭当前界面
			}
		}
		
	}
}
