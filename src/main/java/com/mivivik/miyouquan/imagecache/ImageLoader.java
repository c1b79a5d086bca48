package com.mivivik.miyouquan.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small image loader: memory (LruCache), then a file in the app's cache folder, then the
 * network over HttpURLConnection. Bitmaps are decoded no wider than the screen.
 */
public class ImageLoader {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private static ImageLoader instance;

	private LruCache<String, Bitmap> memoryCache;
	private File cacheDir;
	private int maxSize;
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	/** The url each view asked for last (the views' own tags are left to their screens). */
	private Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageLoader(Context context) {
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		cacheDir = new File(context.getCacheDir(), "imagecache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		maxSize = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Shows the image at url in imageView. A recycled list row only receives the image it asked
	 * for last.
	 */
	public void displayImage(final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		requested.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null && !cached.isRecycled()) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(requested.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url) {
		File file = new File(cacheDir, fileNameOf(url));
		if (!file.exists() || file.length() == 0) {
			if (!download(url, file)) {
				return null;
			}
		}
		Bitmap bitmap = decodeFile(file);
		if (bitmap == null) {
			// A broken file is fetched again next time.
			file.delete();
		}
		return bitmap;
	}

	/** The url's MD5 in hex, so any url gives a safe, fixed-length file name. */
	private static String fileNameOf(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = new File(file.getPath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = new BufferedInputStream(conn.getInputStream());
			out = new BufferedOutputStream(new FileOutputStream(tmp));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			// Renamed only when complete, so a cut download never looks cached.
			return tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			tmp.delete();
		}
	}

	private Bitmap decodeFile(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		if (options.outWidth <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (maxSize > 0 && options.outWidth / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
