/*
 * Abstract base for a profile screen that lists one user's whispers in rows of three images, under
 * a header supplied by the subclass. Subclasses provide the profile view, which must be a
 * LinearLayout holding R.id.container, and the header view. They also set isOwn, which picks the
 * request type, whether "fuid" is sent, and which detail activity opens on a tap. Paging asks for
 * 15 whispers at a time, passing the wid of the last whisper held. Rows are sliced from
 * whisperPhotoArray the same way getCustomListCount is expected to count them.
 */
package com.mivivik.miyouquan.activity.others;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListMySelfActivity;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.widget.FocusImageView;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class UserProfileBaseFragment extends RefreshingListBaseFragment {

	protected static final int REQUEST_SCAN_WHISPER_PHOTO = 4;
	/**
	 * Sent as "fuid" in request bodies when the profile is not the viewer's own.
	 */
	protected String userId;
	protected String userPhotoUrl;
	private int userProfileWhisperImgPadding;
	private int userProfileWhisperImgWidth;
	private int userProfileWhisperImgHeight;

	private int userProfileWhisperStatusTextHeight;
	protected ArrayList<HomeWhisperVo> whisperPhotoArray = new ArrayList<HomeWhisperVo>();
	private int column = 3;
	/**
	 * False unless a subclass sets it. It switches the request type and body, and chooses the self
	 * or common detail activity.
	 */
	protected boolean isOwn = false;

	private DisplayImageOptions whisperPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources re = getResources();
		userProfileWhisperImgPadding = re
				.getDimensionPixelSize(R.dimen.user_profile_img_padding);
		// Four paddings for three columns. Example: a 720 px screen with 8 px padding gives (720 -
		// 32) / 3 = 229 px wide and (int) 297.7 = 297 px high.
		userProfileWhisperImgWidth = (DeviceInfoUtil.getScreenWidth(context) - 4 * userProfileWhisperImgPadding)
				/ 3;
		userProfileWhisperImgHeight = (int)(userProfileWhisperImgWidth *1.3);
		userProfileWhisperStatusTextHeight = re
				.getDimensionPixelSize(R.dimen.user_profile_whisper_status_text_height);

	}

	/**
	 * Each cell is a vertical container whose only child, at index 0, is a fixed-size image with a
	 * gray placeholder. setUserWhisperCell depends on that child order.
	 */
	private LinearLayout createWhisperPhotoView() {
		LinearLayout whisperPhotoViewContainer = new LinearLayout(context);
		whisperPhotoViewContainer.setOrientation(LinearLayout.VERTICAL);

		FocusImageView imageView = new FocusImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.color.gray);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				userProfileWhisperImgWidth, userProfileWhisperImgHeight);
		lp.leftMargin = userProfileWhisperImgPadding;
		lp.topMargin = userProfileWhisperImgPadding;
		whisperPhotoViewContainer.addView(imageView, lp);

		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		whisperPhotoViewContainer.setLayoutParams(clp);
		return whisperPhotoViewContainer;
	}

	private void setUserWhisperCell(final HomeWhisperVo photo, LinearLayout cell, final int i) {
		ImageView imageView = (ImageView) cell.getChildAt(0);
		// An empty URL sets the gray placeholder explicitly, so a reused cell does not keep an
		// earlier whisper's image.
		if (!StringUtil.isEmpty(photo.getUrl())) {
			ImageLoader.getInstance().displayImage(photo.getUrl(),
					imageView, whisperPhotoOptions);

			
		} else {
			imageView.setImageResource(R.color.gray);
		}
		// i is the whisper's index in the full list, so the detail screen opens on that whisper
		// among all of them.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (isOwn)
					intent.setClass(context, WhisperDetailListMySelfActivity.class);
				else 
					intent.setClass(context, WhisperDetailListCommonActivity.class);
				
				intent.putExtra("position", i);
				intent.putParcelableArrayListExtra("whisperList", whisperPhotoArray);
				
				startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);
			}
		});
		cell.setVisibility(View.VISIBLE);
	}

	@Override
	public View getFragmentView() {
		// containerView is captured here, and addCustomListViewToContainer later places the list
		// inside it. The cast fails if the subclass's view is not a LinearLayout.
		LinearLayout mainView = (LinearLayout) getUserProfileView();
		containerView = (LinearLayout) mainView.findViewById(R.id.container);

		return mainView;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// The header is tagged with getListHeaderViewTag and added as a non-selectable header, so
		// taps on it are not treated as item clicks.
		View headView = getUserProfileHeadView();
		headView.setTag(getListHeaderViewTag());
		((PullToRefreshListView) listView).getRefreshableView()
				.addHeaderView(headView, null, false);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int i) {
		LinearLayout userPhotoLayout = new LinearLayout(context);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		userPhotoLayout.setLayoutParams(lp);

		// Every row gets three cells, so a row view built while the list was short still has one
		// for each whisper once it is reused; initCustomCovertView hides those left empty.
		for (int l = 0; l < column; l++) {
			userPhotoLayout.addView(createWhisperPhotoView());

		}
		return userPhotoLayout;
	}

	@Override
	public void initCustomCovertView(View convertView, int i) {
		LinearLayout userPhotoLayout = (LinearLayout) convertView;
		// All cells are hidden first; the last row may fill fewer than three.
		for (int l = 0; l < column && userPhotoLayout.getChildCount() > l; l++) {
			userPhotoLayout.getChildAt(l).setVisibility(View.GONE);

		}
		// Row i covers indexes i*3 to i*3+3, clipped to the list size. Example: with 5 whispers,
		// row 1 fills indexes 3 and 4, and its third cell stays hidden.
		int cstart = i * column;
		int cend = (i + 1) * column;

		if (cend > whisperPhotoArray.size()) {
			cend = whisperPhotoArray.size();
		}
		for (int l = cstart; l < cend; l++) {
			HomeWhisperVo vo = whisperPhotoArray.get(l);
			setUserWhisperCell(vo,
					(LinearLayout) userPhotoLayout.getChildAt(l % column), l);

		}
	}

	@Override
	public String getCustomRequestType() {
		return isOwn ? "F00.28" : "F00.19";
	}

	@Override
	public int getCustomRequestPageSize() {
		// 15 whispers per page fill exactly five rows of three.
		return 15;
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		// For an own profile during a refresh, nothing is added and null is returned. In every
		// other case a map is built: "fuid" goes in for someone else's profile, and "id" goes in
		// for a load-more.
		HashMap<String, String> bodyMap = null;
		if (!isOwn) {
			bodyMap = new HashMap<String, String>();
			bodyMap.put("fuid", userId);
		}
		if (!isListViewRefreshing()) {
			if (bodyMap == null) {
				bodyMap = new HashMap<String, String>();
			}
			String lastid = "";
			if (whisperPhotoArray != null && whisperPhotoArray.size() > 0) {
				// Paging for this list keys on the last whisper's wid. An empty list sends "".
				lastid = whisperPhotoArray.get(whisperPhotoArray.size() - 1)
						.getWid();
			}
			bodyMap.put("id", lastid);
		}
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return whisperPhotoArray;
	}

	/**
	 * Only asks the base class to redraw from the whisper list as it stands.
	 */
	protected void initListView() {
		updateListView();
	}

	/**
	 * Must return a LinearLayout holding a view with id R.id.container, because getFragmentView
	 * depends on both.
	 */
	public abstract View getUserProfileView();

	/**
	 * A new header is fetched each time the list is attached to the container.
	 */
	public abstract View getUserProfileHeadView();

}
