/*
 * Starts the launcher screen under two preference states: fresh ones, where it shows the guide
 * pager and leaves for the gender choice, and ones primed by laterStart, where it logs in with the
 * saved phone and password and picks the next screen from the answer. laterStart must write the
 * preferences before the start, and it waits until the launcher finishes so that nextStarted sees
 * the screen it chose.
 */
package com.mivivik.miyouquan.activity.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher's guide on first start, and the saved-login start later. */
public class UserStartAppActivityTest extends AppTest {

	@Test
	public void firstStartShowsGuideAndEntersGenderChoiceAfterLastPage() throws Exception {
		UserStartAppActivity activity = start(UserStartAppActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_recommend_lunbo);
		// Four guide pages, with one dot for each page.
		assertEquals(4, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.linearLayout_welcome_small_point);
		assertEquals(4, dots.getChildCount());

		// drag past the last page
		pager.setCurrentItem(3, false);
		// The pager's listener is taken by reflection from its field because the test calls it by
		// hand: an idle state, then a scroll on page 3, the last, with no offset, stands in for a
		// drag past the end.
		ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) field(ViewPager.class, "mOnPageChangeListener", pager);
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		listener.onPageScrolled(3, 0f, 0);

		Intent next = nextStarted(activity);
		assertEquals(UserChooseGenderActivity.class.getName(), next.getComponent().getClassName());
		// Leaving the guide records the current version name, the same value laterStart writes
		// before a later start.
		assertEquals(StringUtil.getVersionName(activity), ProjectSettingInfoPreUtl.getInstance(activity).getSpCurrentVersionName());
	}

	@Test
	public void laterStartLogsInWithSavedPhoneAndEntersMain() throws Exception {
		newUser("13900000001", "secret1", "amy");
		assertEquals(MainActivity.class.getName(), nextStarted(laterStart("13900000001", "secret1")).getComponent().getClassName());
		UserInfoPreUtil prefs = UserInfoPreUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("amy", prefs.getSpUserName());
		assertTrue(prefs.isLogin());
		assertEquals(backend.store.userByMobile("13900000001").get("token").getAsString(), prefs.getSpUserAccessToken());
	}

	private UserStartAppActivity laterStart(String mobile, String pwd) throws Exception {
		ProjectSettingInfoPreUtl project = ProjectSettingInfoPreUtl.getInstance(RuntimeEnvironment.getApplication());
		// Writes the version name the guide leaves behind, plus a first-sex value, so the launcher
		// takes the saved-login path.
		project.setSpCurrentVersionName(StringUtil.getVersionName(RuntimeEnvironment.getApplication()));
		project.setFristSex("2");
		UserInfoPreUtil prefs = UserInfoPreUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.setSpUserPhoneNumber(mobile);
		prefs.setSpUserLoginPwd(pwd);
		UserStartAppActivity activity = start(UserStartAppActivity.class);
		waitFor(() -> activity.isFinishing());
		return activity;
	}

	@Test
	public void laterStartEntersUnloggedWithoutOrWithRefusedLoginAndAsksMissingBaseInfoFirst() throws Exception {
		// With an empty phone and password the launcher still enters the main screen.
		assertEquals(MainActivity.class.getName(), nextStarted(laterStart("", "")).getComponent().getClassName());

		newUser("13900000002", "secret2", "bea");
		// A wrong password also enters the main screen, but the app stays logged out.
		assertEquals(MainActivity.class.getName(), nextStarted(laterStart("13900000002", "wrong2")).getComponent().getClassName());
		assertFalse(UserInfoPreUtil.getInstance(RuntimeEnvironment.getApplication()).isLogin());

		// register takes no nickname, unlike newUser; for that account the login answer sends the
		// launcher to the base-info screen with sourceIsLogin set.
		register("13900000003", "secret3");
		Intent next = nextStarted(laterStart("13900000003", "secret3"));
		assertEquals(UserBaseInfoCompleteActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("sourceIsLogin", false));
	}
}
