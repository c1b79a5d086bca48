/*
 * Checks the search flow from the menu. The search screen first loads four recommended tags. A
 * keyword typed and submitted from the keyboard opens the results screen, and tapping a tag opens
 * that tag's whispers. An empty keyword makes the results screen close itself at once.
 */
package com.mivivik.miyouquan.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.whisper.WhisperTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Search from the menu: recommended tags (F00.45), results by keyword (F00.31), a tag's whispers (F00.46). */
public class WhisperSearchActivityTest extends WhisperTest {

	@Test
	public void searchesByKeywordAndOpensARecommendedTag() throws Exception {
		newUser("13900000001", "secret1", "amy");
		String trip = whisper("13900000001", "My first 旅行 to the Sea", "1");
		String sea = whisper("13900000001", "the sea at night", "2");
		whisper("13900000001", "nothing here", "3");
		WhisperSearchActivity search = start(WhisperSearchActivity.class);
		// The recommended tags arrive asynchronously, four of them.
		waitFor(() -> search.getViewListData().size() == 4);
		assertTrue(shown(search).containsAll(Arrays.asList("旅行", "美食", "失眠", "萌宠")));

		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		// The upper-case keyword still matches lower-case and mixed-case titles, so matching
		// ignores case.
		edit.setText("SEA");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		WhisperSearchResultActivity result = start(WhisperSearchResultActivity.class, nextStarted(search));
		waitFor(() -> result.getViewListData().size() > 0);
		// The newest match comes first, and the whisper without the keyword is left out.
		assertEquals(Arrays.asList(sea, trip), wids(result.getViewListData()));

		((View) shownView(search, "旅行").getParent()).performClick();
		Intent tagIntent = nextStarted(search);
		WhisperSearchRecommendTagDetailActivity tag = start(WhisperSearchRecommendTagDetailActivity.class, tagIntent);
		waitFor(() -> tag.getViewListData().size() > 0);
		// Only the whisper containing the tag text is listed.
		assertEquals(Arrays.asList(trip), wids(tag.getViewListData()));
		assertTrue(shown(tag).contains("旅行"));
	}

	@Test
	public void emptyKeywordClosesTheResultsWithoutSearching() throws Exception {
		// Started directly with an empty searchKey, the screen finishes during creation.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhisperSearchResultActivity.class).putExtra("searchKey", "");
		WhisperSearchResultActivity result = start(WhisperSearchResultActivity.class, intent);
		assertTrue(result.isFinishing());
	}
}
