/*
 * Runs the avatar picking flow and adds the local upload steps. showSelectDialog shows a bottom
 * popup offering album, camera or cancel. Album and camera start system intents with request codes
 * 1 and 0, from the fragment if one was given and otherwise from the activity. The host must
 * forward its activity results to onActivityResult here. A picked or captured image then goes to
 * UserUploadPhotoClipPictureActivity with code 2, and that screen's OK result reaches the
 * delegate's pickPhotoSuccess. saveBitmapToLocalFile writes the handled file that uploadUserPhoto
 * reads. On success, generateLocalUserPhoto stores a 300x300 URL and caches big and small local
 * copies.
 */
package com.mivivik.miyouquan.utils.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.userguide.UserUploadPhotoClipPictureActivity;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.obnovan.popupwindow.BottomPopupWindow;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util.UploadFileSaveToDiscCacheUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 上传用户头像
 * <p/>
 * Used For: 1、获得拍照或者选择图片的的Intent；2、调用基类方法上传头像；
 *
 */
public class UploadUserPhotoUtil extends UploadUserPhotoBaseUtil implements PopupWindow.OnDismissListener {

    // action code
    public static final int REQUEST_CODE_PICK_PHOTO_FROM_CAMERA = 0;
    /**
     * The codes chain as 0, 1 and 2 so they stay distinct; onActivityResult ignores any other
     * request code.
     */
    public static final int REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS = REQUEST_CODE_PICK_PHOTO_FROM_CAMERA + 1;
    public static final int REQUEST_CODE_PICK_PHOTO_FINISH = REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS + 1;

    /**
     * 本地头像保存工具类
     */
    private UploadFileSaveToDiscCacheUtil uploadFileSaveToDiscCacheUtil;

    /**
     * Rebuilt on every showSelectDialog, together with the three text views below.
     */
    private BottomPopupWindow dialog;
    private TextView tv_album;
    private TextView tv_take;
    private TextView tv_cancel;

    public UploadUserPhotoUtil(Activity activity, Fragment fragment, UploadUserPhotoUtilDelegate uploadUserPhotoUtilDelegate) {
        this.activity = activity;
        this.fragment = fragment;
        this.uploadUserPhotoUtilDelegate = uploadUserPhotoUtilDelegate;
        // The storage util comes from the application singleton, which gives the base class the
        // paths it needs for uploading.
        obnoVanQuanLocalStorageUtil = ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil();
    }

    /**
     * 显示底部选择弹出框
     */
    public void showSelectDialog() {
        View view = View.inflate(activity, R.layout.activity_upload_user_photo_dialog, null);
        tv_album = (TextView) view.findViewById(R.id.tv_album);
        tv_take = (TextView) view.findViewById(R.id.tv_take);
        tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss also fires onDismiss below, so the optional dismissal listener hears
                // about a cancel too.
                dialog.dismiss();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
                pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Starting from the fragment makes the result arrive in the fragment's
                // onActivityResult; otherwise it goes to the activity, and either host must
                // forward it here.
                if (fragment != null) {
                    fragment.startActivityForResult(pickPhoto, REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS);
                } else {
                    activity.startActivityForResult(pickPhoto, REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS);
                }
            }
        });
        tv_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera writes the full image to this temp file through EXTRA_OUTPUT. A
                // failure to create the file is ignored, and the camera still gets the URI.
                File newfile = new File(obnoVanQuanLocalStorageUtil.getUploadUserPhotoTempFilePath());
                try {
                    newfile.createNewFile();
                } catch (IOException e) {//NOSONAR
                }
                Uri outputFileUri = Uri.fromFile(newfile);

                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                if (fragment != null) {
                    fragment.startActivityForResult(cameraIntent, REQUEST_CODE_PICK_PHOTO_FROM_CAMERA);
                } else {
                    activity.startActivityForResult(cameraIntent, REQUEST_CODE_PICK_PHOTO_FROM_CAMERA);
                }
            }
        });

        dialog = new BottomPopupWindow(activity, view);
        dialog.setAnimationStyle(R.style.bottomPopupAnimation);
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The listener is attached here, so it receives every later dismissal, including the ones
        // made by the album and camera buttons.
        dialog.setOnDismissListener(this);
        dialog.update();
    }

    private OnBottomPopupWindowDismiss dismiss;

    public void setOnBottomPopupWindowDismiss(OnBottomPopupWindowDismiss dismiss) {
        this.dismiss = dismiss;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS) {//从相册取
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // 获取图片路径
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the returned content URI to a file path through the DATA column.
                Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // If reading the path throws, the catch below shows the choose-picture
                        // toast and the clip screen is not started.
                        cursor.moveToFirst();
                        String img_path = cursor.getString(actual_image_column_index);
                        Intent intent = new Intent();
                        // 传递图片路径
                        intent.putExtra("img_path", img_path);
                        intent.setClass(activity, UserUploadPhotoClipPictureActivity.class);
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_FINISH);
                        } else {
                            activity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_FINISH);
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(R.string.upload_user_photo_choose_pic), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.upload_user_photo_choose_pic), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_CAMERA) {//拍照取
            // A cancelled capture does nothing, so the popup flow simply ends.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.setClass(activity, UserUploadPhotoClipPictureActivity.class);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_FINISH);
                } else {
                    activity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_FINISH);
                }
            }
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO_FINISH) {
            // The clip screen's result Intent is passed on unchanged; a non-OK result or a null
            // delegate does nothing.
            if (resultCode == Activity.RESULT_OK && uploadUserPhotoUtilDelegate != null) {
                uploadUserPhotoUtilDelegate.pickPhotoSuccess(data);
            }
        }
    }

    /**
     * Widened to public so callers outside the package can start the upload, since the base method
     * is protected.
     */
    @Override
    public void uploadUserPhoto(HashMap<String, String> urlParams) {
        super.uploadUserPhoto(urlParams);
    }

    public UploadFileSaveToDiscCacheUtil getUploadFileSaveToDiscCacheUtil() {
        // Created once on first use with the handled and temp paths, then reused.
        if (uploadFileSaveToDiscCacheUtil == null) {
            uploadFileSaveToDiscCacheUtil = new UploadFileSaveToDiscCacheUtil(obnoVanQuanLocalStorageUtil.getUploadUserPhotoHandledFilePath(), obnoVanQuanLocalStorageUtil.getUploadUserPhotoTempFilePath());
        }
        return uploadFileSaveToDiscCacheUtil;
    }

    @Override
    public String generateLocalUserPhoto(UploadUserPhotoResultVo result) {
        String tempUrl = result.getUrl();
        // Only URLs holding "100x100" are handled: "a_100x100.jpg" becomes "a_300x300.jpg", which
        // is stored in preferences and cached as the big photo, while the original is cached as
        // the small one. Any other URL changes nothing and is returned as is.
        if (!StringUtil.isEmpty(tempUrl) && tempUrl.contains("100x100")) {
            UserInfoPreUtil prefUtil = UserInfoPreUtil.getInstance(activity);
            // String.replace swaps every occurrence, not only the first.
            tempUrl = tempUrl.replace("100x100", "300x300");
            prefUtil.setSpUserPhotoUrl(tempUrl);
            this.getUploadFileSaveToDiscCacheUtil().generateBigUserPhotoToLocalDiscCache(tempUrl);
            this.getUploadFileSaveToDiscCacheUtil().generateSmallUserPhotoToLocalDiscCache(result.getUrl());
        }
        return tempUrl;
    }

    /**
     * 将图片保存到本地处理后的头像文件
     *
     * @param needSaveImg 需要保存的图片
     */
    public void saveBitmapToLocalFile(Bitmap needSaveImg) {
        // Writes to the handled path, the same file uploadUserPhoto later sends, so it must run
        // before the upload.
        getUploadFileSaveToDiscCacheUtil().saveBitmapToLocalFile(obnoVanQuanLocalStorageUtil.getUploadUserPhotoHandledFilePath(), needSaveImg,
            100, false);
    }

    @Override
    public void onDismiss() {
        // The listener is optional and is told about every popup dismissal, whichever button
        // caused it.
        if (dismiss != null) {
            dismiss.onDismiss();
        }
    }

    public interface OnBottomPopupWindowDismiss {
        public void onDismiss();
    }

}
