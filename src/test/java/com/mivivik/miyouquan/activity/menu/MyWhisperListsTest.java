/*
 * Opens the two menu lists that depend on the signed-in user's actions: whispers they commented
 * on, and people they follow. Three users are set up; the signed-in user comments on one whisper
 * and follows one user who follows back. Tapping a commented whisper must open the common detail
 * screen with only that whisper, and the follow list must show the one followed user marked as
 * mutual.
 */
package com.mivivik.miyouquan.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperTest;

import java.util.Arrays;

import org.junit.Test;

/** The whispers I commented on (F00.30) and the people I follow (F00.29), opened from the menu. */
public class MyWhisperListsTest extends WhisperTest {

	@Test
	public void listsTheWhispersICommentedAndThePeopleIFollow() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		String token = newUser("13900000001", "secret1", "amy");
		newUser("13900000003", "secret3", "cat");
		String commented = whisper("13900000002", "bob's day", "1");
		whisper("13900000003", "cat's day", "1");
		// Only one of the two whispers gets a comment, so the other must stay out of the list.
		call("F00.22", token, "wid", commented, "type", "3", "content", "hi bob");
		// Both users follow each other, so the follow entry's contact value is 2.
		call("F00.21", token, "fuid", userid("13900000002"), "type", "1");
		call("F00.21", bob, "fuid", userid("13900000001"), "type", "1");
		loginApp("13900000001", "secret1");

		MyCommentedWhisperActivity mine = start(MyCommentedWhisperActivity.class);
		waitFor(() -> mine.getViewListData().size() > 0);
		mine.findViewById(R.id.user_photo).performClick();
		Intent detail = nextStarted(mine);
		assertEquals(WhisperDetailListCommonActivity.class.getName(), detail.getComponent().getClassName());
		// The detail holds exactly the commented whisper.
		assertEquals(Arrays.asList(commented), wids(detail));

		MyFocusedWhisperActivity focused = start(MyFocusedWhisperActivity.class);
		waitFor(() -> focused.voList.size() > 0);
		assertEquals(1, focused.voList.size());
		assertTrue(shown(focused).contains("bob"));
		assertEquals("2", focused.voList.get(0).getContact());
	}
}
