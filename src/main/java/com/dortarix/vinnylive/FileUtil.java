/*
 * Builds timestamped file names in a named subfolder for logs or other data. getBaseDir picks the
 * app's external files folder when storage is mounted and the internal files folder otherwise.
 */
package com.dortarix.vinnylive;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	public static final int MEDIA_TYPE_LOG = 5;

	/**
	 * 在应用的外部文件目录(不可用时用内部目录)下的 dirName 目录中生成一个以时间命名的新文件名,
	 * 文件本身不创建
	 */
	public static File getOutputMediaFile(Context context, int type, String dirName) {
		File dir = new File(getBaseDir(context), dirName);
		if (!dir.exists() && !dir.mkdirs()) {
			// If the subfolder cannot be made, the file goes straight into internal storage
			// instead of failing.
			dir = context.getFilesDir();
		}
		// Names have one-second resolution, so two calls within the same second return the same
		// File.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		// 调用方只要日志文件
		String name = type == MEDIA_TYPE_LOG ? "LOG_" + timeStamp + ".txt" : "DAT_" + timeStamp + ".dat";
		return new File(dir, name);
	}

	private static File getBaseDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir;
	}
}
