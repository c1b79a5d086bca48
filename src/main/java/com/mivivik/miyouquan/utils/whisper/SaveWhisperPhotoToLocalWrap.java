/*
 * Saves the bitmap shown in an ImageView to DCIM/Camera on a background thread, named by the MD5
 * of its URL and watermarked unless told otherwise. Delegate callbacks report start, success or
 * already saved, and end. The watermark bitmap is decoded lazily and cached. Drawing and
 * clearWaterMarkBitmap share the instance lock.
 */
package com.mivivik.miyouquan.utils.whisper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.Md5Encode;
import com.mivivik.miyouquan.utils.StringUtil;

import java.io.File;

public class SaveWhisperPhotoToLocalWrap {
	private Context context;
	private Bitmap waterMarkBm;
	private SaveWhisperPhotoToLocalWrapDelegate saveWhisperPhotoToLocalWrapDelegate;
	public SaveWhisperPhotoToLocalWrap(Context context,SaveWhisperPhotoToLocalWrapDelegate saveWhisperPhotoToLocalWrapDelegate){
		this.context=context;
		this.saveWhisperPhotoToLocalWrapDelegate=saveWhisperPhotoToLocalWrapDelegate;
	}
	
	/**
	 * This holds the same lock as the drawing block, so the watermark cannot be recycled while it
	 * is being drawn. After a clear, the next save decodes it again.
	 */
	public synchronized void clearWaterMarkBitmap(){
		if(waterMarkBm!=null&&!waterMarkBm.isRecycled()){
			waterMarkBm.recycle();
			waterMarkBm=null;
		}
	}
	/**
	 * Watermarking is on by default.
	 */
	public void saveWhisperToLocal(final ImageView curShowImageView,final String curShowWhisperPhotoUrl){
		saveWhisperToLocal(curShowImageView, curShowWhisperPhotoUrl, true);
	}

	/** isAddSign 为 false 时不加水印（如二维码） */
	public void saveWhisperToLocal(final ImageView curShowImageView,final String curShowWhisperPhotoUrl,final boolean isAddSign){
		
		// Start is called on the caller's thread, and every other callback comes from the worker
		// thread. Implementations that update views must switch threads themselves.
		saveWhisperPhotoToLocalWrapDelegate.saveWhisperPhotoToLocalStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The same URL always maps to the same file name, so saving the same photo again
				// takes the exists branch and reports hasSavedWhisperPhotoToLocal instead of
				// writing.
				String filename = Md5Encode.getMD5(curShowWhisperPhotoUrl);

				String filePath = Environment.getExternalStorageDirectory()
						+ "/DCIM/Camera" + File.separator + filename + ".png";
				// An empty file name skips the whole save, but End is still reported.
				if (!StringUtil.isEmpty(filename)) {
					File file = new File(filePath);
					if (!file.exists()) {
						if(curShowImageView!=null&&curShowImageView.getDrawable()!=null){
							Bitmap imgBitmap = ((BitmapDrawable) curShowImageView
									.getDrawable()).getBitmap();
							if (imgBitmap != null && !imgBitmap.isRecycled()) {
								System.out.println(" \r\n get img bitmap ......");
								Bitmap signedBitmap;
								// clearWaterMarkBitmap waits until the watermark is drawn
								synchronized (SaveWhisperPhotoToLocalWrap.this) {
									if (waterMarkBm == null
											|| waterMarkBm.isRecycled()) {
										waterMarkBm = BitmapFactory
												.decodeResource(
														context.getResources(),
														R.drawable.whisper_detail_list_sign_icon);
									}
									// Without the watermark, the ImageView's own bitmap is written
									// directly.
									signedBitmap = isAddSign ? DownloadPicToAlbum
											.addSign(imgBitmap, waterMarkBm) : imgBitmap;
								}
								String savedfilePath = DownloadPicToAlbum.savePhotoToSDCard(
										signedBitmap, Environment
												.getExternalStorageDirectory()
												+ "/DCIM/Camera", filename);
								// Success is reported only when a path came back. A failed write
								// produces no callback of its own, only End.
								if (!StringUtil.isEmpty(savedfilePath)) {
									saveWhisperPhotoToLocalWrapDelegate.saveWhisperPhotoToLocalSuccess(savedfilePath);
								}
								// Only the watermarked copy is recycled. The ImageView's bitmap is
								// still on screen and is left alone.
								if (isAddSign && signedBitmap != null
										&& !signedBitmap.isRecycled()) {
									signedBitmap.recycle();
								}
							}
						}
						
					} else {
						saveWhisperPhotoToLocalWrapDelegate.hasSavedWhisperPhotoToLocal();
					}
				}
				// End fires exactly once per call, after any success or already-saved callback.
				saveWhisperPhotoToLocalWrapDelegate.saveWhisperPhotoToLocalEnd();
			}
		}).start();
	}
	
	public interface SaveWhisperPhotoToLocalWrapDelegate{
		public void saveWhisperPhotoToLocalStart();
		public void saveWhisperPhotoToLocalEnd();
		public void saveWhisperPhotoToLocalSuccess(String savedfilePath);
		public void hasSavedWhisperPhotoToLocal();
	}
}
