/*
 * Sends an ACTION_VIEW intent for this package's store page and shows a toast when no app handles
 * it.
 */
package com.mivivik.miyouquan.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mivivik.miyouquan.R;

/**
 * Opens this app's page in an installed market app, so the user can rate it.
 */
public class MarketUtil {

	public static void goMarket(Context context) {
		// The id comes from the context, so the link follows whatever package the app is installed
		// as.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The context may be the application or a service, which need a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.utils_market_not_found, Toast.LENGTH_SHORT).show();
		}
	}
}
