/*
 * Robolectric tests of a whisper's comment list, reached the way a user gets there: bob's whisper
 * and his own first comment are seeded, amy logs in, the detail screen is opened from the feed
 * intent, and the list is started from the intent the comment button launches. Each test then
 * sends text through the input bar and checks both the list's row count and the rows the back end
 * store holds. The field wid is set only by openComments, so that must run before any store lookup
 * by whisper.
 */
package com.mivivik.miyouquan.activity.whisper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.vo.HomeWhisperVo;

import org.junit.Test;

/** A whisper's comments opened from its detail page: list, comment, reply. */
public class WhisperDetailCommentListActivityTest extends WhisperTest {

	/**
	 * Id of the whisper that openComments seeds; the tests use it to find its comments and notices
	 * in the store.
	 */
	private String wid;

	/** amy opens the comments of bob's whisper, which bob commented on, from its detail page. */
	private WhisperDetailCommentListActivity openComments() throws Exception {
		String bobToken = newUser("13900000002", "secret2", "bob");
		wid = whisper("13900000002", "sunny beach", "1");
		// Bob comments on his own whisper through the back end call, so the list opens with
		// exactly one row; wuid is the whisper owner's id.
		call("F00.22", bobToken, "wid", wid, "wuid", userid("13900000002"), "type", "3", "content", "first!");
		String token = newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		WhisperDetailListCommonActivity detail = start(WhisperDetailListCommonActivity.class, fromFeed(token));
		click(detail, R.id.whisper_bt_menu_comment_container);
		WhisperDetailCommentListActivity comments = start(WhisperDetailCommentListActivity.class, nextStarted(detail));
		// Later size checks count up from this one seeded row.
		waitFor(() -> comments.getViewListData().size() == 1);
		return comments;
	}

	/**
	 * The same edit box carries the reply target as its hint, so what a send posts depends on what
	 * was tapped before it.
	 */
	private void send(WhisperDetailCommentListActivity activity, String text) {
		type(activity, R.id.widgets_input_bar_edit, text);
		click(activity, R.id.widgets_input_bar_send_btn);
	}

	@Test
	public void commentsAndRepliesToAnotherUsersComment() throws Exception {
		WhisperDetailCommentListActivity activity = openComments();
		assertTrue(shown(activity).contains("first!"));

		send(activity, "nice photo");
		waitFor(() -> activity.getViewListData().size() == 2);
		JsonObject comment = backend.store.first("comments", "wid", wid, "content", "nice photo");
		assertEquals(userid("13900000001"), comment.get("userid").getAsString());
		// A type "6" notice for bob, tied to this whisper, must come from amy's comment alone.
		assertNotNull(backend.store.first("notices", "userid", userid("13900000002"), "type", "6", "wid", wid));

		// tapping bob's comment makes the next text a reply to it
		row(activity, "first!").performClick();
		assertEquals("@bob", ((TextView) activity.findViewById(R.id.widgets_input_bar_edit)).getHint().toString());
		send(activity, "thanks");
		waitFor(() -> activity.getViewListData().size() == 3);
		assertTrue(shown(activity).contains("@bob: thanks"));
		JsonObject reply = backend.store.first("comments", "content", "thanks");
		// A reply stores the replied-to user's id in duid; a plain comment leaves it JSON null, as
		// the last send shows.
		assertEquals(userid("13900000002"), reply.get("duid").getAsString());
		assertNotNull(backend.store.first("notices", "userid", userid("13900000002"), "type", "9", "recid", reply.get("id").getAsString()));
		// the hint still names bob: the next text replies to him too
		send(activity, "again");
		waitFor(() -> activity.getViewListData().size() == 4);
		assertTrue(shown(activity).contains("@bob: again"));
		// a tap on the text box, the keyboard down, comments on the whisper again
		click(activity, R.id.widgets_input_bar_edit);
		send(activity, "to all");
		waitFor(() -> activity.getViewListData().size() == 5);
		assertTrue(backend.store.first("comments", "content", "to all").get("duid").isJsonNull());

		// Leaving by the back key hands the whisper back with its count: one seeded comment plus
		// four sent gives "5" in opt3.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		HomeWhisperVo vo = shadowOf(activity).getResultIntent().getParcelableExtra("whisperVo");
		assertEquals("5", vo.getOpt3());
	}

	@Test
	public void sendsNoEmptyCommentAndNoReplyToOwnComment() throws Exception {
		WhisperDetailCommentListActivity activity = openComments();
		// Text of spaces only is not posted; after settling the store still has just the seeded
		// comment.
		send(activity, "   ");
		settle();
		assertEquals(1, backend.store.find("comments", "wid", wid).size());

		send(activity, "mine");
		waitFor(() -> activity.getViewListData().size() == 2);
		row(activity, "mine").performClick();
		send(activity, "to myself");
		// Tapping one's own row and sending only shows this toast; the store count stays at 2.
		assertEquals(activity.getString(R.string.not_comment_seft), lastToast());
		settle();
		assertEquals(2, backend.store.find("comments", "wid", wid).size());
	}
}
