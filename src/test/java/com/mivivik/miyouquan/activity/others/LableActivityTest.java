/*
 * Opens LableActivity for label "2" after seeding three whispers, two with that label, and checks
 * that the label's name shows and that tapping a user photo opens WhisperDetailListCommonActivity
 * with only that label's whispers, in reverse order of creation.
 */
package com.mivivik.miyouquan.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A label's whispers, opened from a feed row's label. */
public class LableActivityTest extends WhisperTest {

	@Test
	public void showsTheLabelsWhispersAndOpensTheirDetails() throws Exception {
		newUser("13900000001", "secret1", "amy");
		String first = whisper("13900000001", "sad day", "2");
		// The label "3" whisper sits between the two, so the expected list [second, first] also
		// shows it was left out.
		whisper("13900000001", "a joke", "3");
		String second = whisper("13900000001", "so sad", "2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LableActivity.class).putExtra("labelid", "2");
		LableActivity activity = start(LableActivity.class, intent);
		waitFor(() -> activity.getViewListData().size() > 0);

		assertTrue(shown(activity).contains("求解忧"));
		activity.findViewById(R.id.user_photo).performClick();
		Intent detail = nextStarted(activity);
		assertEquals(WhisperDetailListCommonActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Arrays.asList(second, first), wids(detail));
	}
}
