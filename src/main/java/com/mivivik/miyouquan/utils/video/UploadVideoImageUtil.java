/*
 * Concrete uploader that takes its activity and delegate from the caller and its storage util from
 * the application singleton, then leaves the upload itself to the base class.
 */
package com.mivivik.miyouquan.utils.video;

import android.app.Activity;

import com.mivivik.miyouquan.ObnoVanQuanApplication;

import java.util.HashMap;

/**
 * 录制视频后，点击下一步,上传图片
 * 
 * 
 */
public class UploadVideoImageUtil extends UploadVideoImageBaseUtil {

	public UploadVideoImageUtil(Activity activity,
			UploadVideoUtilDelegate uploadUserPhotoUtilDelegate) {
		this.activity = activity;
		this.uploadUserPhotoUtilDelegate = uploadUserPhotoUtilDelegate;
		this.obnoVanQuanLocalStorageUtil = ObnoVanQuanApplication.getInstance()
				.getObnoVanQuanLocalStorageUtil();
	}

	@Override
	public void uploadUserPhoto(HashMap<String, String> params) {
		super.uploadUserPhoto(params);
	}

	/**
	 * Only notifies the delegate through pickPhotoSuccess and starts no upload; the delegate given
	 * to the constructor must be non-null.
	 */
	public void StartUPLoad() {

		uploadUserPhotoUtilDelegate.pickPhotoSuccess();

	}
}
