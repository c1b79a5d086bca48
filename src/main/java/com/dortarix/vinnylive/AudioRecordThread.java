/*
 * Captures 16-bit mono PCM from the microphone on its own thread and passes each chunk read to
 * NativeLive.PushAudioData. init must run before start, because run uses the fields and buffer
 * that init sets. stopThread clears the volatile flag, so the loop ends after its current read,
 * and run then releases the recorder.
 */
package com.dortarix.vinnylive;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecordThread extends Thread {
	private static final String TAG = "AudioRecordThread";
	private int mSampleRate; //采样率
	private int mChannelConfig; //频道
	private int mAudioFormat; //编码格式
	private int mBufferSize; //缓冲大小
	private AudioRecord mAudioRecorder;
	private volatile boolean mIsRunning;
	private byte[] mBuffer;
	
	public void init() {
		mAudioRecorder = null;
		mSampleRate = LiveParam.SAMPLE_RATE;
		mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
		mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
		mBufferSize = LiveParam.AUDIO_FRAME_SIZE;
		mIsRunning = true;
		mBuffer = new byte[mBufferSize];
	}
	
	public void run() {
		int minBufferSize = AudioRecord.getMinBufferSize(
				mSampleRate, mChannelConfig, mAudioFormat);
		if (mBufferSize > minBufferSize) {
			minBufferSize = mBufferSize;
		}
		mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				mSampleRate, mChannelConfig, mAudioFormat, minBufferSize);	
		if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
			mAudioRecorder.startRecording();
			while (mIsRunning) {
				int result = mAudioRecorder.read(mBuffer, 0, mBufferSize);		
				// A negative result is an error code from read and ends capture. A zero or short
				// count is still pushed, with only the bytes actually read.
				if (result < 0) {
					Log.e(TAG, "mAudioRecorder.read error");
					break;
				}

				NativeLive.PushAudioData(mBuffer, result);
			}
		}
		mAudioRecorder.release();
		mAudioRecorder = null;
		mBuffer = null;
	}
	
	public void stopThread() {
		mIsRunning = false;
	}
}
