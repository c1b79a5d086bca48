/*
 * Publishes a live camera stream through NativeLive and keeps the broadcast alive with snapshot
 * uploads, heartbeats and reconnects. onCreate reads the intent extras and builds the views, the
 * native observer and the upload helper. onStart takes the stream URL from the passed VideoVo and
 * calls startPublish, which picks an encoder profile by network type. Native events reach the
 * main-thread handler through LiveObs: a connect starts camera and audio push, and a drop starts
 * the reconnect loop. Camera snapshots are saved and uploaded, and a successful upload starts the
 * 5-second heartbeat whose reply can force the 3G profile. onPause ends everything, and experience
 * mode (isexp) skips the reply panel, uploads and reconnects and closes after 30 seconds.
 */
package com.mivivik.miyouquan.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.fragment.video.VideoReplyFragment;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.video.CustomDoubleButtonDialog;
import com.mivivik.miyouquan.utils.video.UploadVideoImageBaseUtil;
import com.mivivik.miyouquan.utils.video.UploadVideoImageUtil;
import com.mivivik.miyouquan.vo.HeartBeatVo;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.HeartBeatBody;
import com.mivivik.miyouquan.vo.video.VideoVo;
import com.obnovan.buildconfig.BuildConfigObnoVan;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.dortarix.vinnylive.AudioRecordThread;
import com.dortarix.vinnylive.BuileGestureExt;
import com.dortarix.vinnylive.CameraView;
import com.dortarix.vinnylive.ConnectionChangeReceiver;
import com.dortarix.vinnylive.FileUtil;
import com.dortarix.vinnylive.LightnessControl;
import com.dortarix.vinnylive.LiveObs;
import com.dortarix.vinnylive.NativeLive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发起人视频直播 Activity
 */
public class PublishVideoActivity extends VideoBaseActivity implements CameraView.CameraCallback{

	/**画SurfaceView*/
	private CameraView mCameraView;
	/**
	 * Created lazily by startAudioCapture once a connect event arrives, and nulled by
	 * stopAudioCapture so the next connect can build a fresh thread.
	 */
	private AudioRecordThread mAudioRecordThread;
	private GestureDetector mGestureDetector;
	private ConnectionChangeReceiver mConnectionChangeReceiver;
	ImageView direct_broadcast_recording,direct_broadcast_swith_light,direct_broadcast_swith_camera;//直播控制按钮	
	/**
	 * Placeholder target; onStart overwrites it with videovo.getUrl() whenever a network is
	 * available, and startPublish pushes to whatever value is held at call time.
	 */
	String url = "rtmp://live.example/live/abcd123434";
    TextView video_time;//计算视频时间
    ImageView watch_video_comment,//视频请求聊天视图
    		  watch_video_praise;//视频点赞
    VideoReplyFragment replyFragment;//视频回复评论视图
    VideoVo videovo;//外部传递视频数据实体
    /**视频图像上传工具**/
	private UploadVideoImageUtil uploadVideoImageUtil;
	/**
	 * Counts consecutive failed snapshot uploads; a success resets it to 0.
	 */
	int reUPloadPicCount=0;
	ReconnectThread reconnectThread;//重新连接线程
	/**
	 * Both flags debounce their buttons: a press clears the flag and a delayed Runnable restores
	 * it 2000 ms later.
	 */
	boolean  isAllowChangeCarmera=true;
	boolean  isAllowOpenLight=true;
	/**是否允许点赞 **/
	protected boolean isPraise=true;	
	/**直播回调方法，不断刷新**/
	private LiveObs.LiveCallback mLiveCallBack = new LiveObs.LiveCallback() {		
		@Override
		public void notifyEvent(int event) {
			// Native code may call this off the UI thread; the event code becomes msg.what, so the
			// switch in handler runs on the main looper that handler was created on.
			if(handler != null) {
				handler.sendEmptyMessage(event);//发消息给handler，根据event来提示连接状态
	    	}
		}
		
		@Override
		public void notifyAudioData(byte[] data, int len) {
		}

		@Override
		public void notifyVideoData(byte[] data) {
		}			
	};
	/**设置视频上传工具**/
	public void initUploadvideoUtil()
	{
		// Upload sequence: pickPhotoSuccess attaches the request parameters and calls
		// uploadUserPhoto, and a success that carries a non-empty URL starts the heartbeat through
		// StartHeartBeat.
		uploadVideoImageUtil=new UploadVideoImageUtil(this, new UploadVideoImageBaseUtil.UploadVideoUtilDelegate() {
			
			@Override
			public void uploadPhotoStart() {
				
			}
			
			@Override
			public void uploadPhotoSuccess(UploadUserPhotoResultVo resultVo) {
				reUPloadPicCount=0;
				if(!StringUtil.isEmpty(resultVo.getUrl()))
				{
					StartHeartBeat();
					if(BuildConfigObnoVan.TOASTDEBUG)
					{
						Toast.makeText(PublishVideoActivity.this, "开始心跳", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void uploadPhotoProgress(int sendByte, int allByte) {
				
			}
			
			@Override
			public void uploadPhotoFinish() {
				
			}
			
			@Override
			public void uploadFailed() {			
				// Worked count: failures 1 to 5 each retry with StartUPLoad, and the sixth
				// consecutive failure shows the toast and closes the activity.
				reUPloadPicCount++;
				if(reUPloadPicCount>5)
				{
					Toast.makeText(PublishVideoActivity.this,"连接中断！不能再带你直播带你飞了", Toast.LENGTH_SHORT).show();
					finish();
				}
				else 
				{
					if(uploadVideoImageUtil!=null)
					{
						if(BuildConfigObnoVan.DEBUG)
							Toast.makeText(PublishVideoActivity.this, "图片重传："+reUPloadPicCount, Toast.LENGTH_SHORT).show();
						uploadVideoImageUtil.StartUPLoad();
					}
				}
			}
			
			@Override
			public void pickPhotoSuccess() {
				
				if(uploadVideoImageUtil!=null)
				{
					// The id sent here comes from the VideoVo read in onCreate, the same id used
					// for heartbeats and the exit request.
					String userAccessToken = prefUtil.getSpUserAccessToken();
					HashMap<String ,String> urlParams = new HashMap<String, String>();							
					urlParams.put("token", userAccessToken);//用户认证的令牌						
					urlParams.put("src", ChannelCode.getChannelCode(getApplicationContext()));
					urlParams.put("method","video");//判断发送的图片的具体用途
					urlParams.put("version", StringUtil.getVersionName(getApplicationContext()));
					urlParams.put("imei", DeviceInfoUtil.getIMEI(getApplicationContext()));		
					urlParams.put("id", PublishVideoActivity.this.id);	
					uploadVideoImageUtil.uploadUserPhoto(urlParams);
					if(BuildConfigObnoVan.TOASTDEBUG)
					{
						Toast.makeText(PublishVideoActivity.this, "设置参数:"+urlParams.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});		
	}
	/**获取直播标题**/
	private String getTile()
	{
		// Builds the next title for ExitDirect from the "title" extra. Traces: "ab" is shorter
		// than 3 chars and becomes "ab(2)"; "Trip" ends in "rip", which does not match, so it
		// becomes "Trip(2)"; "Trip(3)" ends in "(3)", whose digit is bumped to give "Trip(4)".
		String mtitle=getIntent().getStringExtra("title");
		if(mtitle.length()<3)
		{
			mtitle=mtitle+"(2)";
		}
		else 
		{
			// The suffix is always exactly three characters, so only a single-digit counter in
			// parentheses can match the pattern here.
			String suffix=mtitle.substring(mtitle.length()-3, mtitle.length());
			if(suffix.matches("\\([0-9]{1,2}\\)"))
			{
				suffix=suffix.substring(1, suffix.length()-1);
				suffix="("+(Integer.valueOf(suffix)+1)+")";
				// replaceAll rewrites every parenthesised one- or two-digit group in the title,
				// not just the trailing one.
				mtitle=mtitle.replaceAll("\\([0-9]{1,2}\\)", suffix);
			}
			else 
			{
				mtitle=mtitle+"(2)";
			}
		}
		return mtitle;
	}
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, which is why it comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
		LightnessControl.setLightnessMax(this);		
		isInitTopbar=false;
		isCommintHearBeat=true;
		super.onCreate(savedInstanceState);
		videovo=new VideoVo();
		// Any exception while reading the extras is swallowed; if the extra is simply absent,
		// videovo becomes null and id stays unset.
		try {
			videovo=(VideoVo) getIntent().getSerializableExtra("videovo");	
			videoHostUserID=prefUtil.getSpUserAccessId();
			isexp=getIntent().getBooleanExtra("isexp", false);
		} catch (Exception e) {
		}
		if(videovo!=null)
		{
			id=videovo.getId();
		}
		initView();
		initUploadvideoUtil();
	}
	//初始化控件
	private void initView()
	{
		watch_video_comment=(ImageView) findViewById(R.id.watch_video_comment);
		// Experience mode builds no reply fragment, so every later use of replyFragment in this
		// class first checks isexp.
		if(!isexp)
		{
			replyFragment=new VideoReplyFragment(videovo.getId(),watch_video_comment);//创建回复视图fragment,初始化fragment
			FragmentManager fragmentManager =getSupportFragmentManager();//创建FragMentManager
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.activity_video_publish_replys, replyFragment);
			transaction.commit();
		}		
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_surfaceview);
		mCameraView = new CameraView(this, surfaceView);
		mCameraView.init(R.id.direct_botton);
		mCameraView.setCallback(this);
		mCameraView.setUploadPictureTime(1000L);//当成功推出视频流,间隔多久时间,就会出存储
		mAudioRecordThread = null;
		mConnectionChangeReceiver = new ConnectionChangeReceiver();
		// Routes native event notifications into mLiveCallBack; native debug output is enabled
		// only in toast-debug builds.
		LiveObs.setCallback(mLiveCallBack);      //注册回调函数
		if(BuildConfigObnoVan.TOASTDEBUG)
		{
			NativeLive.EnableDebug();
		}
		NativeLive.AddObs();  //创建类
		// Single tap toggles the input bar only when the reply panel is hidden or in experience
		// mode; double tap sends one praise.
		mGestureDetector =new BuileGestureExt(this, new BuileGestureExt.OnGestureResult() {
			
			@Override
			public void onGestureResult(int direction, float distance) {
				
			}
			
			@Override
			public void onGestureResult(int direction, MotionEvent e) {
				switch (direction) {
				case BuileGestureExt.GESTURE_SINGLE_TAP://显示输入框
					if(isexp)//如果是体验状态
					{
						updateInputBar();
					}
					else if(!replyFragment.getVisable())//----如果评论界面不可见
					{
						updateInputBar();
					}
				  break;
				default:
					break;
				}
			}
			
			@Override
			public void onGestureResult(int direction) {
				switch (direction) {
				case BuileGestureExt.GESTURE_DOUBLE_TAP://双击
					ObnoVanLog.i("ygs", "双击");
					if(isPraise)
					{
						// videoOperation("1", "") sends the praise; isPraise is cleared afterwards
						// and nothing in this class sets it back, so both double tap and the
						// praise button work once per screen.
						videoOperation("1", "");	
						isPraise=false;
					}					
					break;
				default:
					break;
				}
			}
		}).Buile();
		
		
	    video_time=(TextView) findViewById(R.id.video_time);
		direct_broadcast_recording=(ImageView)findViewById(R.id.direct_broadcast_recording);//录屏控制
		direct_broadcast_recording.setOnClickListener(new View.OnClickListener() {//退出直播视频界面监听	
			
			@Override
			public void onClick(View arg0){
				// Exit confirmation is offered only while the reply panel is hidden, except in
				// experience mode, where no panel exists.
				if(isexp||!replyFragment.getVisable())
				{
					ExitWarmming();
				}
			}
		});
	   direct_broadcast_swith_light=(ImageView)findViewById(R.id.direct_broadcast_swith_light);//闪光灯监听
	   direct_broadcast_swith_light.setOnClickListener(new View.OnClickListener() {//切换闪光灯	
			
			@Override
			public void onClick(View v){
				if(!isexp&&replyFragment.getVisable())
				{
					return;
				}
				if(isAllowOpenLight)
				{
					mCameraView.changeFlash();
					isAllowOpenLight=false;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isAllowOpenLight=true;
						}
					}, 2000);
				}				
			}
	  });
	   direct_broadcast_swith_camera=(ImageView)findViewById(R.id.direct_broadcast_swith_camera);//切换摄像头
	   direct_broadcast_swith_camera.setOnClickListener(new View.OnClickListener() {//切换摄像头监听	
			
			@Override
			public void onClick(View v){
				if(!isexp&&replyFragment.getVisable())
				{
					return;
				}
				if(isAllowChangeCarmera)
				{
					mCameraView.changeCamera();
					isAllowChangeCarmera=false;
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							isAllowChangeCarmera=true;
						}
					}, 2000);
				}			
			}
	  });
	  // One Runnable is reused: each reconnect episode starts a new Thread on it from the event
	  // handler.
	  reconnectThread=new ReconnectThread();
	}
	
	  private Timer timer;
	  /**重置显示数据**/
	  private void resetDispayData()
	  {
		    // Runs once per broadcast: on the first connect event, or from onStart in experience
		    // mode. It zeroes the counters, wires the praise button and starts the one-second
		    // clock.
		    videoContinueTime=0;
			if(video_praise_num!=null)
			{
				video_praise_num.setText("0");
			}
			if(video_see_num!=null)
			{
				video_see_num.setText("0");
			}
			if(video_comment_num!=null)
			{
				video_comment_num.setText("0");
			}
			watch_video_praise=(ImageView) findViewById(R.id.watch_video_praise);
			watch_video_praise.setOnClickListener(new View.OnClickListener() {
				//点赞
				@Override
				public void onClick(View v){
					if(isPraise)
					{
						videoOperation("1", "");	
						isPraise=false;
					}			
				}
			});
			//开始计时
			timer=new Timer();
			// The first tick comes after one second, then one every second. TimerTask runs on a
			// background thread, so the UI work goes through runOnUiThread. onDestroy cancels it.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							// Trace: the tick at 1 s shows 00:00; in experience mode the tick at
							// 31 s shows 00:30, sees 30 and closes with RESULT_OK.
							if(video_time!=null)
							 video_time.setText(calPublishTime(videoContinueTime));
							//如果是体验时间不能超过30S
							if(((isexp&&videoContinueTime==30)))
							{
								setResult(RESULT_OK);
								finish();
							}
							// Incremented after the check, so the displayed value lags the elapsed
							// seconds by one.
							videoContinueTime++;//秒
						}
					});					
				}
			}, 1000, 1000);			
	  }
	
	/**
	 * 返回layout id resource
	 * @return
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_publish;//视频直播
	}
		//屏幕手势监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		// All touches on the activity go to the gesture detector, and its result decides whether
		// the event is consumed.
		return mGestureDetector.onTouchEvent(event);
	}
	
	private void startPublish() {		
		// isPublishing is set true below and nothing here clears it, so every call after the first
		// stops the running stream first; reconnects and the 3G switch rely on this restart.
		if (isPublishing) {
			stopPublish();
		}  
		isPublishing = true;
		String param = "";
		if(DeviceInfoUtil.isNetworkAvailable(this))  //首先判断是否有可用网络，避免wifi链接上却没有网络的情况
		{
			int netType=DeviceInfoUtil.getNetType(this);	
			// isNeedChange3GChannel works as a state value: 0 means no switch, 1 means a heartbeat
			// asked for one, and 2 means it is applied. Trace: on wifi isUserWifiChannel is true;
			// a heartbeat sets 1 and calls this method, which moves it to 2; from then on netType
			// is forced to 3G.
			if(isUserWifiChannel&&isNeedChange3GChannel==1)//如果采用的wifi连接   而且改为3g
			{
				isUserWifiChannel=false;
				isNeedChange3GChannel=2;
			}	
			if(isNeedChange3GChannel==2)
			{
				netType=DeviceInfoUtil.NET_TYPE_3G;
			}
			// The profiles differ only in crf (28.0 for 3G and 4G, 25.0 for wifi), and debug
			// builds add log file paths. 2G closes the screen, and any other type leaves param
			// empty.
			switch (netType) {
			case DeviceInfoUtil.NET_TYPE_2G://2g网络
				Toast.makeText(this, "无法在2G网络环境直播", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();				
				break;
			case DeviceInfoUtil.NET_TYPE_3G://3g
			case DeviceInfoUtil.NET_TYPE_4G://4g
				if(BuildConfigObnoVan.TOASTDEBUG)
				{
					param = "{"
							+ "\"width\":480,"
							+ "\"height\":480,"
							+ "\"frame_rate\":10,"
							+ "\"bit_rate\":200000,"
							+ "\"crf\":28.0,"
							+ "\"sample_rate\":16000,"
							+ "\"ch_num\":1,"
							+ "\"audio_bitrate\":16000,"
							+ "\"publish_timeout\":3000,"
							+ "\"publish_reconnect_times\":0,"
							+ "\"watch_timeout\":5000,"
							+ "\"watch_reconnect_times\":0,"
							+ "\"publish_log\":\"" + FileUtil.getOutputMediaFile(this, FileUtil.MEDIA_TYPE_LOG, "vinnylive").toString() + "\","
							+ "\"recv_log\":\"" + FileUtil.getOutputMediaFile(this, FileUtil.MEDIA_TYPE_LOG, "vinnylive").toString() + "\""
							+"}";
				}
				else
				{
					param = "{"
							+ "\"width\":480,"
							+ "\"height\":480,"
							+ "\"frame_rate\":10,"
							+ "\"bit_rate\":200000,"
							+ "\"crf\":28.0,"
							+ "\"sample_rate\":16000,"
							+ "\"ch_num\":1,"
							+ "\"audio_bitrate\":16000,"
							+ "\"publish_timeout\":3000,"
							+ "\"publish_reconnect_times\":0,"
							+ "\"watch_timeout\":5000,"
							+ "\"watch_reconnect_times\":0"
							+ "}";
				}
				break;
			case DeviceInfoUtil.NET_TYPE_WIFI://wifi
				isUserWifiChannel=true;
				if(BuildConfigObnoVan.TOASTDEBUG)
				{
					param = "{"
							+ "\"width\":480,"
							+ "\"height\":480,"
							+ "\"frame_rate\":10,"
							+ "\"bit_rate\":200000,"
							+ "\"crf\":25.0,"
							+ "\"sample_rate\":16000,"
							+ "\"ch_num\":1,"
							+ "\"audio_bitrate\":16000,"
							+ "\"publish_timeout\":3000,"
							+ "\"publish_reconnect_times\":0,"
							+ "\"watch_timeout\":5000,"
							+ "\"watch_reconnect_times\":0,"
							+ "\"publish_log\":\"" + FileUtil.getOutputMediaFile(this, FileUtil.MEDIA_TYPE_LOG, "vinnylive").toString() + "\","
							+ "\"recv_log\":\"" + FileUtil.getOutputMediaFile(this, FileUtil.MEDIA_TYPE_LOG, "vinnylive").toString() + "\""
							+"}";
				}
				else//没有log日志
				{
				param = "{"
						+ "\"width\":480,"
						+ "\"height\":480,"
						+ "\"frame_rate\":10,"
						+ "\"bit_rate\":200000,"
						+ "\"crf\":25.0,"
						+ "\"sample_rate\":16000,"
						+ "\"ch_num\":1,"
						+ "\"audio_bitrate\":16000,"
						+ "\"publish_timeout\":3000,"
						+ "\"publish_reconnect_times\":0,"
						+ "\"watch_timeout\":5000,"
						+ "\"watch_reconnect_times\":0"
						+ "}";
				}
				break;
			default:
				break;
			}
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
		}
		// param is still "" when there is no network or the type is unrecognised; a negative
		// return code ends the activity.
		int ret = NativeLive.SetParam(param);//设置参数返回码
		if (ret < 0) {
			Toast.makeText(this, "设置参数错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The native library must report exactly "1.12", otherwise the screen closes before any
		// push starts.
		if(!"1.12".equals(NativeLive.GetVersion()))//判断底层版本是否正确
		{
			Toast.makeText(this, "版本错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if(!StringUtil.isEmpty(url))
		{
			if(BuildConfigObnoVan.TOASTDEBUG)
			{
				Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
			}
			// A non-negative result only means connecting has begun; camera and audio push start
			// later, when the handler receives EVENT_PUBLISH_CONNECTED.
			ret = NativeLive.StartPublish(url);//开始推流
			if (ret < 0) {
				Toast.makeText(this, "开始推流错误", Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				startLoadingAnima();//开始连接动画
			}
		}	
		else
		{
			Toast.makeText(this, "直播异常，请退出直播重试！",Toast.LENGTH_SHORT).show();
		}
	}
	/**停止直播**/
	private void stopPublish() {
		// Teardown order: connecting animation, camera push, audio thread, then the native stream.
		stopLoadingAnima();
		mCameraView.stopPublish();
		stopAudioCapture();
		NativeLive.StopPublish();
	}
	private void startAudioCapture() {
		// The null check keeps at most one recording thread alive across repeated connect events.
		if (mAudioRecordThread == null)
		{			
			mAudioRecordThread = new AudioRecordThread();
			mAudioRecordThread.init();
			mAudioRecordThread.start();
		}		
	}

	private void stopAudioCapture() {
		if (mAudioRecordThread != null)
		{
			mAudioRecordThread.stopThread();
			mAudioRecordThread = null;
		}	
	}	
	/////////监听器////////
	private void registerConnectionChangeReceiver() {
		try
		{
			// Recreated here because onDestroy nulls the receiver; this runs from each onResume.
			if (mConnectionChangeReceiver == null)
			{
				mConnectionChangeReceiver = new ConnectionChangeReceiver();
			}

			registerReceiver(mConnectionChangeReceiver,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

			
		}
		catch (Exception e)
		{
			if(BuildConfigObnoVan.TOASTDEBUG)
			{
				Toast.makeText(this, "注销脉接收网络状态异常", Toast.LENGTH_SHORT).show();
			}
		}		
	}

	private void unregisterConnectionChangeReceiver() {
		//注销失败时捕获异常，保证不崩溃
		try
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which this catch absorbs.
			unregisterReceiver(mConnectionChangeReceiver);
		}
		catch (Exception e)
		{
			if(BuildConfigObnoVan.TOASTDEBUG)
			{
				Toast.makeText(this, "注销接收网络状态异常", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	/**退出直播是警告框**/
	private void ExitWarmming()
	{
		CustomDoubleButtonDialog exitTips=new CustomDoubleButtonDialog(PublishVideoActivity.this);
		// The left button ends the broadcast and the right button does nothing, so the dialog
		// simply closes.
		exitTips.showDialog(R.layout.direct_broadcast_warm_dialog, getResources().getString(R.string.direct_broadcast_stop_warmming), "#", "结束", "继续直播",new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {
			
			@Override
			public void LeftButtonClicked() {	
				finish();
				finish();
				// finish() only schedules the teardown, so isClickQuit is already true when
				// onPause later runs ExitDirect and clears the saved subject.
				isClickQuit=true;
			}				
			@Override
			public void RigthButtonClicked() {
			
			}
		});
	}
	//按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result=true;
		// Back key priority: close the reply panel, else hide a visible input bar, else ask to
		// confirm exit. Returning true consumes the key, so Back never finishes the screen
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		     if(!isexp&&replyFragment.getVisable())
		     {
		    	 replyFragment.setVisable(false);
		     }
		     else
		     {
		    	 if(commonInputBar.isBarVisable())
		    	 {
		    		 updateInputBar();//更新输入框
		    	 }
		    	 else
		    	 {
		    		 ExitWarmming();
		    	 }
		     }
		}						
		else
		{
			result= super.onKeyDown(keyCode, event);
		}		
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerConnectionChangeReceiver();	
		// Cleared on each resume so only a quit confirmed through the dialog counts as a
		// deliberate exit.
		isClickQuit=false;
	}
	
	/**当前点击退出键还是按home键**/
	boolean isClickQuit=false;
	/**退出直播**/
	private void ExitDirect()
	{
		// A deliberate quit clears the saved subject; any other way out stores the next title from
		// getTile, for example "Trip" becomes "Trip(2)".
		if(isClickQuit) 
		{
			prefUtil.setSpPublishVideoSudject("");
		}
		else 
		{
			prefUtil.setSpPublishVideoSudject(getTile());
		}
		stopPublish();
		StopHeartBeat();
		// Experience mode records the current date as the trial time; a real broadcast sends the
		// exit request for its id.
		if(isexp)
		{
			prefUtil.setSpUserVideoExperience(DateUtil.DateToString(new Date()));//历史体验
		}
		else
		{
			ExitDirectBroadcast(this.id);//退出直播请求
		}
		unregisterConnectionChangeReceiver();
		finish();
		
	}
	@Override
	public void onPause() 
	{
		super.onPause();		
		// Leaving the screen in any way, including the home key, ends the broadcast and finishes
		// the activity.
		ExitDirect();		
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Experience mode only starts the clock and publishes nothing; a real broadcast needs a
		// non-empty URL in videovo.
		if(isexp)//如果是点击的体验视图
		{
			resetDispayData();
		}
		else if(videovo!=null&&!StringUtil.isEmpty(videovo.getUrl()))
		{
			//首先判断是否有可用网络，避免wifi链接上却没有网络的情况
			if(DeviceInfoUtil.isNetworkAvailable(this))  
			{
				int netType=DeviceInfoUtil.getNetType(this);
				// Apart from 2G, which closes the screen, every network type takes the URL from
				// videovo.
				switch (netType) {
				case DeviceInfoUtil.NET_TYPE_2G://2g网络
					Toast.makeText(this, "无法在2G网络环境直播", Toast.LENGTH_SHORT).show();
					finish();	
					return;
				case DeviceInfoUtil.NET_TYPE_3G://3g
					url=videovo.getUrl();
					break;
				case DeviceInfoUtil.NET_TYPE_4G://4g
					url=videovo.getUrl();
					break;
				case DeviceInfoUtil.NET_TYPE_WIFI://wifi
					url=videovo.getUrl();
					break;
				default:
					url=videovo.getUrl();
					break;
				}
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
			}		
			// Also reached when there is no network: url keeps its previous value, and
			// startPublish shows its own toast and passes empty parameters.
			startPublish();
		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();		
	}
	
	@Override
	public void onUploadPicture(final Bitmap bitmap) {
		
		// Snapshots are neither saved nor uploaded in experience mode.
		if(isexp)//如果是体验不再上传截图
		{
			return;
		}	
		String  uploadPicturePath = ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil().getUploadUserVideoDriectFilePath(); //获取直播截图上传的路径
		// Saved synchronously at quality 80 without recycling, so the camera's bitmap stays usable
		// after this call.
		saveBitmap(uploadPicturePath,bitmap,80, false);//先将截屏图像进行保存
	
		// The Handler belongs to the calling thread's looper; the upload runs on a later pass,
		// after the file is fully written.
		new Handler().post(new Runnable(){
			@Override
			public void run() {
				if(BuildConfigObnoVan.TOASTDEBUG)
				{
					Toast.makeText(PublishVideoActivity.this, "开始上传_底层返回", Toast.LENGTH_SHORT).show();
				}
				if(uploadVideoImageUtil!=null)
				{
					uploadVideoImageUtil.StartUPLoad();
				}					
			} 
		});
	}

	/**视频直播退出**/
	private void ExitDirectBroadcast(String id)
	{
				// 请求视频直播退出			
				HashMap<String ,String> bodyMap = new HashMap<String, String>();
				bodyMap.put("id", id);				
				// Fire-and-forget: only a header result of "1" shows the farewell toast, and
				// server failures are ignored.
				CommonRequestWrap videoRequest=new CommonRequestWrap(this, "F00.65", bodyMap, new CommonRequestWrapDelegateAbstractImpl(){
					@Override
					public void requestSuccess(CommonResultBody resultBody) 
					{
						if(resultBody.getHeader().getResult().equals("1"))
						{
							Toast.makeText(PublishVideoActivity.this.getApplication(), "退出成功。期待你更多精彩生活", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void requestServerFailure() 
					{	
						
				   }				   
				});
				videoRequest.postCommonRequest();
	}
	/**计算出视频时间**/
	private String calPublishTime(int time)
	{
		// Trace: 125 s gives 2 minutes and 5 seconds, shown as "02:05"; 3600 s shows "60:00",
		// because minutes are not rolled into hours.
		int minute=time/60;
		int second=time%60;
		return formatTime(minute)+":"+formatTime(second);
	}
	/**格式化时间**/
	private String  formatTime(int time)
	{
		// Pads values 0 to 9 with a leading zero; 10 and above are returned as they are.
		return time>9?time+"":"0"+time;
	}
	
	HeartBeatTread heartBeatTread;
	HeartBeatHandler heartBeatHandler;
	/**开始心跳**/
	public void StartHeartBeat()
	{
		// The handler is created on the calling thread, here the upload-success callback, and the
		// loop thread only posts to it; the loop runs while isCommintHearBeat stays true.
		heartBeatHandler=new HeartBeatHandler();
		heartBeatTread=new HeartBeatTread();
		new Thread(heartBeatTread).start();
	}
	/**停止心跳**/
	public void StopHeartBeat()
	{
		// Only clears the flag: the loop thread exits after its current sleep (at most 5 s), and
		// the handler also checks the flag, so a queued tick sends nothing.
		isCommintHearBeat=false;
	}
	/**
	 * Set to true again in onCreate before super.onCreate; StopHeartBeat is the only place that
	 * clears it.
	 */
	boolean isCommintHearBeat=true;
	/**提交心跳包**/
	private void HeartBeatCommint()
	{
		HashMap<String ,String> bodyMap = new HashMap<String, String>();
		bodyMap.put("id", id);				
		CommonRequestWrap videoRequest=new CommonRequestWrap(this, "F00.66", bodyMap, new CommonRequestWrapDelegateAbstractImpl(){
			@Override
			public void requestSuccess(CommonResultBody resultBody) 
			{
				// The response is cast to HeartBeatBody; a wifi value of "0" while the state is 0
				// triggers the 3G switch once, because the state never returns to 0.
				HeartBeatVo heartBeatVo =((HeartBeatBody)resultBody).getBody();
				if(heartBeatVo.getWifi().equals("0")&&isNeedChange3GChannel==0)//切换码流为3G
				{
					isNeedChange3GChannel=1;
					startPublish();
					if(BuildConfigObnoVan.TOASTDEBUG)
					{
						Toast.makeText(PublishVideoActivity.this, "切换码流为3G", Toast.LENGTH_SHORT).show();
					}
				}	
			}
			@Override
			public void requestServerFailure() 
			{	
				
			}
			@Override
			public void requestServerResponseResultFailure(Context cxt,
					String message) {
				// Failure messages are shown only while the heartbeat is active; the two matched
				// messages also close the screen.
				if(isCommintHearBeat)//如果退出直播，则不提示
				{
					super.requestServerResponseResultFailure(cxt, message);
					if(message.equals("您的帐号已在其他设备登录，请重新登录")||message.equals("直播已结束"))//帐号异常，退出视频直播界面
					{
						finish();
					}
				}
				
			 }		   
		});
		videoRequest.postCommonRequest();
	}
	
	/**心跳线程**/
	 class HeartBeatTread implements Runnable
	 {
			@Override
			public void run() {
				// The first tick is sent immediately, then one every 5 seconds.
				while (isCommintHearBeat) {
					if(heartBeatHandler!=null)
					{
						heartBeatHandler.sendMessage(new Message());
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	 }
	
	 /**心跳消息处理，收到消息后提交心跳包**/
	class HeartBeatHandler extends Handler
	{		
		public HeartBeatHandler()
		{
			
		}
		public HeartBeatHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isCommintHearBeat)
			{
				if(BuildConfigObnoVan.TOASTDEBUG)
				{
					Toast.makeText(PublishVideoActivity.this, "心跳上传", Toast.LENGTH_SHORT).show();
				}
				HeartBeatCommint();
			}
		}		
	}
	/**
	 * Replaces any existing file and writes the bitmap as JPEG. A null or recycled bitmap still
	 * leaves an empty file. Trace: a 1920x1080 ARGB_8888 frame has 7680 row bytes times 1080 rows,
	 * about 8100 KB, which is over 5000, so quality 80 drops to 68; a 480x480 frame, about 900 KB,
	 * keeps 80.
	 */
	public void saveBitmap(String file, Bitmap bm, int quality, boolean isRecycleBitmap) {
        File f = new File(file);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
        	 
            out = new FileOutputStream(f);
            
            if (bm != null && !bm.isRecycled()) {
                int size=bm.getRowBytes();
            	int high = bm.getHeight();
            	int allsize=size*high;
            	//考虑到内存压力问题
            	if(size>0&&high>0&&allsize*1/1024>5000&&quality>70)
            	{
            		quality=(int) (quality*0.85);
            	}
            	
                bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if(BuildConfigObnoVan.TOASTDEBUG)
                {
                	Toast.makeText(this, "保存截图", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (FileNotFoundException e) {
            // Open failures are only printed; the finally block still runs and skips the close
            // because out is null.
            e.printStackTrace();
        }
        finally {	
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (isRecycleBitmap && bm != null && !bm.isRecycled()) {
                	bm.recycle();
                }
            } catch (IOException e) {
   
            }
        }
    }
	/**重连线程**/
	class ReconnectThread implements Runnable
	{
		@Override
		public void run() {
			// The first tick is sent immediately, then one every 6 seconds, until something clears
			// isReconnecting.
			while (isReconnecting) {
				if(reconnectHandler!=null)
				{
					reconnectHandler.sendMessage(new Message());
				}
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	 //重新连接操作变量
	int reConnectCount=1;
	/**
	 * Keeps resetDispayData, and so the timer, to the first connect only; later reconnects keep
	 * counting time.
	 */
	boolean isFristConnected=true;
	//提示连接是否断开，msg.what为底层通知的连接状态
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()  {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LiveObs.EVENT_PUBLISH_CONNECTED://连接成功
				if(isFristConnected)//如果是第一次连接
				{
					resetDispayData();
					isFristConnected=false;
				}
				if(BuildConfigObnoVan.TOASTDEBUG)
				{
					Toast.makeText(PublishVideoActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
				}
				reConnectCount=1;
				// Clearing the flag stops the reconnect loop thread after its current sleep.
				isReconnecting=false;
				stopLoadingAnima();				
				// Camera and audio push start only after the native side reports the connection.
				mCameraView.startPublish();
    			startAudioCapture();
				break;
			case 1://连接中断
			// Events 1 and 8 both start the reconnect loop, which ticks right away and then every
			// 6 seconds; while it runs, further events start no second loop.
			case 8:
				if(BuildConfigObnoVan.TOASTDEBUG)
				{
					Toast.makeText(PublishVideoActivity.this, "连接中断", Toast.LENGTH_SHORT).show();
				}
				if(!isReconnecting)
				{
					isReconnecting=true;
					new Thread(reconnectThread).start();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	boolean isReconnecting=false;
	@SuppressLint("HandlerLeak")
	Handler reconnectHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			// Ticks are ignored in experience mode.
			if(isReconnecting&&!isexp)//正在重连且不是体验状态
			{
				if(reConnectCount>=5)//重连次数用尽，退出直播
				{
					// Clearing the flag ends the loop thread before the screen closes.
					isReconnecting=false;
					Toast.makeText(PublishVideoActivity.this,"连接中断！不能再带你直播带你飞了", Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					if(BuildConfigObnoVan.TOASTDEBUG)
					{
						Toast.makeText(PublishVideoActivity.this, "重新连接：" + reConnectCount, Toast.LENGTH_SHORT).show();
					}					
					startPublish();
					reConnectCount++;
				}				
			}
		}
	}; 	
	
	@Override
	protected void onDestroy() {
		// Cleared first so a running reconnect loop stops posting; the timer is cancelled so no
		// tick touches views after this point.
		isReconnecting=false;
		if (timer != null)
		{
			timer.cancel();
		}
		if (mCameraView != null)
		{				
			mCameraView.destroyCamera();	
			mCameraView = null;
		}
		if (mAudioRecordThread != null)
		{
			mAudioRecordThread.stopThread();	
			mAudioRecordThread = null;
		}
		if(mGestureDetector!=null)
		{
			mGestureDetector=null;
		}
		if(mConnectionChangeReceiver!=null)
		{
			mConnectionChangeReceiver.clearAbortBroadcast();			
			mConnectionChangeReceiver=null;
		}	
		if(direct_broadcast_recording!=null)
		{
			direct_broadcast_recording.setImageBitmap(null);
			direct_broadcast_recording=null;
		}
		if(direct_broadcast_swith_light!=null)
		{
			direct_broadcast_swith_light.setImageBitmap(null);	
			direct_broadcast_swith_light=null;
		}
		if(direct_broadcast_swith_camera!=null)
		{
			direct_broadcast_swith_camera.setImageBitmap(null);		
			direct_broadcast_swith_camera=null;
		}		
		if(uploadVideoImageUtil!=null)
		{
			uploadVideoImageUtil = null;	
		}
		super.onDestroy();	
	}
    /**
     * Switch state for the 3G profile (0, 1, 2), traced in startPublish.
     */
    int isNeedChange3GChannel=0;
    boolean isUserWifiChannel=false;
    boolean isPublishing = false;

	@Override
	public void onFlashCanuser(boolean isuser) {
		// Camera callback: the flash button is shown only when the flash is usable, and the switch
		// button only when the device has a front camera.
		if(isuser)
		{
			direct_broadcast_swith_light.setVisibility(View.VISIBLE);
		}
		else
		{
			direct_broadcast_swith_light.setVisibility(View.INVISIBLE);
		}
		if(DeviceInfoUtil.hasFrontFacingCamera())
		{
			direct_broadcast_swith_camera.setVisibility(View.VISIBLE);
		}
		else 
		{
			direct_broadcast_swith_camera.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public View getCurrentFocusView() {
		// No view is reported as focused.
		return null;
	}

	@Override
	public void setInputBoxClickListenerEnd() {
		
	}
	
	@Override
	public void initChatInputBarEnd() {
		
	}
	
	@Override
	protected void clickIconComment() {
		// Opens the reply panel; this does nothing in experience mode or when the panel is already
		// open.
		if(!isexp&&!replyFragment.getVisable())
		{
	    	 replyFragment.setVisable(true);
	    }
	}

	@Override
	public void sendMessage(String msg) {
		// Text from the input bar goes through videoOperation with type "3", the same call path
		// the praise uses with "1".
		videoOperation("3", msg);	
	}

	@Override
	public void listViewItemClickCallBack(int listViewPosition) {
		
	}
}
