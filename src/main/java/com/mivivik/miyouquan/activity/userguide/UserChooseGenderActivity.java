/*
 * Asks a new user to pick a sex by tapping one of two images, then reports the choice through
 * CommonRequestWrap. A tap stores code "2" or "1" in ProjectSettingInfoPreUtl, disables both
 * images and posts the request. The delegate then stores send flag "1" or "2", and both outcomes
 * open MainActivity and finish this screen.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.obnovan.socialsdk.activity.UMActivity;

import java.util.HashMap;

/**
 * Sex choice screen. It stores the chosen code locally, posts it, and opens MainActivity on
 * success or on any failure (the send flag "2" has a later start send it again).
 */
public class UserChooseGenderActivity extends UMActivity {
	private ImageView iv_female;
	
	private ImageView iv_male;
	protected ProjectSettingInfoPreUtl projectUtil;

	private String sex;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_choose_gender_layout);

		projectUtil = ProjectSettingInfoPreUtl.getInstance(this);

		initView();
	}

	private void initView() {
		iv_male=(ImageView) findViewById(R.id.iv_male);
		iv_female=(ImageView) findViewById(R.id.iv_female);
		iv_male.setEnabled(true);
		iv_male.setEnabled(true);
		iv_male.setOnClickListener(sexClickListener);
		iv_female.setOnClickListener(sexClickListener);
	}
	//选择性别后发送性别信息请求
	private View.OnClickListener sexClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is registered only on the two images, so this screen's own listeners
			// never reach the default branch.
			switch (v.getId()) {
			case R.id.iv_male:
				
				sex="2";
				
				break;
			case R.id.iv_female:
				sex="1";
			
				break;

			default:
				break;
			}
			// Stored before the request is sent, so the local code is kept whether or not sending
			// succeeds; UserBaseInfoCompleteActivity reads it through getFristSex.
			projectUtil.setFristSex(sex);
			loadVisitorGenderInfo();
			// Both images are disabled right after the first tap, so more taps cannot post again
			// while the request is pending.
			iv_male.setEnabled(false);
			iv_female.setEnabled(false);
		
		}
	};
	
	private void loadVisitorGenderInfo() {
		HashMap<String, String> tempParamsMap = new HashMap<String, String>();
		tempParamsMap.put("sex",sex);
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,
				"F00.54",
				tempParamsMap, new LoadvisitorInfoRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}

	private class LoadvisitorInfoRequestWrapDelegateImpl extends
			CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody response) {
			projectUtil.setSendSexSucess("1");
			
			Intent intent = new Intent();
			intent.setClass(UserChooseGenderActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		
		}

		/**
		 * Server-reported failures and network errors keep their base handling and then call
		 * requestServerFailure, so every failure stores flag "2" and still opens MainActivity.
		 */
		@Override
		public void requestServerResponseResultFailure(Context mContext,
				String code) {
			super.requestServerResponseResultFailure(mContext, code);
			requestServerFailure();
		}
		
		@Override
		public void requestServerFailure() {
			projectUtil.setSendSexSucess("2");
			Intent intent = new Intent();
			intent.setClass(UserChooseGenderActivity.this, MainActivity.class);
			startActivity(intent);
          finish();
		}

		@Override
		public void requestNetWorkError(Context mContext) {
			super.requestNetWorkError(mContext);
			requestServerFailure();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the user on this screen until a sex is chosen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
