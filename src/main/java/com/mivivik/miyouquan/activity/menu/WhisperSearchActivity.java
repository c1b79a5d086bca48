/*
 * Shows a search box above a two-column grid of recommended tags, filled through the list-loading
 * flow of RefreshingListBaseActivity. The base class asks for rows through getCustomListCount,
 * getCustomCovertView and initCustomCovertView, and this class answers from tagList. Each row
 * packs two tags into two cells. Tapping a cell opens WhisperSearchRecommendTagDetailActivity with
 * that tag's id and title. A search from the keyboard opens WhisperSearchResultActivity with the
 * typed text, and hasStartSearch lets only one search start between two onResume calls.
 */
package com.mivivik.miyouquan.activity.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.keyboard.SoftInputUtils;
import com.mivivik.miyouquan.vo.search.RecommendTagVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WhisperSearchActivity extends RefreshingListBaseActivity {

	/**
	 * 推荐标签列表 --JSON数组
	 */
	private ArrayList<RecommendTagVo> tagList = new ArrayList<RecommendTagVo>();
	/**
	 * Tags per list row, used by the row count, the cell count built per row and the tag-to-cell
	 * index mapping, so all three stay consistent only while this one value drives them.
	 */
	private int column = 2;// 列数 -2列
	/**
	 * 推荐图片
	 */
	private DisplayImageOptions recommendPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	private int recommendImgWidth;
	private int recommendImgHeight;
	private int recommendImgBottomHeight;
	private int recommendImgPadding;
	/**
	 * Shared by every row view built in getCustomCovertView, so each row spans the list width and
	 * wraps its height.
	 */
	private AbsListView.LayoutParams itemParams;
    /**
     * One params object is set on the image child of every cell, giving all recommendation images
     * the same pixel size.
     */
    private RelativeLayout.LayoutParams imgLP;
    
    /**
     * 是否开始搜索 防止EditText双按钮点击
     */
    private boolean hasStartSearch = true;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NoTopBar();
		super.onCreate(savedInstanceState);
		containerView = (LinearLayout) findViewById(R.id.container);
		// The pixel sizes below are computed before loadListData because getCustomCovertView reads
		// them when it builds row views.
		initView();
        Resources res = getResources();
        int screenWidth = DeviceInfoUtil.getScreenWidth(WhisperSearchActivity.this);
        recommendImgPadding = res.getDimensionPixelSize(R.dimen.recommend_item_double_column_padding);
        // Three paddings are taken off the screen width: left edge, gap between columns and right
        // edge. For example, a width of 720 with a padding of 10 gives (720 - 30) / 2 = 345 per
        // cell.
        recommendImgWidth = (screenWidth - recommendImgPadding * 3)/2; // 减去3个padding值，因为左边要空出一个padding, 中间要空出一个padding，右边要空出一个padding
        // The height comes from the full screen width, not the cell width. For a width of 720, 720
        // * 270 / 640 = 303 after integer division.
        recommendImgHeight = (screenWidth*270)/640;//图片比例为270除以640
        recommendImgBottomHeight = res.getDimensionPixelSize(R.dimen.recommend_item_double_column_bottom_height);
        itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        imgLP = new RelativeLayout.LayoutParams(recommendImgWidth,recommendImgHeight);
		loadListData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_whisper_search_layout;
	}

	private void initView(){
		final EditText editText = (EditText) findViewById(R.id.search_edit);
		TextView backBtn = (TextView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WhisperSearchActivity.this.finish();
			}
		});
		editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				boolean startedFlag = true;
                // The first action closes the keyboard, searches and sets the flag. Any action
                // after that, until onResume, returns false without searching again.
                if(!hasStartSearch){
                    SoftInputUtils.closeInput(getApplicationContext(), editText);
                 	String content = editText.getText().toString();
                 	startSearch(content);
                 	hasStartSearch = !hasStartSearch ? true : startedFlag;
                }else{
                	startedFlag = false;
                }
                return startedFlag;
			}
		});
	}

	private void startSearch(String searchKey){
		Intent intent = new Intent();
		intent.putExtra("searchKey",searchKey);
		intent.setClass(context, WhisperSearchResultActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Clearing the flag here re-arms searching when the user comes back from the result
        // screen.
        hasStartSearch = false;
	}
	
	/**
	 * 每一个推荐标签双列单元布局的单元格 
	 * img 图片 
	 * title 标题
	 * @param vo 推荐标签
	 * @param cell 单元格，由一个ImageView和一个text组成
	 * @param position 列表下标
	 */
	private void setWhisperItemDoubleColumnCell(final RecommendTagVo vo ,RelativeLayout cell,final int position){
		ImageView img = (ImageView) cell.findViewById(R.id.user_photo); 
		TextView title = (TextView) cell.findViewById(R.id.recommend_item_title);
		// An empty URL skips loading, and an empty title skips setText, so the cell keeps whatever
		// its views already showed.
		if(!StringUtil.isEmpty(vo.getUrl())){
			ImageLoader.getInstance().displayImage(vo.getUrl(), img,recommendPhotoOptions);
		}
		if(!StringUtil.isEmpty(vo.getTitle())){
			title.setText(vo.getTitle());//显示文字
		}
		/*跳转到标签详情*/
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WhisperSearchRecommendTagDetailActivity.class);
				intent.putExtra("labelId",vo.getId());//标签id
				intent.putExtra("title",vo.getTitle());//标题
				startActivity(intent);
			}
		});
		cell.setVisibility(View.VISIBLE);/*设置可见*/
	}
	
	@Override
	public void addCustomListViewToContainer(View view) {
		// Removes earlier children first, so calling this again leaves only one list in the
		// container.
		containerView.removeAllViews();
		containerView.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}
	
	@Override
	public View getCustomCovertView(int position) {
		LinearLayout whisperLayout = new LinearLayout(context);
        whisperLayout.setLayoutParams(itemParams);//一个listview的一项，margin左边为零
        /* 私语双列单元布局的单元格layoutParam */
        LinearLayout.LayoutParams whisperLayoutParams = new LinearLayout.LayoutParams(recommendImgWidth,recommendImgHeight+recommendImgBottomHeight);
        whisperLayoutParams.leftMargin = recommendImgPadding;
        whisperLayoutParams.topMargin = recommendImgPadding;
        //循环添加2个cell
        for (int i = 0; i < column; i++) {
        	RelativeLayout whisperItemCell = (RelativeLayout) inflater.inflate(R.layout.activity_whisper_search_tag_list_view_item,null);
            whisperLayout.addView(whisperItemCell, whisperLayoutParams);
            //设置图片宽高
            whisperItemCell.getChildAt(0).setLayoutParams(imgLP);
		}
		return whisperLayout;
	}
	
	@Override
	public void initCustomCovertView(View convertView, int position) {
		LinearLayout recommendLayout = (LinearLayout) convertView;
		int i;
		// Every cell is hidden first, so on the last row a cell with no tag stays hidden.
		for(i=0;i<column;i++){//设置为不可见
			recommendLayout.getChildAt(i).setVisibility(View.GONE);
		}
		// Row position covers tags from position*column up to, but not including,
		// (position+1)*column, cut off at the list end. With 5 tags and position 2, cstart is 4
		// and cend drops from 6 to 5, so only the first cell is filled.
		int cstart = position*column;
		int cend = (position+1)*column;
		if(cend > tagList.size()){
			cend = tagList.size();
		}
		for(i=cstart;i<cend;i++){//设置cell的内容
			RecommendTagVo tag = tagList.get(i);
			// i % column gives the tag's column within the row, here 0 or 1.
			setWhisperItemDoubleColumnCell(tag,(RelativeLayout)recommendLayout.getChildAt(i%column),i);
		}
	}
	
	@Override
	public String getCustomRequestType() {
		return "F00.45";
	}


	@Override
	public int getCustomListCount() {
		int listCount = 0; 
		if(tagList != null && tagList.size() > 0){
			// Ceiling division: 4 tags give 2 rows, 5 tags give 3, and an empty list gives 0.
			if(tagList.size()%column == 0){
				listCount = tagList.size()/column;
			}else{
				listCount = tagList.size()/column+1;
			}
		}
		return listCount;
	}

	@Override
	public List getViewListData() {
		return tagList;
	}

    @Override
    public void onPause() {
        super.onPause();
    }
}
