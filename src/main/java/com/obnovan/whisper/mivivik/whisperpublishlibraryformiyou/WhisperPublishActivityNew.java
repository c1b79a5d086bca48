package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obnovan.base.R;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util.SoftInputUtils;

import java.io.File;
import java.io.IOException;

/**
 * 发表图话：先从相册或相机取一张图片，再在图片上写字发表。
 */
public class WhisperPublishActivityNew extends WhisperPublishBaseActivity {

	private static final int REQUEST_CODE_PICK_PHOTO_FROM_CAMERA = 0;
	private static final int REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS = 1;

	private boolean isFirstShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		View changePhotoBtn = findViewById(R.id.whisper_publish_change_photo);
		changePhotoBtn.setVisibility(View.VISIBLE);
		changePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickPhotoDialog();
			}
		});

		// A picture handed in is used at once; otherwise the user picks one first.
		String path = getImgPath();
		if (!StringUtil.isEmpty(path) && new File(path).exists()) {
			setWhisperImgPath(path);
			showWhisperImg();
		} else if (savedInstanceState == null) {
			showPickPhotoDialog();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_whisper_publish;
	}

	/**
	 * Album or camera. Cancelling before any picture is chosen closes the screen.
	 */
	private void showPickPhotoDialog() {
		String[] items = {getString(R.string.whisper_publish_pick_from_album),
				getString(R.string.whisper_publish_pick_from_camera)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					pickFromAlbum();
				} else {
					pickFromCamera();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finishIfNoPicture();
			}
		});
		builder.show();
	}

	private void pickFromAlbum() {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
		pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(pickPhoto, REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS);
	}

	/**
	 * The camera writes into the temp picture path.
	 */
	private void pickFromCamera() {
		File file = new File(getWhisperPublishNeedParams().getSaveTempPicPath());
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(cameraIntent, REQUEST_CODE_PICK_PHOTO_FROM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				String path = getAlbumPicturePath(data.getData());
				if (!StringUtil.isEmpty(path)) {
					showPickedPicture(path);
				} else {
					Toast.makeText(getApplicationContext(), "请选择系统相册图片", Toast.LENGTH_SHORT).show();
					finishIfNoPicture();
				}
			} else {
				finishIfNoPicture();
			}
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {
				showPickedPicture(getWhisperPublishNeedParams().getSaveTempPicPath());
			} else {
				finishIfNoPicture();
			}
		}
	}

	/**
	 * Turns the picked content uri into a file path through the DATA column.
	 */
	private String getAlbumPicturePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private void showPickedPicture(String path) {
		if (StringUtil.isEmpty(path) || !new File(path).exists()) {
			Toast.makeText(getApplicationContext(), "请选择系统相册图片", Toast.LENGTH_SHORT).show();
			finishIfNoPicture();
			return;
		}
		setWhisperImgPath(path);
		showWhisperImg();
	}

	private void finishIfNoPicture() {
		if (StringUtil.isEmpty(getWhisperImgPath())) {
			finish();
		}
	}

	/**
	 * The match picture reply carries only its header, so there is nothing to show.
	 */
	@Override
	public boolean isNeedLoadMatchPicture() {
		return false;
	}

	@Override
	public void loadMatchPictureUrls(String txtStr, Context activity) {

	}

	@Override
	public void hiddeMatchPictureList() {

	}

	/**
	 * The first call opens the edit box with the keyboard; later calls show the written text.
	 */
	@Override
	public void isShowSoftKeyBoard() {
		EditText textMessage = getWhisperImgCoverTextEdit();
		if (isFirstShow) {
			textMessage.setVisibility(View.VISIBLE);
			getWhisperImgCoverText().setVisibility(View.GONE);
			textMessage.requestFocus();
			SoftInputUtils.openInput(this, textMessage);
		} else {
			getWhisperImgCoverText().setVisibility(View.VISIBLE);
		}
		isFirstShow = false;
	}

	@Override
	public String getToastText() {
		return getResources().getString(R.string.whipser_publish_success_tip);
	}
}
