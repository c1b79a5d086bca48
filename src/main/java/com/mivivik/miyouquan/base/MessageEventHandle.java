/*
 * Turns push messages into status-bar notifications through one shared instance, which keeps the
 * first context it is given. Each call builds a Notification, which may also vibrate the device.
 * It then picks the text, builds a MainActivity intent, and posts the notification under an id
 * chosen by message type. Types 6, 7 and 9 each get their own id and tag the intent with the
 * notice-center value. notifiJump later reads that value and opens NoticeCenterActivity.
 */
package com.mivivik.miyouquan.base;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.activity.myself.NoticeCenterActivity;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.vo.push.PushMessageVo;

public class MessageEventHandle {

	/**
	 * Each of types 6, 7 and 9 has a fixed id, so a new message of that type replaces the earlier
	 * one. All other types share id 100.
	 */
	private static final int WHISPER_COMMENTED_RECEIVED_NOTIFY_ID = 121244;
	private static final int WHISPER_PRAISED_RECEIVED_NOTIFY_ID = 121245;
	private static final int WHISPER_REPLY_COMMENT_RECEIVED_NOTIFY_ID = 121246;
	
	private static MessageEventHandle messageEventHandle;
	private NotificationManager mNotificationManager = null;
	private Vibrator vibrator;
	private long[] patterns;
	private ProjectSettingInfoPreUtl prefUtil;
	private Context context;
	
	public MessageEventHandle(Context cxt){
		context = cxt;
		initPushMessageHandle();
	}
	
	/**
	 * Created on first call and reused afterwards; the context passed to later calls is ignored.
	 */
	public static MessageEventHandle getInstance(Context cxt){
		if(messageEventHandle == null){
			messageEventHandle = new MessageEventHandle(cxt);
		}
		return messageEventHandle;
	}
	
	private void initPushMessageHandle() {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The first value is the delay before vibrating, then on and off times follow: wait 200
		// ms, vibrate 50, pause 100, vibrate 200.
		patterns = new long[] { 200, 50, 100, 200 };
		prefUtil = ProjectSettingInfoPreUtl.getInstance(context);
	}
	
	/**
	 * 显示Notification
	 */
	public void pushMessage(final PushMessageVo pushMessageVo, final int type, String notifContent) {
		Notification notifi = generateNotification();
		String content = "";
		// The message comes from the push object only when notifContent is empty and the object
		// exists. If both are missing, notifContent itself is used, so the text may be empty or
		// null.
		if (StringUtil.isEmpty(notifContent) && pushMessageVo != null) {
			content = pushMessageVo.getMessage();
		}
		else {
			content = notifContent;
		}
		Intent notifyIntent = generateNotifyIntent(type);
		// The notification id is also the PendingIntent request code, so each type gets its own
		// PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		notifi.setLatestEventInfo(context,
				context.getString(R.string.message_fetcher_ticker_text), content,
				PendingIntent.getActivity(context, generateNotifyId(type), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		// The manager is fetched on the first post and cached for later calls.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotificationManager.notify(generateNotifyId(type), notifi);
	}

	/**
	 * 生成标准 Notification 对象
	 */
	private Notification generateNotification() {
		boolean chatShakeIsOpen = prefUtil.isSpChatNotificationShakeOpenWithDefaultValueTrue();
		if (chatShakeIsOpen) {
			// Repeat index -1 plays the pattern once. This vibration is separate from the
			// notification's own defaults set below.
			vibrator.vibrate(patterns, -1);
		} else {
			vibrator.cancel();
		}
		// A second preference decides the defaults: sound when it reads false, vibration instead
		// when it reads true.
		boolean isShakeOpen = false;
		if (prefUtil != null) {
			isShakeOpen = prefUtil.isSpChatNotificationShakeOpenWithDefaultValueFalse();
		}
		Notification notifi = new Notification();
		String tickerText = context.getString(R.string.message_fetcher_ticker_text);
		notifi.icon = R.drawable.ic_launcher_yoyo;
		notifi.tickerText = tickerText;
		if (!isShakeOpen) {
			notifi.defaults = Notification.DEFAULT_SOUND;
		} else {
			notifi.defaults = Notification.DEFAULT_VIBRATE;
		}
		notifi.when = System.currentTimeMillis();
		// The notification is removed once the user taps it.
		notifi.flags = Notification.FLAG_AUTO_CANCEL;
		return notifi;
	}
	
	/**
	 * 生成标准 Notification 的 Intent 对象
	 */
	private Intent generateNotifyIntent(int msgType) {
		// NEW_TASK lets the intent start from a non-Activity context. CLEAR_TOP brings an existing
		// MainActivity forward and closes the activities above it.
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String jumpModule = null;
		if (msgType == 6) {
			jumpModule = Global.TO_NOTIFY_CENTER;
		} else if (msgType == 7) {
			jumpModule = Global.TO_NOTIFY_CENTER;
		} else if (msgType == 9) {
			jumpModule = Global.TO_NOTIFY_CENTER;
		}
		// Any other type leaves the intent without the extra, so MainActivity just opens.
		if (!StringUtil.isEmpty(jumpModule)) {
			intent.putExtra(Global.MESSAGE_TYPE_KEY, jumpModule);
		}
		return intent;
	}
	
	/**
	 * 生成 Notification ID
	 */
	private int generateNotifyId(int msgType) {
		int notificationId = 100;
		if (msgType == 6) {
			notificationId = WHISPER_COMMENTED_RECEIVED_NOTIFY_ID;
		} else if (msgType == 7) {
			notificationId = WHISPER_PRAISED_RECEIVED_NOTIFY_ID;
		} else if (msgType == 9) {
			notificationId = WHISPER_REPLY_COMMENT_RECEIVED_NOTIFY_ID;
		}
		return notificationId;
	}
	
	public static void notifiJump(String msgType, Activity context, Intent data) {
		// Only the notice-center value causes a jump; the data intent is not read.
		if (Global.TO_NOTIFY_CENTER.equals(msgType)) {
			context.startActivity(new Intent(context, NoticeCenterActivity.class));
		}
	}
	
}
