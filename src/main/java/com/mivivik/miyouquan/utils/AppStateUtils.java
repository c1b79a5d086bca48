/*
 * Checks whether this app's process is in the foreground, using the running-process list.
 */
package com.mivivik.miyouquan.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app is shown to the user.
 */
public class AppStateUtils {

	/**
	 * True when no process of this app is in the foreground, e.g. the user pressed home or the
	 * screen is locked on another app. Used to decide whether a push needs a notification.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing service or process list is reported as background.
		if (activityManager == null) {
			return true;
		}
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return true;
		}
		String packageName = context.getPackageName();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process named exactly like the package counts; processes with other names are
			// skipped.
			if (packageName.equals(appProcess.processName)) {
				// Any importance other than foreground, such as visible or service, counts as
				// background.
				return appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// If the process is not in the list, the app is treated as background.
		return true;
	}
}
