package com.mivivik.miyouquan.activity.myself;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J17: who praised my whisper, opened from my whisper's praise count with its wid. */
public class WhoPraisedMeActivityTest extends PeopleTest {

	@Test
	public void listsWhoPraisedNewestFirstAndFollowsFromARow() throws Exception {
		String wid = whisper(user("13900000031", "amy"), "mine");
		String bob = user("13900000032", "bob");
		user("13900000033", "cat");
		call("F00.22", token("13900000032"), "wid", wid, "type", "1");
		call("F00.22", token("13900000033"), "wid", wid, "type", "1");
		loginApp("13900000031");

		WhoPraisedMeActivity activity = start(WhoPraisedMeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WhoPraisedMeActivity.class).putExtra("wid", wid));
		waitFor(() -> activity.voList.size() == 2);
		View row = activity.getCustomCovertView(1);
		activity.initCustomCovertView(row, 1);
		assertEquals("bob", ((TextView) row.findViewById(R.id.focus_person_nickname)).getText().toString());
		assertEquals("她有些神秘，没有留下签名...", ((TextView) row.findViewById(R.id.focus_person_remark)).getText().toString());

		row.findViewById(R.id.iv_focus).performClick();
		waitFor(() -> !backend.store.table("follows").isEmpty());
		assertEquals(bob, backend.store.table("follows").get(0).get("fuid").getAsString());
		assertEquals("1", activity.voList.get(1).getContact());
	}
}
