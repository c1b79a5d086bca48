package com.mivivik.miyouquan.activity.config;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;

import org.junit.Test;

/** J17: my visitors, opened from the main menu's visitors row. */
public class VisitPersonListActivityTest extends PeopleTest {

	@Test
	public void showsTodaysVisitorsOnceEachLatestFirstWithCounts() throws Exception {
		String amy = user("13900000041", "amy");
		user("13900000042", "bob");
		user("13900000043", "cat");
		call("F00.18", token("13900000042"), "fuid", amy);
		call("F00.18", token("13900000043"), "fuid", amy);
		call("F00.18", token("13900000042"), "fuid", amy);
		loginApp("13900000041");

		VisitPersonListActivity activity = start(VisitPersonListActivity.class);
		waitFor(() -> "访客总数：2".equals(text(activity, R.id.visit_total_count)));
		assertEquals("今日访客：2", text(activity, R.id.visit_total_count_today));
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.my_visit_person_list_container)).getChildAt(0);
		// the "today" section, then bob and cat
		assertEquals(3, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.visit_person_nickname);
		assertEquals("bob", first.getText().toString());
	}

	@Test
	public void noVisitorsShowsTheEmptyNotice() throws Exception {
		user("13900000041", "amy");
		loginApp("13900000041");
		VisitPersonListActivity activity = start(VisitPersonListActivity.class);
		waitFor(() -> activity.findViewById(R.id.empty_text) != null);
		assertEquals("还没有人来看过你哦", text(activity, R.id.empty_text));
	}
}
