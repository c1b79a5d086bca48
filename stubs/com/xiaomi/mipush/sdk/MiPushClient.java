// Stand-in for the Xiaomi push SDK's MiPushClient. There is no push service here: every command
// succeeds at once and its result is broadcast to the app's own PushMessageReceiver, as the SDK
// does after the server answers. The registration id is made on the first registerPush and kept
// in the app's preferences.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static final String PREF_NAME = "mipush_stand_in";

	/**
	 * appId and appKey are not used, so any values succeed here; the real SDK registers the app
	 * with the push server under them.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String regId = sp.getString("reg_id", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString();
			sp.edit().putString("reg_id", regId).commit();
		}
		sendCommandResult(context, COMMAND_REGISTER, regId);
	}

	public static void setAlias(Context context, String alias, String category) {
		sendCommandResult(context, COMMAND_SET_ALIAS, alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		sendCommandResult(context, COMMAND_UNSET_ALIAS, alias);
	}

	public static void subscribe(Context context, String topic, String category) {
		sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
	}

	private static void sendCommandResult(Context context, String command, String argument) {
		if (context == null) {
			return;
		}
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(argument);
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.KEY_COMMAND, new MiPushCommandMessage(command, arguments, 0, null));
		context.sendBroadcast(intent);
	}
}
