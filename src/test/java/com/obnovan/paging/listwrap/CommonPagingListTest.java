package com.obnovan.paging.listwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Json;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.config.MyBlackListActivity;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** Paging as a list screen uses it: the blacklist (F00.39) against the back end. */
public class CommonPagingListTest extends AppTest {

	/** The requests the list sent, as the back end got them. */
	private final List<BackendServer.Request> requests = new CopyOnWriteArrayList<BackendServer.Request>();

	private void record(String reqtype) {
		final BackendServer.Api api = backend.api(reqtype);
		backend.on(reqtype, r -> {
			requests.add(r);
			return api.answer(r);
		});
	}

	private void block(String token, String mobile, String nickname) throws Exception {
		newUser(mobile, "secret1", nickname);
		call("F00.38", token, "fuid", userid(mobile), "type", "1");
	}

	private String page(int request) {
		JsonObject pager = requests.get(request).pager;
		return Json.str(pager, "currentPage") + "/" + Json.str(pager, "pagesize") + "/" + Json.str(pager, "totalRows");
	}

	private static String nickname(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.my_black_list_person_nickname)).getText().toString();
	}

	/** The user drags the list until its last row shows. */
	private static void scrollToEnd(ListView list) throws Exception {
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field(AbsListView.class, "mOnScrollListener", list);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		listener.onScroll(list, 0, list.getCount(), list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The user pulls the top of the list down and lets go. */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 40, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, actions[i], 50, ys[i], 0));
		}
	}

	@Test
	public void nextPageOnScrollStopsAtTotalRowsAndRefreshReplacesFromPageOne() throws Exception {
		String token = newUser("13500000000", "secret0", "me");
		for (int i = 1; i <= 12; i++) {
			block(token, "135000000" + (10 + i), "u" + i);
		}
		record("F00.39");
		token = loginApp("13500000000", "secret0").getToken();

		MyBlackListActivity screen = start(MyBlackListActivity.class);
		ListView list = ((PullToRefreshListView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0))
				.getRefreshableView();
		waitFor(() -> screen.getViewListData().size() == 10);
		assertEquals("1/10/0", page(0));
		assertEquals("me", Json.str(requests.get(0).user, "nickname"));
		assertEquals("u12", nickname(list, 0));

		// the next page asks currentPage + 1 with the total the server gave, and is appended
		scrollToEnd(list);
		waitFor(() -> screen.getViewListData().size() == 12);
		assertEquals("2/10/12", page(1));
		assertEquals("u1", nickname(list, 11));

		// all 12 rows are there: no more requests
		scrollToEnd(list);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(2, requests.size());

		// a pull asks page 1 again and the list holds that page only, newest first
		block(token, "13500000030", "u13");
		pullDown(list);
		waitFor(() -> requests.size() == 3 && screen.getViewListData().size() == 10);
		assertEquals("1/10/12", page(2));
		assertEquals("u13", nickname(list, 0));
		assertFalse(screen.isFinishing());
	}
}
