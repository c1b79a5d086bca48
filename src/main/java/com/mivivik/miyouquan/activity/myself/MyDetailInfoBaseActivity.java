/*
 * Holds the shared state and logic for editing the user's profile details. onCreate sets up the
 * context, inflater, preference helper and the sex and birthday picker wraps, whose delegates
 * write the chosen value straight into the userSex and userBirthday views. submitUserInfo reads
 * the nickname, sex and birthday views, checks the nickname, keeps the built UserVo in
 * submitUserInfo and posts it. On success the delegate copies the sent fields into the user
 * preferences and finishes with RESULT_OK and the UPDATE_TAG extra. The view fields are read here
 * but not assigned, so they must be set before a submit or a picker callback runs.
 */
package com.mivivik.miyouquan.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserBirthdaySelectDialogWrap;
import com.mivivik.miyouquan.utils.user.UserSexSelectDialogWrap;
import com.mivivik.miyouquan.vo.CompleteUserInfoResultVo;
import com.mivivik.miyouquan.vo.UserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.CompleteUserInfoResultBody;
import com.obnovan.socialsdk.activity.UMActivity;

import java.util.Calendar;
import java.util.HashMap;

public class MyDetailInfoBaseActivity extends UMActivity {
	protected Handler handler = new Handler();

	protected UserInfoPreUtil prefUtil;

	protected LinearLayout container;

	protected RelativeLayout userPhotoContainer;
	protected TextView userRegistTime;
	protected TextView userLocation;
	protected TextView userSignature;
	protected EditText userNickName;
	protected TextView userSex;
	protected TextView userBirthday;

	protected LayoutInflater inflate;
	protected Context context;

	protected ImageView userPhoto;

	protected UserVo userInfo;

	/**
	 * Snapshot of exactly what the latest submitUserInfo call sent; the success delegate reads it
	 * back to decide which preference entries to overwrite, so it must be set before the request
	 * is posted.
	 */
	private UserVo submitUserInfo;

	protected boolean isNeedUpdateMySelf = false;

	/**
	 * Result extra key, put as true when the profile submission succeeds.
	 */
	protected static final String UPDATE_TAG = "isNeedUpdate";

	// =====dialog 选择======
	private UserSexSelectDialogWrap userSexSelectDialogWrap;

	private UserBirthdaySelectDialogWrap userBirthdaySelectDialogWrap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflate = LayoutInflater.from(context);
		prefUtil = UserInfoPreUtil.getInstance(this);

		// Both delegates are inner classes that write into userSex and userBirthday, so those
		// views must exist before a picker reports a choice.
		userSexSelectDialogWrap = new UserSexSelectDialogWrap(this, new UserSexSelectDialogWrapDelegateImpl());
		userBirthdaySelectDialogWrap = new UserBirthdaySelectDialogWrap(this, new UserBirthdaySelectDialogWrapDelegateImpl());
	}

	public UserBirthdaySelectDialogWrap getUserBirthdaySelectDialogWrap() {
		return userBirthdaySelectDialogWrap;
	}

	public UserSexSelectDialogWrap getUserSexSelectDialogWrap() {
		return userSexSelectDialogWrap;
	}

	public UserVo getSubmitUserInfo() {
		return submitUserInfo;
	}

	public void setSubmitUserInfo(UserVo submitUserInfo) {
		this.submitUserInfo = submitUserInfo;
	}

	/**
	 * The nickname is trimmed first, so an all-space entry counts as empty and gets the
	 * empty-input toast. A trimmed length over 10 (for example 11 characters) gets the over-length
	 * toast, and nothing is sent. In both cases no request is made.
	 */
	protected void submitUserInfo() {
		UserVo userVo = new UserVo();

		String nickName = userNickName.getText().toString();
		nickName = nickName.trim();

		if (!StringUtil.isEmpty(nickName)) {
			if (nickName.length() > 10) {
				Toast.makeText(getApplicationContext(), R.string.user_basicinfo_complelete_register_edittext_input_over_length, Toast.LENGTH_SHORT).show();
			} else {
				userVo.setNickname(nickName);

				String sexStr = getTextViewString(userSex);
				// The woman label maps to "1" and the man label to "2". Any other text, such as an
				// unchosen view, leaves sex unset on the UserVo.
				if (getString(R.string.user_sex_woman_tip).equals(sexStr)) {
					userVo.setSex("1");
				} else if (getString(R.string.user_sex_man_tip).equals(sexStr)) {
					userVo.setSex("2");
				}

				String birthday = getTextViewString(userBirthday);
				if (!StringUtil.isEmpty(birthday)) {
					userVo.setBirthday(birthday);
				}

				// Stored before posting because the success delegate runs later and needs the
				// values that were sent, not the view text at that time.
				setSubmitUserInfo(userVo);

				HashMap<String, String> bodyMap = InterfaceResultParser.getCompleteUserInfoBodyMap(userVo);
				CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.27", bodyMap, R.string.progress_dialog_tip_type2, new SubmitUserInfoRequestWrapDelegateImpl());
				commonRequestWrap.postCommonRequest();
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.user_basicinfo_complelete_register_edittext_input_null, Toast.LENGTH_SHORT).show();
		}
	}

	private String getTextViewString(TextView textView) {
		return textView.getText().toString();
	}

	// ==========delegate impl============

	private class UserSexSelectDialogWrapDelegateImpl implements UserSexSelectDialogWrap.UserSexSelectDialogWrapDelegate {
		@Override
		public void showUserSexSelect(String sexString) {
			userSex.setText(sexString);
		}
	}

	private class UserBirthdaySelectDialogWrapDelegateImpl implements UserBirthdaySelectDialogWrap.UserBirthdaySelectDialogWrapDelegate {

		@Override
		public void updateSelectDate(Calendar selectedDate) {
			// Formats the picked date with the wrap's own helper, so the view holds the exact
			// string that submitUserInfo later sends as the birthday.
			userBirthday.setText(userBirthdaySelectDialogWrap.getDateStrFromCalendar(selectedDate));
		}

	}

	/**
	 * Only the success path is overridden here; any other outcome gets the behaviour of
	 * CommonRequestWrapDelegateAbstractImpl.
	 */
	private class SubmitUserInfoRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			CompleteUserInfoResultVo completeUserInfoResultVo = ((CompleteUserInfoResultBody) resultBody).getBody();
			if (completeUserInfoResultVo != null) {
				// The returned times value is saved only when the response carried a body. After
				// that, each profile field is overwritten only if it was part of the request, so
				// omitted fields keep their stored values.
				prefUtil.setSpUserShakeTimes(String.valueOf(completeUserInfoResultVo.getTimes()));
			} // 自行更新userPreferrfue
			if (!StringUtil.isEmpty(getSubmitUserInfo().getSex())) {
				prefUtil.setSpUserSex(getSubmitUserInfo().getSex());
			}
			if (!StringUtil.isEmpty(getSubmitUserInfo().getBirthday())) {
				// The birthday string is stored through the age setter as is; no age is worked out
				// here.
				prefUtil.setSpUserAge(getSubmitUserInfo().getBirthday());
			}
			if (!StringUtil.isEmpty(getSubmitUserInfo().getNickname())) {
				prefUtil.setSpUserName(getSubmitUserInfo().getNickname());
			}
			// Reports success to the launching activity through UPDATE_TAG, then closes.
			Intent intent = new Intent();
			intent.putExtra(UPDATE_TAG, true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
