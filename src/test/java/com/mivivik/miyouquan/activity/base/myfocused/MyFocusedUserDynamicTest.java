/*
 * Tests both tabs of MyFocusedUserDynamic: data is seeded into the back end's store and through
 * request codes, then the follower logs in and the screen opens. Results of screens the tab starts
 * are handed back with receiveResult, and tab state is read from the fragments' list data and
 * freshly bound rows.
 */
package com.mivivik.miyouquan.activity.base.myfocused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.fragment.base.ListBaseFragment;
import com.mivivik.miyouquan.vo.HomeWhisperVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My focused users' whispers and what they did, opened from the feed's "my focused" entry. */
public class MyFocusedUserDynamicTest extends PeopleTest {

	/**
	 * Set by open() so a test can look for this id in the screen's cancel list.
	 */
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
		// The comment id from the response body is passed as did, so the next call replies to that
		// comment.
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
		// One row: only amy is followed, so cat's and bob's own whispers are left out.
		waitFor(() -> focused.getViewListData().size() == 1);
		assertEquals("amy's", ((HomeWhisperVo) focused.getViewListData().get(0)).getContent());
		assertEquals("amy", rowText(focused, 0, R.id.user_nick_name));
		// her profile opened from the tab and left: she is still followed, so the feed is told of no cancel
		row(focused, 0).findViewById(R.id.user_base_info_container).performClick();
		Intent profile = nextStarted(activity);
		OtherUserProfileFragmentActivity other = start(OtherUserProfileFragmentActivity.class, profile);
		waitFor(() -> "amy".equals(text(other, R.id.title)));
		other.finish();
		// Hands the profile's result code and intent to the screen as if returned from it.
		shadowOf(activity).receiveResult(profile, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
		assertEquals("1", ((HomeWhisperVo) focused.getViewListData().get(0)).getContact());
		assertTrue(activity.cancel_myfocused_id.isEmpty());

		// her photo opened, and unfollowed on the profile opened from there: the tab shows it
		row(focused, 0).findViewById(R.id.whisper_photo).performClick();
		Intent photos = nextStarted(activity);
		WhisperDetailListCommonActivity detail = start(WhisperDetailListCommonActivity.class, photos);
		// This result, ifFocus 0 for amy, plays the profile reporting an unfollow to the detail
		// screen, which carries it out on back.
		detail.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("userid", amy).putExtra("ifFocus", 0));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Parcel back = Parcel.obtain(); // the result crosses processes as a copy
		shadowOf(detail).getResultIntent().writeToParcel(back, 0);
		back.setDataPosition(0);
		// The screen gets the parcelled copy, so the change must travel in the intent's extras,
		// not through a shared object.
		shadowOf(activity).receiveResult(photos, shadowOf(detail).getResultCode(), Intent.CREATOR.createFromParcel(back));
		assertEquals("0", ((HomeWhisperVo) focused.getViewListData().get(0)).getContact());

		// her praise was at noon
		backend.store.first("praises", "userid", amy).addProperty("time", "2015-06-01 12:30:00");
		click(activity, R.id.fragment_activity_title2);
		ListBaseFragment dynamic = page(activity, 1);
		waitFor(() -> dynamic.getViewListData().size() == 2);
		// Compared as sets so the two rows' order does not matter for the texts.
		assertEquals(new HashSet<String>(Arrays.asList("amy 蜜了cat的图话", "amy 回复了图话catnice")), new HashSet<String>(
				Arrays.asList(rowText(dynamic, 0, R.id.comment_content), rowText(dynamic, 1, R.id.comment_content))));
		// The stored time is shown without year or seconds.
		assertEquals("06-01 12:30", rowText(dynamic, 1, R.id.comment_time));
	}

	@Test
	public void aRowWithoutLabelShowsNoneWhereALabelledRowWas() throws Exception {
		String amy = user("13900000021", "amy");
		// The first whisper loses its label; the second, added later at index 0, becomes row 0,
		// the labelled one.
		backend.store.first("whispers", "wid", whisper(amy, "no label")).addProperty("labelid", "0");
		whisper(amy, "labelled");
		user("13900000022", "bob");
		call("F00.21", token("13900000022"), "fuid", amy, "type", "1");
		loginApp("13900000022");
		ListBaseFragment focused = page(start(MyFocusedUserDynamic.class), 0);
		waitFor(() -> focused.getViewListData().size() == 2);
		View labelled = row(focused, 0);
		assertEquals("#抒个情", ((TextView) labelled.findViewById(R.id.whisper_label_name)).getText().toString());
		// Rebinding position 1 into row 0's view checks that a recycled view has its label
		// cleared.
		View reused = focused.getListAdapter().getView(1, labelled, focused.getListView());
		assertEquals("", ((TextView) reused.findViewById(R.id.whisper_label_name)).getText().toString());
	}

	@Test
	public void unfollowingFromTheFocusedTabIsSentAndReportedOnLeaving() throws Exception {
		MyFocusedUserDynamic activity = open();
		ListBaseFragment focused = page(activity, 0);
		waitFor(() -> focused.getViewListData().size() == 1);
		// The focus button starts the unfollow, and confirm() answers the dialog it raises.
		row(focused, 0).findViewById(R.id.focus_btn).performClick();
		confirm();
		// The table held only this one follow, so empty means the request reached the back end.
		waitFor(() -> backend.store.table("follows").isEmpty());
		assertEquals("0", ((HomeWhisperVo) focused.getViewListData().get(0)).getContact());
		activity.finish();
		// Finishing sends the broadcast; get(0) takes it as the first of the test.
		Intent left = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("my_focused_state", left.getAction());
		assertTrue(((ArrayList<?>) left.getSerializableExtra("cancel_myfocused_id")).contains(amy));
	}
}
