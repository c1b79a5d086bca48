/*
 * Covers ShakeActivity for a logged-in user, with shake() tapping the shake picture in place of
 * moving the device. The tests check a match with its sounds and remaining count, a shake with no
 * one to match, running out of shakes, an empty answer, and that the sensor listener is registered
 * only while the screen is resumed. Counts are read both from the screen and from the user's
 * "times" in the store, so screen and back end must agree after each shake.
 */
package com.mivivik.miyouquan.activity.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import backend.Json;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;

/** Shake, opened from the feed header's shake entry by a logged-in user. */
public class ShakeActivityTest extends PeopleTest {

	/** Taps the shake picture (the app ignores taps within a second of the last) and lets its swing run out. */
	private static void shake(ShakeActivity activity) throws Exception {
		// The one-second sleep keeps a shake right after start, or after the previous shake,
		// outside the ignored window.
		Thread.sleep(1000);
		click(activity, R.id.activity_shake_container);
		// Two seconds of main-looper time let the swing and its delayed steps finish before the
		// test looks at the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void shakeMatchesAnotherUserWithSoundsAndOpensThem() throws Exception {
		user("13900000051", "amy");
		whisper(user("13900000052", "bob"), "bob's");
		loginApp("13900000051");
		ShakeActivity activity = start(ShakeActivity.class);
		assertEquals("10", text(activity, R.id.shaking_times));
		// The pool is read by reflection and the male shake sound marked loaded before the shake,
		// so the plays checked after the match are recorded on this pool.
		SoundPool sounds = (SoundPool) field(ShakeActivity.class, "soundPool", activity);
		shadowOf(sounds).notifyResourceLoaded(R.raw.shake_sound_male, true);

		shake(activity);
		waitFor(() -> "bob".equals(text(activity, R.id.user_name)));
		// A match spends one shake: 10 becomes 9 on screen and in the store.
		assertEquals("9", text(activity, R.id.shaking_times));
		assertEquals("9", backend.store.userByMobile("13900000051").get("times").getAsString());
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_sound_male));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_match));

		click(activity, R.id.user_name);
		assertEquals(OtherUserProfileFragmentActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void noOneToMatchUsesNoChanceAndNoChancesLeftIsTold() throws Exception {
		user("13900000051", "amy");
		loginApp("13900000051");
		ShakeActivity activity = start(ShakeActivity.class);
		shake(activity);
		waitFor(() -> "暂时没有摇到人，换个姿势再摇一次吧".equals(lastToast()));
		// No match spends nothing: times stays "10", and once the swing ends the picture takes
		// taps again.
		assertEquals("10", backend.store.userByMobile("13900000051").get("times").getAsString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.findViewById(R.id.activity_shake_container).isClickable());

		// Setting times to "0" in the store and starting a fresh screen makes the next shake show
		// the no-chances toast and write "0" to the saved preference.
		backend.store.userByMobile("13900000051").addProperty("times", "0");
		ShakeActivity again = start(ShakeActivity.class);
		shake(again);
		waitFor(() -> "摇摇机会用完啦,明天继续吧".equals(lastToast()));
		assertEquals("0", UserInfoPreUtil.getInstance(again).getSpUserShakeTimes());
	}

	@Test
	public void emptyAnswerEndsTheLoadingAndAnAwayScreenReadsNoShakes() throws Exception {
		user("13900000051", "amy");
		loginApp("13900000051");
		// F00.03 answers a bare ok with no user; the loading bar must still go GONE and the
		// picture become clickable again.
		backend.on("F00.03", r -> Json.ok());
		ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class).setup();
		ShakeActivity activity = screen.get();
		shake(activity);
		waitFor(() -> activity.findViewById(R.id.fragment_loading_person_info_bar).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.findViewById(R.id.activity_shake_container).isClickable());

		// The listener is read by reflection so the sensor manager's shadow can show that pause
		// removes it and resume adds it back.
		SensorEventListener listener = (SensorEventListener) field(ShakeActivity.class, "sensorEventListener", activity);
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		screen.pause();
		assertFalse(sensors.hasListener(listener));
		screen.resume();
		assertTrue(sensors.hasListener(listener));
	}
}
