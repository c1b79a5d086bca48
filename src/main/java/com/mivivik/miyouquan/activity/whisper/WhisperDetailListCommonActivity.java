/*
 * Gives the whisper detail list a top bar showing the current author's nickname, city, publish
 * time and photo, plus a back button that returns the base result. Tapping the bar on someone
 * else's whisper opens their profile with request code 4, passing the list and defaultIndex. That
 * profile's result fills userid and ifFocus, which the base then sends back in activityBack.
 */
package com.mivivik.miyouquan.activity.whisper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WhisperDetailListCommonActivity extends WhisperDetailListBaseActivity{
	/**
	 * Position from the profile result; it keeps its previous value when the result carries none.
	 */
	int focusPersonPosition;
	private LinearLayout topMenuLayout;
	private TextView userNickname,userLoaction;
	private TextView whisperPublishTime;
	private ImageView userPhoto;
	private DisplayImageOptions userPhotoOptions  = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		}
	@Override
	public int getLayoutViewId(){
		
		return R.layout.activity_whisper_detail_list;
	}
	
	@Override
	public void initTopMenuLayout(View viewcontainer){
		// Looked up in the activity's content, not in the passed container.
		topMenuLayout = (LinearLayout) findViewById(R.id.top_menu_layout);
		topMenuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mySelfId = UserInfoPreUtil.getInstance(getApplicationContext()).getSpUserAccessId();
				
				//查看用户信息
				if(!getCurrentShowVo().getUserid().equals(mySelfId)){
					Intent userDetail = new Intent();
					userDetail.setClass(WhisperDetailListCommonActivity.this, OtherUserProfileFragmentActivity.class);
					userDetail.putExtra("userId", getCurrentShowVo().getUserid());
					userDetail.putExtra("position", defaultIndex);
					userDetail.putParcelableArrayListExtra("whisperList", photoList);
					// Request code 4 is answered in onActivityResult below and is distinct from
					// the base's comment-list code 1.
					startActivityForResult(userDetail, 4);
				}
			}
		});
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		userNickname = (TextView) findViewById(R.id.user_nick_name);
		userLoaction = (TextView) findViewById(R.id.user_location);
		whisperPublishTime = (TextView) findViewById(R.id.whisper_publish_time);
		userPhoto = (ImageView) findViewById(R.id.user_photo);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityBack();
			}
		});
		
	}
	
	@Override
	public void updateTopMenuLayout(HomeWhisperVo photoVo){
		userNickname.setText(photoVo.getNickname());
		// The displayed location is built from both city1 and city2.
		userLoaction.setText(UserInfoTrasformUtil.getTrasformCity(photoVo.getCity1(), photoVo.getCity2(), this));
		whisperPublishTime.setText(UserInfoTrasformUtil.getShowTime(photoVo.getCreatetime(), this));
		
		String url = photoVo.getPhoto();
		// An empty photo URL shows the default photo; the image loader also drops the previous
		// author's load that may still be pending.
		if(!StringUtil.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url, userPhoto,userPhotoOptions);
		}else{
			ImageLoader.getInstance().displayImage(null, userPhoto,userPhotoOptions);
		}
		
		
	}
	
	@Override
	public void hiddenTopMenuLayout(){
		topMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
		// The exit animation is started and the bar is set to GONE at once; showTopMenuLayout
		// reverses both.
		topMenuLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void showTopMenuLayout(){
		
		topMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
		topMenuLayout.setVisibility(View.VISIBLE);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode,int resultcode,Intent intent){
		super.onActivityResult(requestCode, resultcode, intent);
		// Other request codes are left to the base, which handles the comment list and forwards
		// results to the share dialog.
		if(requestCode == 4 && resultcode == RESULT_OK){
			userid = intent.getStringExtra("userid");
			ifFocus = intent.getIntExtra("ifFocus",0);
			focusPersonPosition = intent.getIntExtra("position", focusPersonPosition);
		}
	}
	
	
	

}
