/*
 * Shows a video cover through Universal Image Loader and makes the ImageView's height equal to its
 * width when loading starts, fails or completes. The placeholder, a failed load and the final
 * image therefore all take the same square slot.
 */
package com.mivivik.miyouquan.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads a video's cover photo. Videos are recorded square (480x480), so the cover is kept square:
 * its height is set to its width, or to the screen width while the view is not laid out yet.
 */
public class VideoPhotoLoadWrap {

	public static void loadvideoBigPhoto(ImageView videoPhoto,
			                             String picUrl,
			                             DisplayImageOptions videoPhotoOptions) {
		ImageLoader.getInstance().displayImage(picUrl, videoPhoto,
				videoPhotoOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Sized at the start, so the placeholder already has the final height and
						// the row does not jump when the image arrives.
						setViewSize(view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed cover keeps the square slot too.
						setViewSize(view);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setViewSize(view);
					}

					// A cancelled load leaves the size alone.
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					void setViewSize(View view) {
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						// A view that has no layout params yet cannot be resized, so it is
						// skipped.
						if (lp == null) {
							return;
						}
						int width = view.getWidth();
						// Before the first layout the width is 0, so the screen width is used; on
						// a 1080-pixel-wide screen the height becomes 1080.
						if (width <= 0) {
							width = view.getResources().getDisplayMetrics().widthPixels;
						}
						// Only a change triggers a new layout pass.
						if (lp.height != width) {
							// Only the height changes; the width stays as laid out.
							lp.height = width;
							view.setLayoutParams(lp);
						}
					}
				});
	}
}
