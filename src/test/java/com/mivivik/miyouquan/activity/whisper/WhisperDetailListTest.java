package com.mivivik.miyouquan.activity.whisper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.WhoPraisedMeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J10: a whisper's detail pages opened from the feed: like, save the photo, share, own vs. other's. */
public class WhisperDetailListTest extends WhisperTest {

	@Test
	public void likesAndSavesAnotherUsersWhisper() throws Exception {
		newUser("13900000002", "secret2", "bob");
		String wid = whisper("13900000002", "sunny beach", "1");
		String token = newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		WhisperDetailListCommonActivity activity = start(WhisperDetailListCommonActivity.class, fromFeed(token));
		assertTrue(shown(activity).containsAll(Arrays.asList("bob", "sunny beach")));

		click(activity, R.id.whisper_bt_menu_prised_container);
		// a share told to the back end before the like's answer comes: the answer still counts the like
		activity.shareSuccess();
		waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.whisper_prised_number)).getText().toString()));
		assertNotNull(backend.store.first("praises", "wid", wid, "userid", userid("13900000001")));
		assertNotNull(backend.store.first("notices", "userid", userid("13900000002"), "type", "7", "wid", wid));

		ImageView photo = (ImageView) activity.findViewById(R.id.user_big_photo_img);
		waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		click(activity, R.id.download_whisper_btn);
		waitFor(() -> activity.getString(R.string.activity_whisper_detail_download_already).equals(lastToast()));

		click(activity, R.id.whisper_bt_menu_share_container);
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
		settle();
		assertTrue(backend.store.find("praises", "wid", wid).isEmpty());
	}
}
