/*
 * Exercises OtherUserProfileFragmentActivity the way lists open it, with extras "userId" and
 * "position". twoUsers seeds two accounts and one whisper by the first and can log in the second,
 * so the second user views the first's profile in every test. The tests cover the visit record,
 * the chat and photo screens, report and block, the follow toggle with its result handed back on
 * finish, and the visitor, own-profile and unknown-user cases. The fields amy and bob are user ids
 * set by twoUsers, which must run first in each test.
 */
package com.mivivik.miyouquan.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.chat.ChatActivity;
import com.mivivik.miyouquan.activity.userguide.UserLoginActivity;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Another user's profile, opened the way the lists open it (userId, list position). */
public class OtherUserProfileTest extends PeopleTest {

	private String amy;
	private String bob;

	/**
	 * With login false the app stays logged out, for the visitor case.
	 */
	private void twoUsers(boolean login) throws Exception {
		amy = user("13900000011", "amy");
		bob = user("13900000012", "bob");
		whisper(amy, "hi");
		if (login) {
			loginApp("13900000012");
		}
	}

	private OtherUserProfileFragmentActivity open(String userId) {
		// Position 2 is only echoed back: the follow test reads it from the result intent.
		return start(OtherUserProfileFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OtherUserProfileFragmentActivity.class).putExtra("userId", userId).putExtra("position", 2));
	}

	@Test
	public void profileShowsUserAndWhispersOpensChatAndPhotoAndReportsAndBlocks() throws Exception {
		twoUsers(true);
		// Amy's uploaded photo url is what the photo screen must later receive under
		// "userPhotoUrl".
		String photoUrl = upload("method=photo&token=" + token("13900000011"), 60).get("url").getAsString();
		OtherUserProfileFragmentActivity activity = open(amy);
		OtherUserProfileFragment fragment = (OtherUserProfileFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.other_user_profile_fragment_container);
		// The whisper grid fills after the profile itself, so the wait is on whisperPhotoArray
		// holding amy's single whisper.
		waitFor(() -> fragment.whisperPhotoArray.size() == 1);
		assertEquals("amy", text(activity, R.id.title));
		// Opening the page as bob records exactly one visit from bob to amy.
		assertEquals(1, backend.store.find("visits", "userid", bob, "fuid", amy).size());

		click(activity, R.id.user_say_hello);
		Intent chat = nextStarted(activity);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(amy, ((ChatFriendVo) chat.getSerializableExtra("chatFriend")).getUserid());

		click(activity, R.id.user_photo);
		Intent photoIntent = nextStarted(activity);
		assertEquals(photoUrl, photoIntent.getStringExtra("userPhotoUrl"));
		OtherUserPhotoActivity photo = start(OtherUserPhotoActivity.class, photoIntent);
		// the full-size picture loads
		waitFor(() -> photo.findViewById(R.id.loading_progressBar).getVisibility() == View.INVISIBLE);
		click(photo, R.id.rl_all);
		assertTrue(photo.isFinishing());

		click(activity, R.id.btn_next);
		// Report picks report_type2 and confirms; the stored report's type is "2", and the label
		// changes only after the back end answers.
		fragment.reportBtn.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.report_type2).performClick();
		confirm();
		waitFor(() -> "已举报".equals(fragment.reportText.getText().toString()));
		assertEquals("2", backend.store.first("reports", "userid", bob, "fuid", amy).get("type").getAsString());

		// Block follows the same path: confirm, then wait for the label before checking the store.
		fragment.blackBtn.performClick();
		confirm();
		waitFor(() -> "已拉黑".equals(fragment.blackText.getText().toString()));
		assertEquals(1, backend.store.find("blacks", "userid", bob, "fuid", amy).size());

		// a grid row built while the list held one whisper, reused once it holds three
		View row = fragment.getCustomCovertView(0);
		fragment.whisperPhotoArray.add(fragment.whisperPhotoArray.get(0));
		fragment.whisperPhotoArray.add(fragment.whisperPhotoArray.get(0));
		fragment.initCustomCovertView(row, 0);
		assertEquals(View.VISIBLE, ((ViewGroup) row).getChildAt(2).getVisibility());
	}

	@Test
	public void followTogglesAndTheStateGoesBackToTheList() throws Exception {
		twoUsers(true);
		// Amy already follows bob, so bob's follow turns the label to 相互关心; unfollowing needs
		// confirm() and restores +关心.
		call("F00.21", token("13900000011"), "fuid", bob, "type", "1");
		OtherUserProfileFragmentActivity activity = open(amy);
		waitFor(() -> "amy".equals(text(activity, R.id.title)));
		assertEquals("+关心", text(activity, R.id.focus_text));

		click(activity, R.id.focus_ll);
		waitFor(() -> "相互关心".equals(text(activity, R.id.focus_text)));
		assertEquals(1, backend.store.find("follows", "userid", bob, "fuid", amy).size());

		click(activity, R.id.focus_ll);
		confirm();
		waitFor(() -> "+关心".equals(text(activity, R.id.focus_text)));
		assertNull(backend.store.first("follows", "userid", bob, "fuid", amy));

		// finish() leaves the result the list reads: the userid, ifFocus 0 after the unfollow, and
		// the position passed in.
		activity.finish();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(amy, result.getStringExtra("userid"));
		assertEquals(0, result.getIntExtra("ifFocus", -1));
		assertEquals(2, result.getIntExtra("position", -1));
	}

	@Test
	public void visitorIsAskedToLogInOnlyOthersProfilesCountVisitsAndAnUnknownUserClosesTheScreen() throws Exception {
		// Logged out, tapping follow shows a login dialog whose login_btn starts
		// UserLoginActivity.
		twoUsers(false);
		OtherUserProfileFragmentActivity visited = open(amy);
		waitFor(() -> "amy".equals(text(visited, R.id.title)));
		click(visited, R.id.focus_ll);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_btn).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextStarted(visited).getComponent().getClassName());

		loginApp("13900000012");
		// Viewing one's own profile records no visit and no follow.
		OtherUserProfileFragmentActivity own = open(bob);
		waitFor(() -> "bob".equals(text(own, R.id.title)));
		assertTrue(backend.store.table("visits").isEmpty());
		assertTrue(backend.store.table("follows").isEmpty());

		// "999" matches no user; the screen finishes itself and shows the not-found toast.
		OtherUserProfileFragmentActivity unknown = open("999");
		waitFor(() -> unknown.isFinishing());
		assertEquals("用户不存在", lastToast());
	}
}
