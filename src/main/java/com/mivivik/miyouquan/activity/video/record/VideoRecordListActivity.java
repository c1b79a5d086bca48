/*
 * Shows a paged, pull-to-refresh list of one user's live broadcast records and lets the viewer
 * follow or unfollow that user from the header button. The refreshing-list base class drives
 * loading; this class supplies the layout, the request type, the request map with the user id and
 * paging cursor, the backing list and each row's view. The user id, name and follow state come
 * from the launching intent in onCreate before the first load. Tapping a row either opens
 * VideoRecordCommentListActivity at once or first posts an enter request whose reply picks the
 * player screen, and a follow result comes back through focusPersonCallback to redraw the header
 * button.
 */
package com.mivivik.miyouquan.activity.video.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.video.WatchRecordVideoActivity;
import com.mivivik.miyouquan.activity.video.WatchVideoActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.DensityUtil;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.WhisperBigPhotoLoadWrap;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.mivivik.miyouquan.vo.video.VideoVo;
import com.mivivik.miyouquan.vo.video.WatchVideoEnterBody;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**************************************************************************************
 * [功能详细描述] 个人直播回顾界面
 **************************************************************************************/
public class VideoRecordListActivity extends RefreshingListBaseActivity implements FocusPersonWrap.FocusPersonInterface {
	private TextView title;								//标题
	private String username;							//个人名称
	private String userid;								//用户id编号
	/**
	 * Follow state as a string: "0" shows the follow icon, "1" and "2" show followed icons, and
	 * empty or null means a history view with the button hidden; focusPersonCallback overwrites it
	 * and the click handler reads it.
	 */
	private String contact;
	private ImageButton btn_next;
	
	private FocusPersonWrap focusPersonUtil;
	
	private ArrayList<VideoVo> videos = new ArrayList<VideoVo>();
	private DisplayImageOptions bigPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions();	//视频图片加载效果  
	
	/**
	 * Guard against double taps: cleared when an enter request starts and set back on success, on
	 * server failure, and in onResume, so a row tap cannot start a second request while one is
	 * pending.
	 */
	boolean isClickToWatchRecord = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerView = (LinearLayout) findViewById(R.id.container_view);
		// initDate must come first because the list request map reads userid, and initView reads
		// username and contact to set the title and button.
		initDate(); 
		loadListData();
		initView();
	}
	
	
//初始化数据源
	private void initDate(){
		focusPersonUtil = new FocusPersonWrap(context, this);
		username = getIntent().getStringExtra("username");
		userid = getIntent().getStringExtra("userid");
		contact = getIntent().getStringExtra("contact");
	}
	
//初始化控件 	
	private void initView(){ 
		title = (TextView) findViewById(R.id.title);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		title.setText(username+"的直播记录");
		
		// Any other non-empty contact value leaves the button's icon and visibility as the layout
		// defines them.
		if ("0".equals(contact)) {
			btn_next.setImageResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
			btn_next.setVisibility(View.VISIBLE);
		}else if ("1".equals(contact)) {
			btn_next.setImageResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
			btn_next.setVisibility(View.VISIBLE);
		}else if ("2".equals(contact)) {
			btn_next.setImageResource(R.drawable.main_whisper_page_list_view_item_focused_bg);
			btn_next.setVisibility(View.VISIBLE);
		}
		//历史记录不可关注不可显示
		if(TextUtils.isEmpty(contact)){
			btn_next.setVisibility(View.INVISIBLE);
			title.setText("直播历史记录");
		}
		
		// The cast requires btn_next's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_next.getLayoutParams();
		params.rightMargin = DensityUtil.dip2px(context, 10);
		btn_next.setLayoutParams(params);
		//关注处理
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only state "0" follows immediately, with 1 as the last WrapParams argument;
				// every other state, including an unrecognised one, asks for confirmation and
				// sends 0.
				if ("0".equals(contact)) {
					focusPersonUtil.focusAction(new WrapParams(userid, -1, 1));
				}else {
					CustomDialog.showSelectDialog(VideoRecordListActivity.this, "确定取消对“"+username+"“的关心吗？", 
					        getResources().getString(R.string.dialog_text_ok), 
					        getResources().getString(R.string.dialog_text_no), 
					        "",
					        new CustomDialog.CustomDialogClickListener() {

								@Override
								public void rightButtonClicked() {
									// Only the right button sends the action; the left one just
									// dismisses.
									focusPersonUtil.focusAction(new WrapParams(userid, -1, 0));
								}
								
								@Override
								public void leftButtonClicked() { }
							}
					);
				
				}
			}
		});
	}
	
//子类实现此方法，传递已经编写好的activity界面布局文件的id
	protected int getLayoutId() {
		return R.layout.activity_video_record_list;
	}
	
//子类必须实现此方法，作用是集合数据到list中
	public void addAll(ResponseBodyBase resultBody) {
		super.addAll(resultBody);
	}
	
	
//添加自定义的listview到container中
	public void addCustomListViewToContainer(View listView) {
		// Clears whatever the container held so the supplied list view is its only child and fills
		// it.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
//获取子类自定义的请求参数
	public HashMap<String, String> getCustomRequestBodyMap() { 
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fuid", userid);
		// A refresh sends only fuid, fetching the first page; a load-more also sends the id of the
		// last loaded video as the cursor, e.g. a list ending in a video with id "57" sends id=57,
		// while an empty list sends an empty id.
		if (!isListViewRefreshing()) {//设置分页参数
			String lastid = "";
			if (videos != null && videos.size() > 0) {
				lastid = videos.get(videos.size() - 1).getId();
			}
			map.put("id", lastid);
		}
		return map;
	}
	
//获取自定义的convertview
	public View getCustomCovertView(int position) {
		// Inflates a new view on each call with no parent, so the row root's layout params are not
		// applied.
		return inflater.inflate(R.layout.activity_video_record_list_item, null);
	}
	
// 初始化自定义的convertview
	public void initCustomCovertView(View convertView,final int position) {
		// position indexes videos directly, so it must match the list returned by getViewListData.
		final VideoVo videoVo = videos.get(position);
		
		ImageView image = (ImageView) convertView.findViewById(R.id.video_record_image);
		TextView address = (TextView) convertView.findViewById(R.id.video_record_address);
		TextView time = (TextView) convertView.findViewById(R.id.video_record_time);
		TextView title = (TextView) convertView.findViewById(R.id.video_record_title);
		TextView see = (TextView) convertView.findViewById(R.id.video_record_see);
		
		//视频图片加载
		if (!TextUtils.isEmpty(videoVo.getUrl())) {
			ProgressWheel progressWheel = WhisperBigPhotoLoadWrap.initLoadProgressWheel(convertView, R.id.whisper_big_img_load_progress);
			WhisperBigPhotoLoadWrap.loadWhisperBigPhoto(progressWheel, image,videoVo.getUrl(), bigPhotoOptions);
		}
		
		address.setText(UserInfoTrasformUtil.getTrasformCityNotNUll(videoVo.getCity1(),videoVo.getCity2(),context));
		time.setText(formatVideoTime(videoVo.getBegintime(), videoVo.getEndtime()));
		// An empty end time marks a broadcast still live; it gets the bare quoted title, matching
		// the "正在直播" time text.
		if (TextUtils.isEmpty(videoVo.getEndtime())) {
			title.setText("“"+videoVo.getTitle()+"”");
		}else{
			title.setText("直播过: “"+videoVo.getTitle()+"”");
		}
		see.setText(videoVo.getOpt4());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "3" opens the comment list without a server call, passing the whole list
				// and the tapped position; other types go through videoEnter, guarded by the tap
				// flag.
				if(!videoVo.getType().equals("3")){
					if (isClickToWatchRecord) {
						isClickToWatchRecord = false;
						videoEnter(videoVo, position);
					}
				}else{
					Intent intent = new Intent(VideoRecordListActivity.this,VideoRecordCommentListActivity.class);
				 	intent.putExtra("videos", videos);
				 	intent.putExtra("position",position);
				 	startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables row taps whenever the screen returns to the front.
		isClickToWatchRecord = true;
	}
	
	/** 视频观看信息上传接口(记录用户是否加入聊天) */
	private void videoEnter(final VideoVo vo, final int position) {
		// Request body: the video id, join set to "1", and the device's network type as a string.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("id", vo.getId());
		bodyMap.put("join", "1");
		bodyMap.put("network", DeviceInfoUtil.getNetType(this) + "");
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,
				"F00.61", bodyMap, R.string.progress_dialog_tip_type3,new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
					    // The flag is restored before navigating so taps work again after
					    // returning.
					    isClickToWatchRecord = true;
						WatchVideoEnterBody body = (WatchVideoEnterBody) resultBody;
						Intent intent = new Intent();
						String city = UserInfoTrasformUtil.getTrasformCityNotNUll(vo.getCity1(),vo.getCity2(),VideoRecordListActivity.this);
						intent.putExtra("id", vo.getId());
						intent.putExtra("userid", vo.getUserid());
						intent.putExtra("city", city);
						intent.putExtra("title", vo.getTitle());
						
						intent.putExtra("opt1", body.getBody().getOpt1());
						intent.putExtra("opt3", body.getBody().getOpt3());
						intent.putExtra("opt4", body.getBody().getOpt4());
						intent.putExtra("url", body.getBody().getUrl());
						intent.putExtra("surl", body.getBody().getSurl());
						intent.putExtra("createtime", body.getBody().getBegintime());
						intent.putExtra("user_photo", vo.getPhoto());
						
						// The reply's type, not the row's, picks the screen: "1" opens
						// WatchVideoActivity, "2" WatchRecordVideoActivity, "3" the comment list
						// with the whole list; any other value opens nothing. The extras mix row
						// fields (id, userid, city, title, photo) with reply fields, and
						// createtime carries the reply's begin time.
						if (body.getBody().getType().equals("1")) {//1以视频形式直播
						    intent.setClass(VideoRecordListActivity.this, WatchVideoActivity.class);
						    startActivity(intent);
						}else if (body.getBody().getType().equals("2")) {
						    intent.setClass(VideoRecordListActivity.this, WatchRecordVideoActivity.class);
						    startActivity(intent);
						}else if (body.getBody().getType().equals("3")) {
						    intent.setClass(VideoRecordListActivity.this,VideoRecordCommentListActivity.class);
						 	intent.putExtra("videos", videos);
						 	intent.putExtra("position",position);
						 	startActivity(intent);
						}
					}
					
					/**
	                 * 请求失败时恢复点击并提示直播已结束
	                 */
					@Override
					public void requestServerResponseResultFailure(Context cxt,String errorMsg) {
					    // Any failure the server reports is shown to the user as the broadcast
					    // having ended.
					    isClickToWatchRecord = true;
                        Toast.makeText(cxt, "直播已经结束了!", Toast.LENGTH_LONG).show();
					}
				});
		commonRequestWrap.postCommonRequest();
	}
	
// 直播时间
	private String formatVideoTime(String startTime, String end) {
		// An end of "" or null gives "正在直播"; start "20:00" and end "21:30" give "20:00-21:30".
		return TextUtils.isEmpty(end) ? "正在直播" : startTime + "-" +end;	
	}
	
//获取请求类型
	public String getCustomRequestType() {
		// The list request type handed to the base class; videoEnter posts under a different code.
		return "F00.63";
	}
	
//获取列表数据
	public List getViewListData() {
		// Returns the same list object that getCustomRequestBodyMap and initCustomCovertView read,
		// so the cursor and row lookup match what the base class shows.
		return videos;
	}

	@Override
	public void focusPersonCallback(int listViewPosition,FocusActionVo focusActionVo) {
		// Storing the new state makes the next click pick follow or unfollow correctly; unlike
		// initView, an empty contact here leaves the button unchanged rather than hiding it.
		contact = focusActionVo.getContact();
		if ("0".equals(contact)) {
			btn_next.setImageResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
			btn_next.setVisibility(View.VISIBLE);
		}else if ("1".equals(contact)) {
			btn_next.setImageResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
			btn_next.setVisibility(View.VISIBLE);
		}else if ("2".equals(contact)) {
			btn_next.setImageResource(R.drawable.main_whisper_page_list_view_item_focused_bg);
			btn_next.setVisibility(View.VISIBLE);
		}
	}
	 
}
