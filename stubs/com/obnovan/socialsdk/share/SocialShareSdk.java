/*
 * Stands in for the social-sharing SDK (WeChat, QQ, Qzone, Sina Weibo), which is not on the class
 * path. Every platform hands the text to Android's own ACTION_SEND chooser and reports success as
 * soon as the chooser opens.
 */
package com.obnovan.socialsdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class SocialShareSdk {

	public static final int PLATFORM_WEIXIN = 1;
	public static final int PLATFORM_WEIXIN_CIRCLE = 2;
	public static final int PLATFORM_QQ = 3;
	public static final int PLATFORM_QZONE = 4;
	public static final int PLATFORM_SINA = 5;

	public interface ShareListener {
		void onComplete(int platform);

		void onError(int platform, String message);
	}

	/**
	 * Shares title, text and the link; the image url is not sent by the stand-in, the link page
	 * shows the image.
	 */
	public static void share(Context context, int platform, String title, String text,
			String targetUrl, String imageUrl, ShareListener listener) {
		StringBuilder sb = new StringBuilder();
		if (text != null && text.length() > 0) {
			sb.append(text);
		} else if (title != null) {
			sb.append(title);
		}
		if (targetUrl != null && targetUrl.length() > 0) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(targetUrl);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, sb.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onError(platform, e.getMessage());
			}
			return;
		}
		if (listener != null) {
			listener.onComplete(platform);
		}
	}

	/**
	 * Where the SDK finishes a single-sign-on authorisation from onActivityResult. The chooser
	 * needs no authorisation, so there is nothing to finish.
	 */
	public static void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
