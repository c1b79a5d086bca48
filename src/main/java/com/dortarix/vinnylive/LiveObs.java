/*
 * A static relay from the native library's entry points to the single LiveCallback held in a
 * volatile field. Each on* method reads the field once into a local, so a setCallback(null) made
 * at the same time cannot cause a call through null halfway through.
 */
package com.dortarix.vinnylive;

/**
 * Observer of the native live library. NativeLive.AddObs() makes the native side report here,
 * from its own threads, and everything is handed to the one callback set by the current screen.
 */
public class LiveObs {

	/** 推流：连接成功 */
	public static final int EVENT_PUBLISH_CONNECTED = 0;
	/** 观看：连接断开 */
	public static final int EVENT_RECV_DISCONNECTED = 3;

	public interface LiveCallback {
		/** 一帧解码后的视频 (YUV420P) */
		public void notifyVideoData(byte[] data);

		/** 解码后的 PCM 音频 */
		public void notifyAudioData(byte[] data, int length);

		public void notifyEvent(int event);
	}

	private static volatile LiveCallback sCallback;

	/**
	 * Replaces the previous callback; null stops the reports.
	 */
	public static void setCallback(LiveCallback callback) {
		sCallback = callback;
	}

	// 以下由底层调用

	public static void onVideoData(byte[] data) {
		LiveCallback callback = sCallback;
		// Null frames are dropped here, so callbacks never receive null data.
		if (callback != null && data != null) {
			callback.notifyVideoData(data);
		}
	}

	public static void onAudioData(byte[] data, int length) {
		LiveCallback callback = sCallback;
		if (callback != null && data != null) {
			callback.notifyAudioData(data, length);
		}
	}

	public static void onEvent(int event) {
		LiveCallback callback = sCallback;
		// Events carry no payload, so only a missing callback drops them.
		if (callback != null) {
			callback.notifyEvent(event);
		}
	}
}
