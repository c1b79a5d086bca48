/*
 * Loads the chosen picture, scaled down and turned upright, and shows it in ClipView with a square
 * frame the user drags. On confirm it draws the framed region into a square of at most
 * CLIP_OUTPUT_SIZE pixels. That square is saved as JPEG to the handled-photo path, and the path is
 * returned in "img_path". sourceBitmap is shared: the activity decodes it, the view only draws and
 * measures it, and onDestroy recycles it after detaching it from the view. A failed load or a
 * cancel returns RESULT_CANCELED.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.ObnoVanQuanLocalStorageUtil;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示选中的图片，用户拖动正方形选框，确定后把选中区域保存为
 * 处理后的头像文件，以RESULT_OK返回（"img_path"为该文件路径）。
 * Intent extra "img_path": the picked album picture; without it the camera temp file is used.
 */
public class UserUploadPhotoClipPictureActivity extends Activity {

	/**
	 * Longest side of the saved square, in pixels.
	 */
	private static final int CLIP_OUTPUT_SIZE = 640;

	private ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil;
	/**
	 * Owned by the activity; the crop reads its pixels through the view's frame mapped into bitmap
	 * coordinates.
	 */
	private Bitmap sourceBitmap;
	private ClipView clipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_upload_photo_clip_picture);
		obnoVanQuanLocalStorageUtil = ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil();

		String imgPath = getIntent().getStringExtra("img_path");
		// A missing or empty extra means the picture came from the camera.
		if (StringUtil.isEmpty(imgPath)) {
			imgPath = obnoVanQuanLocalStorageUtil.getUploadUserPhotoTempFilePath();
		}
		sourceBitmap = loadBitmap(imgPath);
		// Missing, unreadable or too-large pictures end here with a toast and a cancel, before any
		// view is built.
		if (sourceBitmap == null) {
			Toast.makeText(this, R.string.upload_user_photo_choose_pic, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		FrameLayout container = (FrameLayout) findViewById(R.id.clip_picture_container);
		clipView = new ClipView(this);
		clipView.setBitmap(sourceBitmap);
		container.addView(clipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		findViewById(R.id.clip_picture_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.clip_picture_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clipAndReturn();
			}
		});
	}

	/**
	 * Decodes at most about twice the screen width and turns the picture upright from its EXIF
	 * orientation. Returns null when the file can't be read.
	 */
	private Bitmap loadBitmap(String path) {
		if (StringUtil.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen gives a limit of 2160. A 4000 x 3000 photo fails at
		// sample 1 and passes at sample 2 (2000 x 1500), so it decodes at half size. The sample
		// always stays a power of two.
		int maxSide = Math.max(dm.widthPixels, CLIP_OUTPUT_SIZE) * 2;
		int sample = 1;
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		// Fresh options make the second pass decode pixels instead of bounds only.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			// createBitmap can return the same object when nothing changes, so the original is
			// recycled only when a new one was made.
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotated;
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation to a clockwise rotation; any other value, including mirrored ones,
	 * and a read error give 0.
	 */
	private int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Writes the chosen square to the handled-photo file, which UploadUserPhotoUtil uploads.
	 */
	private void clipAndReturn() {
		Rect clipRect = clipView.getClipRectInBitmap();
		// Nothing happens until the view has laid out the picture.
		if (clipRect == null || clipRect.width() <= 0) {
			return;
		}
		// The output follows the crop but never exceeds the cap: a 1500-pixel crop becomes 640 x
		// 640, while a 500-pixel crop stays 500 x 500.
		int size = Math.min(clipRect.width(), CLIP_OUTPUT_SIZE);
		Bitmap clipped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clipped);
		// The source rectangle is scaled into the whole output square, with filtering for smoother
		// downscaling.
		canvas.drawBitmap(sourceBitmap, clipRect, new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));

		String savePath = obnoVanQuanLocalStorageUtil.getUploadUserPhotoHandledFilePath();
		boolean saved = saveBitmap(clipped, savePath);
		// The pixels are no longer needed once written, whether or not the save worked.
		clipped.recycle();
		if (!saved) {
			Toast.makeText(this, R.string.upload_user_photo_clip_failure, Toast.LENGTH_SHORT).show();
			// On a failed save the screen stays open so the user can confirm again.
			return;
		}
		Intent data = new Intent();
		data.putExtra("img_path", savePath);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Creates missing parent folders, writes JPEG at quality 100 and reports what compress
	 * returned. An open failure returns false, and the stream is always closed.
	 */
	private boolean saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (clipView != null) {
			// Detaches the bitmap from the view before it is recycled, so a late draw finds
			// nothing to draw.
			clipView.setBitmap(null);
		}
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		sourceBitmap = null;
	}

	/**
	 * Shows the whole picture fitted into the view with the largest square frame over it. Dragging
	 * moves the frame; it always stays inside the picture.
	 */
	public static class ClipView extends View {

		private Bitmap bitmap;
		private final RectF imageRect = new RectF();
		private final RectF frameRect = new RectF();
		private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint shadePaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Last touch point; each move shifts the frame by the distance since the previous event.
		 */
		private float lastX;
		private float lastY;

		public ClipView(Context context) {
			super(context);
			// The shade colour darkens the picture outside the frame while leaving it visible.
			shadePaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			// The frame line is 2 dp wide, converted with the screen density.
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// Before the first layout the size is 0 and layoutImage returns early, so
			// onSizeChanged does the fitting later.
			layoutImage(getWidth(), getHeight());
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			layoutImage(w, h);
		}

		/**
		 * Fits the picture centred inside the view with the largest centred square.
		 */
		private void layoutImage(int w, int h) {
			if (bitmap == null || w <= 0 || h <= 0) {
				return;
			}
			// Example: a 1080 x 1920 view and a 2000 x 1500 bitmap give scale min(0.54, 1.28) =
			// 0.54. That yields an image of 1080 x 810 starting at y 555, with a centred 810-pixel
			// frame.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * scale;
			float ih = bitmap.getHeight() * scale;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			float side = Math.min(iw, ih);
			frameRect.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
					imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
		}

		/**
		 * Shifts the frame back onto the picture along each axis. The frame's side equals the
		 * picture's shorter side, so fixing one edge can never push the opposite edge out.
		 */
		private void keepFrameInImage() {
			float dx = 0;
			float dy = 0;
			if (frameRect.left < imageRect.left) {
				dx = imageRect.left - frameRect.left;
			} else if (frameRect.right > imageRect.right) {
				dx = imageRect.right - frameRect.right;
			}
			if (frameRect.top < imageRect.top) {
				dy = imageRect.top - frameRect.top;
			} else if (frameRect.bottom > imageRect.bottom) {
				dy = imageRect.bottom - frameRect.bottom;
			}
			frameRect.offset(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (bitmap == null) {
				return false;
			}
			// DOWN only records the start point. Every event stores its position, so moves are
			// measured from the previous event, and returning true keeps the move events coming.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				frameRect.offset(event.getX() - lastX, event.getY() - lastY);
				keepFrameInImage();
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			// A null source draws the whole bitmap into the fitted rectangle.
			canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
			// Shades the picture outside the frame.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, shadePaint);
			canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
			// The side bands cover only the frame's height, so the corners already shaded by the
			// top and bottom bands are not darkened twice.
			canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, shadePaint);
			canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, shadePaint);
			canvas.drawRect(frameRect, framePaint);
		}

		/**
		 * The frame mapped back to bitmap pixels, or null before the view is laid out.
		 */
		public Rect getClipRectInBitmap() {
			if (bitmap == null || imageRect.width() <= 0) {
				return null;
			}
			// Gives bitmap pixels per view pixel. Continuing the layout example, 2000 / 1080 ≈
			// 1.85. A frame 135 view pixels from the image's left maps to left 250, and its
			// 810-pixel side maps to 1500.
			float scale = bitmap.getWidth() / imageRect.width();
			int left = Math.round((frameRect.left - imageRect.left) * scale);
			int top = Math.round((frameRect.top - imageRect.top) * scale);
			int side = Math.round(frameRect.width() * scale);
			// Keeps rounding from running the square past the right or bottom edge of the bitmap.
			side = Math.min(side, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
			left = Math.max(0, left);
			top = Math.max(0, top);
			return new Rect(left, top, left + side, top + side);
		}
	}
}
