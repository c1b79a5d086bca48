/*
 * Call initLoadProgressWheel on the container first, then pass the returned wheel to
 * loadWhisperBigPhoto. Both listeners share that wheel: the loading listener shows it at start and
 * hides it when the load ends. The progress listener turns byte counts into a sweep angle and a
 * percent label.
 */
package com.mivivik.miyouquan.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Loads a whisper's big photo and shows the download progress on a ProgressWheel. Unlike
 * SubjecdBigPhotoLoadWrap, the callers size the photo themselves (the list cell or the layout), so
 * only the wheel is handled here.
 */
public class WhisperBigPhotoLoadWrap {

	/**
	 * Resets the wheel to 0% before a load. The view with resid must be a ProgressWheel.
	 */
	public static ProgressWheel initLoadProgressWheel(View containerView, int resid) {
		ProgressWheel progressWheel = (ProgressWheel) containerView.findViewById(resid);
		progressWheel.setProgress(0);
		progressWheel.setText("0%");
		return progressWheel;
	}

	public static void loadWhisperBigPhoto(final ProgressWheel progressWheel,
			                               ImageView whisperPhoto,
			                               String picUrl,
			                               DisplayImageOptions whisperBigPhotoOptions) {
		ImageLoader.getInstance().displayImage(picUrl, whisperPhoto,
				whisperBigPhotoOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Reset on every start, so a reused wheel doesn't show the previous load's
						// percent.
						progressWheel.setProgress(0);
						progressWheel.setText("0%");
						progressWheel.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// The placeholder stays; the wheel goes, it would never move again.
						progressWheel.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressWheel.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// A recycled row started another load; that load owns the wheel now.
					}

				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// An unknown total (0 or less) skips the update, which avoids dividing by
						// zero; the wheel keeps its last value.
						if (total <= 0) {
							return;
						}
						// 0–360 degrees, e.g. 512 of 2048 bytes gives 90; double math keeps
						// current*360 from overflowing.
						int picLoadPro = (int) ((double) current * 360 / total);
						// Clamps a negative count to 0 degrees.
						if (picLoadPro < 0) {
							picLoadPro = 0;
						}
						progressWheel.setProgress(picLoadPro);
						// The percent comes from the truncated angle: 999 of 1000 bytes gives 359
						// degrees, then 99%; a complete load gives 360, then 100%.
						int percent = (int) ((double) picLoadPro * 100 / 360);
						progressWheel.setText("" + percent + "%");
					}
				});
	}
}
