/*
 * Public static constants that hold fixed capture, encoding and connection settings for publishing
 * and watching a live stream.
 */
package com.dortarix.vinnylive;

public class LiveParam {

    //for publish
    public static final int BITS_SIZE = 16;
    public static final int FRAME_RATE = 10;
    public static final int SAMPLE_RATE = 16000;
    //for publish camera
    public static final int CAMERA_WIDTH = 480;
    /**
     * Equal width and height give a square 480 by 480 camera frame.
     */
    public static final int CAMERA_HEIGHT = 480;

    public static final int publish_timeout = 3000;
    public static final int publish_reconnect_times = 5;
    //for watch
    public static final int watch_timeout = 5000;
    /**
     * Zero here, against 5 for publishing.
     */
    public static final int watch_reconnect_times = 0;

    public static final int CHANNEL_ID = 16;
    //===========================video===========================
    public static final int VIDEO_BITRATE = 1000 * 200;//200Kbps
    //=========================== audio ===========================
    public static final int AUDIO_FRAME_SIZE = 2048;
    /**
     * 16-bit PCM, which agrees with BITS_SIZE.
     */
    public static final int AUDIO_FORMAT = android.media.AudioFormat.ENCODING_PCM_16BIT;
    public static final int CHANNEL_NUM = 1;
    public static final int CHANNEL_PLAY_ID = android.media.AudioFormat.CHANNEL_OUT_MONO;
    /**
     * 16 * 1000 = 16000, which is 16 Kbps in the same units as VIDEO_BITRATE.
     */
    public static final int AUDIO_BITRATE = 16 * 1000;
    public static final float CRF_DEFAULT = 30.0f;//范围是0~51，其中0为无损模式
    /**
     * This sits below CRF_2G3G and CRF_DEFAULT, so it is nearer the lossless end of the 0 to 51
     * range.
     */
    public static final float CRF_WIFI = 25.0f;
    public static final float CRF_2G3G = 28.0f;
}
