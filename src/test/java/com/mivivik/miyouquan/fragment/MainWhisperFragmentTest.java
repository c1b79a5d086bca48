/*
 * Drives the main screen's whisper feed end to end against the test back end. Helpers post
 * whispers as another user, start MainActivity, take the fragment at the first pager position and
 * wait for its first rows. The tests then scroll, pull and click through the list. They cover
 * paging as a first page of 10 rows plus a 2-row tail, a refresh that replaces the list, following
 * shown both in the feed's icon and in the back end's follows table, a login dialog for a visitor
 * instead of a new screen, and the screen each feed entry starts. The feed and list fields are set
 * only by startFeed, so every helper that reads them needs it to have run first.
 */
package com.mivivik.miyouquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.activity.base.myfocused.MyFocusedUserDynamic;
import com.mivivik.miyouquan.activity.others.LableActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.recommend.HoneyFriendAppearActivity;
import com.mivivik.miyouquan.activity.recommend.ShakeActivity;
import com.mivivik.miyouquan.activity.recommend.TalkSubjectListActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperPublishActivityNew;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperPublishNeedParams;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The whisper feed on the main screen. */
public class MainWhisperFragmentTest extends AppTest {

	/** Posts a whisper with a photo to the image URL, with the URL parameters the publish screen sends. */
	private void post(String token, String labelid, String content) throws Exception {
		// The content is URL-encoded because it is joined into a query string, and "word 12"
		// carries a space.
		upload("method=whisper&token=" + token + "&labelid=" + labelid + "&content=" + URLEncoder.encode(content, "UTF-8"), 40);
	}

	/**
	 * Set by startFeed; rows, drag, loadingShown and focusIcon all read these, so they are null
	 * until a test starts the feed.
	 */
	private MainWhisperFragment feed;
	private ListView list;

	private MainActivity startFeed() throws Exception {
		MainActivity activity = start(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		// Takes the fragment that the pager adapter hands out for position 0, rather than looking
		// it up by view id.
		feed = (MainWhisperFragment) ((MainActivity.ColorPagerAdapter) pager.getAdapter()).getItem(0);
		// Blocks until the fragment's first load has rows, so the list read next already holds the
		// first page.
		waitFor(() -> feed.getViewListData().size() > 0);
		list = feed.getListView();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private List<HomeWhisperVo> rows() {
		return feed.getViewListData();
	}

	/** A finger moving over the list from one height to another. */
	private void drag(float fromY, float toY) {
		// All events share one down time t and are spaced 100 ms apart up to t + 1000, so the
		// gesture reads as a slow drag rather than a tap.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			// Five equal steps from fromY to toY. With drag(300, 200) the finger moves to 280,
			// 260, 240, 220 and 200, that is upward, which scrolls the list toward its end.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private boolean loadingShown() {
		// Looks under the list for the view carrying the base library's paging tip text.
		View loading = find(list, list.getContext().getString(com.obnovan.base.R.string.common_paging_loading_tip));
		// Being in the tree is not enough: the footer counts as shown only if it and its parents
		// are visible.
		return loading != null && loading.isShown();
	}

	@Test
	public void feedShowsOthersPostsPageByPageAndRefreshes() throws Exception {
		// bob posts twelve whispers, two more than the 10 rows of the first page, so one further
		// page of 2 is left.
		String bob = newUser("13900000002", "secret2", "bob");
		for (int i = 1; i <= 12; i++) {
			post(bob, "1", "word " + i);
		}
		// amy is the viewer, so the feed shows someone else's posts.
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		startFeed();
		assertEquals(10, rows().size());
		assertEquals("bob", ((TextView) list.findViewById(R.id.user_nick_name)).getText().toString());
		// Newest first: the first page runs from word 12 down to word 3.
		assertEquals("word 12", rows().get(0).getContent());
		ImageView photo = (ImageView) list.findViewById(R.id.whisper_photo);
		// The photo starts as the default placeholder, so the wait ends once the drawable no
		// longer comes from that resource.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.common_whisper_default_big_bg);

		list.setSelection(list.getCount() - 1);
		waitFor(() -> true);
		drag(300, 200);
		// The footer is checked right after the drag, before the second page arrives.
		assertTrue(loadingShown());
		waitFor(() -> rows().size() == 12);
		// The second page, word 2 and word 1, is appended after the first ten, so the oldest post
		// lands at index 11.
		assertEquals("word 1", rows().get(11).getContent());

		// the last page is in: no more requests
		list.setSelection(list.getCount() - 1);
		waitFor(() -> true);
		drag(300, 200);
		assertFalse(loadingShown());

		// A 13th post, under label 2, which a refresh should bring to the top.
		post(bob, "2", "newest");
		list.setSelection(0);
		waitFor(() -> true);
		// A downward drag of 380 pixels from near the top of the list is the pull that starts a
		// refresh.
		drag(20, 400);
		waitFor(() -> "newest".equals(rows().get(0).getContent()));
		// Still 10 rows although 13 posts exist: the refresh replaces the list with the new first
		// page instead of adding to it.
		assertEquals(10, rows().size());
		// the refresh band is folded again: the list starts with the feed's own header
		waitFor(() -> !list.isLayoutRequested());
		// Searches only the first child for the pull tip text; null means that child is not the
		// refresh header.
		assertNull(find(list.getChildAt(0), list.getContext().getString(com.obnovan.base.R.string.common_pull_refresh_pull_tip)));
	}

	@Test
	public void followAndUnfollowTheAuthorFromTheFeed() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		post(bob, "1", "hello");
		newUser("13900000001", "secret1", "amy");
		String amyId = loginApp("13900000001", "secret1").getUserid();
		String bobId = userid("13900000002");
		// bob follows amy through the F00.21 call with type 1 before the feed opens, so amy
		// following back makes the follow mutual.
		call("F00.21", bob, "fuid", amyId, "type", "1");
		MainActivity activity = startFeed();
		// amy does not follow bob yet, so the button shows the plain focus icon.
		assertEquals(R.drawable.main_whisper_page_list_view_item_focus_icon, focusIcon());

		click(activity, R.id.focus_btn);
		waitFor(() -> activity.getString(R.string.common_focus_success).equals(lastToast()));
		// The follow is checked in the back end's store as a follows row from amy to bob.
		assertTrue(backend.store.first("follows", "userid", amyId, "fuid", bobId) != null);
		// a followed user's news: the header shows the photo of the followed user who posted last
		backend.store.userById(bobId).addProperty("photo", rows().get(0).getBigUrl());
		// The test sends the app's dynamic message broadcast with type 12, then expects the header
		// photo and the notice icon to update.
		activity.sendBroadcast(new Intent("yoyo.msg.dynamic").putExtra("type", 12));
		ImageView photo = (ImageView) activity.findViewById(R.id.myfocused_user_photo);
		// Waits until the header photo is set and no longer comes from the default user photo.
		waitFor(() -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.user_default_photo);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_mycare_notice_icon).getVisibility());
		// they follow each other now: the feed shows bob as followed
		drag(20, 400);
		waitFor(() -> !loadingShown() && !feed.isListViewRefreshing());
		assertEquals("1", rows().get(0).getContact());
		assertEquals(R.drawable.main_whisper_page_list_view_item_focused_icon, focusIcon());

		click(activity, R.id.focus_btn);
		// Unfollowing asks for confirmation, and confirm answers it before the toast is awaited.
		confirm();
		waitFor(() -> activity.getString(R.string.common_unfocus_success).equals(lastToast()));
		assertNull(backend.store.first("follows", "userid", amyId, "fuid", bobId));
		// The icon is back to the plain one without a refresh.
		assertEquals(R.drawable.main_whisper_page_list_view_item_focus_icon, focusIcon());
	}

	private int focusIcon() {
		// findViewById returns the first match, so this reads the resource that the top row's
		// focus button background was created from.
		return shadowOf(list.findViewById(R.id.focus_btn).getBackground()).getCreatedFromResId();
	}

	@Test
	public void visitorSeesTheFeedAndIsAskedToLogInForGuardedEntries() throws Exception {
		post(newUser("13900000002", "secret2", "bob"), "1", "hello");
		MainActivity activity = startFeed();
		// Each pair is a guarded entry and the login dialog message it must show; the focus button
		// and the followed-users entry share one message.
		int[][] asks = { { R.id.focus_btn, R.string.user_login_dialog_focus_msg_1 },
				{ R.id.cover_left_img, R.string.user_login_dialog_whisper_publish_msg_1 },
				{ R.id.layout_shake_honeyfriend, R.string.user_login_dialog_shake_msg_1 },
				{ R.id.layout_mycare_honeyfriend, R.string.user_login_dialog_focus_msg_1 } };
		for (int[] ask : asks) {
			click(activity, ask[0]);
			assertEquals(activity.getString(ask[1]), ((TextView) ShadowDialog.getLatestDialog()
					.findViewById(R.id.login_dialog_message_main)).getText().toString());
			// No screen is started for a visitor: each click stops at the dialog.
			assertNull(nextStarted(activity));
		}
		// The focus click did not create a follow either.
		assertTrue(backend.store.table("follows").isEmpty());
	}

	@Test
	public void feedEntriesOpenTheirScreens() throws Exception {
		// bob posts under label 2, the id the label link is checked against below.
		post(newUser("13900000002", "secret2", "bob"), "2", "hello");
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity activity = startFeed();
		// the publish menu: one label per entry, posted to the back end's image URL
		click(activity, R.id.menu);
		int[] covers = { R.id.cover_left_img, R.id.cover_top_img, R.id.cover_right_img };
		for (int i = 0; i < covers.length; i++) {
			click(activity, covers[i]);
			Intent publish = nextStarted(activity);
			assertEquals(WhisperPublishActivityNew.class.getName(), publish.getComponent().getClassName());
			WhisperPublishNeedParams params = (WhisperPublishNeedParams) publish.getSerializableExtra("whisper_publish_need_params");
			// Cover i posts with labelid i + 1: left is 1, top is 2, right is 3.
			assertEquals(String.valueOf(i + 1), params.getPostUrlParams().get("labelid"));
			// The publish screen gets the back end's image URL, the same one post uploads to.
			assertEquals(backend.imgUrl(), params.getProjectImgInterfaceUrl());
		}
		// Each pair is a clickable view and the activity the click must start; the last two belong
		// to the feed's top row.
		Object[][] entries = { { R.id.layout_shake_honeyfriend, ShakeActivity.class },
				{ R.id.layout_subject_honeyfriend, TalkSubjectListActivity.class },
				{ R.id.layout_honeyfriend, HoneyFriendAppearActivity.class },
				{ R.id.layout_mycare_honeyfriend, MyFocusedUserDynamic.class },
				{ R.id.whisper_photo, WhisperDetailListCommonActivity.class },
				{ R.id.user_base_info_container, OtherUserProfileFragmentActivity.class } };
		for (Object[] entry : entries) {
			click(activity, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), nextStarted(activity).getComponent().getClassName());
		}
		assertEquals("#求解忧", ((TextView) activity.findViewById(R.id.whisper_label_name)).getText().toString());
		click(activity, R.id.whisper_label_name);
		Intent label = nextStarted(activity);
		assertEquals(LableActivity.class.getName(), label.getComponent().getClassName());
		// The label screen gets the label id the whisper was posted under.
		assertEquals("2", label.getStringExtra("labelid"));
		click(activity, R.id.whisper_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Share opens a dialog rather than a screen, and that dialog must hold the share option
		// view.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.utils_share_weixin));
	}
}
