/*
 * Drives the sign-up, login, password-reset, visitor gender and base-info screens with Robolectric
 * against the test back end, then checks both the back end's store and the UserInfoPreUtil
 * preferences. Each test starts a screen, types and clicks in it, and follows the Intent that
 * screen started to reach the next one, so the steps run in the order a user takes them. Any step
 * whose effect depends on a back-end answer is followed by waitFor on something visible, such as a
 * toast, a stored value or the screen finishing, before anything is asserted.
 */
package com.mivivik.miyouquan.activity.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;

import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account screens against the back end. */
public class AccountTest extends AppTest {

	/**
	 * Reads the same preference store the app writes, bound to the Robolectric application, so the
	 * asserts see what the screens saved.
	 */
	private static UserInfoPreUtil prefs() {
		return UserInfoPreUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Starts the activity the given one started last. */
	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Takes the Intent the screen started most recently and fails at once if it names another
		// class, so a wrong navigation shows up here rather than as a later cast error or a
		// missing view; the same Intent, extras included, then starts the next screen.
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	@Test
	public void registerFromLoginScreenMakesAccountThatLogsIn() throws Exception {
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.tv_regist);
		UserRegistActivity regist = follow(login, UserRegistActivity.class);

		// The agreement screen is a side trip: regist stays alive behind it and is used again
		// below, and the agreement is only checked for showing its text resource.
		click(regist, R.id.user_protocol_text_guide);
		UserAgreementActivity agreement = follow(regist, UserAgreementActivity.class);
		assertEquals(agreement.getString(R.string.activity_shake_setting_agreement_tx),
				((TextView) agreement.findViewById(R.id.activity_shake_setting_agreement_tx)).getText().toString());

		type(regist, R.id.login_phone_input_edit_text, "13700000002");
		click(regist, R.id.get_regist_code_btn);
		// the toast comes with the back end's answer, after it kept the code
		waitFor(() -> regist.getString(R.string.activity_user_regist_get_regist_code_tip).equals(lastToast()));

		// The code is read from the back end's store, where it is present only once the toast
		// above has appeared.
		type(regist, R.id.regist_code_input_edit_text, backend.store.smsCodes.get("13700000002"));
		type(regist, R.id.login_pwd_input_edit_text, "secret22");
		click(regist, R.id.submit_regist_info_btn);
		// Registration is done when the screen finishes; only then are the token and phone in the
		// preferences, so the asserts below must come after this wait.
		waitFor(() -> regist.isFinishing());

		// A new account is sent on to complete its base info, not to the main screen.
		assertEquals(UserBaseInfoCompleteActivity.class.getName(), nextStarted(regist).getComponent().getClassName());
		JsonObject user = backend.store.userByMobile("13700000002");
		assertEquals(user.get("token").getAsString(), prefs().getSpUserAccessToken());
		assertEquals("13700000002", prefs().getSpUserPhoneNumber());
		// The assert shows that the back end keeps the password exactly as typed.
		assertEquals("secret22", user.get("passwd").getAsString());
	}

	@Test
	public void guardedActionOpensLoginScreenWhichSavesTheAccount() throws Exception {
		// The account exists only on the back end and nothing in this test has saved a login, so
		// the user-center tap below meets a logged-out app.
		newUser("13700000003", "secret33", "bea");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.user_center_info_indicator);
		// The user-center tap raises a dialog instead of opening a screen; its login button must
		// handle the click (performClick returns true) for the login screen to be started.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.login_btn).performClick());
		UserLoginActivity login = follow(main, UserLoginActivity.class);

		type(login, R.id.et_number, "13700000003");
		type(login, R.id.et_pwd, "secret33");
		click(login, R.id.tv_login);
		waitFor(() -> login.isFinishing());

		// Logging in saves the name the account was created with and the back end's token.
		assertTrue(prefs().isLogin());
		assertEquals("bea", prefs().getSpUserName());
		assertEquals(backend.store.userByMobile("13700000003").get("token").getAsString(), prefs().getSpUserAccessToken());
	}

	@Test
	public void resetPasswordFromLoginScreenReplacesTheOldOne() throws Exception {
		newUser("13700000004", "oldpass", "cat");
		// The saved phone is what the reset screen pre-fills, as the assert below checks.
		prefs().setSpUserPhoneNumber("13700000004");
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.tv_forget);
		UserResetPwdActivity reset = follow(login, UserResetPwdActivity.class);
		assertEquals("13700000004", ((TextView) reset.findViewById(R.id.login_phone_input_edit_text)).getText().toString());

		click(reset, R.id.get_regist_code_btn);
		// Here the code showing up in the store is the signal to go on, not a toast as in sign-up.
		waitFor(() -> backend.store.smsCodes.containsKey("13700000004"));
		type(reset, R.id.regist_code_input_edit_text, backend.store.smsCodes.get("13700000004"));
		type(reset, R.id.login_pwd_input_edit_text, "newpass");
		click(reset, R.id.submit_regist_info_btn);
		waitFor(() -> reset.isFinishing());

		// The success toast is compared with a literal string, not with a string resource.
		assertEquals("找回密码成功", lastToast());
		// The new password replaces the old one both in the preferences and on the back end.
		assertEquals("newpass", prefs().getSpUserLoginPwd());
		assertEquals("newpass", backend.store.userByMobile("13700000004").get("passwd").getAsString());
	}

	@Test
	public void visitorChoosesGenderAndEntersMain() throws Exception {
		// Reading the device id needs this permission; the fake id set next is the key the back
		// end files the visitor's gender under, as the assert on visitorGenders shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("864000000000001");
		UserChooseGenderActivity activity = start(UserChooseGenderActivity.class);
		click(activity, R.id.iv_female);
		waitFor(() -> activity.isFinishing());

		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		// A female tap is sent as "1", and FristSex and SendSexSucess both hold "1" once the back
		// end has accepted it.
		assertEquals("1", backend.store.visitorGenders.get("864000000000001"));
		ProjectSettingInfoPreUtl project = ProjectSettingInfoPreUtl.getInstance(activity);
		assertEquals("1", project.getFristSex());
		assertEquals("1", project.getSendSexSucess());

		// a refusing answer or one without its header still enters, marked to send the gender again
		for (String reply : new String[] { "{\"header\":{\"result\":\"-5\"}}", "{}" }) {
			// For this round the gender call's handler gives a fixed answer: first a header whose
			// result is "-5", then an empty object.
			backend.on("F00.54", r -> JsonParser.parseString(reply).getAsJsonObject());
			UserChooseGenderActivity again = start(UserChooseGenderActivity.class);
			click(again, R.id.iv_male);
			waitFor(() -> again.isFinishing());
			assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
			// Either answer leaves SendSexSucess at "2", while the screen still finishes into the
			// main screen.
			assertEquals("2", project.getSendSexSucess());
		}
	}

	@Test
	public void completeBaseInfoWithClippedPhotoSavesItOnTheBackend() throws Exception {
		// register returns the new account's token, and saving it makes the screen act for that
		// account.
		prefs().setSpUserAccessToken(register("13700000005", "secret55"));
		UserBaseInfoCompleteActivity activity = start(UserBaseInfoCompleteActivity.class);

		type(activity, R.id.edit_user_nick, "dora");
		click(activity, R.id.et_number);
		DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.widgets_date_slider_picker);
		// DatePicker months start at zero, so month 5 shows up as 06 in the field's text.
		picker.updateDate(1995, 5, 15);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.widgets_date_slider_ok).performClick());
		assertEquals("1995-06-15", ((TextView) activity.findViewById(R.id.et_number)).getText().toString());
		click(activity, R.id.et_sex);
		// Choosing man is stored as sex "2" on the back end, as checked below.
		assertTrue(popupView(R.id.user_set_sex_man).performClick());

		// the gallery answers the picked picture's file; the clip screen crops it
		click(activity, R.id.iv_head);
		assertTrue(popupView(R.id.tv_album).performClick());
		// The album choice starts a pick activity for a result; no such activity runs, so
		// receiveResult hands back a 300x200 picture from galleryPicture.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(activity, 300, 200)));
		// The picked picture makes the screen start the clip screen for a result; the test runs
		// the clip screen from that Intent and hands its result code and data back the same way.
		Intent clipIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		UserUploadPhotoClipPictureActivity clip = start(UserUploadPhotoClipPictureActivity.class, clipIntent);
		click(clip, R.id.clip_picture_confirm);
		assertTrue(clip.isFinishing());
		shadowOf(activity).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

		click(activity, R.id.btn_submit);
		waitFor(() -> activity.isFinishing());

		JsonObject user = backend.store.userByMobile("13700000005");
		assertEquals("dora", user.get("nickname").getAsString());
		assertEquals("1995-06-15", user.get("birthday").getAsString());
		assertEquals("2", user.get("sex").getAsString());
		// the clipped square is served at the photo's URL and at the bigger size the app keeps
		assertEquals(user.get("photo").getAsString().replace("100x100", "300x300"), prefs().getSpUserPhotoUrl());
		// The photo is fetched from that URL: the clip is a square on the short side of the
		// 300x200 picture, so it decodes 200 pixels wide.
		byte[] photo = new URL(prefs().getSpUserPhotoUrl()).openStream().readAllBytes();
		assertEquals(200, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
		// Submitting the base info also marks the app as logged in under the new nickname.
		assertTrue(prefs().isLogin());
		assertEquals("dora", prefs().getSpUserName());
	}
}
