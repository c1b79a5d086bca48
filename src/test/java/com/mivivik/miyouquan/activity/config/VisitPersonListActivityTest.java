/*
 * Checks two people lists built from backend data: who praised a given whisper, which is started
 * with its wid extra, and who visited the signed-in user, split into a today section and an
 * earlier section. Each test creates users and their actions through backend calls before logging
 * in, then starts the screen and waits for its asynchronous load. Rows are rendered either through
 * the activity's getCustomCovertView and initCustomCovertView pair or through the list adapter.
 */
package com.mivivik.miyouquan.activity.config;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.WhoPraisedMeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Who praised my whisper (from its praise count) and my visitors (from the main menu). */
public class VisitPersonListActivityTest extends PeopleTest {

	@Test
	public void whoPraisedListsNewestFirstAndFollowsFromARow() throws Exception {
		String wid = whisper(user("13900000031", "amy"), "mine");
		String bob = user("13900000032", "bob");
		user("13900000033", "cat");
		// Two praises, the second user's first, so that user ends up later in a newest-first list.
		call("F00.22", token("13900000032"), "wid", wid, "type", "1");
		call("F00.22", token("13900000033"), "wid", wid, "type", "1");
		loginApp("13900000031");

		WhoPraisedMeActivity activity = start(WhoPraisedMeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WhoPraisedMeActivity.class).putExtra("wid", wid));
		// With two praises, index 1 holds the earlier praiser, which is the second user.
		waitFor(() -> activity.voList.size() == 2);
		// Builds and binds row 1 the way the list would, without any scrolling.
		View row = activity.getCustomCovertView(1);
		activity.initCustomCovertView(row, 1);
		assertEquals("bob", ((TextView) row.findViewById(R.id.focus_person_nickname)).getText().toString());
		// The second user has no remark, so the row shows the default placeholder text.
		assertEquals("她有些神秘，没有留下签名...", ((TextView) row.findViewById(R.id.focus_person_remark)).getText().toString());
		row.findViewById(R.id.iv_focus).performClick();
		waitFor(() -> !backend.store.table("follows").isEmpty());
		assertEquals(bob, backend.store.table("follows").get(0).get("fuid").getAsString());
		// Following from the row changes that entry's contact value to 1.
		assertEquals("1", activity.voList.get(1).getContact());
	}

	@Test
	public void visitorsShowTodaysVisitorsOnceEachLatestFirstWithCounts() throws Exception {
		String amy = user("13900000041", "amy");
		user("13900000042", "bob");
		user("13900000043", "cat");
		// Three visits, two of them by the same user: the totals count distinct visitors, so both
		// read 2.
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
		// Position 1 is the first row under the header; the repeat visitor comes first because
		// their visit is the latest.
		TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.visit_person_nickname);
		assertEquals("bob", first.getText().toString());
	}

	@Test
	public void aVisitNearlyAYearAgoIsListedAsEarlierWithItsDate() throws Exception {
		String amy = user("13900000041", "amy");
		user("13900000042", "bob");
		call("F00.18", token("13900000042"), "fuid", amy);
		Calendar visit = Calendar.getInstance();
		// Going back a year and then forward a day keeps the visit inside the past year but long
		// before today.
		visit.add(Calendar.YEAR, -1);
		visit.add(Calendar.DAY_OF_MONTH, 1);
		// Overwrites the stored time of the only visit, in the same pattern the backend stores.
		backend.store.table("visits").get(0).addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(visit.getTime()));
		loginApp("13900000041");

		VisitPersonListActivity activity = start(VisitPersonListActivity.class);
		waitFor(() -> "访客总数：1".equals(text(activity, R.id.visit_total_count)));
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.my_visit_person_list_container)).getChildAt(0);
		assertEquals("更早", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.visit_title)).getText().toString());
		// Calendar months are zero-based, hence the +1; the expected date has no zero padding.
		assertEquals(visit.get(Calendar.YEAR) + "-" + (visit.get(Calendar.MONTH) + 1) + "-" + visit.get(Calendar.DAY_OF_MONTH),
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.visit_person_time)).getText().toString());
	}

	@Test
	public void noVisitorsShowsTheEmptyNotice() throws Exception {
		user("13900000041", "amy");
		loginApp("13900000041");
		VisitPersonListActivity activity = start(VisitPersonListActivity.class);
		// The empty notice only appears once loading has finished, so its presence is the thing to
		// wait for.
		waitFor(() -> activity.findViewById(R.id.empty_text) != null);
		assertEquals("还没有人来看过你哦", text(activity, R.id.empty_text));
	}
}
