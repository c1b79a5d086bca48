/*
 * Base for screens that show whispers two per row in a grid. onCreate sizes each cell from the
 * screen width; each row is a horizontal LinearLayout holding two inflated cells, and row n binds
 * items 2n and 2n+1 of whisperPhotoArray. Tapping a photo opens a detail list with the whole array
 * and the tapped index, and on return the array is replaced by the list the detail screen sends
 * back. When not refreshing, requests page on from the wid of the last loaded whisper. Subclasses
 * supply layout, title and request type, and may override isMyselfPublished to pick the detail
 * screen.
 */
package com.mivivik.miyouquan.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListMySelfActivity;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WhisperDoubleColumnListBaseActivity extends RefreshingListBaseActivity {

    protected static final int REQUEST_SCAN_WHISPER_PHOTO = 4;

    /**
     * Used to build and bind rows; getCustomListCount divides by 2 on its own, so both must change
     * together.
     */
    private final int column = 2;
    private int whisperImgPadding;
    private int whisperDoubleColumnImgSize;
    private int whisperDoubleColumnBottomHeight;
    private ArrayList<HomeWhisperVo> whisperPhotoArray = new ArrayList<HomeWhisperVo>();
    private DisplayImageOptions whisperSmallPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);


    /**
     * Image height is 1.2 times the cell width, giving a portrait image.
     */
    private float ratio = 1.2f;

    protected ArrayList<HomeWhisperVo> getWhisperPhotoArray() {
        return whisperPhotoArray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        containerView = (LinearLayout) findViewById(R.id.container);

        Resources re = getResources();
        DisplayMetrics metrics = re.getDisplayMetrics();
        int widths = metrics.widthPixels;
        whisperImgPadding = re.getDimensionPixelSize(R.dimen.whisper_listview_double_column_img_padding);
        // Three paddings are taken off: one left margin per cell and one left over at the right
        // edge; with a width of 1080 and padding 12, each cell is (1080 - 36) / 2 = 522 pixels
        // wide.
        whisperDoubleColumnImgSize = (widths - whisperImgPadding * 3) / 2;
        whisperDoubleColumnBottomHeight = re.getDimensionPixelSize(R.dimen.whisper_listview_double_column_bottom_height);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_WHISPER_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<HomeWhisperVo> photoList = data.getParcelableArrayListExtra("whisperList");
            if (photoList != null) {
                // Only a non-null list replaces the array; the adapter is notified in either case.
                this.whisperPhotoArray.clear();
                this.whisperPhotoArray = photoList;
            }
            this.getListAdapter().notifyDataSetChanged();
        }
    }

    private void setWhisperItemDoubleColumnCell(HomeWhisperVo whisper, RelativeLayout cell, final int i) {
        String url = whisper.getUrl();
        ImageView userPhoto = ((ImageView) cell.findViewById(R.id.user_photo));
        TextView publishTime = ((TextView) cell.findViewById(R.id.whisper_publish_time));
        TextView commentNumber = ((TextView) cell.findViewById(R.id.whisper_comment_number));
        TextView prisedNumber = ((TextView) cell.findViewById(R.id.whisper_prised_number));


        // The comment count is taken from opt3 and the praise count from opt1.
        publishTime.setText(UserInfoTrasformUtil.getShowTime(whisper.getCreatetime(), getApplicationContext()));
        commentNumber.setText(whisper.getOpt3());
        prisedNumber.setText(whisper.getOpt1());

        // 双列显示使用 300_400 尺寸的图片
        if (!StringUtil.isEmpty(url) && url.contains("300_300")) {
            // Every occurrence is replaced, so ".../300_300.jpg" becomes ".../300_400.jpg"; URLs
            // without the marker load unchanged.
            url = url.replace("300_300", "300_400");
        }
        ImageLoader.getInstance().displayImage(url, userPhoto, whisperSmallPhotoOptions);
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the index into the whole whisper array, not the row position, so the detail
                // screen opens on the tapped whisper.
                WhisperDoubleColumnListBaseActivity.this.startShowUserWhisper(i);
            }
        });
        // The cell must be shown here because initCustomCovertView hides both cells before
        // binding.
        cell.setVisibility(View.VISIBLE);
        // The subject marker appears only when the whisper has a non-empty title.
        if (!StringUtil.isEmpty(whisper.getTitle())) {
            ImageView isSubjectImg = ((ImageView) cell.findViewById(R.id.usercenter_showsubject));
            isSubjectImg.setVisibility(View.VISIBLE);
        } else {
            cell.findViewById(R.id.usercenter_showsubject).setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to false, which opens the common detail screen; subclasses return true to open the
     * self-published one.
     */
    protected boolean isMyselfPublished(){
        return false;
    }

    private void startShowUserWhisper(int index) {
        Intent intent;
        if(isMyselfPublished()){
            intent = new Intent(getApplicationContext(), WhisperDetailListMySelfActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), WhisperDetailListCommonActivity.class);
        }
        intent.putExtra("position", index);
        // The whole array goes to the detail screen, and onActivityResult reads the list it sends
        // back under the same key.
        intent.putParcelableArrayListExtra("whisperList", this.whisperPhotoArray);
        startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        containerView.removeAllViews();
        containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public View getCustomCovertView(int position) {

        LinearLayout whisperLayout = new LinearLayout(this);
        whisperLayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each cell is as tall as its image plus the bottom strip, for example 522 × 1.2 = 626
        // plus the bottom height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(whisperDoubleColumnImgSize, (int) (whisperDoubleColumnImgSize * ratio) + whisperDoubleColumnBottomHeight);
        llp.leftMargin = whisperImgPadding;
        llp.topMargin = whisperImgPadding;
        for (int i = 0; i < column; i++) {
            RelativeLayout whisperItemCell = (RelativeLayout) inflater.inflate(R.layout.activity_whisper_listview_item_double_column_cell, null);
            whisperLayout.addView(whisperItemCell, llp);
            // 设置图片尺寸
            RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(whisperDoubleColumnImgSize, (int) (whisperDoubleColumnImgSize * ratio));
            // The first child of the inflated cell is treated as the image and sized to cell width
            // by image height, such as 522 × 626.
            whisperItemCell.getChildAt(0).setLayoutParams(imgLP);
        }
        return whisperLayout;
    }

    @Override
    public void initCustomCovertView(View convertView, int position) {
        LinearLayout whisperLayout = (LinearLayout) convertView;
        for (int i = 0; i < column; i++) {
            // Both cells are hidden first so that a last row with one whisper shows only its left
            // cell.
            whisperLayout.getChildAt(i).setVisibility(View.GONE);
        }
        // With 5 whispers and position 2, cstart is 4 and cend is 6, which is clipped to 5, so
        // only whisper 4 is bound, into the left cell.
        int cstart = position * column;
        int cend = (position + 1) * column;
        if (cend > whisperPhotoArray.size()) {
            cend = whisperPhotoArray.size();
        }
        for (int i = cstart; i < cend; i++) {
            HomeWhisperVo whisper = whisperPhotoArray.get(i);
            // i % column places even indexes in the left cell and odd ones in the right.
            setWhisperItemDoubleColumnCell(whisper, (RelativeLayout) whisperLayout.getChildAt(i % column), i);
        }
    }


    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String,String> bodyMap = new HashMap<String,String>();
        // A refresh sends an empty body; loading more sends the last whisper's wid as "id", or ""
        // when nothing is loaded yet.
        if (!this.isListViewRefreshing()) {
            String lastid = "";
            if (this.whisperPhotoArray != null && this.whisperPhotoArray.size() > 0) {
                lastid = this.whisperPhotoArray.get(this.whisperPhotoArray.size() - 1).getWid();
            }
            bodyMap.put("id", lastid);
        }
        return bodyMap;
    }

    @Override
    public int getCustomListCount() {
       int listCount = 0 ;
        if(whisperPhotoArray != null && whisperPhotoArray.size() > 0){
            // Rows round up: 4 whispers give 2 rows, 5 give 3, and an empty or null array gives 0.
            if(whisperPhotoArray.size() % 2 == 0){
                listCount = whisperPhotoArray.size() / 2;
            }else{
                listCount = whisperPhotoArray.size() / 2 + 1;
            }
        }
        return listCount ;
    }

    @Override
    public List getViewListData(){
        return this.whisperPhotoArray;

    }

    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
}
