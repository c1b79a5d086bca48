/*
 * Feedback publish screen built around one image. On create it uses the chosen image path, or the
 * temp picture path when that is empty. If no file exists there it shows a toast and closes;
 * otherwise it builds the view and shows the image. The other overrides turn off matched pictures,
 * cover text and the keyboard, and give the feedback success tip as the toast text.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovan.base.R;
import com.obnovan.network.androidnetwork.util.StringUtil;

import java.io.File;

public class WhisperFeedBackPublishActivity extends WhisperPublishFeedBackBaseActivity{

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
		// A missing file ends the screen here, so initView and showWhisperImg run only for an
		// image that exists.
		File file = new File(path) ;
		if(!file.exists()){
			Toast.makeText(getApplicationContext(),"请选择系统相册图片",Toast.LENGTH_SHORT).show() ;
			finish() ;
		}else{
			initView() ;
			showWhisperImg();
		}

	}

	public int getLayoutId() {
		return R.layout.activity_whisper_publish_feedback ;
	}

	public boolean isNeedLoadMatchPicture() {
		return false ;
	}

	public void loadMatchPictureUrls(String txtStr ,Context activity) {

	}

	public void hiddeMatchPictureList() {

	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public String getWhisperImgCoverTextString() {
		return "" ;
	}

	public TextView getWhisperImgCoverText() {
		// A new, detached view is made on each call, so nothing set on it reaches the screen.
		return new TextView(this) ;
	}

	public void updateWhisperCoverTextViewStatus() {

	}

	public EditText getWhisperImgCoverTextEdit() {
		// Like the cover text view, this edit box is new on each call and never added to the
		// layout.
		return new EditText(this) ;
	}

	public String getPublishContent() {
		return "" ;
	}

	public void isShowSoftKeyBoard() {

	}



	public String getToastText() {
		// This string is the only text that differs from the theme publish screen's success tip.
		return getResources().getString(R.string.whipser_publish_feedback_success_tip);
	}
}
