/*
 * Robolectric tests of the publish screen, opened from the main screen's publish menu. A picture
 * is chosen by picking the album entry in the dialog the screen opens and feeding a JPEG file back
 * as the picker's result; words are then typed onto it and submitted, and the whisper row in the
 * back end store is checked. The first test hands the publish result back to the main screen, once
 * directly and once to the feed fragment of a recreated main screen, and checks the label shown in
 * the feed. The second wraps the matching-pictures call F00.24 to count requests, then checks that
 * the strip stays hidden when nothing matches, fills when another whisper matches, and that
 * tapping a match replaces the picked picture.
 */
package com.mivivik.miyouquan.activity.whisper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.fragment.MainWhisperFragment;
import com.obnovan.network.androidnetwork.requestwrap.RequestClientFactory;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperPublishActivityNew;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Publish a photo with words from the feed's publish menu; it tops the feed. Also the matching pictures. */
public class WhisperPublishTest extends WhisperTest {

	@Test
	public void publishesAnAlbumPhotoWithWordsAndShowsItInTheFeed() throws Exception {
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity main = start(MainActivity.class);
		// The menu opens the cover choices; each cover image starts publishing under its own
		// label.
		click(main, R.id.menu);
		click(main, R.id.cover_left_img);
		// Kept so the publish result can later be delivered against this same request.
		Intent intent = nextStarted(main);
		WhisperPublishActivityNew publish = start(WhisperPublishActivityNew.class, intent);

		// the album is picked from the dialog that opens the screen
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		File photo = new File(publish.getCacheDir(), "album.jpg");
		// A 40x48 picture, sized unlike the 30x36 ones whisper() makes, so the two can be told
		// apart.
		Bitmap.createBitmap(40, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		// Answers the picker's intent with this file's uri, as if the user had chosen it.
		shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// no words, no upload
		click(publish, com.obnovan.base.R.id.whisper_publish_submit);
		assertEquals(publish.getString(com.obnovan.base.R.string.whipser_request_content_null), lastToast());

		// The words box is opened by tapping the cover text before typing into it.
		click(publish, com.obnovan.base.R.id.whisper_publish_cover_text);
		type(publish, com.obnovan.base.R.id.whisper_publish_cover_edit, "hello sea");
		click(publish, com.obnovan.base.R.id.whisper_publish_submit);
		waitFor(() -> publish.isFinishing());
		assertEquals(publish.getString(com.obnovan.base.R.string.whipser_publish_success_tip), lastToast());
		assertEquals(1, backend.store.table("whispers").size());
		JsonObject whisper = backend.store.table("whispers").get(0);
		assertEquals("hello sea", whisper.get("content").getAsString());
		// The left cover image publishes under label "1".
		assertEquals("1", whisper.get("labelid").getAsString());
		assertEquals(userid("13900000001"), whisper.get("userid").getAsString());

		// The publish screen's result code and intent are delivered to main for the intent that
		// started it, after which the feed shows the new whisper's label.
		shadowOf(main).receiveResult(intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertTrue(shown(main).contains("#抒个情"));

		// publishing under another label, the app is killed and restored before the result comes
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		click(again.get(), R.id.menu);
		click(again.get(), R.id.cover_top_img);
		// Recreate destroys and rebuilds the activity after a label is chosen, so the result
		// reaches only the restored fragments.
		again.recreate();
		// FragmentPagerAdapter tags the fragment at position 0 of this pager as
		// "android:switcher:<pager id>:0".
		Fragment feed = again.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0");
		// The result intent is the same one as before, yet the label expected now differs from the
		// first.
		feed.onActivityResult(MainWhisperFragment.REQUEST_PUBLISH_CALL_INFO, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
		assertTrue(shown(again.get()).contains("#求解忧"));
	}

	@Test
	public void showsTheMatchingPicturesOfOthersAndPublishesTheOneTapped() throws Exception {
		newUser("13900000002", "secret2", "bob");
		// The only whisper the strip can match; its picture is the 30x36 one whisper() stores.
		whisper("13900000002", "大海，你好", "1");
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		AtomicInteger asked = new AtomicInteger();
		// The original handler is kept and wrapped, so answers stay real while the requests are
		// counted.
		BackendServer.Api match = backend.api("F00.24");
		backend.on("F00.24", r -> {
			asked.incrementAndGet();
			return match.answer(r);
		});
		MainActivity main = start(MainActivity.class);
		click(main, R.id.menu);
		click(main, R.id.cover_left_img);
		WhisperPublishActivityNew publish = start(WhisperPublishActivityNew.class, nextStarted(main));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK, new Intent().setData(galleryPicture(publish, 40, 48)));
		ViewGroup strip = (ViewGroup) publish.findViewById(com.obnovan.base.R.id.whisper_publish_match_pic_list);
		ImageView picture = (ImageView) publish.findViewById(com.obnovan.base.R.id.whisper_publish_img);

		// words no other whisper has (punctuation is no word): no strip
		write(publish, "sea，moon");
		ThreadPoolExecutor requests = (ThreadPoolExecutor) RequestClientFactory.getInstance().getThreadPool();
		// Waits for both the one request and an idle request pool, so the reply has been handled
		// before the strip's state is checked.
		waitFor(() -> asked.get() == 1 && requests.getActiveCount() == 0);
		assertEquals(View.GONE, strip.getVisibility());

		// The words box is reopened before new words are written.
		click(publish, com.obnovan.base.R.id.whisper_publish_cover_text);
		write(publish, "你好吗");
		waitFor(() -> strip.isShown());
		// Only bob's whisper matches, so the strip holds one picture.
		assertEquals(1, strip.getChildCount());
		strip.getChildAt(0).performClick();
		// bob's 30x36 picture replaces the 40x48 one picked
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 30);
		assertEquals(36, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
		click(publish, com.obnovan.base.R.id.whisper_publish_submit);
		waitFor(() -> publish.isFinishing());
		JsonObject whisper = backend.store.table("whispers").get(0);
		assertEquals("你好吗", whisper.get("content").getAsString());
		assertEquals(userid("13900000001"), whisper.get("userid").getAsString());
	}

	/** Writes the words on the picture and ends editing, as the keyboard's done key does. */
	private static void write(WhisperPublishActivityNew publish, String text) {
		// Setting the text alone is not enough; the done action ends editing, as the keyboard's
		// done key does.
		publish.getWhisperImgCoverTextEdit().setText(text);
		publish.getWhisperImgCoverTextEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
}
