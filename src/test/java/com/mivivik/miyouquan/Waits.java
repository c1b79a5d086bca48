/*
 * Polls a condition for up to 15 seconds, idling the main looper and sleeping 10 ms between tries.
 */
package com.mivivik.miyouquan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the paused main looper until a condition holds (network callbacks land there). */
public class Waits {

	public static void until(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle after success runs whatever was posted as the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
