/*
 * Shows the video records passed in the intent as swipeable pages, one VideoRecordDetails fragment
 * per record, with a header bar for the record's owner and a bottom text button. onCreate reads
 * the list and start index, fills the header, then builds the pager; each page change updates
 * currentItem and videoVo and refills the header. The bottom button either opens a comment list
 * for type "3" records or asks the server, through WatchVideoEnterQuit, to enter the video,
 * warning first when Wi‑Fi is not connected. The isClickToWatchRecord flag blocks repeat requests
 * until a callback arrives or the activity resumes, and the fragments call operationMenu to toggle
 * both bars.
 */
package com.mivivik.miyouquan.activity.video.record;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.video.WatchRecordVideoActivity;
import com.mivivik.miyouquan.activity.video.WatchVideoActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailCommentListActivity;
import com.mivivik.miyouquan.fragment.video.VideoRecordDetails;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.utils.video.CustomDoubleButtonDialog;
import com.mivivik.miyouquan.utils.video.WatchVideoEnterQuit;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.video.VideoVo;
import com.mivivik.miyouquan.vo.video.WatchVideoEnterBody;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.socialsdk.activity.UMFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implements the fragment delegate so each VideoRecordDetails page can ask this activity to show
 * or hide its header and bottom button through operationMenu.
 */
public class VideoRecordCommentListActivity extends UMFragmentActivity implements VideoRecordDetails.VideoRecordImageDelegate{
	
	private LinearLayout topMenuLayout;
	private DisplayImageOptions bigPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions();
	/**
	 * Avatar options, created with user_default_photo as the default image.
	 */
	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	private ArrayList<VideoVo> videos;
	/**
	 * Index into videos of the visible page; the pager listener, the comment button and the
	 * expired-video dialog all read it.
	 */
	private int currentItem;
	private ViewPager pager;
	private PhotoListPagerAdapter adapter;
	private TextView userNickname;
	private TextView userLoaction;
    private TextView whisperPublishTime;
    private ImageView userPhoto;
    /**
     * Record of the visible page, kept in step with currentItem; the click handlers read it when
     * they run.
     */
    private VideoVo videoVo;
    TextView video_record_comment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// When no "videos" list is passed, a one-item list is built from the "VideoVo" extra,
			// and position defaults to 0 so that single item is picked.
			videos =(ArrayList<VideoVo>) getIntent().getSerializableExtra("videos");
			currentItem=getIntent().getIntExtra("position", 0);
			if(videos==null){
				videos=new ArrayList<VideoVo>();
				videoVo = (VideoVo) getIntent().getSerializableExtra("VideoVo");
				videos.add(videoVo);
			}

			videoVo = videos.get(currentItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The layout must be set before any findViewById. initTopMenuLayout must run before
		// updateTopMenuLayout because it assigns video_record_comment and the header views that
		// the update writes to.
		setContentView(R.layout.activity_video_record_comment_list);
		initTopMenuLayout();
		 updateTopMenuLayout(videoVo);
		initView();
	}
	private void initView(){
		pager = (ViewPager) findViewById(R.id.pager);
		adapter=new PhotoListPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Called after setAdapter so the pager has pages to select; the offscreen limit keeps up
		// to three pages alive on each side of the current one.
		pager.setCurrentItem(currentItem);
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the shared index and record in step with the page, so the header and the
				// bottom button act on what is on screen.
				currentItem = arg0;
				videoVo=videos.get(currentItem);
				updateTopMenuLayout(videos.get(arg0));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		}); 
	}
	/**
	 * Builds one VideoRecordDetails per entry, passing the VideoVo under the key "videoVo".
	 * POSITION_NONE makes notifyDataSetChanged rebuild every page. saveState returns null, so no
	 * fragment state is stored for the pager to restore.
	 */
	private class PhotoListPagerAdapter extends FragmentStatePagerAdapter {

		public PhotoListPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			args.putSerializable("videoVo", videos.get(position));
			
			return VideoRecordDetails.newInstance(args);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getCount() {
			// Page count follows the list; the fallback in onCreate always leaves at least one
			// entry.
			return videos.size();
		}
	}
	private void initTopMenuLayout(){
		topMenuLayout = (LinearLayout) findViewById(R.id.top_menu_layout);
		topMenuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the header opens the owner's profile with request code 4, but only when
				// the owner id differs from the stored id of the current user; tapping your own
				// record does nothing.
				String mySelfId = UserInfoPreUtil.getInstance(
						getApplicationContext()).getSpUserAccessId();
			 if(!videoVo.getUserid().equals(mySelfId)){
				 Intent userDetail = new Intent();
					userDetail.setClass(VideoRecordCommentListActivity.this,
							OtherUserProfileFragmentActivity.class);
					userDetail.putExtra("userId", videoVo.getUserid());
					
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
               finish();
			}
		});
		video_record_comment=(TextView) findViewById(R.id.video_record_comment);
		video_record_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                   // For type "3" records, opens the comment list with a HomeWhisperVo whose only
                   // field set is wid, the current record's id, and with the input bar hidden.
                   if(videoVo.getType().equals("3")){
                	   HomeWhisperVo whisperVo=new HomeWhisperVo();
   					whisperVo.setWid(videos.get(currentItem).getId());
   					Intent startCommentListIntent = new Intent();
   					startCommentListIntent.setClass(
   							VideoRecordCommentListActivity.this,
   							WhisperDetailCommentListActivity.class);
   					startCommentListIntent.putExtra("whisperVo", whisperVo);
   					startCommentListIntent.putExtra("isShowInputBar",
   							false);
   					startActivity(startCommentListIntent);
                   }else{
                	   SeeVideo();   
                   }

			}
		});
	}

	/**
	 * Both branches need DeviceInfoUtil.isNetworkAvailable before calling videoEnter; otherwise
	 * they show a network error toast. Without a connected Wi‑Fi network, the same check runs only
	 * after the right dialog button is pressed; the left button does nothing.
	 */
	private void SeeVideo() {
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo == null || !wifiInfo.isConnected()) {
			CustomDoubleButtonDialog cd = new CustomDoubleButtonDialog(
					this);
			cd.showDialog(
					R.layout.direct_broadcast_warm_dialog,
					getResources().getString(
							R.string.direct_broadcast_wift_warmming2), "#",
					"不看", "任性就要看！",
					new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {

						@Override
						public void RigthButtonClicked() {

							if (DeviceInfoUtil
									.isNetworkAvailable(VideoRecordCommentListActivity.this)) {

								// Clearing the flag before the request makes further taps do
								// nothing until a server callback or onResume sets it back.
								if (isClickToWatchRecord) {
									isClickToWatchRecord = false;
									videoEnter(videoVo);
								}
							} else {
								Toast.makeText(
										VideoRecordCommentListActivity.this,
										VideoRecordCommentListActivity.this
												.getResources()
												.getString(
														R.string.network_connect_error),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void LeftButtonClicked() {
						}
					});

		}else{
		if (DeviceInfoUtil
				.isNetworkAvailable(VideoRecordCommentListActivity.this)) {

			if (isClickToWatchRecord) {
				isClickToWatchRecord = false;
				videoEnter(videoVo);
			}
		} else {
			Toast.makeText(
					VideoRecordCommentListActivity.this,
					VideoRecordCommentListActivity.this
							.getResources()
							.getString(
									R.string.network_connect_error),
					Toast.LENGTH_SHORT).show();
		}
		}
	}
	/**
	 * Guard against starting more than one enter request at a time; true means a tap may start
	 * one.
	 */
	boolean isClickToWatchRecord = true;
	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the player, or from any other screen, makes the button usable again
		// even if no callback reset the flag.
		isClickToWatchRecord = true;
	}
	
/**
 * The parameter hides the field, so the callbacks use the record that was current at tap time even
 * if the user swipes before the response arrives. Callbacks are registered first, then
 * enterWatchVideo is called with the record id and "1".
 */
private void videoEnter(final VideoVo videoVo){
		
		WatchVideoEnterQuit enterQuit = new WatchVideoEnterQuit(this,
				new WatchVideoEnterQuit.RequestListening() {

					@Override
					public void requestServerResponseResultFailure(Context cxt,
							String errorMsg) {
						isClickToWatchRecord = true;
                      // On a server-reported failure, a toast appears only for type "1" records;
                      // other types just re-enable the button.
                      if(videoVo.getType().equals("1")){
                    	  Toast.makeText(cxt, "直播已经结束了!", Toast.LENGTH_LONG)
							.show();
                      }
						
					}

					@Override
					public void requestServerFailure() {
						isClickToWatchRecord = true;
						Toast.makeText(VideoRecordCommentListActivity.this, "网断啦！不能再带你直播带你飞了", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestSuccess(CommonResultBody resultBody) {

						isClickToWatchRecord = true;
						// The cast assumes the enter request always answers with a
						// WatchVideoEnterBody.
						final WatchVideoEnterBody body = (WatchVideoEnterBody) resultBody;
						
					Intent intent = new Intent();
					
					// The extras mix fields from the local record (id, city, title, photo, share
					// url, user id) with fields from the server body (opt1, opt3, opt4, urls,
					// begin time, contact, share content url, type).
					intent.putExtra("id", videoVo.getId());

					intent.putExtra("city", UserInfoTrasformUtil.getTrasformCityNotNUll(videoVo.getCity1(), videoVo.getCity2(), VideoRecordCommentListActivity.this));
					
					intent.putExtra("title", videoVo.getTitle());
					intent.putExtra("opt1", body.getBody().getOpt1());
					intent.putExtra("opt3", body.getBody().getOpt3());
					intent.putExtra("opt4", body.getBody().getOpt4());
					intent.putExtra("url", body.getBody().getUrl());
					intent.putExtra("surl", body.getBody().getSurl());
					intent.putExtra("createtime",body.getBody().getBegintime());
					intent.putExtra("user_photo", videoVo.getPhoto());
					intent.putExtra("share_url", videoVo.getUrl());
					intent.putExtra("userid", videoVo.getUserid());
					intent.putExtra("contact", body.getBody().getContact());
					intent.putExtra("share_content_url", body.getBody().getShareurl());
					intent.putExtra("type", body.getBody().getType());

	                	// The server's type, not the record's, picks the target: "1" opens
	                	// WatchVideoActivity, "2" opens WatchRecordVideoActivity, and "3" shows a
	                	// dialog with no navigation. Any other value does nothing.
	                	if(body.getBody().getType().equals("1")){
						intent.setClass(VideoRecordCommentListActivity.this,
								WatchVideoActivity.class);
						startActivity(intent);
					}else if(body.getBody().getType().equals("2")){
						intent.setClass(VideoRecordCommentListActivity.this,
								WatchRecordVideoActivity .class);
						startActivity(intent);
					}else if(body.getBody().getType().equals("3")){
						CustomDialog.showRadioDialog(VideoRecordCommentListActivity.this, null,
								"哎呀不巧,视频刚过保鲜期已自动删除,下次早点来看我吧!", "记住了", new CustomDialog.CustomDialogClickListener() {
									
									@Override
									public void rightButtonClicked() {
										// After the dialog is confirmed, the button switches to
										// the comment-count text using the server's opt3.
										// instantiateItem returns the fragment already built for
										// currentItem, so the notice is set on the page on screen.
										video_record_comment.setText("查看"+body.getBody().getOpt3()+"条蜜友评论");
										VideoRecordDetails details = (VideoRecordDetails) adapter.instantiateItem(pager, currentItem);
										details.video_record_tishi.setText("本直播超过24小时保鲜期,已自动删除");
										
									}
									
									@Override
									public void leftButtonClicked() {
										
									}
								});
					}

				}
		});
			enterQuit.enterWatchVideo(videoVo.getId(),"1");
	}


	/**
	 * Types "1" and "2" get the same button text, and type "3" shows the comment count from opt3.
	 * Any other type keeps the previous page's text.
	 */
	public void updateTopMenuLayout(VideoVo videoVo){
		if(videoVo.getType().equals("1")){
			video_record_comment.setText("点此穿越速看直播");
		}else if(videoVo.getType().equals("2")){
			video_record_comment.setText("点此穿越速看直播");
		}else if(videoVo.getType().equals("3")){
			video_record_comment.setText("查看"+videoVo.getOpt3()+"条蜜友评论");
		}
		userNickname.setText(videoVo.getNickname());
		userLoaction.setText(UserInfoTrasformUtil.getTrasformCity(videoVo.getCity1(), videoVo.getCity2(), this));
		whisperPublishTime.setText(UserInfoTrasformUtil.getShowTime(videoVo.getBegintime(), this));
		String url=videoVo.getPhoto();
		// An empty photo URL skips loading, so the avatar from the previous page stays in place.
		if (!StringUtil.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, userPhoto,
					userPhotoOptions);
		}
	}
	/**
	 * Title for this screen.
	 */
	protected String getViewTitle() {
		return "直播历史记录";
	}
	/**
	 * The header is set to GONE and frees its space, while the bottom button is set to INVISIBLE
	 * and keeps its place in the layout.
	 */
	public void hiddenMenuLayout(){
		topMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
		topMenuLayout.setVisibility(View.GONE);
		
		video_record_comment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.botton_out));
		video_record_comment.setVisibility(View.INVISIBLE);
	}
	public void showMenuLayout(){
		topMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
		topMenuLayout.setVisibility(View.VISIBLE);
		
		video_record_comment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.botton_in));
		video_record_comment.setVisibility(View.VISIBLE);
	}
	/**
	 * Both bars start visible, so the first operationMenu call hides them.
	 */
	boolean isMenuHidden=false;
	@Override
	public void operationMenu() {
		if(isMenuHidden){
			showMenuLayout();
			isMenuHidden = false;
		}else{
			hiddenMenuLayout();
			isMenuHidden = true;	
		}
	}

}
