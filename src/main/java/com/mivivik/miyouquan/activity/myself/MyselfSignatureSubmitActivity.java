/*
 * Lets the user edit their signature. onCreate pre-fills the text field from the signature kept in
 * user preferences, and initSubmi shows the top bar's next button and attaches the submit handler.
 * A tap trims the text and rejects empty or too-long input with a toast. Otherwise submitSignature
 * posts a UserVo with only the remark set. On success the delegate saves the same signatureStr to
 * preferences and finishes with RESULT_OK and the isNeedRefreshSignatureInfo extra.
 */
package com.mivivik.miyouquan.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.UserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

public class MyselfSignatureSubmitActivity extends TopBarBaseActivity {
	private EditText editUserSignature;
	private UserInfoPreUtil prefUtil;
	/**
	 * Holds the stored signature at start, then the trimmed text from the latest tap.
	 * submitSignature sends this value and the success delegate saves it, so both use what was
	 * checked on that tap.
	 */
	private String signatureStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editUserSignature = (EditText) findViewById(R.id.edit_user_signature);
		prefUtil = UserInfoPreUtil.getInstance(getApplicationContext());

		signatureStr = prefUtil.getSpUserSignature();

		if (!StringUtil.isEmpty(signatureStr)) {
			editUserSignature.setText(signatureStr);
		}
		initSubmi();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myself_signature_submit;
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.activity_myself_signature_submit_view_title);
	}

	private void initSubmi() {
		// next is inherited from TopBarBaseActivity and is made visible only here, once the field
		// has been found.
		next.setVisibility(View.VISIBLE);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signatureStr = editUserSignature.getText().toString();
				signatureStr = signatureStr.trim();
				if (!StringUtil.isEmpty(signatureStr)) {
					// The limit counts trimmed characters. Exactly 40 passes, while 41 shows the
					// over-length toast and sends nothing.
					if (signatureStr.length() > 40) {
						Toast.makeText(getApplicationContext(), R.string.activity_myself_signature_submit_over_length_signature_tip, Toast.LENGTH_SHORT).show();
					} else {
						submitSignature();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.activity_myself_signature_submit_empty_signature_tip, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	private void submitSignature() {
		UserVo userVo = new UserVo();
		// Only the remark is filled in, so the body map is built from a UserVo whose other fields
		// stay at their defaults.
		userVo.setRemark(signatureStr);
		HashMap<String, String> bodyMap = InterfaceResultParser.getCompleteUserInfoBodyMap(userVo);
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this, "F00.27", bodyMap, R.string.progress_dialog_tip_type2, new SubmitUserSignatureRequestWrapDelegateImpl());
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

	private class SubmitUserSignatureRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// Saves the value that was sent, so the next time this screen opens it is pre-filled
			// with the new signature.
			prefUtil.setSpUserSignature(signatureStr);
			Intent intent = new Intent();
			intent.putExtra("isNeedRefreshSignatureInfo", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
