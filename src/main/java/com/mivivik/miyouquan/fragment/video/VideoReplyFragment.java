/*
 * Shows a video's reply list as an overlay that grows out of an anchor view and shrinks back into
 * it. It overrides the hooks of a refreshing list base class: the overlay layout, where the list
 * view goes, row creation and binding, the request type and body, and the backing list of comment
 * objects. Opening through setVisable(true) clears the list, resets the page to "0" and reloads
 * before animating. Comment text is parsed as HTML with one of two emoji image getters built in
 * onCreate.
 */
package com.mivivik.miyouquan.fragment.video;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoReplyFragment extends RefreshingListBaseFragment {
	View fragmentView;

	/**
	 * Video id sent as showid in every request; it stays empty when the no-arg constructor was
	 * used.
	 */
	String id = "";
	/**
	 * Anchor view whose window position is where the open animation starts and the close animation
	 * ends.
	 */
	View animationNeed;
	private Html.ImageGetter mImageGetterStr; // text img then see this
	private Html.ImageGetter mImageGetterContent;
	/**
	 * Backing rows for the list; the id of its last element is the paging cursor for load-more
	 * requests.
	 */
	private ArrayList<WhisperPhotoCommentVo> whisperCommentList = new ArrayList<WhisperPhotoCommentVo>();

	/**
	 * Set only by the two-argument constructor, so it is null after a restore through the no-arg
	 * constructor.
	 */
	private DisplayImageOptions userPhotoOptions;

	float screenWidht = 0;
	float screenHeight = 0;
	boolean isFristLoad = true;

	/**
	 * The system restores the fragment through this constructor after the activity is recreated;
	 * the activity then adds a new one with its video's id.
	 */
	public VideoReplyFragment() {
		super();
	}

	public VideoReplyFragment(String id,View animNeed) {
		super();
		userPhotoOptions = ImageLoadingConfig
				.generateDisplayImageOptions(R.drawable.user_default_photo);
		this.id = id;
		animationNeed =animNeed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity; the emoji getters built below are required by every later
		// getReceivedStr call.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidht = dm.widthPixels;
		screenHeight = dm.heightPixels;

		int emojiSize = context.getResources().getDimensionPixelSize(
				R.dimen.whisper_comment_input_emoji_size);

		mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize,
				emojiSize);
		mImageGetterContent = StringUtil.getImageGetter(context, emojiSize,
				emojiSize);

	}

	/**
	 * Requires getFragmentView to have run, since fragmentView is only assigned there.
	 */
	public boolean getVisable() {
		return this.fragmentView.getVisibility() == View.VISIBLE;
		
	}

	public void setVisable(boolean visible) {
		// The view is made visible first in both branches so the animation can be seen; the hide
		// branch sets GONE again when its animation ends.
		fragmentView.setVisibility(View.VISIBLE);
		int[] pos = new int[2];
		// The anchor's window coordinates become translation offsets: with the anchor at (300,
		// 900), the open animation starts drawn 300 px right and 900 px down and slides to (0, 0)
		// over 300 ms.
		animationNeed.getLocationInWindow(pos);
		
		if (visible) {
			// Clearing first means a non-refreshing request built for this load finds no last row,
			// sends an empty id, and so fetches the first page again.
			whisperCommentList.clear();
			setCurrentPage("0");
			loadListData();
			// Scales from 2% width and 1% height up to full size; this constructor takes its pivot
			// in absolute pixels.
			Animation scaleanimation = new ScaleAnimation(0.02f, 1f, 0.01f, 1f,
					0.5f, 0.5f);
			scaleanimation.setDuration(300);
			Animation transanimation = new TranslateAnimation(pos[0], 0, pos[1], 0);
			transanimation.setDuration(300);
			Animation alphaanimation = new AlphaAnimation(0f, 1f);
			alphaanimation.setDuration(300);
			scaleanimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The set is removed from the view once its scale part ends; all three parts
					// run for the same 300 ms.
					fragmentView.clearAnimation();
				}
			});
			// The true argument makes the three parts share the set's interpolator.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scaleanimation);
			set.addAnimation(transanimation);
			set.addAnimation(alphaanimation);
			fragmentView.startAnimation(set);

		} else {
			
			Animation scaleanimation = new ScaleAnimation(1f, 0.02f, 1f, 0.01f,
					0.5f, 0.5f);
			scaleanimation.setDuration(300);
			Animation transanimation = new TranslateAnimation(0, pos[0], 0, pos[1]);
			transanimation.setDuration(300);
			Animation alphaanimation = new AlphaAnimation(1f, 0f);
			alphaanimation.setDuration(300);
			// The close listener is on the translation; at its end the view becomes GONE, which
			// getVisable then reports as hidden.
			transanimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					fragmentView.setVisibility(View.GONE);
					fragmentView.clearAnimation();
				}
			});
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scaleanimation);
			set.addAnimation(transanimation);
			set.addAnimation(alphaanimation);
			fragmentView.startAnimation(set);
			
		}
	}

	@Override
	public View getFragmentView() {
		// The overlay starts GONE and appears only through setVisable(true); containerView is the
		// slot that receives the list view.
		fragmentView = inflater.inflate(
				R.layout.activity_video_reply_detail_list_layout, null);
		fragmentView.setVisibility(View.GONE);
		containerView = (LinearLayout) fragmentView
				.findViewById(R.id.whisper_comment_container);

		return fragmentView;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// Any earlier list view is removed, so repeated calls leave exactly one list filling the
		// container.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	@Override
	public View getCustomCovertView(int position) {

		return inflater.inflate(
				R.layout.activity_whisper_detail_comment_list_item, null);

	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		// position is used directly as an index into whisperCommentList, the same list that
		// getViewListData returns.
		final WhisperPhotoCommentVo vo = whisperCommentList.get(position);

		ImageView userPhoto = (ImageView) convertView
				.findViewById(R.id.user_photo);
		// nick name
		TextView nickName = (TextView) convertView
				.findViewById(R.id.user_nick_name);
		TextView whisperCommmentTime = (TextView) convertView
				.findViewById(R.id.whisper_commment_time);
		TextView whisperCommentContent = (TextView) convertView
				.findViewById(R.id.whisper_comment_content);

		nickName.setText(vo.getNickname());

		// getDays yields a relative span string: "0分钟" (zero minutes) shows "刚刚" (just now), and
		// any other value gets "之前" (ago) appended, so "5分钟" becomes "5分钟之前".
		String days = DateUtil.getDays(DateUtil.getNowDate(),
				vo.getCreatetime());
		if ("0分钟".equals(days)) {
			whisperCommmentTime.setText("刚刚");
		} else {
			whisperCommmentTime.setText(days + "之前");
		}

		String commentContent = "";

		// 耳语内容
		if (!StringUtil.isEmpty(vo.getContent())) {
			commentContent = vo.getContent();
			whisperCommentContent.setText(getReceivedStr(commentContent));
		}
		String url = vo.getPhoto();
		// Without a photo url, no image is loaded into the avatar view.
		if (!StringUtil.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, userPhoto,
					userPhotoOptions);
		}

	}

	/**
	 * Incoming text passes through FilterGetHtml, while outgoing text in getSendMsgStr passes
	 * through FilterSendHtml; both then go to getImgStr.
	 */
	public Spanned getReceivedStr(String orginStr) {
		String filterGetHtml = StringUtil.FilterGetHtml(orginStr);
		return getImgStr(filterGetHtml);
	}

	public Spanned getSendMsgStr(String orginStr) {
		String filterSendHtml = StringUtil.FilterSendHtml(orginStr);
		return getImgStr(filterSendHtml);
	}

	private Spanned getImgStr(String orginImgStr) {

		Spanned cs;

		// Text that isContainDigitEmoction flags is parsed with the content getter and any other
		// text with the string getter; both use the same emoji size.
		if (StringUtil.isContainDigitEmoction(orginImgStr)) {
			cs = Html.fromHtml(orginImgStr, mImageGetterContent, null);
		} else {
			cs = Html.fromHtml(orginImgStr, mImageGetterStr, null);
		}
		return cs;
	}

	public Html.ImageGetter getImageGetterContent() {
		return mImageGetterContent;
	}

	public Html.ImageGetter getImageGetterStr() {
		return mImageGetterStr;
	}

	@Override
	public String getCustomRequestType() {
		return "F00.64";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {

		HashMap<String, String> map = new HashMap<String, String>();

		// Load-more requests send the last loaded comment's id as the cursor, or an empty id when
		// nothing is loaded yet; refresh requests leave id out.
		if (!isListViewRefreshing()) {
			String lastid = "";
			if (whisperCommentList != null && whisperCommentList.size() > 0) {
				lastid = whisperCommentList.get(whisperCommentList.size() - 1)
						.getId();
			}
			map.put("id", lastid);
		}
		map.put("showid", id);

		return map;
	}

	@Override
	public List getViewListData() {
		// Returns the live list rather than a copy, so rows added to it appear in the view.
		return whisperCommentList;
	}

}
