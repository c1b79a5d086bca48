/*
 * Builds Universal Image Loader display options that all cache in memory and decode to RGB_565,
 * plus a shortcut that displays a URL with placeholder options. Each call builds a new options
 * object.
 */
package com.obnovan.network.androidnetwork.imgloadconfig;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载的显示配置（内存和磁盘缓存）
 */
public class ImageLoadingConfig {

	public static DisplayImageOptions generateDisplayImageOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so a 1000x1000 image takes
		// about 2 MB.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 加载中、失败和地址为空时都显示 defaultImgResId */
	public static DisplayImageOptions generateDisplayImageOptions(int defaultImgResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImgResId)
				.showImageForEmptyUri(defaultImgResId).showImageOnFail(defaultImgResId)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 只缓存在内存，不写磁盘（本地图片用） */
	public static DisplayImageOptions generateDisplayImageOptionsNoCatchDisc() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void displayImage(String url, ImageView imageView, int defaultImgResId) {
		ImageLoader.getInstance().displayImage(url, imageView, generateDisplayImageOptions(defaultImgResId));
	}
}
