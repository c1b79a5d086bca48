/*
 * On each connectivity broadcast, logs the active network's type when it is connected, and
 * otherwise logs the loss and shows a short toast. Other actions and null intents are ignored.
 */
package com.dortarix.vinnylive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.mivivik.miyouquan.R;

/**
 * 网络状态变化：断网时提示用户，恢复时记录网络类型
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectionChange";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like no network, so the toast is shown.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			Log.i(TAG, "network: " + info.getTypeName());
		} else {
			Log.i(TAG, "network lost");
			Toast.makeText(context, R.string.vinnylive_network_lost, Toast.LENGTH_SHORT).show();
		}
	}
}
