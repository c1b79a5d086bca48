/*
 * A process-wide singleton that passes image display to the global Universal Image Loader
 * instance, which must already be configured.
 */
package com.mivivik.miyouquan.imagecache;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载：交给应用启动时配置好的 Universal Image Loader (缓存与网络)
 */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * The context is not used; synchronized stops two threads from creating separate instances.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}
}
