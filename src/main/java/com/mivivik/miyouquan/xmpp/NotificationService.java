/*
 * Keeps one XmppManager while the service lives. It is created in onCreate, asked to connect on
 * every start command, and disconnected and cleared in onDestroy. Other code reaches it through
 * the static getter, which returns null before creation and after destruction.
 */
package com.mivivik.miyouquan.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 聊天后台服务：持有 XmppManager，启动时连接 (未连接时)，停止时断开
 */
public class NotificationService extends Service {

	private static volatile XmppManager xmppManager;

	public static XmppManager getXmppManager() {
		return xmppManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		xmppManager = new XmppManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		xmppManager.connect();
		// START_STICKY asks the system to recreate the service after it is killed, which leads to
		// connecting again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (xmppManager != null) {
			xmppManager.disconnect();
			xmppManager = null;
		}
		super.onDestroy();
	}
}
