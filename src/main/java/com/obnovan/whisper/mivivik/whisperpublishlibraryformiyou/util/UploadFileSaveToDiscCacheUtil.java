/*
 * Copies a photo into Universal Image Loader's disk cache under a given URL, either whole or
 * shrunk, then evicts that URL from the memory cache. Both generate methods choose their source
 * through getSourceFile on every call, and they do nothing when it finds no usable file.
 * saveBitmapToLocalFile stands apart and writes a JPEG to any path. IO failures in all three are
 * printed, not thrown, so callers cannot tell a save that failed from one that worked.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a just-uploaded photo into the image loader's disc cache under the URL the server gave it,
 * so the new photo shows at once instead of being downloaded again (or an old one being shown).
 * The photo is read from the handled (clipped) file, or from the temp file when there is none.
 */
public class UploadFileSaveToDiscCacheUtil {

	/** Longest side of the small copy, in pixels. */
	private static final int SMALL_PHOTO_SIZE = 300;

	/**
	 * Either path may be null, and both are checked anew on every call, so a file written after
	 * construction is still found.
	 */
	private String handledFilePath;
	private String tempFilePath;

	public UploadFileSaveToDiscCacheUtil(String handledFilePath, String tempFilePath) {
		this.handledFilePath = handledFilePath;
		this.tempFilePath = tempFilePath;
	}

	/**
	 * Caches the photo file as it is under url.
	 */
	public void generateBigUserPhotoToLocalDiscCache(String url) {
		File source = getSourceFile();
		if (source == null) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(source);
			ImageLoader.getInstance().getDiskCache().save(url, in, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		// Runs even when the save failed, so a bitmap decoded earlier under url is always dropped.
		removeFromMemoryCache(url);
	}

	/**
	 * Caches a copy at most SMALL_PHOTO_SIZE pixels on its longest side under url.
	 */
	public void generateSmallUserPhotoToLocalDiscCache(String url) {
		File source = getSourceFile();
		if (source == null) {
			return;
		}
		Bitmap bitmap = decodeScaled(source.getAbsolutePath(), SMALL_PHOTO_SIZE);
		if (bitmap == null) {
			return;
		}
		try {
			ImageLoader.getInstance().getDiskCache().save(url, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Recycled in finally, since the disk cache has written it by then and nothing else
			// holds it.
			bitmap.recycle();
		}
		removeFromMemoryCache(url);
	}

	/**
	 * Writes the bitmap to path as a JPEG of the given quality (0-100), creating the folder.
	 * 
	 * @param isRecycleBitmap recycle the bitmap afterwards; false when it is still shown
	 */
	public void saveBitmapToLocalFile(String path, Bitmap bitmap, int quality, boolean isRecycleBitmap) {
		if (path == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if the folder is still missing, FileOutputStream
			// throws FileNotFoundException, which is an IOException, and the catch prints it.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			// Recycled even when compress failed, so a caller that passes true must not touch the
			// bitmap afterwards.
			if (isRecycleBitmap) {
				bitmap.recycle();
			}
		}
	}

	private File getSourceFile() {
		if (handledFilePath != null) {
			File handled = new File(handledFilePath);
			// A zero-length file counts as missing, so an empty handled file falls back to the
			// temp file.
			if (handled.isFile() && handled.length() > 0) {
				return handled;
			}
		}
		if (tempFilePath != null) {
			File temp = new File(tempFilePath);
			if (temp.isFile() && temp.length() > 0) {
				return temp;
			}
		}
		return null;
	}

	/** Drops any bitmap decoded earlier for url, so the next display reads the new file. */
	private void removeFromMemoryCache(String url) {
		MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
	}

	private static Bitmap decodeScaled(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass decodes no pixels and only fills outWidth and outHeight, which
		// stay non-positive for a file that cannot be decoded; the check below catches that.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		if (longest <= 0) {
			return null;
		}
		// Power-of-two sampling first, e.g. 1280 -> 640 with maxSize 300, then an exact scale.
		int sampleSize = 1;
		// The loop keeps the sampled side at or above maxSize. For example, with 1280 and 300: 640
		// >= 300 gives 2, 320 >= 300 gives 4, and 160 < 300 stops, so the decode is about 320 and
		// the exact scale takes it to 300.
		while (longest / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap sampled = BitmapFactory.decodeFile(path, options);
		if (sampled == null) {
			return null;
		}
		int sampledLongest = Math.max(sampled.getWidth(), sampled.getHeight());
		if (sampledLongest <= maxSize) {
			return sampled;
		}
		// For example, a 320x240 sample gives a scale of 0.9375, so 300x225. Math.max(1, ...)
		// keeps a very thin side from rounding to 0, which createScaledBitmap rejects.
		float scale = (float) maxSize / sampledLongest;
		Bitmap scaled = Bitmap.createScaledBitmap(sampled,
				Math.max(1, Math.round(sampled.getWidth() * scale)),
				Math.max(1, Math.round(sampled.getHeight() * scale)), true);
		// createScaledBitmap may hand back its source, so the source is recycled only when it is a
		// distinct bitmap, keeping the returned one usable.
		if (scaled != sampled) {
			sampled.recycle();
		}
		return scaled;
	}

	/**
	 * A failure at close is swallowed so it cannot hide the outcome already printed or returned.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
