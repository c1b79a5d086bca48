/*
 * Theme publish screen built around one image. On create it uses the chosen image path, or the
 * temp picture path when that is empty, and closes with a toast if no file exists. Otherwise it
 * builds the view and shows the image. Matched pictures are turned off, and the cover text editor
 * opens the keyboard only the first time it is asked to.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obnovan.base.R;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util.SoftInputUtils;

import java.io.File;

public class WhisperThemePublishActivity extends WhisperPublishBaseActivity {



	/**
	 * Is true until isShowSoftKeyBoard first runs; after that, later calls show the cover text
	 * view instead of the editor.
	 */
	private boolean isFirstShow = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getImgPath();
		String path = getWhisperPublishNeedParams().getImgPath() ;
		if(StringUtil.isEmpty(path)){
			path = getWhisperPublishNeedParams().getSaveTempPicPath() ;
		}

		setWhisperImgPath(path);
		File file = new File(path) ;
		// A missing file ends the screen here, so initView and showWhisperImg run only for an
		// image that exists.
		if(!file.exists()){
			Toast.makeText(getApplicationContext(),"请选择系统相册图片",Toast.LENGTH_SHORT).show() ;
			finish() ;
		}else{
			initView() ;
			showWhisperImg();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_whisper_publish ;
	}

	@Override
	public boolean isNeedLoadMatchPicture() {
		return false ;
	}

	@Override
	public void loadMatchPictureUrls(String txtStr , Context activity) {

	}

	@Override
	public void hiddeMatchPictureList() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void isShowSoftKeyBoard() {
		// On the first call the editor is made visible and focused, and then the keyboard is
		// opened for it. Focus comes first so the input goes to this box.
		EditText textMessage = getWhisperImgCoverTextEdit() ;
		if(isFirstShow){
			textMessage.setVisibility(View.VISIBLE);
			textMessage.requestFocus() ;
			SoftInputUtils.openInput(this, textMessage);
		}else{
			getWhisperImgCoverText().setVisibility(View.VISIBLE);
		}
		// Is cleared after either branch, so the keyboard is opened at most once per activity.
		isFirstShow = false ;
	}


	public String getToastText() {
		return getResources().getString(R.string.whipser_publish_success_tip);
	}
}
