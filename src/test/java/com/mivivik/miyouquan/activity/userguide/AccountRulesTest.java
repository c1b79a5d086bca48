/*
 * Checks the input rules of the login, register, reset-password and base-info screens through the
 * toast each button shows. Local checks on phone, password, code, nickname, birthday and photo
 * fire first, and the back end's refusals (wrong password, unknown or known phone, wrong code)
 * come back as its message. toastAfter clears the toast shadow before each click, so each answer
 * is the toast from that click. Every test ends by showing nothing changed: no login, no new user,
 * no SMS code, no uploaded file.
 */
package com.mivivik.miyouquan.activity.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account screens check before and after asking the back end. */
public class AccountRulesTest extends AppTest {

	/** Clicks and answers the toast shown, after any request has come back. */
	private String toastAfter(Activity activity, int id) throws Exception {
		// Without the reset, lastToast would at once return the previous click's toast.
		ShadowToast.reset();
		click(activity, id);
		waitFor(() -> lastToast() != null);
		return lastToast();
	}

	@Test
	public void loginRefusesMalformedPhoneShortAndWrongPassword() throws Exception {
		newUser("13600000001", "secret1", "amy");
		UserLoginActivity login = start(UserLoginActivity.class);
		// Ten digits fail the phone check; the next number has eleven digits but starts with 12
		// and fails too.
		type(login, R.id.et_number, "1360000000");
		type(login, R.id.et_pwd, "secret1");
		assertEquals(login.getString(R.string.activity_user_login_invalid_telno), toastAfter(login, R.id.tv_login));
		type(login, R.id.et_number, "12600000001");
		assertEquals(login.getString(R.string.activity_user_login_invalid_telno), toastAfter(login, R.id.tv_login));

		type(login, R.id.et_number, "13600000001");
		// A five-character password fails locally, before any request.
		type(login, R.id.et_pwd, "secr ");
		assertEquals(login.getString(R.string.activity_user_login_invalid_pwd), toastAfter(login, R.id.tv_login));

		type(login, R.id.et_pwd, "wrong1");
		// With well-formed input the refusal comes from the back end as its message.
		assertEquals("密码错误", toastAfter(login, R.id.tv_login));
		// the listed fixed number passes the check: the back end answers for it
		type(login, R.id.et_number, "23800300064");
		assertEquals("手机号未注册", toastAfter(login, R.id.tv_login));
		assertFalse(login.isFinishing());
		assertFalse(UserInfoPreUtil.getInstance(login).isLogin());
	}

	@Test
	public void registerChecksPhonePasswordAndCodeAndTheBackendRefusesWrongCodeOrKnownPhone() throws Exception {
		newUser("13600000002", "secret2", "bea");
		UserRegistActivity regist = start(UserRegistActivity.class);
		String badPhone = regist.getString(R.string.activity_user_regist_invalid_telno);
		// An empty phone field is refused before any code is requested.
		assertEquals(badPhone, toastAfter(regist, R.id.get_regist_code_btn));
		type(regist, R.id.login_phone_input_edit_text, "1360000000");
		assertEquals(badPhone, toastAfter(regist, R.id.submit_regist_info_btn));

		type(regist, R.id.login_phone_input_edit_text, "13600000002");
		// The back end refuses a code request for a phone that is already registered.
		assertEquals("手机已注册", toastAfter(regist, R.id.get_regist_code_btn));

		type(regist, R.id.login_phone_input_edit_text, "13600000003");
		// Empty password, then five characters, then six with no code: each is stopped locally
		// with its own message.
		assertEquals(regist.getString(R.string.activity_user_regist_invalid_pwd), toastAfter(regist, R.id.submit_regist_info_btn));
		type(regist, R.id.login_pwd_input_edit_text, "12345");
		assertEquals(regist.getString(R.string.activity_user_login_invalid_pwd), toastAfter(regist, R.id.submit_regist_info_btn));
		type(regist, R.id.login_pwd_input_edit_text, "123456");
		assertEquals(regist.getString(R.string.activity_user_regist_invalid_code), toastAfter(regist, R.id.submit_regist_info_btn));

		assertEquals(regist.getString(R.string.activity_user_regist_get_regist_code_tip), toastAfter(regist, R.id.get_regist_code_btn));
		// Whichever of 000000 and 000001 differs from the stored code is typed, so the code is
		// always wrong.
		type(regist, R.id.regist_code_input_edit_text, "000000".equals(backend.store.smsCodes.get("13600000003")) ? "000001" : "000000");
		assertEquals("验证码错误", toastAfter(regist, R.id.submit_regist_info_btn));
		assertFalse(regist.isFinishing());
		assertNull(backend.store.userByMobile("13600000003"));
	}

	@Test
	public void resetRefusesAnUnregisteredPhone() throws Exception {
		UserResetPwdActivity reset = start(UserResetPwdActivity.class);
		type(reset, R.id.login_phone_input_edit_text, "13600000004");
		assertEquals("手机号未注册", toastAfter(reset, R.id.get_regist_code_btn));
		// An unregistered phone gets no SMS code stored.
		assertNull(backend.store.smsCodes.get("13600000004"));
	}

	@Test
	public void baseInfoPresetsTheChosenGenderAndNamesTheFirstMissingItem() throws Exception {
		// Preset sex "2" must show user_sex_man_tip in the sex field.
		ProjectSettingInfoPreUtl.getInstance(RuntimeEnvironment.getApplication()).setFristSex("2");
		// The file count is kept to show that no photo upload happened.
		int files = backend.store.files.size();
		UserBaseInfoCompleteActivity activity = start(UserBaseInfoCompleteActivity.class);
		assertEquals(activity.getString(R.string.user_sex_man_tip), ((TextView) activity.findViewById(R.id.et_sex)).getText().toString());
		// A nickname of spaces is refused; then a missing birthday; the date slider's OK fills
		// one, leaving only the missing photo.
		type(activity, R.id.edit_user_nick, "   ");
		assertEquals(activity.getString(R.string.user_basicinfo_complelete_register_nickname_invalid_tip),
				toastAfter(activity, R.id.btn_submit));
		type(activity, R.id.edit_user_nick, "eve");
		assertEquals(activity.getString(R.string.user_basicinfo_complelete_register_birthday_invalid_tip),
				toastAfter(activity, R.id.btn_submit));
		click(activity, R.id.et_number);
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_date_slider_ok).performClick();
		assertEquals(activity.getString(R.string.user_basicinfo_complelete_register_user_photo_invalid_tip),
				toastAfter(activity, R.id.btn_submit));
		assertFalse(activity.isFinishing());
		assertEquals(files, backend.store.files.size());
	}
}
