/*
 * Checks the signed-in user's own whisper grid and the detail screen it opens. The first test
 * publishes whispers for two users, opens the grid, taps a photo and deletes from the detail
 * screen. It then checks the backend row is gone, the detail list shrinks, and going back reports
 * that the grid needs an update. The second test feeds the grid an activity result without a list
 * and binds rows directly to check the title marker.
 */
package com.mivivik.miyouquan.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListMySelfActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My published whispers (F00.28) and the delete of an own whisper (F00.33). */
public class MyPublishedWhisperActivityTest extends WhisperTest {

	@Test
	public void listsOnlyMyWhispersAndDeletesOneFromItsDetail() throws Exception {
		newUser("13900000002", "secret2", "bob");
		newUser("13900000001", "secret1", "amy");
		String older = whisper("13900000001", "first", "1");
		whisper("13900000002", "not mine", "1");
		String newer = whisper("13900000001", "second", "2");
		loginApp("13900000001", "secret1");
		MyPublishedWhisperActivity list = start(MyPublishedWhisperActivity.class);
		waitFor(() -> list.getViewListData().size() > 0);

		// Tapping a photo opens the detail with only this user's whispers, newest first.
		list.findViewById(R.id.user_photo).performClick();
		Intent intent = nextStarted(list);
		assertEquals(WhisperDetailListMySelfActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList(newer, older), wids(intent));
		WhisperDetailListMySelfActivity detail = start(WhisperDetailListMySelfActivity.class, intent);
		click(detail, R.id.del_whisper_btn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> backend.store.first("whispers", "wid", newer) == null);
		// Lets the UI catch up after the backend delete before the detail list is checked.
		settle();
		assertEquals(1, detail.photoList.size());
		assertEquals(older, detail.photoList.get(0).getWid());
		// Pressing back must report through the result that the grid should reload.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isNeedUpdate", false));
	}

	@Test
	public void gridKeepsItsWhispersWhenTheDetailAnswersWithoutAListAndMarksOnlyTitledOnes() throws Exception {
		newUser("13900000001", "secret1", "amy");
		whisper("13900000001", "a", "1");
		whisper("13900000001", "b", "1");
		backend.store.first("whispers", "wid", whisper("13900000001", "c", "1")).addProperty("title", "sea");
		loginApp("13900000001", "secret1");
		MyPublishedWhisperActivity list = start(MyPublishedWhisperActivity.class);
		waitFor(() -> list.getViewListData().size() == 3);
		// An OK result whose intent holds no list must leave the grid's whispers as they were;
		// three whispers give a custom list count of 2.
		list.onActivityResult(4, Activity.RESULT_OK, new Intent());
		assertEquals(2, list.getCustomListCount());

		View row = list.getCustomCovertView(0);
		list.initCustomCovertView(row, 0);
		// The title marker lives inside the row's first child, which shows the first whisper.
		View marker = ((ViewGroup) row).getChildAt(0).findViewById(R.id.usercenter_showsubject);
		assertEquals(View.VISIBLE, marker.getVisibility());
		// the same row view reused for the next row, whose whisper has no title
		list.initCustomCovertView(row, 1);
		assertEquals(View.GONE, marker.getVisibility());
	}
}
