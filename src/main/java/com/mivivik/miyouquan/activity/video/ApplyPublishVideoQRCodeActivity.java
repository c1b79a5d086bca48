/*
 * Shows the QR-code image on its own screen. A tap closes it with a zoom transition, and a long
 * press saves the image through SaveWhisperPhotoToLocalWrap. The wrap reports back through the
 * inner delegate, whose callbacks post their work onto handler before showing a toast.
 */
package com.mivivik.miyouquan.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.whisper.DownloadPicToAlbum;
import com.mivivik.miyouquan.utils.whisper.SaveWhisperPhotoToLocalWrap;
import com.obnovan.socialsdk.activity.UMActivity;

/** 
* 二维码下载保存，支持长按事件
*/
public class ApplyPublishVideoQRCodeActivity extends UMActivity{

	ImageView imageview_qrcode;
	private SaveWhisperPhotoToLocalWrap saveWhisperPhotoToLocalWrap;
	/**
	 * Created with the activity on the main thread, so Runnables posted from the delegate run
	 * there, where Toast and views may be used.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_apply_publish_qrcode_layout);
		
		imageview_qrcode = (ImageView) findViewById(R.id.imageview_qrcode);
		
		//设置保存二维码事件
		imageview_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				//保存二维码
				saveWhisperToLocal();
				
				// Returning true consumes the long press, so the click listener does not also fire
				// and close the screen.
				return true;
			}
		});
		//设置退出
		imageview_qrcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApplyPublishVideoQRCodeActivity.this.finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
	}
	
	
	/**
	 * 保存二维码图片
	 */
	private void saveWhisperToLocal() {
		// Built on the first long press and reused for every later save.
		if (saveWhisperPhotoToLocalWrap == null) {
			saveWhisperPhotoToLocalWrap = new SaveWhisperPhotoToLocalWrap(this,
					new SaveWhisperPhotoToLocalWrapDelegateImpl());
		}
		// Passes the image view, the string miyouquan_qr_code and false; results come back only
		// through the delegate callbacks.
		saveWhisperPhotoToLocalWrap.saveWhisperToLocal(imageview_qrcode,
				"miyouquan_qr_code", false);
	}
	
	/**
	 * @comment 用于保存二维码图片到本地后的各种情况处理
	 */
	private class SaveWhisperPhotoToLocalWrapDelegateImpl implements SaveWhisperPhotoToLocalWrap.SaveWhisperPhotoToLocalWrapDelegate {

		@Override
		public void saveWhisperPhotoToLocalStart() {
		}

		@Override
		public void saveWhisperPhotoToLocalSuccess(final String savedfilePath) {
			handler.post(new Runnable() {
				@Override
				public void run() {

					// The saved path goes to DownloadPicToAlbum.scanPhotos before the message is
					// shown.
					DownloadPicToAlbum.scanPhotos(savedfilePath, getApplicationContext());
					// Both a new save and an existing file show the same message.
					Toast.makeText(getApplicationContext(), getString(R.string.activity_whisper_detail_download_already), Toast.LENGTH_SHORT).show();
				}
			});

		}

		@Override
		public void hasSavedWhisperPhotoToLocal() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), getString(R.string.activity_whisper_detail_download_already), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void saveWhisperPhotoToLocalEnd() {
			handler.post(new Runnable() {
				@Override
				public void run() {	}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the image and drops the view reference before the base class finishes destroying
		// the activity.
		if (imageview_qrcode != null) {
			imageview_qrcode.setImageBitmap(null);
			imageview_qrcode = null;
		}
		super.onDestroy();
	}
}
