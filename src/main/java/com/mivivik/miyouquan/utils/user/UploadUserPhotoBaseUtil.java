/*
 * Uploads the user's avatar file and relays the upload's life cycle. uploadUserPhoto reads the
 * processed photo from the handled-file path of the local storage util and passes it, with the
 * caller's URL parameters, to UploadPicRequestWrap. The inner delegate forwards start, progress,
 * success and finish to the optional public delegate. On success it first calls the subclass's
 * generateLocalUserPhoto so local state is updated before listeners hear of it. A server-reported
 * result failure shows a toast on the activity.
 */
package com.mivivik.miyouquan.utils.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanLocalStorageUtil;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.UploadPicRequestWrap;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.obnovan.network.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 上传用户头像的基类。
 *
 */
public abstract class UploadUserPhotoBaseUtil {

    /**
     * Subclasses must set activity and obnoVanQuanLocalStorageUtil before uploading; fragment may
     * stay null.
     */
    protected Activity activity;
    protected Fragment fragment;
    protected ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil;

    /**
     * May be left null, because each upload callback below checks it before calling.
     */
    public UploadUserPhotoUtilDelegate uploadUserPhotoUtilDelegate;

    public static interface UploadUserPhotoUtilDelegate {
        public void uploadPhotoStart();

        public void uploadPhotoProgress(int bytesWritten, int totalSize);

        public void uploadPhotoSuccess(UploadUserPhotoResultVo result);

        public void uploadPhotoFinish();

        /**
         * Not raised by the upload path here; the subclass calls it when the clip screen returns
         * OK.
         */
        public void pickPhotoSuccess(Intent data);
    }

    protected void uploadUserPhoto(HashMap<String, String> urlParams) {
        // The processed photo must already be written to this path, because the upload sends
        // whatever file is there.
        File file = new File(obnoVanQuanLocalStorageUtil.getUploadUserPhotoHandledFilePath());
        RequestParams params = new RequestParams();
        try {
            params.put("upfile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Each upload uses a new wrapper and a new inner delegate, so callbacks from one upload
        // cannot reach another.
        UploadPicRequestWrap uploadPicRequestWrap = new UploadPicRequestWrap(new UploadPicRequestWrapDelegateImpl());
        uploadPicRequestWrap.uploadPicRequest(activity, file, urlParams);
    }

    /**
     * Called on upload success before the delegate is notified; the returned string is not used by
     * this class.
     */
    public abstract String generateLocalUserPhoto(UploadUserPhotoResultVo result);

    private class UploadPicRequestWrapDelegateImpl implements UploadPicRequestWrap.UploadPicRequestWrapDelegate {

        @Override
        public void uploadStart() {
            if (uploadUserPhotoUtilDelegate != null) {
                uploadUserPhotoUtilDelegate.uploadPhotoStart();
            }
        }

        @Override
        public void uploadProgress(int bytesWritten, int totalSize) {
            if (uploadUserPhotoUtilDelegate != null) {
                uploadUserPhotoUtilDelegate.uploadPhotoProgress(bytesWritten, totalSize);
            }
        }

        @Override
        public void uploadSuccess(UploadUserPhotoResultVo result) {
            // Local storage is updated first, so a listener reacting to uploadPhotoSuccess already
            // sees the new photo state.
            generateLocalUserPhoto(result);
            if (uploadUserPhotoUtilDelegate != null) {
                uploadUserPhotoUtilDelegate.uploadPhotoSuccess(result);
            }
        }

        @Override
        public void uploadFinish() {
            if (uploadUserPhotoUtilDelegate != null) {
                uploadUserPhotoUtilDelegate.uploadPhotoFinish();
            }
        }

        @Override
        public void requestServerFailure() {
        }

        @Override
        public void requestServerResponseResultFailure(String errorMsg) {
            // Uses activity for the toast, so activity must be non-null whenever a failure can
            // arrive.
            Toast.makeText(activity, R.string.activity_get_user_photo_upload_failure, Toast.LENGTH_SHORT).show();
        }
    }

}
