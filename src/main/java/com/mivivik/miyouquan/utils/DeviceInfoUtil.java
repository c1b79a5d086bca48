/*
 * Static helpers that read device, screen and network facts and launch the APK installer. The
 * telephony and wifi readers catch every exception and return "", so callers never get null from
 * them. Network state is reduced to the NET_TYPE codes, with wifi checked before any mobile
 * subtype.
 */
package com.mivivik.miyouquan.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.mivivik.miyouquan.utils.softupdate.FileUtil;

import java.io.File;

/**
 * 设备信息（屏幕、网络、系统版本、设备号）
 */
public class DeviceInfoUtil {

	/** 网络类型：0 无网络，1 2G，2 3G，3 4G，4 wifi */
	public static final int NET_TYPE_NONE = 0;
	public static final int NET_TYPE_2G = 1;
	public static final int NET_TYPE_3G = 2;
	public static final int NET_TYPE_4G = 3;
	public static final int NET_TYPE_WIFI = 4;

	public static String getAppVersionName(Context context) {
		return StringUtil.getVersionName(context);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getSDKVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	/** 设备序列号，取不到时为空串 */
	public static String getIMEI(Context context) {
		// Any exception, such as a missing phone permission or a null service, yields "".
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** 本机手机号，取不到时为空串 */
	public static String getTelNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			// Fetched from the application context, so the WifiManager is not tied to an
			// activity's lifetime.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// With no connection info or no MAC address, the result is "".
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Follows the current orientation, so width and height swap on rotation.
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform dimen by name; getIdentifier returns 0 when it is missing, which
		// gives a height of 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static boolean hasFrontFacingCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Stops at the first front camera; a device with no cameras returns false.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_TYPE_NONE;
		}
		// Any non-wifi type, ethernet included, goes on to the subtype switch.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_TYPE_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			// These older mobile subtypes are grouped as 2G.
			return NET_TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NET_TYPE_4G;
		// Every other subtype, including unknown ones and anything newer than LTE, is reported as
		// 3G.
		default:
			return NET_TYPE_3G;
		}
	}

	/** 安装下载好的新版本 */
	public static void installFuction(Context context, Button confirmBtn) {
		// Disabled so repeated taps cannot launch the installer twice; nothing here enables it
		// again.
		confirmBtn.setEnabled(false);
		// The path returned by FileUtil.setMkdir is used as the APK file.
		File apk = new File(FileUtil.setMkdir(context));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri with the package-archive MIME type opens the system package installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
