/*
 * Uploads the file found at the storage util's upload video file path and passes the upload's
 * progress to an optional UploadVideoUtilDelegate. uploadUserPhoto gives the file and the caller's
 * params to UploadPicRequestWrap along with an inner callback. That callback forwards start,
 * progress, success, failure and finish to the delegate when one is set, and shows debug toasts
 * when BuildConfigObnoVan.TOASTDEBUG is on. Subclasses fill the protected activity and storage
 * util fields that the upload reads.
 */
package com.mivivik.miyouquan.utils.video;

import android.app.Activity;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanLocalStorageUtil;
import com.mivivik.miyouquan.base.loopj.UploadPicRequestWrap;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.obnovan.buildconfig.BuildConfigObnoVan;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.network.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Base for uploading the screenshot saved at the storage util's upload video path. A subclass must
 * set activity and obnoVanQuanLocalStorageUtil before uploadUserPhoto runs, since both are used
 * there without a null check.
 */
public abstract class UploadVideoImageBaseUtil {

	protected Activity activity;

	protected ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil;

	/**
	 * Public so callers can replace or clear it; every callback checks it for null first, so a
	 * null delegate only silences notifications.
	 */
	public UploadVideoUtilDelegate uploadUserPhotoUtilDelegate;

	/**
	 * The path is read from the storage util on each call, so the file uploaded is whatever sits
	 * at that path at call time; params go to the request wrapper unchanged.
	 */
	protected void uploadUserPhoto(HashMap<String, String> params) {

		File uploadFile = new File(
				obnoVanQuanLocalStorageUtil.getUploadUserVideoDriectFilePath());

		String path = obnoVanQuanLocalStorageUtil
				.getUploadUserVideoDriectFilePath();

		if (BuildConfigObnoVan.TOASTDEBUG) {
			Toast.makeText(activity, "截图路径" + path, Toast.LENGTH_LONG).show();
		}

		RequestParams requestParams = new RequestParams();
		// A missing file only prints a stack trace here, and execution goes on to the upload call
		// below.
		try {
			requestParams.put("upfile", uploadFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		UploadPicRequestWrap uploadPicRequestWrap = new UploadPicRequestWrap(
				new UploadPicRequestWrapDelegateImpl());
		// The wrapper makes the request with uploadFile itself, and results come back through the
		// inner delegate.
		uploadPicRequestWrap.uploadPicRequest(activity, uploadFile, params);
	}

	public interface UploadVideoUtilDelegate {

		public void pickPhotoSuccess();

		public void uploadPhotoSuccess(UploadUserPhotoResultVo vo);

		void uploadPhotoProgress(int bytesWritten, int totalSize);

		public void uploadFailed();

		public void uploadPhotoStart();

		public void uploadPhotoFinish();

	}

	/**
	 * Maps the wrapper's callbacks onto UploadVideoUtilDelegate; both server failure kinds become
	 * uploadFailed, so the delegate cannot tell them apart.
	 */
	private class UploadPicRequestWrapDelegateImpl implements
			UploadPicRequestWrap.UploadPicRequestWrapDelegate {

		@Override
		public void uploadStart() {
			if (uploadUserPhotoUtilDelegate != null) {
				uploadUserPhotoUtilDelegate.uploadPhotoStart();
			}
			if (BuildConfigObnoVan.TOASTDEBUG) {
				Toast.makeText(activity, "上传截图开始", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void uploadProgress(int bytesWritten, int totalSize) {
			if (uploadUserPhotoUtilDelegate != null) {
				uploadUserPhotoUtilDelegate.uploadPhotoProgress(bytesWritten,
						totalSize);
			}
			if (BuildConfigObnoVan.TOASTDEBUG) {
				Toast.makeText(activity, bytesWritten + "___" + totalSize,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void uploadSuccess(UploadUserPhotoResultVo vo) {
			if (uploadUserPhotoUtilDelegate != null) {
				uploadUserPhotoUtilDelegate.uploadPhotoSuccess(vo);
			}
			if (BuildConfigObnoVan.TOASTDEBUG) {
				Toast.makeText(activity, "上传截图成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void requestServerFailure() {
			if (BuildConfigObnoVan.TOASTDEBUG) {
				Toast.makeText(activity, "上传截图失败", Toast.LENGTH_SHORT).show();
			}

			if (uploadUserPhotoUtilDelegate != null) {
				uploadUserPhotoUtilDelegate.uploadFailed();
			}
		}

		@Override
		public void requestServerResponseResultFailure(String message) {
			// An empty message skips only the toast; uploadFailed is still reported below.
			if (BuildConfigObnoVan.TOASTDEBUG && !StringUtil.isEmpty(message)) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}

			if (uploadUserPhotoUtilDelegate != null) {
				uploadUserPhotoUtilDelegate.uploadFailed();
			}
		}

		@Override
		public void uploadFinish() {
			if (uploadUserPhotoUtilDelegate != null) {
				uploadUserPhotoUtilDelegate.uploadPhotoFinish();
			}
		}

	}
}
