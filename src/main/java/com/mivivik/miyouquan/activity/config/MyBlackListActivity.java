/*
 * Shows the user's blocked users as a paged list on top of RefreshingListBaseActivity, which gets
 * request type F00.39 and the backing list through getCustomRequestType and getViewListData. Each
 * row shows photo, nickname, sex, age, city and block time. Tapping a row opens that user's
 * profile, and tapping its remove text sends an unblock through BlackUserWrap. On success the
 * callback drops the remembered row from the list and refreshes the view; on failure nothing
 * changes.
 */
package com.mivivik.miyouquan.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.user.BlackUserWrap;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.vo.MyBlackVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyBlackListActivity extends RefreshingListBaseActivity{
	
	/**
	 * Created on the first removal and reused for later ones.
	 */
	private BlackUserWrap blackUserWrap;
	/**
	 * The same instance is returned by getViewListData, so rows removed here disappear on
	 * updateListView.
	 */
	private ArrayList<MyBlackVo> myBlackList = new ArrayList<MyBlackVo>();
	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	/**
	 * Only the row from the most recent remove tap is remembered.
	 */
	private MyBlackVo needRemoveVo;
	
	BlackUserWrap.BlackUserWrapDelegate blackUserCallBack = new BlackUserWrap.BlackUserWrapDelegate(){

		@Override
		public void sueecess() {
			Toast.makeText(getApplicationContext(), R.string.activity_my_black_list_remove_success, Toast.LENGTH_SHORT).show();
			if (myBlackList != null && needRemoveVo!=null){
				// Removes the remembered row from the backing list before redrawing.
				myBlackList.remove(needRemoveVo);
			}
			updateListView();
		}

		@Override
		public void failed() {
			
		}
		
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before loadListData because addCustomListViewToContainer draws into it.
        containerView = (LinearLayout)findViewById(R.id.container);
        loadListData();
    }

    @Override
    protected int getLayoutId() {
		return R.layout.common_paging_list_view_layout;
	}
    
    @Override
    protected String getViewTitle() {
    	return getResources().getString(R.string.activity_my_black_list_view_title);
    }
    private void setNeedRemoveVo(MyBlackVo needRemoveVo){
    	this.needRemoveVo = needRemoveVo;
    }
    
    private void removeMyBlackUser(MyBlackVo vo){
    	if (blackUserWrap == null){
    		blackUserWrap = new BlackUserWrap(this,blackUserCallBack);
    	}
    	setNeedRemoveVo(vo);
    	blackUserWrap.unblackUser(vo.getUserid());
    }
    
	@Override
	public void addCustomListViewToContainer(View listView) {
		// Clears the container so a list view added again replaces the previous one.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		// Inflates a new row view for every position.
		return inflater.inflate(R.layout.activity_my_black_list_listview_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		// Final so the two click listeners below act on this row's user.
		final MyBlackVo vo = myBlackList.get(position);
		
		ImageView userPhoto = (ImageView)convertView.findViewById(R.id.user_photo);
		String url = vo.getPhoto();
		// An empty photo URL skips loading and leaves the image view as inflated.
		if (!StringUtil.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url, userPhoto, userPhotoOptions);
		}
		
		TextView nickname = (TextView)convertView.findViewById(R.id.my_black_list_person_nickname);
		LinearLayout userSexIndicator = (LinearLayout)convertView.findViewById(R.id.user_sex_indicator);
        TextView userAge = (TextView)convertView.findViewById(R.id.user_age);
        TextView userLocation = (TextView)convertView.findViewById(R.id.user_location);
        TextView registTime = (TextView)convertView.findViewById(R.id.my_black_list_person_regist_time);
        
        nickname.setText(vo.getNickname());
        // Sex "2" uses the man background and "1" the woman background; any other value leaves the
        // layout's own background.
        if ("2".equals(vo.getSex())){
        	userSexIndicator.setBackgroundResource(R.drawable.common_man_indicator_bg);
        }else if ("1".equals(vo.getSex())){
        	userSexIndicator.setBackgroundResource(R.drawable.common_woman_indicator_bg);
        }
        
        userAge.setText(vo.getAge());
        userLocation.setText(UserInfoTrasformUtil.getTrasformCity(vo.getCity1(),vo.getCity2(),getApplicationContext()));
        // Label text followed by the block time formatted by UserInfoTrasformUtil.
        String registTip = new StringBuilder(getString(R.string.activity_my_black_list_black_time)).append(UserInfoTrasformUtil.getShowTime(vo.getTime(),context)).toString();
        registTime.setText(registTip);
        
        TextView removeMyBlackUser = (TextView)convertView.findViewById(R.id.remove_my_black_user);
        removeMyBlackUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeMyBlackUser(vo);
			}
		});
        
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent userDetail = new Intent();
				userDetail.setClass(MyBlackListActivity.this, OtherUserProfileFragmentActivity.class);
				// The profile screen receives the user id under the extra key "userId".
				userDetail.putExtra("userId", vo.getUserid());
				startActivity(userDetail);
			}
		});
	}

	@Override
	public String getCustomRequestType() {
		return "F00.39";
	}

	@Override
	public List getViewListData() {
		return myBlackList;
	}

	@Override
	public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    }
}
