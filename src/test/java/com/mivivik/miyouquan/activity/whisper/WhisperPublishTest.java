package com.mivivik.miyouquan.activity.whisper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperPublishActivityNew;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J9: publish a photo with words from the feed's publish menu; it tops the feed. */
public class WhisperPublishTest extends WhisperTest {

	@Test
	public void publishesAnAlbumPhotoWithWordsAndShowsItInTheFeed() throws Exception {
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.menu);
		click(main, R.id.cover_left_img);
		Intent intent = nextStarted(main);
		WhisperPublishActivityNew publish = start(WhisperPublishActivityNew.class, intent);

		// the album is picked from the dialog that opens the screen
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		File photo = new File(publish.getCacheDir(), "album.jpg");
		Bitmap.createBitmap(40, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// no words, no upload
		click(publish, com.obnovan.base.R.id.whisper_publish_submit);
		assertEquals(publish.getString(com.obnovan.base.R.string.whipser_request_content_null), lastToast());

		click(publish, com.obnovan.base.R.id.whisper_publish_cover_text);
		type(publish, com.obnovan.base.R.id.whisper_publish_cover_edit, "hello sea");
		click(publish, com.obnovan.base.R.id.whisper_publish_submit);
		waitFor(() -> publish.isFinishing());
		assertEquals(publish.getString(com.obnovan.base.R.string.whipser_publish_success_tip), lastToast());
		assertEquals(1, backend.store.table("whispers").size());
		JsonObject whisper = backend.store.table("whispers").get(0);
		assertEquals("hello sea", whisper.get("content").getAsString());
		assertEquals("1", whisper.get("labelid").getAsString());
		assertEquals(userid("13900000001"), whisper.get("userid").getAsString());

		shadowOf(main).receiveResult(intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertTrue(shown(main).contains("#抒个情"));
	}
}
