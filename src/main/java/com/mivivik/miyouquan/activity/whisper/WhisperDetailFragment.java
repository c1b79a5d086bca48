/*
 * Shows one page of the whisper detail pager: the big photo with a load progress wheel, and the
 * text below it. Arguments are read in onCreate, and onCreateView builds the page from them. Taps
 * on the page or the photo go to the host through WhisperDetailFragmentDelegate, which the host
 * activity must implement. Each page view carries a tag built from its position so the host can
 * find it.
 */
package com.mivivik.miyouquan.activity.whisper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.WhisperBigPhotoLoadWrap;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;

/**
 * 图说详情列表中的一页：大图与文字。点击页面由宿主切换顶部、底部菜单。
 * Arguments: "whisperVo" (HomeWhisperVo), "position" (int).
 */
public class WhisperDetailFragment extends Fragment {

	/**
	 * 由宿主activity实现的回调
	 */
	public interface WhisperDetailFragmentDelegate {
		/**
		 * 显示或隐藏菜单
		 */
		public void operationMenu();
	}

	private HomeWhisperVo whisperVo;
	private int position;
	private WhisperDetailFragmentDelegate delegate;

	/**
	 * Display options built from the default big background drawable, shared by every photo load
	 * of this page.
	 */
	private DisplayImageOptions whisperBigPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.common_whisper_default_big_bg);

	public static WhisperDetailFragment newInstance(Bundle args) {
		WhisperDetailFragment fragment = new WhisperDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the delegate; any other activity fails here with a
		// ClassCastException.
		delegate = (WhisperDetailFragmentDelegate) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here. whisperVo must be present, since onCreateView dereferences it without a
		// check.
		whisperVo = getArguments().getParcelable("whisperVo");
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_whisper_detail, container, false);
		// The host finds the shown page by this tag when saving the photo.
		view.setTag("fragment" + position);

		ImageView bigPhoto = (ImageView) view.findViewById(R.id.user_big_photo_img);
		TextView contentText = (TextView) view.findViewById(R.id.whisper_detail_content);
		ProgressWheel progressWheel = WhisperBigPhotoLoadWrap.initLoadProgressWheel(view,
				R.id.whisper_big_img_load_progress);

		View.OnClickListener toggleMenu = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.operationMenu();
			}
		};
		// The same listener sits on the root and the photo, so a tap anywhere on the page toggles
		// the menus.
		view.setOnClickListener(toggleMenu);
		bigPhoto.setOnClickListener(toggleMenu);

		String picUrl = whisperVo.getBigUrl();
		// Without a big url the small one is asked for in the big size.
		if (StringUtil.isEmpty(picUrl) && !StringUtil.isEmpty(whisperVo.getUrl())) {
			// Replaces every "300_300" in the small url with "640_1136"; a url without that text
			// stays unchanged and the small picture is loaded.
			picUrl = whisperVo.getUrl().replace("300_300", "640_1136");
		}
		if (!StringUtil.isEmpty(picUrl)) {
			WhisperBigPhotoLoadWrap.loadWhisperBigPhoto(progressWheel, bigPhoto, picUrl, whisperBigPhotoOptions);
		} else {
			// With no url at all nothing is loaded, and the wheel is hidden since no load will
			// finish it.
			progressWheel.setVisibility(View.GONE);
		}

		String text = whisperVo.getContent();
		if (!StringUtil.isEmpty(whisperVo.getTitle())) {
			// The title is wrapped in # marks before the content. Title "abc" with content "hi"
			// gives "#abc# hi"; with no content it gives "#abc# ".
			text = "#" + whisperVo.getTitle() + "# " + (text == null ? "" : text);
		}
		// The text view is hidden when there is neither a title nor content.
		if (!StringUtil.isEmpty(text)) {
			contentText.setText(text);
			contentText.setVisibility(View.VISIBLE);
		} else {
			contentText.setVisibility(View.GONE);
		}
		return view;
	}
}
