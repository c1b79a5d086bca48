/*
 * Shows the whispers under one recommended tag as a three-column grid of images that can be paged
 * through. labelId and title come from the starting Intent before super.onCreate, so getViewTitle
 * and the request body already have them. getCustomRequestBodyMap asks for the next page by
 * sending the id of the last loaded item. Tapping an image opens WhisperDetailListCommonActivity
 * with the whole list and the tapped index. A list handed back in the result replaces tagList and
 * the grid is redrawn.
 */
package com.mivivik.miyouquan.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhisperSearchRecommendTagDetailActivity extends
		RefreshingListBaseActivity {
	
	/**
	 * Request code that ties the result in onActivityResult to the detail screen started by
	 * startWhisperDetail.
	 */
	private static final int REQUEST_SCAN_WHISPER_PHOTO = 4;
	
	/**
	 * 标签列表
	 */
	private ArrayList<HomeWhisperVo> tagList = new ArrayList<HomeWhisperVo>();
	
	private int column = 3;// 列数 -3列
	
	private DisplayImageOptions themeListItemViewPhotoOptions;
    private LinearLayout.LayoutParams imgLp;
    
    /**
     * 标签id
     */
    private String labelId;
    private String title;
    private int picWitdh;
    private int picHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		themeListItemViewPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);
		Intent start= getIntent();
		if(start != null){
			labelId = start.getStringExtra("labelId");
			title = start.getStringExtra("title");
		}
		super.onCreate(savedInstanceState);
		containerView = (LinearLayout) findViewById(R.id.container);
		int screenWidth = DeviceInfoUtil.getScreenWidth(getApplicationContext());
		// The padding scales with screen width. For a width of 720, the padding is 7200 / 640 =
		// 11, each image is (720 - 11 * 4) / 3 = 225 wide, and each is 720 * 270 / 640 = 303 high.
		// Four paddings cover the left edge, the two gaps and the right edge.
		int padding = (screenWidth *10)/640;
        picWitdh = (screenWidth-padding*(column+1))/column;
        picHeight =(screenWidth*270)/640;
        imgLp = new LinearLayout.LayoutParams(picWitdh,picHeight);
        imgLp.topMargin = padding;
        imgLp.leftMargin = padding;
		loadListData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_whisper_search_recommend_tag_detail;
	}
	
	@Override
	protected String getViewTitle() {
		return title;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN_WHISPER_PHOTO
				&& resultCode == RESULT_OK) {
			if (data != null) {
				// The list returned by the detail screen replaces the current one, so changes made
				// there show up here after updateListView.
				tagList = data.getParcelableArrayListExtra("whisperList");
				updateListView();
			}
		}
	}

	@Override
	public void addCustomListViewToContainer(View view) {
		containerView.removeAllViews();
		containerView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		LinearLayout itemLayout = new LinearLayout(this);
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < column; i++) {
			ImageView imgView = new ImageView(this);
    		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		imgView.setLayoutParams(imgLp);
    		itemLayout.addView(imgView);
		}
		return itemLayout;
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		LinearLayout itemLayout = (LinearLayout) convertView;
		// Hides all image views first, so slots with no item on the last row stay hidden.
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			itemLayout.getChildAt(i).setVisibility(View.GONE);
		}
		int cstart = position * column;
		int cend = (position + 1) * column;
		if (cend > tagList.size()) {
			cend = tagList.size();
		}

		for (int i = cstart; i < cend; i++) {
			final HomeWhisperVo vo = tagList.get(i);
			// i - cstart maps the list index to its slot in the row, from 0 to column - 1.
			final ImageView img = (ImageView)itemLayout.getChildAt(i-cstart);
    		img.setVisibility(View.VISIBLE);
            if(!StringUtil.isEmpty(vo.getUrl())){
            	ImageLoader.getInstance().displayImage(vo.getUrl(), img,themeListItemViewPhotoOptions);
            } else {
            	// Without a URL the default image is set explicitly, so a reused view does not
            	// keep a picture from an earlier item.
            	img.setImageResource(R.drawable.common_whisper_default_small_bg);
            }
            // Copies the loop index into a final variable so the click listener can open the
            // detail screen at this item's place in the full list.
            final int index = i;
            img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startWhisperDetail(index);
				}
			});
		}
	}
	
	private void startWhisperDetail(int position){
  		Intent intent = new Intent(this, WhisperDetailListCommonActivity.class);
  		intent.putExtra("position", position);
  		intent.putParcelableArrayListExtra("whisperList", tagList);
  		startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);
	}

	@Override
	public String getCustomRequestType() {
		return "F00.46";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String,String> bodyMap = new HashMap<String, String>();
		bodyMap.put("labelid", labelId);
		// On a refresh only labelid is sent. When loading more, id carries the last item's id, or
		// an empty string if nothing is loaded yet.
		if(!isListViewRefreshing()){
			String lastid = "";
			if(tagList != null && tagList.size() > 0){
				lastid = tagList.get(tagList.size() - 1).getId();
			}
			bodyMap.put("id", lastid);
		}
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return tagList;
	}

	@Override
	public int getCustomListCount() {
		// Ceiling division by column: 7 items give 3 rows, and 0 items give 0.
		return tagList.size() == 0 ? 0 : (tagList.size() % column == 0 ? tagList.size() / column : tagList.size() / column + 1);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
