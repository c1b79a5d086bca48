/*
 * Runs one JUnit test from a main method: the test asks the package manager for the launcher
 * intent, builds that activity through setup, and prints its visible view tree depth first.
 * Failure traces are printed and the result becomes the exit code.
 */
package com.mivivik.miyouquan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way its launcher does, under Robolectric, and prints the first screen's views
 * and texts. Run with: mvn -q test-compile exec:java
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Uses AppTestRunner so the launch loads classes as the other tests do.
	 */
	@RunWith(AppTestRunner.class)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume, so the printed tree is
			// the resumed screen's.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			System.out.println("Started " + cls.getName());
			print(activity.getWindow().getDecorView(), "");
		}

		private static void print(View view, String indent) {
			// Returning here skips the whole subtree, so children of a hidden parent never print.
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
			if (view.getId() > 0) {
				try {
					// getResourceEntryName throws for an id with no entry; the catch leaves the
					// line without a name.
					line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
				} catch (Exception e) {
					// an id without a name
				}
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				line.append(" \"").append(((TextView) view).getText()).append('"');
			}
			System.out.println(line);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
