package com.mivivik.miyouquan.activity.base.myfocused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.fragment.base.ListBaseFragment;
import com.mivivik.miyouquan.vo.HomeWhisperVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J16: my focused users' whispers and what they did, opened from the feed's "my focused" entry. */
public class MyFocusedUserDynamicTest extends PeopleTest {

	private String amy;

	/** bob follows amy, who praises cat's whisper and replies to cat's comment on it. */
	private MyFocusedUserDynamic open() throws Exception {
		amy = user("13900000021", "amy");
		String bob = user("13900000022", "bob");
		String cat = user("13900000023", "cat");
		whisper(amy, "amy's");
		String catWid = whisper(cat, "cat's");
		whisper(bob, "mine");
		call("F00.21", token("13900000022"), "fuid", amy, "type", "1");
		call("F00.22", token("13900000021"), "wid", catWid, "type", "1");
		String comment = call("F00.22", token("13900000023"), "wid", catWid, "type", "3", "content", "me first")
				.getAsJsonObject("body").get("id").getAsString();
		call("F00.23", token("13900000021"), "wid", catWid, "content", "nice", "did", comment, "duid", cat);
		loginApp("13900000022");
		return start(MyFocusedUserDynamic.class);
	}


	@Test
	public void focusedTabShowsFollowedWhispersAndDynamicTabTheirPraisesAndReplies() throws Exception {
		MyFocusedUserDynamic activity = open();
		ListBaseFragment focused = page(activity, 0);
		waitFor(() -> focused.getViewListData().size() == 1);
		assertEquals("amy's", ((HomeWhisperVo) focused.getViewListData().get(0)).getContent());
		assertEquals("amy", rowText(focused, 0, R.id.user_nick_name));
		// her profile opened from the tab and left: she is still followed, so the feed is told of no cancel
		row(focused, 0).findViewById(R.id.user_base_info_container).performClick();
		Intent profile = nextStarted(activity);
		OtherUserProfileFragmentActivity other = start(OtherUserProfileFragmentActivity.class, profile);
		waitFor(() -> "amy".equals(text(other, R.id.title)));
		other.finish();
		shadowOf(activity).receiveResult(profile, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
		assertEquals("1", ((HomeWhisperVo) focused.getViewListData().get(0)).getContact());
		assertTrue(activity.cancel_myfocused_id.isEmpty());

		click(activity, R.id.fragment_activity_title2);
		ListBaseFragment dynamic = page(activity, 1);
		waitFor(() -> dynamic.getViewListData().size() == 2);
		assertEquals(new HashSet<String>(Arrays.asList("amy 蜜了cat的图话", "amy 回复了图话catnice")), new HashSet<String>(
				Arrays.asList(rowText(dynamic, 0, R.id.comment_content), rowText(dynamic, 1, R.id.comment_content))));
	}

	@Test
	public void unfollowingFromTheFocusedTabIsSentAndReportedOnLeaving() throws Exception {
		MyFocusedUserDynamic activity = open();
		ListBaseFragment focused = page(activity, 0);
		waitFor(() -> focused.getViewListData().size() == 1);
		row(focused, 0).findViewById(R.id.focus_btn).performClick();
		confirm();
		waitFor(() -> backend.store.table("follows").isEmpty());
		assertEquals("0", ((HomeWhisperVo) focused.getViewListData().get(0)).getContact());
		activity.finish();
		Intent left = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("my_focused_state", left.getAction());
		assertTrue(((ArrayList<?>) left.getSerializableExtra("cancel_myfocused_id")).contains(amy));
	}
}
