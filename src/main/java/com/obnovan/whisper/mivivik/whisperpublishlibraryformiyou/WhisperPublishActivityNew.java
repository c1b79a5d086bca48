package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obnovan.base.R;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.network.loopj.android.http.handler.TextHttpResponseHandler;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.jsonparser.WhisperPublishJsonParser;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj.RequestPostJsonWrap;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj.WhisperPublishRequestClient;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util.SoftInputUtils;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util.UploadFileSaveToDiscCacheUtil;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperMatchPictureBody;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperPublishNeedParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 发表图话：先从相册或相机取一张图片，再在图片上写字发表。
 */
public class WhisperPublishActivityNew extends WhisperPublishBaseActivity {

	private static final int REQUEST_CODE_PICK_PHOTO_FROM_CAMERA = 0;
	private static final int REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS = 1;

	private boolean isFirstShow = true;
	private LinearLayout matchPictureList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		matchPictureList = (LinearLayout) findViewById(R.id.whisper_publish_match_pic_list);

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

	@Override
	public boolean isNeedLoadMatchPicture() {
		return !StringUtil.isEmpty(getWhisperPublishNeedParams().getLoadMatchPicRequestType());
	}

	/**
	 * Asks the data interface for pictures matching the written text.
	 */
	@Override
	public void loadMatchPictureUrls(String txtStr, Context activity) {
		WhisperPublishNeedParams params = getWhisperPublishNeedParams();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("content", txtStr);
		StringEntity entity = RequestPostJsonWrap.generateCommonPostEntity(activity, params.getLoadMatchPicRequestType(),
				params.getPostUrlParams().get("token"), null, bodyMap);
		WhisperPublishRequestClient.post(activity, params.getProjectDataInterfaceUrl(), entity, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				WhisperMatchPictureBody result = WhisperPublishJsonParser.getWhisperMatchPictureResultFromJson(responseString,
						getApplicationContext());
				if (result != null && result.getBody() != null && !result.getBody().isEmpty()) {
					showMatchPictureList(result.getBody());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * One small picture per url; tapping one makes it the whisper's picture.
	 */
	private void showMatchPictureList(List<String> urls) {
		matchPictureList.removeAllViews();
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		for (final String url : urls) {
			ImageView picture = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 8;
			picture.setLayoutParams(lp);
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					useMatchPicture(url);
				}
			});
			ImageLoader.getInstance().displayImage(url, picture);
			matchPictureList.addView(picture);
		}
		matchPictureList.setVisibility(View.VISIBLE);
	}

	/**
	 * Saves the picture where the upload picture is kept and shows it.
	 */
	private void useMatchPicture(String url) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				String path = getWhisperPublishNeedParams().getSaveWaitUploadPicPath();
				new UploadFileSaveToDiscCacheUtil(null, null).saveBitmapToLocalFile(path, loadedImage, 100, false);
				showPickedPicture(path);
			}
		});
	}

	@Override
	public void hiddeMatchPictureList() {
		matchPictureList.setVisibility(View.GONE);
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
