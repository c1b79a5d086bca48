// Stand-in for the native live-video bridge (libvinnylive: RTMP publish and receive with its
// encoder and decoder). No native library can be had: the calls keep the native signatures,
// accept the data and return neutral results. StartPublish reports a connection (event 0) to
// LiveObs from its own thread as the library does; receiving delivers no frames.
package com.dortarix.vinnylive;

import android.util.Log;

public class NativeLive {

	private static final String TAG = "NativeLive";
	private static final String VERSION = "1.12";

	private static volatile boolean sDebug;
	private static volatile boolean sObserved;
	private static volatile boolean sPublishing;
	private static volatile boolean sReceiving;
	private static volatile String sParam;

	public static void EnableDebug() {
		sDebug = true;
	}

	public static void AddObs() {
		sObserved = true;
	}

	public static String GetVersion() {
		return VERSION;
	}

	/**
	 * 参数为 JSON 对象，返回 0 成功，负数失败
	 */
	public static int SetParam(String param) {
		if (param == null || !param.trim().startsWith("{") || !param.trim().endsWith("}")) {
			return -1;
		}
		sParam = param;
		debug("SetParam " + param);
		return 0;
	}

	public static int StartPublish(String url) {
		if (url == null || url.length() == 0 || sParam == null) {
			return -1;
		}
		debug("StartPublish " + url);
		sPublishing = true;
		if (sObserved) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (sPublishing) {
						LiveObs.onEvent(LiveObs.EVENT_PUBLISH_CONNECTED);
					}
				}
			}, "NativeLive-publish").start();
		}
		return 0;
	}

	public static int StopPublish() {
		debug("StopPublish");
		sPublishing = false;
		return 0;
	}

	public static int StartRecv(String url) {
		if (url == null || url.length() == 0 || sParam == null) {
			return -1;
		}
		debug("StartRecv " + url);
		sReceiving = true;
		return 0;
	}

	public static int StopRecv() {
		debug("StopRecv");
		sReceiving = false;
		return 0;
	}

	/**
	 * PCM 16 位单声道，返回接受的字节数
	 */
	public static int PushAudioData(byte[] data, int length) {
		if (!sPublishing || data == null) {
			return 0;
		}
		return Math.max(0, Math.min(length, data.length));
	}

	/**
	 * 摄像头预览帧 (NV21)，返回接受的字节数
	 */
	public static int PushVideoData(byte[] data, int width, int height, int rotation) {
		if (!sPublishing || data == null) {
			return 0;
		}
		return data.length;
	}

	private static void debug(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}
}
