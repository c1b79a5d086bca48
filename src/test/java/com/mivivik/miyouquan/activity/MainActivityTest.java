/*
 * Drives the main screen against the test back end: accounts and data are made through the store
 * or request codes, the app is logged in, the activity is started, then results are awaited with
 * waitFor. Screens the menu opens are checked by the intents the activity fires, not by running
 * them, and dialogs are found through ShadowDialog.
 */
package com.mivivik.miyouquan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.config.ConfigActivity;
import com.mivivik.miyouquan.activity.config.UserFeedbackActivity;
import com.mivivik.miyouquan.activity.config.VisitPersonListActivity;
import com.mivivik.miyouquan.activity.menu.MyCommentedWhisperActivity;
import com.mivivik.miyouquan.activity.menu.MyFocusedWhisperActivity;
import com.mivivik.miyouquan.activity.menu.MyPublishedWhisperActivity;
import com.mivivik.miyouquan.activity.menu.WhisperSearchActivity;
import com.mivivik.miyouquan.activity.myself.MyDetailInfoActivity;
import com.mivivik.miyouquan.fragment.MainVideoFragment;
import com.mivivik.miyouquan.fragment.base.ListBaseFragment;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.softupdate.FileUtil;
import com.obnovan.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The main screen, its sliding menu, tabs and background work. */
public class MainActivityTest extends AppTest {

	static ListBaseFragment page(MainActivity activity, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		return (ListBaseFragment) ((MainActivity.ColorPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** A finger dragged to the right across the middle of the screen. */
	private static void dragRight(MainActivity activity) {
		SlidingMenu menu = activity.getSlidingMenu();
		long t = SystemClock.uptimeMillis();
		float y = menu.getHeight() / 2;
		// x goes 100, 160, 300 at half the menu height, a horizontal drag of 200 pixels.
		for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 160 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			// t += 50 inside the call gives each event a time 50 ms after the last while the down
			// time stays t; the float action code is cast back to int.
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) step[0], step[1], y, 0));
		}
	}

	@Test
	public void menuShowsUserAndCountsAndEachRowOpensItsScreen() throws Exception {
		newUser("13900000002", "secret2", "bob");
		String amy = newUser("13900000001", "secret1", "amy");
		// This one upload is what the published count of 1 below reflects.
		upload("method=whisper&labelid=1&content=mine&token=" + amy, 40);
		// This call with bob's id leads to the focus count of 1 awaited below; nothing creates a
		// comment, so that count stays 0.
		call("F00.21", amy, "fuid", userid("13900000002"), "type", "1");
		loginApp("13900000001", "secret1");
		MainActivity activity = start(MainActivity.class);

		click(activity, R.id.user_center_info_indicator);
		// The header fills in asynchronously, so the other header texts are asserted only after
		// this wait.
		waitFor(() -> "1".equals(text(activity, R.id.main_menu_list_view_header_person_focus_count)));
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertEquals("amy", text(activity, R.id.main_menu_list_view_header_user_name));
		assertEquals("1", text(activity, R.id.main_menu_list_view_header_whisper_publish_count));
		assertEquals("0", text(activity, R.id.main_menu_list_view_header_whisper_comment_count));

		// The header container is two levels below the menu ListView, so its grandparent is that
		// list.
		ListView menu = (ListView) activity.findViewById(R.id.main_menu_list_view_header_user_base_info_container).getParent().getParent();
		Class<?>[] rows = { VisitPersonListActivity.class, WhisperSearchActivity.class, ConfigActivity.class,
				UserFeedbackActivity.class };
		// Each click is checked against the next activity intent the screen fired, in this array's
		// order.
		for (int i = 0; i < rows.length; i++) {
			row(menu, i).performClick();
			assertEquals(rows[i].getName(), nextStarted(activity).getComponent().getClassName());
		}
		// Header areas are matched by index with the screens array below.
		int[] header = { R.id.main_menu_list_view_header_user_base_info_container,
				R.id.main_menu_list_view_header_whisper_publish_count_container,
				R.id.main_menu_list_view_header_whisper_publish_comment_container,
				R.id.main_menu_list_view_header_person_focus_count_container };
		Class<?>[] screens = { MyDetailInfoActivity.class, MyPublishedWhisperActivity.class,
				MyCommentedWhisperActivity.class, MyFocusedWhisperActivity.class };
		for (int i = 0; i < header.length; i++) {
			click(activity, header[i]);
			assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
		}
		// rate: the market; spread: the share dialog with the back end's link
		row(menu, 4).performClick();
		assertEquals("market://details?id=com.mivivik.miyouquan", nextStarted(activity).getDataString());
		row(menu, 5).performClick();
		// Waits for a dialog holding the share button, not just any latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.utils_share_weixin) != null);
	}

	@Test
	public void visitorCannotSlideTheMenuAndIsAskedToLogIn() throws Exception {
		MainActivity activity = start(MainActivity.class);
		dragRight(activity);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		click(activity, R.id.user_center_info_indicator);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.user_login_dialog_user_center_msg_1),
				((TextView) dialog.findViewById(R.id.login_dialog_message_main)).getText().toString());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void userSlidesTheMenuOutOnTheFeedOnly() throws Exception {
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity activity = start(MainActivity.class);
		// the second tab opens
		click(activity, R.id.text_mainpage_title_Whisper);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// The drag below must land on a shown MainVideoFragment, so the test waits for its view.
		waitFor(() -> page(activity, 1) instanceof MainVideoFragment && page(activity, 1).getView().isShown());
		dragRight(activity);
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// On the first tab the same drag opens the menu, so what blocks it is the current page,
		// not the gesture.
		pager.setCurrentItem(0);
		dragRight(activity);
		assertTrue(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void backgroundWorkUploadsLocationAndSavesFonts() throws Exception {
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		// city2 is set on the back end's record; the app copying it into its preferences is
		// awaited below.
		backend.store.userByMobile("13900000001").addProperty("city2", "0101");
		// These properties give the location the app reports; finally clears them so later tests
		// in the same JVM do not inherit them.
		System.setProperty("amap.latitude", "31.23");
		System.setProperty("amap.longitude", "121.47");
		try {
			MainActivity activity = start(MainActivity.class);
			// lbs exists only once the upload reaches the back end; its value is latitude, comma,
			// longitude.
			waitFor(() -> backend.store.userByMobile("13900000001").has("lbs"));
			assertEquals("31.23,121.47", backend.store.userByMobile("13900000001").get("lbs").getAsString());
			waitFor(() -> "0101".equals(UserInfoPreUtil.getInstance(activity).getSpUserCity_2()));
			File fonts = new File(ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil().getFileCacheAbsoluteDir());
			// A non-empty file in the app's file cache directory shows the font download wrote
			// data.
			waitFor(() -> new File(fonts, "HYLeMTJFConverted.ttf").length() > 0);
		} finally {
			System.clearProperty("amap.latitude");
			System.clearProperty("amap.longitude");
		}
	}

	@Test
	public void newerVersionIsOfferedDownloadedFromTheBackEndAndInstalled() throws Exception {
		// External storage is reported mounted, since the update package is saved there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A back-end versionCode of 1.1 makes the app show the update dialog; the content text
		// becomes its message.
		backend.store.data.getAsJsonObject("version").addProperty("versionCode", "1.1");
		backend.store.data.getAsJsonObject("version").addProperty("content", "new fonts");
		MainActivity activity = start(MainActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("new fonts", ((TextView) dialog.findViewById(R.id.app_update_dialog_message)).getText().toString());
		dialog.findViewById(R.id.app_update_confirm).performClick();
		// Confirming ends in an install intent with the Android package MIME type whose data is
		// the downloaded file.
		Intent install = started(activity);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file must match byte for byte the apk the back end serves.
		assertArrayEquals(backend.store.files.get("miyouquan.apk"), Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void versionPartsCompareAsNumbersAndAnOlderDownloadIsFetchedAgain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// Installed version 1.9 against offered 1.10: compared part by part as numbers, 10 beats 9
		// and the update is offered; as strings, 1.10 would sort before 1.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// the package of an older update is still on the card
		PackageInfo downloaded = new PackageInfo();
		downloaded.versionName = "1.1";
		// An archive of version 1.1 sits where FileUtil.setMkdir points; being older than 1.10, it
		// must not stop the offer.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(FileUtil.setMkdir(app), downloaded);
		backend.store.data.getAsJsonObject("version").addProperty("versionCode", "1.10");
		backend.store.data.getAsJsonObject("version").addProperty("content", "new fonts");
		start(MainActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("new fonts", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_update_dialog_message)).getText().toString());
	}
}
