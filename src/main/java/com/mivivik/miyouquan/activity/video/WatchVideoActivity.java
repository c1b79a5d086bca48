/*
 * Plays a live stream in a square OpenGL view. onCreate configures the native receiver and
 * registers a callback, and frames, audio and events then arrive through that callback. Video
 * frames go straight to the play view and audio to a player created on demand, while events are
 * posted to a Handler so that stopping, server queries and dialogs run on the main thread. onStart
 * and onStop pair receiving with the connectivity receiver and with enter and quit requests to the
 * server, and the replies decide whether receiving restarts or the broadcast-over dialog appears.
 */
package com.mivivik.miyouquan.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.utils.share.ShareDialog;
import com.mivivik.miyouquan.utils.video.CustomDoubleButtonDialog;
import com.mivivik.miyouquan.utils.video.WatchVideoEnterQuit;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.obnovan.buildconfig.BuildConfigObnoVan;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.dortarix.vinnylive.AudioPlay;
import com.dortarix.vinnylive.ConnectionChangeReceiver;
import com.dortarix.vinnylive.FileUtil;
import com.dortarix.vinnylive.LiveObs;
import com.dortarix.vinnylive.NativeLive;
import com.dortarix.vinnylive.PlayView;

public class WatchVideoActivity extends WatchVideoBaseAvtivity implements ShareDialog.ShareCallBack , View.OnClickListener 
{	
	private PlayView mPlayView;
	private AudioPlay mAudioPlay;
	private ConnectionChangeReceiver mConnectionChangeReceiver; 
	/**
	 * Native callback. Each video frame hides the loading animation before drawing. Audio is
	 * dropped until mAudioPlay exists, which happens only after event 2 reaches the handler.
	 */
	private LiveObs.LiveCallback mLiveCallBack =new LiveObs.LiveCallback() {		
		@Override
		public void notifyVideoData(byte[] data) {
			stopLoadingAnima();
			if(mPlayView!=null){
				mPlayView.UpdateScreenAll(data);
			}
		}
		
		@Override
		public void notifyAudioData(byte[] data, int length) {
			if(mAudioPlay!=null){
				mAudioPlay.play(data, length);
			}
		}	
		@Override
		public void notifyEvent(int event)
		{
			// The native event number becomes msg.what, so the handler's switch below sees the raw
			// event code on the main thread.
			if(handler!=null){
				handler.sendEmptyMessage(event);
			}
		}	
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed fall through to super with no effect. Events 4 and 5 show and hide
			// the loading animation.
			switch (msg.what) {
			/* 连接断开或网络错误 */
			case LiveObs.EVENT_RECV_DISCONNECTED:
			case 7:
				stopWatch();
				// When the stream drops, the server is asked whether the host is still live (type
				// "2"). A failure reply shows the broadcast-over dialog, and success starts
				// receiving again. The counter is reset to 0 once audio starts again.
				if(liveQueryCount<Integer.MAX_VALUE){
					ObnoVanLog.i("ygs", "连接失败, 请求服务器是否在直播");
					videoEnterQuit(id,"2");
					liveQueryCount++;
				}else {
					Toast.makeText( WatchVideoActivity.this, "连接中断！服务器也是醉了...", Toast.LENGTH_SHORT).show();
					WatchVideoActivity.this.closeActivity();
				}
				
				break;
			case 4:
				startLoadingAnima();
				break;
				
			case 5:
				stopLoadingAnima();
				break;
				
			/* 音频开始 */
			case 2:
				liveQueryCount = 0;
				startAudioPlay();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Counts server liveness queries made since audio last started; case 2 resets it to 0.
	 */
	private int liveQueryCount = 0;
	/**
	 * True until the first onStart, which uses it to choose between receiving directly and sending
	 * an enter request first.
	 */
	boolean isFirst=true;
	private void initVideoView()
	{			
		GLSurfaceView glSurfaceview = (GLSurfaceView) findViewById(R.id.play_view);
		// Both dimensions use screenWidht, so the view is a square the width of the screen, placed
		// above the bottom bar, matching the 480x480 size given to the renderer and the stream
		// parameters.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidht, screenWidht);
		params.addRule(RelativeLayout.ABOVE, R.id.watch_video_bottom);
		glSurfaceview.setLayoutParams(params);
		mPlayView = new PlayView(glSurfaceview);
		mPlayView.init(480, 480);
		// The audio player and connectivity receiver start out null and are created later by
		// startAudioPlay and registerConnectionChangeReceiver.
		mAudioPlay= null;
		//connection change  receiver
		mConnectionChangeReceiver = null;
		LiveObs.setCallback(mLiveCallBack);
		/**
		 * enable native debug log
		 */
		if(BuildConfigObnoVan.TOASTDEBUG){
			NativeLive.EnableDebug();
		}
		NativeLive.AddObs();
		String param = null;
		// Debug builds add publish and receive log paths to the same JSON; both come from the same
		// FileUtil call. Release builds send only the stream settings.
		if(BuildConfigObnoVan.TOASTDEBUG){
		   param = "{\"width\":480,\"height\":480,\"frame_rate\":10,\"bit_rate\":200000,\"crf\":30.0,\"sample_rate\":16000,\"ch_num\":1,\"audio_bitrate\":16000,\"publish_timeout\":3000,\"publish_reconnect_times\":5,\"watch_timeout\":5000,\"watch_reconnect_times\":0,\"publish_log\":\"" + FileUtil.getOutputMediaFile(this,FileUtil.MEDIA_TYPE_LOG,"vinnylive").toString() + "\",\"recv_log\":\"" + FileUtil.getOutputMediaFile(this,FileUtil.MEDIA_TYPE_LOG,"vinnylive").toString() + "\"}";
		}else {
			param = "{\"width\":480,\"height\":480,\"frame_rate\":10,\"bit_rate\":200000,\"crf\":30.0,\"sample_rate\":16000,\"ch_num\":1,\"audio_bitrate\":16000,\"publish_timeout\":3000,\"publish_reconnect_times\":5,\"watch_timeout\":5000,\"watch_reconnect_times\":0}";
		}
		// A negative result means the parameters were rejected, so the activity shows a toast and
		// finishes before any watching starts.
		if(NativeLive.SetParam(param) < 0)
	    {
	    	Toast.makeText(WatchVideoActivity.this, "SetParam error", Toast.LENGTH_SHORT).show();
	    	WatchVideoActivity.this.finish();    	
	    }			
	}
	
	private void startWatch()
	{
		String url;
		// Receiving only proceeds when the native library reports exactly this version string; any
		// other value finishes the activity.
		if(!"1.12".equals(NativeLive.GetVersion())){
			Toast.makeText(WatchVideoActivity.this, "StartRecv error", Toast.LENGTH_SHORT).show();
			WatchVideoActivity.this.finish();
			return;
		}
		url = getIntent().getStringExtra("url");
		// A missing or empty "url" extra finishes the activity, as does a negative StartRecv
		// result. Otherwise the loading animation runs until the first frame or event 5.
		if(!StringUtil.isEmpty(url)){
			if(NativeLive.StartRecv(url) < 0)
			{
				Toast.makeText(WatchVideoActivity.this, "StartRecv error", Toast.LENGTH_SHORT).show();
				WatchVideoActivity.this.finish();
			}else {
				startLoadingAnima();
			}
		}else {
			Toast.makeText(this, "直播出问题了 , 直播地址没了", Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
	
	/**
	 * Called from onStop and from disconnect handling. Audio playback is left running.
	 */
	private void stopWatch()
	{
		stopLoadingAnima();
		NativeLive.StopRecv();
	}

	private void startAudioPlay()
	{
		// Created only once, so repeated audio-start events reuse the same player. stopAudioPlay
		// nulls it so that a later start builds a new one.
		if(mAudioPlay == null){
			mAudioPlay = new AudioPlay();	
			mAudioPlay.init();
		}
	}
	private void stopAudioPlay()
	{
		if(mAudioPlay != null){
			mAudioPlay.destroy();
			mAudioPlay = null;		
		}
	}
	
	
	
	/* 观看视频进出控制   类型  1进入看视频   0退出看视频    2查询是否在直播    */
	@Override
	protected void videoEnterQuit(String id,final String type) {
		// For type "0" (quit), all three listener methods do nothing, so quit replies have no
		// visible effect. For "1" and "2", a failure reply shows the over dialog, success starts
		// receiving, and a network failure closes the activity.
		WatchVideoEnterQuit enterQuit = new WatchVideoEnterQuit(WatchVideoActivity.this, new WatchVideoEnterQuit.RequestListening() {
			
			@Override
			public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
				if(type.equals("1") || type.equals("2")){
					VideoOverWarmming();
				}
			}
			
			@Override
			public void requestSuccess(CommonResultBody resultBody) {
				// A successful enter request starts receiving, as does the answer that the host is
				// still live after a drop. This is how playback resumes after a restart.
				if(type.equals("1") || type.equals("2")){
					startWatch();
					}
				}
			@Override
			public void requestServerFailure() {
				if(type.equals("1") || type.equals("2")){
				Toast.makeText(WatchVideoActivity.this, "网断啦！不能再带你直播带你飞了", Toast.LENGTH_SHORT).show();
				WatchVideoActivity.this.closeActivity();
				}
			}
		});
		enterQuit.enterWatchVideo(id, type);
	}
	
	
	private void registerConnectionChangeReceiver()
	{
		if(mConnectionChangeReceiver == null){
			mConnectionChangeReceiver = new ConnectionChangeReceiver();
		}
		// A new filter is built on every call. Registering in onStart and unregistering in onStop
		// keeps the two calls paired.
		registerReceiver(mConnectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	
	private void unregisterConnectionChangeReceiver()
	{
		unregisterReceiver(mConnectionChangeReceiver);	
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_watch;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs each key code, then dispatches normally.
		ObnoVanLog.i("ygs", event.getKeyCode()+"~");
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVideoView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		registerConnectionChangeReceiver();
		// The first start skips the enter request and receives at once. Later starts follow an
		// onStop that sent quit, so they announce entry again and receive once it succeeds.
		if (!isFirst){
			videoEnterQuit(id,"1");//启动直播
		}else {
			isFirst=false;
			startWatch();
		}
	}
	
	@Override
	protected void onStop() {
		/* 停止直播 计数  */
		super.onStop();
		// Receiving stops and the receiver is unregistered before the quit request is sent.
		stopWatch();
		unregisterConnectionChangeReceiver();
		videoEnterQuit(id,"0");//退出直播
	}

	@Override
	protected void onDestroy() {
		// Drops view, audio, receiver and animation references so the activity holds no playback
		// objects after destruction.
		if(mPlayView!=null){
			mPlayView = null;
		}
		if(mAudioPlay != null){
			mAudioPlay.destroy();
			mAudioPlay = null;		
		}
		if(mConnectionChangeReceiver != null){
			mConnectionChangeReceiver.clearAbortBroadcast();
			mConnectionChangeReceiver = null;	
		}
		if(animation!=null){
			animation = null;
		}
		if(whisper_prise_animation!=null){
			whisper_prise_animation.setImageBitmap(null);
			whisper_prise_animation = null;
		}
		super.onDestroy();
	}
	/* 分享成功回调接口 */
	@Override
	public void shareSuccess() {
		// Reports the share through the base class's videoOperation with type "2" and an empty
		// second argument.
		videoOperation("2", "");
	}
	/* 退出提示对话框 */
	@Override
	protected void ExitWarmming() {
		CustomDoubleButtonDialog dialog = new CustomDoubleButtonDialog(WatchVideoActivity.this);
		// The left button ("退出", exit) closes the activity. The right button ("继续观看", keep
		// watching) does nothing here, so watching simply continues.
		dialog.showDialog(R.layout.direct_broadcast_warm_dialog, getResources().getString(R.string.direct_broadcast_watch_warmming),"#","退出","继续观看",new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {
			@Override
			public void RigthButtonClicked() {
			}
			@Override
			public void LeftButtonClicked() {
				WatchVideoActivity.this.closeActivity();
			}
		});
	}
	protected void VideoOverWarmming() {
		CustomDoubleButtonDialog overdialog = new CustomDoubleButtonDialog(WatchVideoActivity.this);
		// The right button ("交个朋友", make friends) opens the host's profile using videoHostUserID
		// with isStartCommentList false, then finishes this activity. The left button closes the
		// activity.
		overdialog.showDialog(R.layout.direct_broadcast_over_warm_dialog, getResources().getString(R.string.direct_broadcast_watch_over_warmming),"#","退出","交个朋友",new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {
			@Override
			public void RigthButtonClicked() {
				Intent intent = new Intent();
				intent.setClass(WatchVideoActivity.this, OtherUserProfileFragmentActivity.class);
				intent.putExtra("userId", videoHostUserID);
				intent.putExtra("isStartCommentList", false);
				startActivity(intent);
				finish();
			}
			@Override
			public void LeftButtonClicked() {
				WatchVideoActivity.this.closeActivity();			
			}
		});
		// Hides the dialog's close control, leaving the two buttons as the ways out.
		overdialog.setCloseVisable(false);
	}
}
