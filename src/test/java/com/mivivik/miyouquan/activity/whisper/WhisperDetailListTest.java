/*
 * Robolectric tests of the whisper detail pager, started with the intent fromFeed builds from the
 * real feed page. On another user's whisper the like button posts a like and a notice, the photo
 * can be saved and the share dialog hides delete; on one's own whisper the like button opens its
 * praisers instead and the share dialog offers delete. The last test checks that the top bar's
 * nickname and avatar follow the page shown, both after swipes and after a delete, using the swipe
 * helper to end a page change the way a finger would.
 */
package com.mivivik.miyouquan.activity.whisper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.WhoPraisedMeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A whisper's detail pages opened from the feed: like, save the photo, share, own vs. other's. */
public class WhisperDetailListTest extends WhisperTest {

	@Test
	public void likesAndSavesAnotherUsersWhisper() throws Exception {
		newUser("13900000002", "secret2", "bob");
		String wid = whisper("13900000002", "sunny beach", "1");
		String token = newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		WhisperDetailListCommonActivity activity = start(WhisperDetailListCommonActivity.class, fromFeed(token));
		assertTrue(shown(activity).containsAll(Arrays.asList("bob", "sunny beach")));

		// The like request goes out here; its answer is awaited below through the shown count.
		click(activity, R.id.whisper_bt_menu_prised_container);
		// a share told to the back end before the like's answer comes: the answer still counts the like
		activity.shareSuccess();
		waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.whisper_prised_number)).getText().toString()));
		assertNotNull(backend.store.first("praises", "wid", wid, "userid", userid("13900000001")));
		assertNotNull(backend.store.first("notices", "userid", userid("13900000002"), "type", "7", "wid", wid));

		ImageView photo = (ImageView) activity.findViewById(R.id.user_big_photo_img);
		// The big photo must have loaded as a bitmap before the download button is tapped; the
		// toast then confirms the save.
		waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		click(activity, R.id.download_whisper_btn);
		waitFor(() -> activity.getString(R.string.activity_whisper_detail_download_already).equals(lastToast()));

		click(activity, R.id.whisper_bt_menu_share_container);
		// For another user's whisper the delete entry of the share dialog stays hidden.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.utils_share_delete).getVisibility());
	}

	@Test
	public void ownWhisperOpensItsPraisersInsteadOfLikingAndOffersDelete() throws Exception {
		String token = newUser("13900000001", "secret1", "amy");
		String wid = whisper("13900000001", "my own", "1");
		loginApp("13900000001", "secret1");
		WhisperDetailListCommonActivity activity = start(WhisperDetailListCommonActivity.class, fromFeed(token));

		click(activity, R.id.whisper_bt_menu_prised_container);
		Intent praisers = nextStarted(activity);
		assertEquals(WhoPraisedMeActivity.class.getName(), praisers.getComponent().getClassName());
		assertEquals(wid, praisers.getStringExtra("wid"));
		click(activity, R.id.whisper_bt_menu_share_container);
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.utils_share_delete).getVisibility());
		// Lets any request the tap might have sent finish, so an empty praises table shows no like
		// was posted.
		settle();
		assertTrue(backend.store.find("praises", "wid", wid).isEmpty());
	}

	/** Settles the pager on this page, as the end of a swipe does. */
	private static void swipe(WhisperDetailListCommonActivity activity, int page) throws Exception {
		// Without smooth scroll the pager jumps to the page at once.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The pager's own listener, read from its private field by reflection, is told the scroll
		// is idle, as at the end of a real swipe.
		pager.setCurrentItem(page, false);
		((ViewPager.OnPageChangeListener) field(ViewPager.class, "mOnPageChangeListener", pager)).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
	}

	@Test
	public void topMenuFollowsTheShownWhisperAfterSwipesAndDelete() throws Exception {
		String token = newUser("13900000001", "secret1", "amy");
		whisper("13900000001", "my own", "1");
		newUser("13900000002", "secret2", "bob");
		// Bob's avatar is set to the url of his whisper's picture, which whisper() makes 30 pixels
		// wide; cat's is left empty.
		String photo = backend.store.first("whispers", "wid", whisper("13900000002", "with photo", "1")).get("url").getAsString();
		backend.store.userByMobile("13900000002").addProperty("photo", photo);
		newUser("13900000003", "secret3", "cat");
		whisper("13900000003", "no photo", "1");
		backend.store.userByMobile("13900000003").addProperty("photo", "");
		loginApp("13900000001", "secret1");
		// opened at bob's whisper, the second of cat's, bob's, amy's
		WhisperDetailListCommonActivity activity = start(WhisperDetailListCommonActivity.class, fromFeed(token).putExtra("position", 1));
		ImageView avatar = (ImageView) activity.findViewById(R.id.user_photo);
		// A 30-pixel-wide bitmap means bob's avatar has loaded before the first swipe.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30);
		swipe(activity, 0);
		assertEquals("cat", text(activity, R.id.user_nick_name));
		// With an empty photo the avatar falls back to the default drawable resource.
		assertEquals(R.drawable.user_default_photo, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		// deleting amy's own whisper through the share dialog shows bob's in its place
		swipe(activity, 2);
		click(activity, R.id.whisper_bt_menu_share_container);
		ShadowDialog.getLatestDialog().findViewById(R.id.utils_share_delete).performClick();
		confirm();
		// The list drops from three whispers to two; the page now shown is bob's.
		waitFor(() -> activity.photoList.size() == 2);
		assertEquals("bob", text(activity, R.id.user_nick_name));
	}
}
