/*
 * Shows the whispers for one label as a grid of three images per list row, on top of
 * RefreshingListBaseActivity. The label comes from the intent extra "labelid". That one value
 * picks the screen title and is sent in every request body. All rows are cut from
 * whisperPhotoArray, the same list getViewListData returns. getCustomListCount and
 * initCustomCovertView split that list into rows of three. Tapping an image opens a detail
 * activity with the whole list and the tapped index.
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
import android.widget.RelativeLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListMySelfActivity;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LableActivity extends RefreshingListBaseActivity {

	/**
	 * Request code passed to startActivityForResult when a detail screen is opened.
	 */
	protected static final int REQUEST_SCAN_WHISPER_PHOTO = 4;
	private int userProfileWhisperImgPadding;
	private int userProfileWhisperImgWidth;
	private int userProfileWhisperImgHeight;

	private int userProfileWhisperStatusTextHeight;
	private ArrayList<HomeWhisperVo> whisperPhotoArray = new ArrayList<HomeWhisperVo>();
	/**
	 * Hands subclasses the same list instance the grid reads, not a copy.
	 */
	protected ArrayList<HomeWhisperVo> getWhisperPhotoArray(){
		return whisperPhotoArray;
	}

	private final int column = 3;
	private DisplayImageOptions whisperSmallPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);

	private float ratio = 1.2f;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		containerView = (LinearLayout) findViewById(R.id.container);
		Resources re = getResources();
		userProfileWhisperImgPadding = re
				.getDimensionPixelSize(R.dimen.user_profile_img_padding);
		// Four paddings come off the screen width: one left margin per column, plus one at the
		// right edge. Example: a 1080 px screen with 12 px padding gives (1080 - 48) / 3 = 344 px
		// per cell.
		userProfileWhisperImgWidth = (DeviceInfoUtil.getScreenWidth(context) - 4 * userProfileWhisperImgPadding)
				/ 3;
		// The height is 1.3 times the width, cut to an int. The 344 px example gives 447.
		userProfileWhisperImgHeight = (int)(userProfileWhisperImgWidth *1.3);
		userProfileWhisperStatusTextHeight = re
				.getDimensionPixelSize(R.dimen.user_profile_whisper_status_text_height);
		// The cell sizes are set before loading starts, because getCustomCovertView reads them.
		loadListData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_who_praised_me;
	}

	@Override
	protected String getViewTitle() {
		// Only "1", "2" and "3" map to a title. A missing or any other labelid gives an empty
		// title.
		String labelid = getIntent().getStringExtra("labelid");
		String title = "";
		if (!StringUtil.isEmpty(labelid)&&labelid.equals("1")) {
			title="抒个情";
		}
		else if (!StringUtil.isEmpty(labelid)&&labelid.equals("2")) {
			title="求解忧";
			
		}else if (!StringUtil.isEmpty(labelid)&&labelid.equals("3")) {
			title="搞个笑";
		}
		return title;
	
	}




	
	/**
	 * Fills one grid cell. Any "300_300" in the URL is swapped for "300_400" before loading. The
	 * click handler keeps i, the whisper's index in the whole list rather than its column, so the
	 * detail screen opens on that whisper.
	 */
	private void setWhisperItemDoubleColumnCell(final HomeWhisperVo whisper,
			RelativeLayout cell, final int i) {
		String url = whisper.getUrl();
		ImageView userPhoto = (ImageView) cell.findViewById(R.id.user_photo);
		if(!StringUtil.isEmpty(url)&& url.contains("300_300")){
			url = url.replace("300_300", "300_400");
		}
		ImageLoader.getInstance().displayImage( url,
				userPhoto, whisperSmallPhotoOptions);
		userPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startShowUserWhisper(i);

			}
		});
		cell.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 是否是自己发布的
	 * @return
	 */
	protected boolean isMyselfPublished(){
		// Always false here, so startShowUserWhisper opens the common detail activity unless a
		// subclass overrides this.
		return false;
	}
	/**
	 * 跳过去显示 
	 * @param index
	 */
	private void startShowUserWhisper(int index) {
		// The detail activity gets the full whisper list plus the tapped position. The result
		// comes back under REQUEST_SCAN_WHISPER_PHOTO.
		Intent intent = null ;
		if(isMyselfPublished())
			intent = new Intent(getApplicationContext(), WhisperDetailListMySelfActivity.class);
		else
			intent = new Intent(getApplicationContext(), WhisperDetailListCommonActivity.class);
			
		intent.putExtra("position", index);
		intent.putParcelableArrayListExtra("whisperList", whisperPhotoArray);
		startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);

	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// The container is cleared first, so repeated calls leave exactly one list view in it.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Builds an empty row of three fixed-size cells. All three cells share one LayoutParams
	 * object, giving each the same left and top padding. Each cell's first child is resized to the
	 * cell size.
	 */
	@Override
	public View getCustomCovertView(int i) {
		LinearLayout whisperLayout = new LinearLayout(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		whisperLayout.setLayoutParams(lp);
		LinearLayout.LayoutParams whisperLayoutParams = new LinearLayout.LayoutParams(
				userProfileWhisperImgWidth, userProfileWhisperImgHeight);
		whisperLayoutParams.leftMargin = userProfileWhisperImgPadding;
		whisperLayoutParams.topMargin = userProfileWhisperImgPadding ;
		
		for (int l = 0; l < column; l++) {
			RelativeLayout whisperItemCell = (RelativeLayout) inflater.inflate(
					R.layout.activity_whisper_listview_item_double_column_cell,
					null);
			whisperLayout.addView(whisperItemCell, whisperLayoutParams);
			RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(userProfileWhisperImgWidth,
					 userProfileWhisperImgHeight);
			whisperItemCell.getChildAt(0).setLayoutParams(imgLP);
		}
		return whisperLayout;
	}

	@Override
	public void initCustomCovertView(View convertView, int i) {
		LinearLayout whisperLayout = (LinearLayout) convertView;
		for (int l = 0; l < column; l++) {
			whisperLayout.getChildAt(l).setVisibility(View.GONE);
		}
		// Row i covers whisper indexes i*3 up to i*3+3, clipped to the list size. Example: with 7
		// whispers, row 2 covers only index 6, so the two cells after it stay GONE from the hiding
		// loop above.
		int cstart = i * column;
		int cend = (i + 1) * column;

		if (cend > whisperPhotoArray.size()) {
			cend = whisperPhotoArray.size();
		}
		for (int l = cstart; l < cend; l++) {

			HomeWhisperVo whisper = whisperPhotoArray.get(l);

			// l % column picks the cell within the row, matching the order the cells were added.
			setWhisperItemDoubleColumnCell(whisper,
					(RelativeLayout) whisperLayout.getChildAt(l % column), l);

		}
	}
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		String labelid = getIntent().getStringExtra("labelid");
		
		
		bodyMap.put("labelid",labelid);
		// A refresh sends no "id". A load-more sends the id of the last whisper held, or "" when
		// the list is empty.
		if (!isListViewRefreshing()) {
			String lastid = "";
			if (whisperPhotoArray != null && whisperPhotoArray.size() > 0) {
				lastid = whisperPhotoArray.get(whisperPhotoArray.size() - 1)
						.getId();
			}
			bodyMap.put("id",lastid);
		}

		return bodyMap;
	}

	@Override
	public int getCustomListCount() {
		// Rounds size/3 up to whole rows. Example: 7 whispers give 2 + 1 = 3 rows, and an empty
		// list gives 0.
		return whisperPhotoArray != null && whisperPhotoArray.size() > 0 ? (whisperPhotoArray
				.size() % column == 0 ? whisperPhotoArray.size() / column
				: (whisperPhotoArray.size() / column + 1))
				: 0;
	}

	@Override
	public String getCustomRequestType() {
		return "F00.15";
	}



	@Override
	public List getViewListData() {
		// Returns the live field, so whatever is added to it is what getCustomListCount and the
		// rows read.
		return whisperPhotoArray;
	}


}
