package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovan.base.R;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.network.loopj.android.http.RequestParams;
import com.obnovan.network.loopj.android.http.handler.TextHttpResponseHandler;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.jsonparser.WhisperPublishJsonParser;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj.RequestPostJsonWrap;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj.WhisperPublishRequestClient;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.util.SoftInputUtils;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.UploadWhisperPhotoResultVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperPublishNeedParams;
import com.velnera.ftftottf.SaveTTFToLocalUtil;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发表微语基类：显示图片，在图片上写文字（可换字体），把图片连同文字合成后上传。
 * Intent extra "whisper_publish_need_params" (WhisperPublishNeedParams). On success the result is
 * RESULT_OK with "resultVo" (UploadWhisperPhotoResultVo) and "isUploadSuceed" ("true").
 * Subclasses call getImgPath(), setWhisperImgPath(...), initView() and showWhisperImg() in onCreate.
 */
public abstract class WhisperPublishBaseActivity extends Activity {

	/**
	 * Image area height against its width, the same ratio the whisper lists use.
	 */
	private static final float IMG_HEIGHT_RATIO = 1.2f;
	/**
	 * Longest side of the decoded picture.
	 */
	private static final int MAX_DECODE_SIDE = 1280;

	private WhisperPublishNeedParams whisperPublishNeedParams;
	private String whisperImgPath;
	private Bitmap whisperBitmap;

	private View whisperImgContainer;
	private ImageView whisperImg;
	private View publishBtn;
	private TextView progressText;

	private boolean isPublishing = false;

	/**
	 * Typefaces the font button cycles through; index 0 is the default font.
	 */
	private ArrayList<Typeface> typefaces = new ArrayList<Typeface>();
	private int typefaceIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		getImgPath();
	}

	/**
	 * Reads the publish params from the intent. Returns the chosen picture path, which may be empty.
	 */
	protected String getImgPath() {
		whisperPublishNeedParams = (WhisperPublishNeedParams) getIntent().getSerializableExtra("whisper_publish_need_params");
		return whisperPublishNeedParams.getImgPath();
	}

	public WhisperPublishNeedParams getWhisperPublishNeedParams() {
		return whisperPublishNeedParams;
	}

	public String getWhisperImgPath() {
		return whisperImgPath;
	}

	public void setWhisperImgPath(String whisperImgPath) {
		this.whisperImgPath = whisperImgPath;
	}

	/**
	 * Looks up the views of getLayoutId(). The cover text views come through their getters, so a
	 * layout without them works when the getters are overridden.
	 */
	protected void initView() {
		whisperImgContainer = findViewById(R.id.whisper_publish_img_container);
		whisperImg = (ImageView) findViewById(R.id.whisper_publish_img);
		publishBtn = findViewById(R.id.whisper_publish_submit);
		progressText = (TextView) findViewById(R.id.whisper_publish_progress);

		// The image area is as wide as the screen and 1.2 times as tall.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = whisperImgContainer.getLayoutParams();
		lp.width = dm.widthPixels;
		lp.height = (int) (dm.widthPixels * IMG_HEIGHT_RATIO);
		whisperImgContainer.setLayoutParams(lp);

		View backBtn = findViewById(R.id.whisper_publish_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftInput();
				finish();
			}
		});
		publishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishWhisper();
			}
		});
		whisperImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCoverTextEditing()) {
					updateWhisperCoverTextViewStatus();
				} else {
					isShowSoftKeyBoard();
				}
			}
		});

		final EditText coverEdit = getWhisperImgCoverTextEdit();
		TextView coverText = getWhisperImgCoverText();
		coverEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					updateWhisperCoverTextViewStatus();
					return true;
				}
				return false;
			}
		});
		// Tapping the finished text edits it again.
		coverText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startEditCoverText();
			}
		});

		initFonts();
		View fontBtn = findViewById(R.id.whisper_publish_font_btn);
		if (fontBtn != null) {
			fontBtn.setVisibility(typefaces.size() > 1 ? View.VISIBLE : View.GONE);
			fontBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					typefaceIndex = (typefaceIndex + 1) % typefaces.size();
					applyTypeface();
				}
			});
		}
	}

	/**
	 * The default font plus every converted font found under the ttf path.
	 */
	private void initFonts() {
		typefaces.clear();
		typefaces.add(Typeface.DEFAULT);
		String ttfPath = whisperPublishNeedParams.getTtfLocalSavePath();
		if (StringUtil.isEmpty(ttfPath)) {
			return;
		}
		for (String name : SaveTTFToLocalUtil.convertedTtf) {
			File file = new File(ttfPath, name);
			if (file.exists() && file.length() > 0) {
				try {
					typefaces.add(Typeface.createFromFile(file));
				} catch (RuntimeException e) {
					// A damaged font file is skipped.
					e.printStackTrace();
				}
			}
		}
	}

	private void applyTypeface() {
		Typeface typeface = typefaces.get(typefaceIndex);
		getWhisperImgCoverText().setTypeface(typeface);
		getWhisperImgCoverTextEdit().setTypeface(typeface);
	}

	/**
	 * Decodes the picture at getWhisperImgPath() into the image view.
	 */
	protected void showWhisperImg() {
		Bitmap bitmap = decodeBitmap(whisperImgPath);
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), R.string.whisper_publish_img_load_failure, Toast.LENGTH_SHORT).show();
			return;
		}
		if (whisperBitmap != null && whisperBitmap != bitmap && !whisperBitmap.isRecycled()) {
			whisperImg.setImageBitmap(null);
			whisperBitmap.recycle();
		}
		whisperBitmap = bitmap;
		whisperImg.setImageBitmap(whisperBitmap);
		isShowSoftKeyBoard();
	}

	private Bitmap decodeBitmap(String path) {
		if (StringUtil.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public TextView getWhisperImgCoverText() {
		return (TextView) findViewById(R.id.whisper_publish_cover_text);
	}

	public EditText getWhisperImgCoverTextEdit() {
		return (EditText) findViewById(R.id.whisper_publish_cover_edit);
	}

	public String getWhisperImgCoverTextString() {
		CharSequence text = getWhisperImgCoverText().getText();
		return text == null ? "" : text.toString().trim();
	}

	/**
	 * The text sent with the picture; by default the words written on it.
	 */
	public String getPublishContent() {
		return getWhisperImgCoverTextString();
	}

	private boolean isCoverTextEditing() {
		return getWhisperImgCoverTextEdit().getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the edit box over the picture with the current text and opens the keyboard.
	 */
	protected void startEditCoverText() {
		hiddeMatchPictureList();
		TextView coverText = getWhisperImgCoverText();
		EditText coverEdit = getWhisperImgCoverTextEdit();
		coverEdit.setText(coverText.getText());
		coverEdit.setSelection(coverEdit.getText().length());
		coverText.setVisibility(View.GONE);
		coverEdit.setVisibility(View.VISIBLE);
		coverEdit.requestFocus();
		SoftInputUtils.openInput(this, coverEdit);
	}

	/**
	 * Ends editing: the edit box text moves to the cover text, the keyboard closes and, where the
	 * subclass wants it, matching pictures are asked for.
	 */
	public void updateWhisperCoverTextViewStatus() {
		TextView coverText = getWhisperImgCoverText();
		EditText coverEdit = getWhisperImgCoverTextEdit();
		String text = coverEdit.getText().toString().trim();
		coverText.setText(text);
		coverEdit.setVisibility(View.GONE);
		coverText.setVisibility(View.VISIBLE);
		closeSoftInput();
		if (isNeedLoadMatchPicture() && !StringUtil.isEmpty(text)) {
			loadMatchPictureUrls(text, this);
		}
	}

	private void closeSoftInput() {
		EditText coverEdit = getWhisperImgCoverTextEdit();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && coverEdit != null && coverEdit.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(coverEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Whether the picture can't be sent without text.
	 */
	protected boolean isNeedPublishContent() {
		return true;
	}

	/**
	 * Composes the picture with its text and uploads it.
	 */
	protected void publishWhisper() {
		if (isPublishing) {
			return;
		}
		if (isCoverTextEditing()) {
			updateWhisperCoverTextViewStatus();
		}
		if (whisperBitmap == null) {
			Toast.makeText(getApplicationContext(), R.string.whisper_publish_no_img_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		String content = getPublishContent();
		if (isNeedPublishContent() && StringUtil.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), R.string.whipser_request_content_null, Toast.LENGTH_SHORT).show();
			return;
		}
		hiddeMatchPictureList();

		File uploadFile = saveComposedImage();
		if (uploadFile == null) {
			Toast.makeText(getApplicationContext(), R.string.whisper_publish_img_save_failure, Toast.LENGTH_SHORT).show();
			return;
		}

		HashMap<String, String> urlParams = new HashMap<String, String>();
		if (whisperPublishNeedParams.getPostUrlParams() != null) {
			urlParams.putAll(whisperPublishNeedParams.getPostUrlParams());
		}
		if (!StringUtil.isEmpty(content)) {
			urlParams.put("content", content);
		}
		String requestUrl = whisperPublishNeedParams.getProjectImgInterfaceUrl() + "?"
				+ RequestPostJsonWrap.generateUploadPicRequestParams(urlParams);

		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("upfile", uploadFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		WhisperPublishRequestClient.post(this, requestParams, requestUrl, new PublishResponseHandler());
	}

	/**
	 * The upload file is the "wait upload" path, unless the picture itself is read from there; then
	 * the temp path is used so the source is not overwritten.
	 */
	private String getUploadFilePath() {
		String path = whisperPublishNeedParams.getSaveWaitUploadPicPath();
		if (StringUtil.isEmpty(path) || path.equals(whisperImgPath)) {
			path = whisperPublishNeedParams.getSaveTempPicPath();
		}
		if (StringUtil.isEmpty(path) || path.equals(whisperImgPath)) {
			path = new File(getCacheDir(), "whisper_publish_upload.jpg").getAbsolutePath();
		}
		return path;
	}

	/**
	 * Draws the image area, picture and cover text as shown, into a JPEG file.
	 */
	private File saveComposedImage() {
		TextView coverText = getWhisperImgCoverText();
		// An empty cover text would draw its hint, so it is hidden while drawing.
		boolean hideCover = StringUtil.isEmpty(getWhisperImgCoverTextString())
				&& coverText.getVisibility() == View.VISIBLE;
		if (hideCover) {
			coverText.setVisibility(View.INVISIBLE);
		}
		Bitmap composed;
		int w = whisperImgContainer.getWidth();
		int h = whisperImgContainer.getHeight();
		try {
			if (w > 0 && h > 0) {
				composed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(composed);
				whisperImgContainer.draw(canvas);
			} else {
				composed = whisperBitmap;
			}
		} catch (OutOfMemoryError e) {
			composed = whisperBitmap;
		} finally {
			if (hideCover) {
				coverText.setVisibility(View.VISIBLE);
			}
		}

		File file = new File(getUploadFilePath());
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			composed.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (composed != whisperBitmap) {
				composed.recycle();
			}
		}
	}

	private void setPublishing(boolean publishing) {
		isPublishing = publishing;
		publishBtn.setEnabled(!publishing);
		if (progressText != null) {
			progressText.setText("0%");
			progressText.setVisibility(publishing ? View.VISIBLE : View.GONE);
		}
	}

	private class PublishResponseHandler extends TextHttpResponseHandler {

		@Override
		public void onStart() {
			setPublishing(true);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			if (progressText != null && totalSize > 0) {
				int percent = (int) ((long) bytesWritten * 100 / totalSize);
				progressText.setText(Math.min(percent, 100) + "%");
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			UploadWhisperPhotoResultVo result = null;
			try {
				result = WhisperPublishJsonParser.getUploadUserPhotoResultFromJson(responseString);
			} catch (RuntimeException e) {
				// Malformed json is a failed publish.
				e.printStackTrace();
			}
			if (result != null && !StringUtil.isEmpty(result.getUrl())) {
				publishSucceed(result);
			} else {
				Toast.makeText(getApplicationContext(), R.string.whipser_request_failure, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Toast.makeText(getApplicationContext(), R.string.whipser_request_failure, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			setPublishing(false);
		}
	}

	/**
	 * Shows the success toast, tells the registered listener and returns the result.
	 */
	protected void publishSucceed(UploadWhisperPhotoResultVo result) {
		WhisperPublishSucceedToast.makeText(getApplicationContext(), getToastText(), Toast.LENGTH_SHORT).show();
		WhisperThemePublishSucceedCallBack.ThemePublishSucceedCallBack callBack =
				WhisperThemePublishSucceedCallBack.getInstance().getPublishSucceedCallBack();
		if (callBack != null) {
			callBack.publishSucceed();
		}
		Intent data = new Intent();
		data.putExtra("resultVo", result);
		data.putExtra("isUploadSuceed", "true");
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (whisperImg != null) {
			whisperImg.setImageBitmap(null);
		}
		if (whisperBitmap != null && !whisperBitmap.isRecycled()) {
			whisperBitmap.recycle();
		}
		whisperBitmap = null;
	}

	public abstract int getLayoutId();

	/**
	 * Whether matching pictures are asked for once the text is written.
	 */
	public abstract boolean isNeedLoadMatchPicture();

	public abstract void loadMatchPictureUrls(String txtStr, Context activity);

	public abstract void hiddeMatchPictureList();

	/**
	 * Called when the picture is shown or tapped outside editing.
	 */
	public abstract void isShowSoftKeyBoard();

	/**
	 * Text of the toast shown after a successful publish.
	 */
	public abstract String getToastText();
}
