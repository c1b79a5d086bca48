/*
 * A live-video viewing screen that other activities build on: it reads the host, city, title,
 * follow state and start time from the launching Intent, shows them, and ticks a once-a-second
 * elapsed-time clock that also pops a share hint. Touches go to a gesture detector: a double tap
 * praises, a vertical scroll changes the music volume and a tap in the middle band toggles the
 * input bar. Clicks, the back key and the comment icon first close the host's reply panel when it
 * is open, and only otherwise do their own action. Follow results come back through
 * focusPersonCallback, which relabels the follow button.
 */
package com.mivivik.miyouquan.activity.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.fragment.video.VideoReplyFragment;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.share.ShareDialog;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.mivivik.miyouquan.widget.KeyboardListenRelativeLayout;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortarix.vinnylive.BuileGestureExt;
import com.dortarix.vinnylive.LightnessControl;

import java.util.Timer;
import java.util.TimerTask;

/**视频观看基类
 * **/
public class WatchVideoBaseAvtivity extends VideoBaseActivity implements ShareDialog.ShareCallBack,View.OnClickListener,FocusPersonWrap.FocusPersonInterface{

	
	private ImageView video_share_btn,watch_video_praise,quit_watch_video,
	foucs_watch_user,user_photo;
	private TextView video_time,video_watch_city,video_watch_title;
	/**
	 * contact holds the follow state as a string; updateFocus maps empty or "0", "1" and "2" to
	 * the button label.
	 */
	private String city,title,contact/*关注状态*/;
	private TextView foucs_watch_user_text,cancelBtn,comeOnBtn;
	private KeyboardListenRelativeLayout contentView;
	/**视频持续时间**/
	
	protected String createtime;
	/**分享提示**/
	private RelativeLayout share_tishi_layout;
	private Animation share_tishi_enter,share_tishi_exit;
	/**
	 * Starts true and is cleared when the share hint first shows, so the hint appears at most once
	 * per activity instance.
	 */
	private boolean isShowShareTishi = true;
	
	
	private GestureDetector mGestureDetector;
	private Timer videoTimeTimer;
	/**
	 * Guards praise so a double tap or the praise button sends it only while this stays true.
	 */
	protected boolean isPraise = true;
	boolean isExitVideo = false;
	public FocusPersonWrap focusPersonWrap;
	/**
	 * Screen width in pixels, filled at the end of onCreate.
	 */
	protected int screenWidht = 0;
	VideoReplyFragment replyFragment;
	/**分享提示的一个点
	 * 
	 * **/
	private int showShareTishiTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature is only accepted before a content view is set, so these window
		// steps come ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LightnessControl.setLightnessMax(this);
		NoTopBar();
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
		// 关注
		focusPersonWrap = new FocusPersonWrap(this, this);
		focusPersonWrap.setShowToast(false);
		// 获取屏幕数据
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidht = dm.widthPixels;
	}

	/**
	 * 获取数据
	 * **/
	private void initData() {
		city = this.getIntent().getStringExtra("city");
		title = this.getIntent().getStringExtra("title");
		videoHostUserID = this.getIntent().getStringExtra("userid");
		createtime = this.getIntent().getStringExtra("createtime");
		contact = this.getIntent().getStringExtra("contact");
		video_watch_city.setText(city);
		video_watch_title.setText(title);
		updateFocus(contact);
		// A recording, or a missing start time, starts the clock at 0 and sets createtime to "0",
		// so the hint offset below still parses.
		if(!StringUtil.isEmpty(createtime) && !isReCord){
			videoContinueTime = Integer.valueOf(createtime);
		}else{
			videoContinueTime = 0;
			createtime = "0";
		}
		videoTimeTimer = new Timer();
		// Ticks every second after a 1 s delay; the body runs on the UI thread because it touches
		// views. Example: createtime "100" shows "01:40" first, the hint shows when the count
		// reaches 161 (more than 60 past 100), and it is dismissed at 172 (more than 10 past 161).
		videoTimeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						video_time.setText(calVideoConTime(videoContinueTime));
						videoContinueTime++;
						if(videoContinueTime-Integer.valueOf(createtime)>60 && isShowShareTishi){
							//如果视频播放了1分钟只显示一次
							isShowShareTishi = false;
							//然后将观看到哪个时间开始继续提示
							showShareTishiTime = videoContinueTime;
							showShareTishi();
						}else if(showShareTishiTime > 0 && videoContinueTime-showShareTishiTime > 10 
								&& !isShowShareTishi){
							dismissShareTishi();
						}
					}
				});
			}
		}, 1000, 1000);
		
		if(!StringUtil.isEmpty(this.getIntent().getStringExtra("user_photo")))ImageLoader.getInstance().displayImage(this.getIntent().getStringExtra("user_photo"), user_photo);
		Toast toast = Toast.makeText(this, "连接中…你值得等待！", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**显示分享提示
	 * **/
	private void showShareTishi(){
		share_tishi_layout.startAnimation(share_tishi_enter);
		share_tishi_layout.setVisibility(View.VISIBLE);
	}
	/**消失分享提示
	 * **/
	private void dismissShareTishi(){
		showShareTishiTime = 0;
		// The exit animation is started before the layout goes, so it still plays; gone, the hint
		// and its buttons take no more taps.
		share_tishi_layout.startAnimation(share_tishi_exit);
		share_tishi_layout.setVisibility(View.GONE);
	}
	/**
	 * 获取视频的播放时间
	 * **/
	private String calVideoConTime(int videoContinueTime){
		// Example: 125 gives minute 2 and second 5, so "02:05"; minutes are not capped, so 6000
		// gives "100:00".
		int minute = videoContinueTime/60;
		int second = videoContinueTime%60;
		return new StringBuilder().append(formatTime(minute)).append(":").append(formatTime(second)).toString();
	}
	/**
	 * 格式化时间
	 * **/
	private String formatTime(int time){
		// Pads single digits only: 9 becomes "09" and 10 stays "10".
		return time>9 ? time+"" : ("0"+time);
	}
	/**
	 * 初始化界面
	 * **/
	@SuppressLint("NewApi")
	private void initView() {
		id = this.getIntent().getStringExtra("id");
		// The reply fragment gets the video id and the comment view, and is added into the replies
		// container.
		replyFragment = new VideoReplyFragment(id,watch_video_comment);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.activity_video_publish_replys, replyFragment);
		transaction.commit();
		
		share_tishi_layout = (RelativeLayout)findViewById(R.id.share_tishi_layout);
		share_tishi_enter = AnimationUtils.loadAnimation(this, R.anim.share_tishi_enter);
		share_tishi_exit = AnimationUtils.loadAnimation(this, R.anim.share_tishi_exit);
		
		// Keeps each animation's last frame applied after it ends instead of snapping back.
		share_tishi_enter.setFillAfter(true);
		share_tishi_exit.setFillAfter(true);
		
		cancelBtn = (TextView)findViewById(R.id.cancelBtn);
		comeOnBtn = (TextView)findViewById(R.id.comeOnBtn);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While the host's own recording has the reply panel open, the hint's cancel
				// button only closes that panel.
				if(isReCord && isMyself() && replyFragment.getVisable()){
					replyFragment.setVisable(false);
				}else{
					dismissShareTishi();
				}
			}
		});
		comeOnBtn.setOnClickListener(this);
		
		user_photo = (ImageView)findViewById(R.id.user_photo);
		quit_watch_video = (ImageView)findViewById(R.id.quit_watch_video);
		foucs_watch_user = (ImageView)findViewById(R.id.foucs_watch_user);
		foucs_watch_user_text = (TextView)findViewById(R.id.foucs_watch_user_text);
		video_time = (TextView)findViewById(R.id.video_time);
		video_watch_city = (TextView)findViewById(R.id.video_watch_city);
		video_watch_title= (TextView)findViewById(R.id.video_watch_title);
		video_share_btn = (ImageView)findViewById(R.id.video_share_btn);
		watch_video_praise = (ImageView)findViewById(R.id.watch_video_praise);
		watch_video_praise.setOnClickListener(this);
		video_share_btn.setOnClickListener(this);
		quit_watch_video.setOnClickListener(this);
		foucs_watch_user.setOnClickListener(this);
		
		contentView = (KeyboardListenRelativeLayout)findViewById(R.id.contentView);
		contentView.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			
			@Override
			public void onKeyboardStateChanged(int state) {
				Log.i("ygs",state+"!");
			}
		});
		mGestureDetector = new BuileGestureExt(this,new BuileGestureExt.OnGestureResult() {
			@Override
			public void onGestureResult(int direction) {
				ObnoVanLog.i("ygs","direction: "+direction);
				switch (direction) {
				case BuileGestureExt.GESTURE_DOUBLE_TAP:
					// 双击点赞
					ObnoVanLog.i("ygs","双击");
					// Same guard as the praise button, so a double tap and a click together send
					// at most one praise.
					if(isPraise){
						videoOperation("1","");	
						isPraise = false;
					}
					break;
				} 
			}
			
			@Override
			public void onGestureResult(int direction, float distance) {
				switch (direction) {
				case BuileGestureExt.GESTURE_VERTICAL_SCROLL:
					// 滑动调节音量
					AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					// A positive distance lowers the volume by one step and anything else, zero
					// included, raises it; FLAG_SHOW_UI shows the system volume panel.
					if(distance>0){
						mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					}else{
						mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					}
					break;
				}
			}
			
			@Override
			public void onGestureResult(int direction,MotionEvent e) {
				switch (direction){
				case BuileGestureExt.GESTURE_SINGLE_TAP:
					// 单击屏幕中部时切换输入栏
					int height = getWindowManager().getDefaultDisplay().getHeight();
					// Accepts taps between 15% and 80% of the screen height. Example: height 1920
					// gives 192 × 1.5 = 288 and 1920 − 384 = 1536, so y must be between 288 and
					// 1536.
					if(height/10*1.5 < e.getY() && height-height/10*2 > e.getY()){
						updateInputBar();
					}
					break;
				}
			}
		}).Buile();
	}
	/**修改关注的状态**/
	private void updateFocus(String contact){
		this.contact = contact;
		// Non-empty values other than "0", "1" and "2" leave the label unchanged.
		if(!StringUtil.isEmpty(contact)){
			if(contact.equals("0")){
				foucs_watch_user_text.setText("+关心");
			}else if(contact.equals("1")){
				foucs_watch_user_text.setText("已关心");
			}else if(contact.equals("2")){
				foucs_watch_user_text.setText("相互关心");
			}
		}else{
			foucs_watch_user_text.setText("+关心");
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity goes to the detector built in initView; its result
		// becomes the return value.
		return mGestureDetector.onTouchEvent(event);
	}
	
	
	@Override
	public void shareSuccess() {
		
	}
	
	protected boolean isMyself(){
		if(videoHostUserID !=null){
			// Compares the host id taken from the "userid" extra with the stored user id; with no
			// host id it is never the user.
			return videoHostUserID.equals(prefUtil.getSpUserAccessId());
		}else{
			return false;
		}
		
	}

	@Override
	protected void clickIconComment() {
		// Logged-out users get the login dialog. The host opens the reply panel only on a
		// recording, and does nothing on a live stream. Other viewers toggle the input bar.
		if(prefUtil.isLogin()){
			if(isMyself()){
				if(isReCord && !replyFragment.getVisable()){
					replyFragment.setVisable(true);
				}
			}else{
				updateInputBar();
			}
		}else{
			getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_comment_msg_1,R.string.user_login_dialog_whisper_comment_msg_2);
		}
	
	}
	/**显示分享的控件**/
	private void showShareDDialog(){
		ShareDialog shareDialog = new ShareDialog(
				WatchVideoBaseAvtivity.this, this
				, getIntent().getStringExtra("share_content_url")
				, title+"...来自蜜友圈", title
				, getIntent().getStringExtra("share_url"));
		shareDialog.setIsShowText(true);
		shareDialog.show();
	}
	
	@Override
	public void onClick(View arg0) {
		// An open reply panel on the host's own recording takes the click, so no button below acts
		// until the panel is closed.
		if(isReCord && isMyself() && replyFragment.getVisable()){
			replyFragment.setVisable(false);
		}else{
			switch (arg0.getId()) {
			case R.id.video_share_btn:
				showShareDDialog();
				break;
			case R.id.foucs_watch_user:
				if(prefUtil.isLogin()){
					//关心
					if(isMyself()){
						Toast.makeText(this, "不能关心自己",Toast.LENGTH_SHORT).show();
					}else{
						// An empty or "0" state requests the follow action with 1, and any other
						// state requests it with 0; the new state comes back in
						// focusPersonCallback.
						if(StringUtil.isEmpty(contact) || contact.equals("0")){
							focusPersonWrap.focusAction(new WrapParams(getIntent().getStringExtra("userid"), -1, 1));
						}else{
							focusPersonWrap.focusAction(new WrapParams(getIntent().getStringExtra("userid"), -1, 0));
						}
					}
				}else{
					UserLoginDialogWrap userLoginDialogWrap = new UserLoginDialogWrap(this);
					userLoginDialogWrap.showLoginDialog(R.string.user_login_dialog_focus_msg_1, R.string.user_login_dialog_focus_msg_2);
				}
				break;
			case R.id.quit_watch_video:
				//关闭当前界面
				ExitWarmming();
				break;
			case R.id.cancelBtn:
				dismissShareTishi();
				break;
			case R.id.comeOnBtn:
				showShareDDialog();
				break;
			case R.id.watch_video_praise:
				if(isPraise){
					videoOperation("1","");	
					isPraise = false;
				}
				break;
			}
		}
	}

	/**退出时界面提示
	 * **/
	protected int getQuitText(){
		// Returns 0 in this class.
		return 0;
	}
	/**退出观看页面时弹出警告**/
	protected void ExitWarmming(){
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(video_share_btn!= null){
			video_share_btn.setImageBitmap(null);
			video_share_btn = null;
		}
		if(watch_video_praise!= null){
			watch_video_praise.setImageBitmap(null);
			watch_video_praise = null;
		}
		if(quit_watch_video!= null){
			quit_watch_video.setImageBitmap(null);
			quit_watch_video = null;
		}
		if(foucs_watch_user!= null){
			foucs_watch_user.setImageBitmap(null);
			foucs_watch_user = null;
		}
		if(user_photo!= null){
			user_photo.setImageBitmap(null);
			user_photo = null;
		}
		// Cancelling the timer stops the once-a-second task, so no more clock updates are posted
		// to views being torn down.
		if(videoTimeTimer != null){
			videoTimeTimer.cancel();
			videoTimeTimer = null;
		}
		if(mGestureDetector != null){
			mGestureDetector = null;
		}
	}

	@Override
	public void focusPersonCallback(int listViewPosition, FocusActionVo focusActionVo) {
		// Relabels the follow button from the state in the action result and keeps it in contact
		// for the next click.
		updateFocus(focusActionVo.getContact());
	}

	@Override
	public void initChatInputBarEnd() {
		
	}

	@Override
	public void setInputBoxClickListenerEnd() {
	}

	@Override
	public View getCurrentFocusView() {
		return null;
	}

	@Override
	public void sendMessage(String msgContent) {
		// Sends the typed text through videoOperation with "3", the same call that praise makes
		// with "1".
		videoOperation("3",msgContent);
	}

	@Override
	public void listViewItemClickCallBack(int listViewPosition) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. It closes the host's reply panel, then a visible input
		// bar, then asks to exit. Other keys go to the superclass.
		boolean result = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isReCord && isMyself() && replyFragment.getVisable()){
				replyFragment.setVisable(false);
			}else{
				if(commonInputBar.isBarVisable()){
					updateInputBar();
				}else{
					ExitWarmming();
				}
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	//关闭当前的界面并返回结果
	protected void closeActivity(){
		// Returns opt4 to the caller with RESULT_OK before finishing.
		Intent intent = new Intent();
		intent.putExtra("opt4", opt4);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
