/*
 * Shows a picture in an ImageView through the shared ImageLoader while a ProgressWheel tracks the
 * download, and pins the size of the photo and of a companion line view. initLoadProgressWheel
 * finds the wheel in a container and resets it to 0 and "0%". loadSubjectBigPhoto then starts the
 * load. Its listener shows the wheel on start and hides it on completion. Its progress listener
 * turns byte counts into wheel degrees and a percent label. Each of the four loading callbacks
 * reapplies the same layout sizes.
 */
package com.mivivik.miyouquan.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class SubjecdBigPhotoLoadWrap {

	public static ProgressWheel initLoadProgressWheel(View containerView,int resid){
		// The cast is unchecked, so resid must name a ProgressWheel inside containerView, or a
		// ClassCastException or NullPointerException follows.
		ProgressWheel progressWheel=(ProgressWheel)containerView.findViewById(resid);
		progressWheel.setProgress(0);
		progressWheel.setText("0%");
		return progressWheel;
	}
	
	public static void loadSubjectBigPhoto(final ProgressWheel progressWheel,
			                               ImageView whisperPhoto,
			                               final View subject_line,
			                               String picUrl,
			                               final int width,
			                               final int height,
			                               DisplayImageOptions whisperBigPhotoOptions){
		ImageLoader.getInstance().displayImage(picUrl, whisperPhoto,
				whisperBigPhotoOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressWheel.setText("0%");
						progressWheel.setVisibility(View.VISIBLE);
						setViewImage(view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure and on cancel only the sizes are reapplied; the wheel's
						// visibility is left as it was.
						setViewImage(view);
					}

					@SuppressLint("NewApi")
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressWheel.setVisibility(View.GONE);
						setViewImage(view);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setViewImage(view);
					}

					void setViewImage(View view) {
						// Both views must have RelativeLayout params or the casts throw. The photo
						// gets exactly width by height pixels.
						RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						photoParams.width = width;
						photoParams.height = height;
						view.setLayoutParams(photoParams);

						RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) subject_line.getLayoutParams();
						lineParams.width = DensityUtil.dip2px(view.getContext(), 2);
						// The line is 2 dp wide and is 104 dp taller than the photo, with both dp
						// values converted by DensityUtil.dip2px. For example, if 104 dp comes to
						// 208 px, a 600 px photo gets an 808 px line.
						lineParams.height = height+ DensityUtil.dip2px(view.getContext(), 104);
						subject_line.setLayoutParams(lineParams);

					}

				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Scales bytes to the wheel's 0–360 range: 512 of 1024 bytes gives 180.
						int picLoadPro = (int) ((double) current * 360 / total);
						if (picLoadPro <= 0) {
							progressWheel.setProgress(0);
						} else {
							progressWheel.setProgress(picLoadPro);
						}

						// The percent comes from the truncated degree value, not from the bytes.
						// 180 gives 50%, and 1 of 1000 bytes gives 0 degrees and so 0%.
						int percent = (int) ((double) picLoadPro * 100 / 360);
						if (percent <= 0) {
							progressWheel.setText("" + 0 + "%");
						} else {
							progressWheel.setText("" + percent + "%");
						}
					}
				});
	}
}
