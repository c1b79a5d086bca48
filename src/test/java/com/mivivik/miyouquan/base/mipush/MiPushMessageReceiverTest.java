/*
 * Delivers pushes by broadcasting the MiPush receive action to the app's own package with a
 * MiPushMessage whose content is JSON carrying type, message and badge. With the app process
 * marked cached, the receiver stores the badge as the notice count and posts notifications whose
 * taps open the main screen, which forwards a comment push to the notice center. With the main
 * screen running, a push instead shows its notice icon and posts no notification.
 */
package com.mivivik.miyouquan.base.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.activity.myself.NoticeCenterActivity;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pushes reach the app through MiPushMessageReceiver: counts, broadcasts, notifications. */
public class MiPushMessageReceiverTest extends AppTest {

	private static void push(String content) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(content);
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, message));
	}

	@Test
	public void commentPushInBackgroundNotifiesAndOpensTheNoticeCenter() throws Exception {
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// A cached process counts as background, which is what makes the receiver post
		// notifications.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

		push("{\"type\":\"6\",\"message\":\"bob commented\",\"badge\":\"2\"}");
		// The badge value "2" becomes the stored notice count.
		waitFor(() -> ProjectSettingInfoPreUtl.getInstance(app).getSpUserRecevierNoticeNum() == 2);

		// a push of another type follows: each notification keeps a tap of its own (a shared one
		// would take the later push's extras), and the comment's still leads to the notice center
		push("{\"type\":\"12\",\"message\":\"bob posted\",\"badge\":\"1\"}");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two pushes of different types give two notifications.
		waitFor(() -> shadowOf(manager).size() == 2);
		// The notification under 121244 is the one whose tap must lead to the notice center.
		Notification notification = shadowOf(manager).getNotification(121244);
		assertNotSame(shadowOf(manager).getNotification(100).contentIntent, notification.contentIntent);
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		// Starting the main screen with the saved intent stands for the tap; it then starts the
		// notice center.
		MainActivity main = start(MainActivity.class, tapped);
		assertEquals(NoticeCenterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void pushInForegroundShowsTheMainScreensNoticeLabel() throws Exception {
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity main = start(MainActivity.class);
		View label = main.findViewById(R.id.iv_notice_icon);
		assertEquals(View.GONE, label.getVisibility());

		push("{\"type\":\"7\",\"message\":\"bob praised\",\"badge\":\"1\"}");
		waitFor(() -> label.getVisibility() == View.VISIBLE);
		// In the foreground the push only lights the label; no notification is posted.
		assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
