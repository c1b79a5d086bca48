/*
 * Each getter builds its path afresh and creates the folder before returning, so callers can write
 * into it at once. The photo paths follow the mount state at the time of the call, so they can
 * move between external files and internal cache storage if storage is mounted or removed between
 * calls. The file cache and image cache getters return the same absolute path.
 */
package com.mivivik.miyouquan;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the app's local storage: the file cache (fonts ...), the image cache and the photos
 * being uploaded. The two caches share the folder that the settings screen sizes and clears; the
 * photos live in the app's external files folder, or in its internal cache folder when no external
 * storage is mounted. Folders are created when asked for.
 */
public class ObnoVanQuanLocalStorageUtil {

	/**
	 * Relative to the shared external storage root, not to the app's own folder.
	 */
	private static final String CACHE_DIR = "ObnoVanQuan/temp";
	private static final String PHOTO_DIR = "photo";

	private static final String UPLOAD_USER_PHOTO_TEMP_FILE = "upload_user_photo_temp.jpg";
	private static final String UPLOAD_USER_PHOTO_HANDLED_FILE = "upload_user_photo_handled.jpg";
	/**
	 * Three fixed names, so each new photo overwrites the previous one of its kind.
	 */
	private static final String UPLOAD_USER_VIDEO_DIRECT_FILE = "upload_user_video_direct.jpg";

	private Context context;

	public ObnoVanQuanLocalStorageUtil(Context context) {
		this.context = context;
	}

	/**
	 * Folder for general files, e.g. the converted fonts. No trailing separator.
	 */
	public String getFileCacheAbsoluteDir() {
		return getCacheDir().getAbsolutePath();
	}

	/**
	 * Folder of the image loader's disc cache. No trailing separator.
	 */
	public String getImageCacheAbsoluteDir() {
		return getCacheDir().getAbsolutePath();
	}

	/**
	 * Where the camera writes, or a picked photo is copied, before clipping.
	 */
	public String getUploadUserPhotoTempFilePath() {
		return new File(getDir(PHOTO_DIR), UPLOAD_USER_PHOTO_TEMP_FILE).getAbsolutePath();
	}

	/**
	 * The clipped photo that is uploaded.
	 */
	public String getUploadUserPhotoHandledFilePath() {
		return new File(getDir(PHOTO_DIR), UPLOAD_USER_PHOTO_HANDLED_FILE).getAbsolutePath();
	}

	/**
	 * The live video screenshot that is uploaded.
	 */
	public String getUploadUserVideoDriectFilePath() {
		return new File(getDir(PHOTO_DIR), UPLOAD_USER_VIDEO_DIRECT_FILE).getAbsolutePath();
	}

	private File getRootDir() {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalFilesDir(null);
		}
		if (root == null) {
			// Used when external storage is not mounted or getExternalFilesDir returns null.
			root = context.getCacheDir();
		}
		return root;
	}

	private File getDir(String name) {
		return makeDir(new File(getRootDir(), name));
	}

	/**
	 * The folder ConfigActivity measures and clears.
	 */
	private File getCacheDir() {
		return makeDir(new File(Environment.getExternalStorageDirectory(), CACHE_DIR));
	}

	private File makeDir(File dir) {
		if (!dir.exists()) {
			// The File is returned whether or not the folder could be made.
			dir.mkdirs();
		}
		return dir;
	}
}
