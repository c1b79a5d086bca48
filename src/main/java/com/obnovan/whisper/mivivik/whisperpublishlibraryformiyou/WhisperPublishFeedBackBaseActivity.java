/*
 * Feedback variant of the publish screen: it turns off the text part of publishing and, on
 * success, shows the success toast, hands the server's result back to the caller and closes. The
 * cover-text members stay abstract, so each concrete feedback screen must supply them before it
 * compiles.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.UploadWhisperPhotoResultVo;

/**
 * 上传反馈照片基类：只上传图片，不写文字。
 * The feedback layout has no cover text, so subclasses supply the cover text hooks themselves.
 */
public abstract class WhisperPublishFeedBackBaseActivity extends WhisperPublishBaseActivity {

	/**
	 * A feedback picture goes without text.
	 */
	@Override
	protected boolean isNeedPublishContent() {
		return false;
	}

	/**
	 * Only the toast and the result: the theme publish listener is not told about feedback.
	 */
	@Override
	protected void publishSucceed(UploadWhisperPhotoResultVo result) {
		WhisperPublishSucceedToast.makeText(getApplicationContext(), getToastText(), Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("resultVo", result);
		// The flag is the string "true", not a boolean, so the caller has to read it with
		// getStringExtra.
		data.putExtra("isUploadSuceed", "true");
		setResult(RESULT_OK, data);
		// setResult comes before finish so that the caller receives RESULT_OK together with this
		// data.
		finish();
	}

	@Override
	public abstract String getWhisperImgCoverTextString();

	@Override
	public abstract TextView getWhisperImgCoverText();

	@Override
	public abstract void updateWhisperCoverTextViewStatus();

	@Override
	public abstract EditText getWhisperImgCoverTextEdit();

	@Override
	public abstract String getPublishContent();
}
