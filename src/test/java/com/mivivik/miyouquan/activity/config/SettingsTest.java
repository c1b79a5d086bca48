/*
 * Drives the settings screens end to end under Robolectric against the test backend. Each test
 * logs one account in, reaches a screen through the main side menu or by starting it directly,
 * acts on its views and dialogs, then checks both the UI and what the backend stored. The helpers
 * run in a fixed order. logIn creates and signs in the account keyed by PHONE, and fromMenu opens
 * the main screen and hands back the intent a menu row started. openConfig and openRow start the
 * next screen from such an intent, and me reads the account back from the backend store, so
 * assertions see what the server saved.
 */
package com.mivivik.miyouquan.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.activity.userguide.UserAgreementActivity;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.widget.wheel.WheelView;
import com.mivivik.miyouquan.xmpp.NotificationService;
import com.mivivik.miyouquan.xmpp.ServiceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, notification settings, blacklist, feedback and change password. */
public class SettingsTest extends AppTest {

	/**
	 * Shared by logIn and me, so any test that calls me must have created its user through logIn
	 * first.
	 */
	private static final String PHONE = "13900000001";

	/** Logs in, opens the main screen and taps a row of its side menu (0 visited ... 2 settings, 3 feedback). */
	private Intent fromMenu(int row) throws Exception {
		// The account must exist and be signed in before MainActivity starts, because the menu
		// rows are read from that started screen.
		logIn();
		MainActivity main = start(MainActivity.class);
		// The side menu is taken to be the first list in the tree that has a header view; the
		// tests use row 2 to reach settings and row 3 to reach feedback.
		row(findList(main.getWindow().getDecorView(), true), row).performClick();
		// Only the intent the click produced is returned; the caller still has to start the
		// activity it names.
		return nextStarted(main);
	}

	private void logIn() throws Exception {
		newUser(PHONE, "secret1", "amy");
		loginApp(PHONE, "secret1");
	}

	private ConfigActivity openConfig() throws Exception {
		return start(ConfigActivity.class, fromMenu(2));
	}

	/** Taps a row of the settings screen and starts what it opened. */
	private <T extends Activity> T openRow(ConfigActivity config, int rowId, Class<T> cls) {
		click(config, rowId);
		Intent intent = nextStarted(config);
		// Fails before starting anything if the row opened a different screen than the caller
		// expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** The first list in a view tree (the side menu's is the one with a header). */
	private static ListView findList(View v, boolean withHeader) {
		// When withHeader is false, any list matches; when it is true, a list without headers is
		// skipped but its own children are still searched.
		if (v instanceof ListView && (!withHeader || ((ListView) v).getHeaderViewsCount() > 0)) {
			return (ListView) v;
		}
		// Searches depth first with children in order, and returns null when nothing qualifies, so
		// callers that use the result directly would throw there.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView list = findList(((ViewGroup) v).getChildAt(i), withHeader);
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	private JsonObject me() {
		// Looks the account up on every call, so each assertion sees the store's current values
		// rather than a stale copy.
		return backend.store.userByMobile(PHONE);
	}

	@Test
	public void settingsRowsAboutAgreementAndLogOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConfigActivity config = openConfig();
		// Starting the notification service here gives the later log-out a service to stop; the
		// wait makes sure the start was recorded before the stop is checked.
		ServiceManager.getInstance(app).startService();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);

		assertEquals("新消息通知", ((TextView) config.findViewById(R.id.item1).findViewById(R.id.item_name)).getText().toString());
		assertEquals("关于我们", ((TextView) config.findViewById(R.id.item6).findViewById(R.id.item_name)).getText().toString());

		AboutActivity about = openRow(config, R.id.item6, AboutActivity.class);
		assertEquals("蜜友圈", text(about, R.id.about_app_name));
		assertEquals("版本 1.0", text(about, R.id.about_app_version));
		openRow(config, R.id.item4, UserAgreementActivity.class);

		// Log-out asks for confirmation first, so the screen only finishes after confirm().
		click(config, R.id.quit_item);
		confirm();
		waitFor(() -> config.isFinishing());
		UserInfoPreUtil prefs = UserInfoPreUtil.getInstance(app);
		assertFalse(prefs.isLogin());
		// Joining the two values checks in one assertion that both the token and the saved
		// password are empty strings.
		assertEquals("", prefs.getSpUserAccessToken() + prefs.getSpUserLoginPwd());
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void cacheRowIsSizedAndClearedAndUpdateCheckSaysLatest() throws Exception {
		// Logs in without going through the menu, since settings is started directly below.
		logIn();
		// a picture in the image loader's cache: the row counts it, clearing empties the folder
		File cache = new File(ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil().getImageCacheAbsoluteDir());
		// Writes 2048 bytes into the cache folder, so the size row cannot read 0KB before it is
		// cleared.
		Files.write(new File(cache, "picture").toPath(), new byte[2048]);
		ConfigActivity config = start(ConfigActivity.class);
		assertNotEquals("0KB", text(config, R.id.tv_temp));
		click(config, R.id.item);
		assertEquals("0KB", text(config, R.id.tv_temp));
		// Clearing deletes the files themselves, not just the displayed size.
		assertEquals(0, cache.list().length);
		click(config, R.id.item5);
		// The update check answers asynchronously, so the test waits for its toast instead of
		// asserting at once.
		waitFor(() -> "已是最新版本".equals(lastToast()));
	}

	@Test
	public void notificationSettingsReadAndSaved() throws Exception {
		ConfigActivity config = openConfig();
		// Seeds the server-side settings before the screen opens: message 1, shake 0, quiet hours
		// 21 to 6. The screen must load these rather than show defaults.
		call("F00.40", me().get("token").getAsString(), "message", "1", "shake", "0", "btime", "21", "etime", "6");
		MsgNotificationSetActivity screen = openRow(config, R.id.item1, MsgNotificationSetActivity.class);
		CheckBox message = (CheckBox) screen.findViewById(R.id.msg_notification_show_open_state);
		CheckBox shake = (CheckBox) screen.findViewById(R.id.msg_notification_shake_open_state);
		// Waits until the asynchronous load has filled the time text before checking the boxes.
		waitFor(() -> "21:00-6:00".equals(text(screen, R.id.no_msg_time)));
		assertTrue(message.isChecked());
		assertFalse(shake.isChecked());

		message.setChecked(false);
		click(screen, R.id.no_msg_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView begin = (WheelView) dialog.findViewById(R.id.min_age);
		WheelView end = (WheelView) dialog.findViewById(R.id.max_age);
		// Wheel items are one below the hour, because the wheels start at hour 1: the loaded hour
		// 21 shows as item 20.
		assertEquals(20, begin.getCurrentItem());
		// Item 21 becomes hour 22 and item 8 becomes hour 9, which gives the asserted 22:00-9:00.
		begin.setCurrentItem(21);
		end.setCurrentItem(8);
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals("22:00-9:00", text(screen, R.id.no_msg_time));

		// Saving sends every field, including the unchanged shake value 0, and also writes the
		// local preferences checked below.
		screen.findViewById(R.id.btn_next).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("0", me().get("message").getAsString());
		assertEquals("0", me().get("shake").getAsString());
		assertEquals("22", me().get("btime").getAsString());
		assertEquals("9", me().get("etime").getAsString());
		// The device copy must match what was sent, with messages off and quiet hours 22 to 9.
		assertFalse(ProjectSettingInfoPreUtl.getInstance(screen).isSpChatNotificationOpen());
		assertEquals(22, ProjectSettingInfoPreUtl.getInstance(screen).getSpNoNotificationBeginTime());
		assertEquals(9, ProjectSettingInfoPreUtl.getInstance(screen).getSpNoNotificationEndTime());
	}

	@Test
	public void quietHoursRunFromOneToTwentyFourAndCancelKeepsThem() throws Exception {
		logIn();
		MsgNotificationSetActivity screen = start(MsgNotificationSetActivity.class);
		waitFor(() -> true);
		click(screen, R.id.no_msg_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.min_age)).setCurrentItem(5);
		dialog.findViewById(R.id.cancel_btn).performClick();
		// Cancel throws away the changed wheel; 23:00-7:00 is what a freshly logged-in user shows
		// here.
		assertEquals("23:00-7:00", text(screen, R.id.no_msg_time));

		// the wheels stop at their ends, 1:00 and 24:00
		click(screen, R.id.no_msg_layout);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.min_age)).setCurrentItem(-3);
		((WheelView) dialog.findViewById(R.id.max_age)).setCurrentItem(99);
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals("1:00-24:00", text(screen, R.id.no_msg_time));
	}

	@Test
	public void blacklistShowsBlockedUsersAndUnblocks() throws Exception {
		ConfigActivity config = openConfig();
		newUser("13900000002", "secret2", "bob");
		// Puts the second user on the first user's blacklist on the backend before the list screen
		// loads.
		call("F00.38", me().get("token").getAsString(), "fuid", userid("13900000002"), "type", "1");

		MyBlackListActivity screen = openRow(config, R.id.item3, MyBlackListActivity.class);
		waitFor(() -> screen.getViewListData().size() == 1);
		// Any list in the tree qualifies here, and row 0 is the only blocked user.
		View row = row(findList(screen.getWindow().getDecorView(), false), 0);
		assertEquals("bob", ((TextView) row.findViewById(R.id.my_black_list_person_nickname)).getText().toString());

		row.findViewById(R.id.remove_my_black_user).performClick();
		waitFor(() -> screen.getViewListData().isEmpty());
		// After unblocking, the blacks table has no row left for this user.
		assertTrue(backend.store.find("blacks", "userid", me().get("userid").getAsString()).isEmpty());
	}

	@Test
	public void feedbackIsStored() throws Exception {
		UserFeedbackActivity screen = start(UserFeedbackActivity.class, fromMenu(3));
		// The leading and trailing spaces check that the content is trimmed before it is sent.
		type(screen, R.id.edit_feed_back_content, "  加个夜间模式 ");
		screen.findViewById(R.id.btn_next).performClick();
		waitFor(() -> screen.isFinishing());
		// The test starts with no feedback stored, so row 0 is the one just sent.
		JsonObject feedback = backend.store.table("feedbacks").get(0);
		assertEquals("加个夜间模式", feedback.get("content").getAsString());
		assertEquals(me().get("userid"), feedback.get("userid"));
	}

	@Test
	public void blankFeedbackIsNotSent() throws Exception {
		logIn();
		UserFeedbackActivity screen = start(UserFeedbackActivity.class);
		// A text made only of spaces counts as blank; it is rejected with a toast, the screen
		// stays open and nothing reaches the backend.
		type(screen, R.id.edit_feed_back_content, "   ");
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals(screen.getString(R.string.activity_user_feed_back_input_invalid_tip), lastToast());
		assertFalse(screen.isFinishing());
		assertTrue(backend.store.table("feedbacks").isEmpty());
	}

	@Test
	public void changedPasswordIsKeptHereAndOnTheBackEnd() throws Exception {
		// Reached through the menu and the settings row, so the whole navigation path is covered.
		UserUpdatePasswordActivity screen = openRow(openConfig(), R.id.item2, UserUpdatePasswordActivity.class);
		type(screen, R.id.user_new_password, "newpass1");
		type(screen, R.id.cofirm_user_new_password, "newpass1");
		click(screen, R.id.btn_confirm_update_pwd);
		waitFor(() -> screen.isFinishing());

		UserInfoPreUtil prefs = UserInfoPreUtil.getInstance(screen);
		// The device keeps a token equal to the backend's after the change, and stores the new
		// password alongside it.
		assertEquals(me().get("token").getAsString(), prefs.getSpUserAccessToken());
		assertEquals("newpass1", prefs.getSpUserLoginPwd());
		assertEquals("newpass1", me().get("passwd").getAsString());
	}

	@Test
	public void newPasswordMustBeSixCharactersAndTypedTwiceAlike() throws Exception {
		logIn();
		UserUpdatePasswordActivity screen = start(UserUpdatePasswordActivity.class);
		// Three characters are rejected as too short before any request is made.
		type(screen, R.id.user_new_password, "abc");
		type(screen, R.id.cofirm_user_new_password, "abc");
		click(screen, R.id.btn_confirm_update_pwd);
		assertEquals(screen.getString(R.string.activity_user_update_password_input_pwd_invalid), lastToast());

		type(screen, R.id.user_new_password, "newpass1");
		type(screen, R.id.cofirm_user_new_password, "newpass2");
		click(screen, R.id.btn_confirm_update_pwd);
		assertEquals(screen.getString(R.string.activity_user_update_password_input_pwd_inconsistent), lastToast());
		// After the mismatch the backend still holds the original password, so neither failed
		// attempt sent anything.
		waitFor(() -> true);
		assertEquals("secret1", me().get("passwd").getAsString());
	}
}
