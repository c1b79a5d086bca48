/*
 * Static bitmap helpers. One writes a bitmap as a PNG into a directory, one asks the media scanner
 * to index a saved file, and one draws a watermark onto the bottom-right corner of a copy of a
 * source bitmap.
 */
package com.mivivik.miyouquan.utils.whisper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadPicToAlbum {

	// 将图片保存到本地
	public static String savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// An empty string is the failure result. It is returned for a null or recycled bitmap, a
		// false compress, or a caught exception.
		String filePath = "";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name always gets a ".png" suffix, and an existing file with that name is
		// overwritten.
		File photoFile = new File(path, photoName + ".png");
		FileOutputStream fileOutputStream = null;
		try {
			if (photoBitmap != null) {
				if (!photoBitmap.isRecycled()) {
					fileOutputStream = new FileOutputStream(photoFile);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						filePath = photoFile.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	public static void scanPhotos(String filePath, Context context) {
		// This broadcast asks the media scanner to index the file so it appears in the device
		// gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	// 在源图片上绘制图标
	public static Bitmap addSign(Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		} else {
			int w = src.getWidth();
			int h = src.getHeight();
			// A new bitmap of the same size is drawn into, so the source is left unchanged and the
			// caller owns both bitmaps.
			Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(src, 0, 0, null);
			Paint paint = new Paint();
			if (watermark != null) {
				int ww = watermark.getWidth();
				int wh = watermark.getHeight();
				// For example, a 1080x1920 source and a 200x80 watermark put the mark at (880,
				// 1840), flush with the bottom-right corner. A watermark larger than the source
				// gets negative offsets and is clipped.
				cv.drawBitmap(watermark, w - ww, h - wh, paint);
			}
			// The paired save and restore leave the canvas state as it was.
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			return newb;
		}

	}

}
