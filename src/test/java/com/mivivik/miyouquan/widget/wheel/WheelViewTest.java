/*
 * Opens the quiet hours dialog of the notification settings screen and turns its begin and end
 * hour wheels with synthetic finger drags. It checks the hour each wheel settles on and the range
 * written back to the screen. Drags are measured in item heights taken from a measured adapter
 * item. Each drag is followed by two seconds of main looper time, so the wheel has settled before
 * its item is read.
 */
package com.mivivik.miyouquan.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.config.MsgNotificationSetActivity;
import com.mivivik.miyouquan.widget.wheel.adapters.NotifyTimeWheelAdapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hour wheels of the quiet hours dialog, turned by a finger. */
public class WheelViewTest extends AppTest {

	/** A slow drag by items (positive: the finger moves down), released without a fling. */
	private static void drag(WheelView wheel, float items, float itemHeight) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at the wheel's vertical middle.
		float y = wheel.getHeight() / 2f;
		// The finger goes half way, then the full way, then stays at the same spot for two more
		// events a second apart, so it rests before lifting and no fling carries the wheel
		// further.
		float[] ys = { y, y + items * itemHeight / 2, y + items * itemHeight, y + items * itemHeight, y + items * itemHeight };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, actions[i], 20, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String itemText(WheelView wheel) {
		// Reads the label for the current index through a fresh adapter with the same 1 to 24
		// range, not from the wheel's own views.
		return ((TextView) new NotifyTimeWheelAdapter(wheel.getContext(), 1, 24).getItem(wheel.getCurrentItem(), null, null))
				.getText().toString();
	}

	@Test
	public void dragSettlesOnTheNearestHourAndStopsAtTheLast() throws Exception {
		MsgNotificationSetActivity screen = start(MsgNotificationSetActivity.class);
		click(screen, R.id.no_msg_layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView begin = (WheelView) dialog.findViewById(R.id.min_age);
		WheelView end = (WheelView) dialog.findViewById(R.id.max_age);
		// A nonzero height means the dialog is laid out, which drag needs for its start point.
		assertTrue(begin.getHeight() > 0);
		assertEquals("23:00", itemText(begin));
		TextView item = (TextView) new NotifyTimeWheelAdapter(screen, 1, 24).getItem(0, null, null);
		item.measure(0, 0);
		// The height of one item measured without limits is the unit that drag multiplies by.
		float itemHeight = item.getMeasuredHeight();

		// 3.6 items down: three pass under the finger, the wheel turns on to the fourth
		drag(begin, 3.6f, itemHeight);
		assertEquals("19:00", itemText(begin));
		// Less than half an item up snaps back, so the wheel stays on 19:00.
		drag(begin, -0.4f, itemHeight);
		assertEquals("19:00", itemText(begin));
		// Forty items up is far past the range, and the wheel stops at its last hour.
		drag(end, -40, itemHeight);
		assertEquals("24:00", itemText(end));

		dialog.findViewById(R.id.confirm_btn).performClick();
		// Confirm writes begin and end as a range into the screen's time text.
		assertEquals("19:00-24:00", ((TextView) screen.findViewById(R.id.no_msg_time)).getText().toString());
	}
}
