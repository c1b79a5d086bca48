/*
 * Builds the path of a fixed apk name inside a "download" folder under the app's external files
 * directory, creating the folder first; every call returns the same path.
 */
package com.mivivik.miyouquan.utils.softupdate;

import android.content.Context;

import java.io.File;

/**
 * 新版本安装包的保存位置
 */
public class FileUtil {

	/** 建立下载目录，返回安装包的完整路径 */
	public static String setMkdir(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "miyouquan.apk").getAbsolutePath();
	}
}
