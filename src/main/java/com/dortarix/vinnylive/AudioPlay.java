/*
 * Plays 16-bit mono PCM through an Android AudioTrack in streaming mode. init builds and starts
 * the track, play writes caller-supplied bytes into it, and destroy stops and releases it. play
 * does nothing until init has produced an initialized track, and nothing again after destroy.
 */
package com.dortarix.vinnylive;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlay {
	private int mSampleRate; //采样率
	private int mChannelConfig; //频道
	private int mAudioFormat; //编码格式
	private int mBufferSize; //缓冲大小
	private AudioTrack mAudioTrack;
	
	public void init() {
		mAudioTrack = null;
		mSampleRate = LiveParam.SAMPLE_RATE;
		mChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
		mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
		mBufferSize = LiveParam.AUDIO_FRAME_SIZE;
		int minBufferSize = AudioTrack.getMinBufferSize(
				mSampleRate, mChannelConfig, mAudioFormat);
		// The track buffer is the larger of the platform minimum and one audio frame, so it can
		// hold at least one whole frame.
		if (mBufferSize > minBufferSize) {
			minBufferSize = mBufferSize;
		}
		try {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
					mSampleRate, mChannelConfig, mAudioFormat, minBufferSize, AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.play(); //等待输入
		}
	}
	
	public void play(byte[] data, int len) {
		if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.write(data, 0, len);
		}
	}
	
	public void destroy() {
		if (mAudioTrack != null) {
			try {
				// stop can throw if the track never started playing; release and the null reset
				// still run in that case.
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
}
