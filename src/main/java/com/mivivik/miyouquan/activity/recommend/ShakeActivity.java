/*
 * A shake-to-meet screen: an accelerometer shake, or a tap on the container, starts a horizontal
 * wiggle animation, a sound and a server request for one matched user. The result is shown only
 * after both the animation and the request have finished. The onAnimationEnd listener and
 * ShakingRequestWrapDelegateImpl.requestSuccess share userVo and isPersonShowed, so whichever of
 * them finishes second calls showPersionInfo. The flags isAnimationEnd, isShakingAble and
 * isShowShakingPersonEnd stop a new shake while one is in progress. showPersionInfo sets them back
 * on a match, and loadDataFail sets them back 2000 ms after a failure or an empty result. The
 * accelerometer listener is registered in onResume and removed in onPause, in onDestroy and before
 * a profile or whisper screen opens.
 */
package com.mivivik.miyouquan.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.WhisperBigPhotoLoadWrap;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.ShakingUserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.ShakingResultBody;
import com.obnovan.ToolUtils;
import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ShakeActivity extends TopBarBaseActivity {

	private Vibrator vibrator = null;

	private LinearLayout shakingContainer;

	private ImageView shakingImg;

	private RelativeLayout shakingPersonInfoContainer;
	/**
	 * 摇一摇对象显示的容器
	 */
	private RelativeLayout shakingPersonInfo;
	/**
	 * 用户头像
	 */
	private ImageView userPhotoImg;
	/**
	 * 用户昵称
	 */
	private TextView userNickNameText;

	private ImageView userWhisperImg;

	private ProgressBar loadingPersonInfoBar;
	
	private TextView timeTextView;

	Handler handler = new Handler();

	/**
	 * 晃动显示界面
	 */
	private Animation translateAnimation;

	
	private Sensor sensor;

	private SensorManager sensorManager;
	
    private SoundPool soundPool;
    
    private ImageButton voiceBtn;
    
    private boolean isVoiceOpen;
    
    private boolean isSoundLoaded = false;
    
    /**
     * Pool ID of the sound played when a shake starts; playLoadSound takes it.
     */
    private int loadPre;
    
    /**
     * Pool ID of the sound played when a user is shown, used only while sound is on.
     */
    private int loadFinish;
    
    private UserInfoPreUtil prefUtil;
    
    /**
     * Screen width minus the shaking_person_click_size dimension. Height is 1.5 times this. For
     * example, 1080 px minus 120 gives 960 px, and the height is then 1440 px.
     */
    private int shakingInfoWidth;
    
    private int shakingInfoHeight;
    
    private TextView shake_toknow;
    
    private TextView title;
    
    /**
     * 动画监听器
     */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Clearing isAnimationEnd here makes requestSuccess hold its result until
			// onAnimationEnd.
			isAnimationEnd = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isAnimationEnd = true;
			
			// If the request answered first, requestSuccess set isPersonShowed to false and the
			// result is shown now. If no user has come yet, the flag is set to true, and a later
			// requestSuccess shows the user itself because isAnimationEnd is then true.
			if (!isPersonShowed) {
				isPersonShowed = true;
				if (userVo != null) {
					showPersionInfo();
				}
			}
		}
	};
	/**
	 * 进行动画事件是否已经执行完毕的标志
	 */
	private boolean isAnimationEnd = true;
	
	/**
	 * False from the moment a sensor shake starts until showPersionInfo succeeds or the delayed
	 * reset in loadDataFail runs.
	 */
	private boolean isShakingAble = true;
	
	/**
	 * The handshake flag between the animation end and the request result: false means a result is
	 * waiting for the animation to end.
	 */
	private boolean isPersonShowed = false;
	/**
	 * 摇一摇用户容器是否滑出完毕
	 */
	private boolean isShowShakingPersonEnd = true;
	
	/**
	 * A sensor shake sets this to true and a tap sets it to false, so only a sensor-started result
	 * vibrates, and only when sound is off. showPersionInfo sets it back to true.
	 */
	private boolean isVibratorAble = true;
	
	/**
	 * The last user returned by the server; it stays set after the result is shown, and the click
	 * listeners and generateWhisperPhotoVo read it.
	 */
	private ShakingUserVo userVo;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		prefUtil = UserInfoPreUtil.getInstance(this);
		
		shakingContainer = (LinearLayout) findViewById(R.id.activity_shake_container);
		// Must run after shakingContainer is found, because it looks up the title views inside
		// that container.
		setNextBtn();
		
        initView();
        //设置什么时候可以进行摇动
        isShakingAble = true;

    }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shaking;
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.main_whisper_page_shake_text);
	}
	
	/**
	 * 设置导航栏...
	 */
	private void setNextBtn(){
		title = (TextView) shakingContainer.findViewById(R.id.title);
		voiceBtn = (ImageButton) shakingContainer.findViewById(R.id.btn_next);
		// The button starts hidden with the sound-on image; checkVoiceView then shows it and picks
		// the image from the saved preference.
		voiceBtn.setVisibility(View.INVISIBLE);
		voiceBtn.setImageResource(R.drawable.shake_sound_on);
		title.setText(R.string.main_whisper_page_shake_text);
		checkVoiceView();
	}
    
    /**
     * 页面隐藏的时候回调：注销传感器监听，隐藏加载与用户信息
     */
    private void whenHiddeCurView(){
    	// Also hides the loading bar and the result card, so the screen does not show an old
    	// result on return. onResume registers the listener again.
    	sensorManager.unregisterListener(sensorEventListener);
    	if (loadingPersonInfoBar != null) {
			loadingPersonInfoBar.setVisibility(View.GONE);
		}
		if (shakingPersonInfoContainer != null) {
			shakingPersonInfoContainer.setVisibility(View.GONE);
		}
    }
    
    /**
     * 页面显示的时候回调
     */
    private void whenShowCurView(){
    	updateTimeTextView();
    	// Registered again on every resume, because onPause (and opening a profile or whisper
    	// screen) unregisters it.
    	sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	whenShowCurView();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// No shakes are read while the screen is away; onResume registers the listener again.
    	sensorManager.unregisterListener(sensorEventListener);
    }
    
    private void updateTimeTextView() {
		// Reads the saved count, which requestSuccess and the result-failure callback write.
		String times = getSpUserShakeTimes();
		if(timeTextView != null){
			timeTextView.setText(times);
		}
	}
    
    /**
	 * 获取用户有使用摇一摇功能的次数
	 * @return
	 */
	private String getSpUserShakeTimes() {
		if(prefUtil != null){
			return prefUtil.getSpUserShakeTimes();
		}else{
			return "";
		}
	}
    
    /**
     * 检查声音开关
     */
    private void checkVoiceView(){
    	voiceBtn.setVisibility(View.VISIBLE);
    	
    	// The preference is stored as the string "true" or "false". Boolean.parseBoolean turns any
    	// other value, or null, into false, so sound is then off.
    	String checkVoice = prefUtil.isSpShakeVoiceOpen() ;
    	isVoiceOpen = Boolean.parseBoolean(checkVoice);
    	if(isVoiceOpen){
    		voiceBtn.setImageResource(R.drawable.shake_sound_on);
    	}else{
    		voiceBtn.setImageResource(R.drawable.shake_sound_off);
    	}
		//1.初始化SoundPool 参数：1.支持多少种声音 2.声音类型 3.声音品质
		soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        //2.载入音频流，返回在池中的id
		loadPre = soundPool.load(this,R.raw.shake_sound_male, 1);
		loadFinish = soundPool.load(this,R.raw.shake_match, 1);
		//设置音频加载完的事件侦听器
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// playLoadSound plays nothing until this callback has fired at least once.
				isSoundLoaded = true;
			}
		});
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and saves the new state, so the choice holds across
				// visits to the screen.
				if(isVoiceOpen){
					voiceBtn.setImageResource(R.drawable.shake_sound_off);
					prefUtil.setSpShakeVoiceOpen("false");
					isVoiceOpen = false;
				}else{
					voiceBtn.setImageResource(R.drawable.shake_sound_on);
					prefUtil.setSpShakeVoiceOpen("true");
					isVoiceOpen = true;
				}
			}
		});
    }
     

	private void initView() {
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int widths = dm.widthPixels;
		int shakingPersonClickSize = resources.getDimensionPixelSize(R.dimen.shaking_person_click_size);
		// The width and height are worked out once, from the screen size at creation.
		shakingInfoWidth = widths - shakingPersonClickSize;
		shakingInfoHeight = (int) (shakingInfoWidth * 1.5f);
		
		
		shakingImg = (ImageView) shakingContainer.findViewById(R.id.activity_shake_img);

		loadingPersonInfoBar = (ProgressBar) shakingContainer.findViewById(R.id.fragment_loading_person_info_bar);
		
		shakingPersonInfoContainer = (RelativeLayout) shakingContainer.findViewById(R.id.shaking_person_info_container);
		shakingPersonInfo = (RelativeLayout) shakingContainer.findViewById(R.id.shaking_person_info);
		userPhotoImg = (ImageView) shakingContainer.findViewById(R.id.user_photo);
		userNickNameText = (TextView) shakingContainer.findViewById(R.id.user_name);

		userWhisperImg = (ImageView) shakingContainer.findViewById(R.id.whisper_photo);
		shake_toknow = (TextView) shakingContainer.findViewById(R.id.shake_toknow);
		shakingContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap works like a shake, but it leaves isShakingAble true. Instead the
				// container is made unclickable until showPersionInfo or loadDataFail makes it
				// clickable again. A tap is dropped when ToolUtils.isRunMultiInTime(1) returns
				// true.
				if (isShakingAble && !ToolUtils.isRunMultiInTime(1)) {
					shakingContainer.setClickable(false);
					shakingAction();
					isVibratorAble = false;
				}
			}
		});
		
        
		
		// 图片左右动画
		translateAnimation = new TranslateAnimation(0, 12, 0, 0);
		// CycleInterpolator(6) turns the 0 to 12 px move into six swings over the 1000 ms
		// duration, so the image wiggles left and right by up to 12 px.
		translateAnimation.setInterpolator(new CycleInterpolator(6));
		translateAnimation.setDuration(1000);

		translateAnimation.setAnimationListener(animationListener);
		
		timeTextView = (TextView) shakingContainer.findViewById(R.id.shaking_times);
		String times = getSpUserShakeTimes();
        timeTextView.setText(times);
	}

	

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		float[] lastValues = new float[3];

		// The trigger tests the reading kept from the previous event: a value of at least 16 on x
		// or on y. A new shake starts only when the animation has ended, shaking is allowed and
		// the last result has finished showing.
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			float[] curvalues = event.values;
			// 侦听重力感应的数值变化
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				//当x轴的值超过16或者y轴的值超过16就进入摇动时间
				if (lastValues[0] >= 16 || lastValues[1] >=16) {
					// 防抖动处理
					if (isAnimationEnd && isShakingAble && isShowShakingPersonEnd) {
						// Shakes that ToolUtils.isRunMultiInTime(1) rejects are dropped before any
						// flag changes, so the next event can try again.
						if(ToolUtils.isRunMultiInTime(1)){
							return;
						}
						// All three guards are cleared together, so later sensor events are
						// ignored until the result or failure path sets them back.
						isAnimationEnd = false;
						isShakingAble = false;
						isShowShakingPersonEnd = false;
						//设置 当结束摔一摇后可以进行震动
						isVibratorAble = true;
						shakingAction();
					}
				}
				// The stored reading is the one the next event tests.
				lastValues = curvalues;
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	/**
	 * 摔一摇动画执行事件
	 */
	private void shakingAction() {
		// The order is: hide the old card, start the wiggle, show the loading bar, play the start
		// sound, then send the request. The animation's start and end callbacks then coordinate
		// with the request result.
		shakingPersonInfoContainer.setVisibility(View.GONE);
		
		shakingImg.startAnimation(translateAnimation);

		loadingPersonInfoBar.setVisibility(View.VISIBLE);
		
		playLoadSound(loadPre);
		
		// 获取数据
		loadShakePersonData();
		
	}
	
	/**
	 * 播放语音
	 */
	private void playLoadSound(int playSound){
		if(isVoiceOpen &&  isSoundLoaded && soundPool != null){
			// The left volume is 1, the right volume is 0.5, the priority is 1, there are no loops
			// and the rate is normal.
			soundPool.play(playSound, 1, 0.5f, 1, 0, 1);
		}
	}
	
	
	/*
	 * 显示摇到的用户资料
	*/
	private void showPersionInfo() {
		loadingPersonInfoBar.setVisibility(View.GONE);
		
		// An empty nickname counts as no match: a toast is shown and the failure reset runs.
		if (!StringUtil.isEmpty(userVo.getNickname())) {
			shakingPersonInfoContainer.setVisibility(View.VISIBLE);
			userNickNameText.setText(userVo.getNickname());

			
			// When sound is on, the match sound replaces the vibration. The vibration lasts 500 ms
			// and happens only for a sensor-started shake.
			if(isVoiceOpen){
				playLoadSound(loadFinish);
			}else{
				 if(isVibratorAble){
				        vibrator.vibrate(500);
			        }
			}
			isVibratorAble = true;
					        
			String photoUrl = userVo.getPhoto();
			if(!StringUtil.isEmpty(photoUrl)){
				ImageLoadingConfig.displayImage(photoUrl, userPhotoImg, R.drawable.user_default_photo);
			}
			
			String picUrl = userVo.getUrl();
			// The large image is requested at a bigger size by rewriting the URL. For example,
			// ".../a_300_300.jpg" becomes ".../a_640_1136.jpg". A URL without "300_300" is used as
			// it is.
			if(!StringUtil.isEmpty(picUrl) && picUrl.contains("300_300")){
				picUrl = picUrl.replace("300_300", "640_1136");
			}
			ProgressWheel progressWheel = WhisperBigPhotoLoadWrap.initLoadProgressWheel(shakingPersonInfoContainer, 
					R.id.whisper_big_img_load_progress);
			if(!StringUtil.isEmpty(picUrl)){
				
				
				WhisperBigPhotoLoadWrap.loadWhisperBigPhoto(progressWheel, userWhisperImg,
						picUrl, whisperBigPhotoOptions);
			}
			
			// Opens the whisper detail screen with a one-item list at position 0, built from
			// userVo, and stops listening for shakes while that screen is open.
			userWhisperImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ShakeActivity.this, WhisperDetailListCommonActivity.class);
					intent.putExtra("position", 0);
					ArrayList<HomeWhisperVo> photoList = new ArrayList<HomeWhisperVo>();
					photoList.add(generateWhisperPhotoVo());
					intent.putParcelableArrayListExtra("whisperList", photoList);
					startActivity(intent);
					whenHiddeCurView();
				}
			});

			View.OnClickListener clicktoUserProfile = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ShakeActivity.this, OtherUserProfileFragmentActivity.class);
					intent.putExtra("userId", userVo.getUserid());
					startActivity(intent);
					whenHiddeCurView();
				}};
			
				// A sex value of "0" gets the boy badge; any other value, including null, gets the
				// girl badge.
				if(userVo != null && "0".equals(userVo.getSex())){
					shake_toknow.setBackgroundResource(R.drawable.shake_result_boy);
				}else{
					shake_toknow.setBackgroundResource(R.drawable.shake_result_girl);
				}
			shake_toknow.setOnClickListener(clicktoUserProfile);
			userNickNameText.setOnClickListener(clicktoUserProfile);
			userPhotoImg.setOnClickListener(clicktoUserProfile);
			
			// The card slides in with left_in, and the guards are set back at once, so the next
			// shake or tap is allowed straight away.
			shakingContainer.setClickable(true);
			Animation translate =AnimationUtils.loadAnimation(this, R.anim.left_in);
			shakingPersonInfoContainer.setAnimation(translate);
			
			isShowShakingPersonEnd = true;
			isShakingAble = true;
		} else {
			shakingPersonInfoContainer.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.activity_shake_no_people),
					Toast.LENGTH_SHORT).show();
			// No match: shaking and tapping come back as after a failure.
			loadDataFail();
		}
		
	}
	
	
	/**
	 * Copies the matched user's fields into the whisper type that the detail screen reads. The
	 * status is fixed to "1".
	 */
	private HomeWhisperVo generateWhisperPhotoVo() {
		HomeWhisperVo whisperVo = new HomeWhisperVo();

		whisperVo.setUserid(userVo.getUserid());
		whisperVo.setPhoto(userVo.getPhoto());
		whisperVo.setSex(userVo.getSex());
		whisperVo.setAge(userVo.getAge());
		whisperVo.setNickname(userVo.getNickname());

		whisperVo.setWid(userVo.getWid());
		whisperVo.setUrl(userVo.getUrl());
		whisperVo.setCreatetime(userVo.getCreatetime());
		whisperVo.setContent(userVo.getContent());

		whisperVo.setCity1(userVo.getCity1());
		whisperVo.setCity2(userVo.getCity2());

		whisperVo.setOpt1(userVo.getOpt1());
		whisperVo.setOpt3(userVo.getOpt3());
		whisperVo.setMyopt1(userVo.getMyopt1());

		whisperVo.setStatus("1");
		return whisperVo;
	}
	
	private class ShakingRequestWrapDelegateImpl extends
			CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestServerFailure() {
			// A server failure shows a toast, then uses the same delayed reset as the other
			// failure paths.
			Toast.makeText(ShakeActivity.this, R.string.request_failure,
					Toast.LENGTH_SHORT).show();
			loadDataFail();
		}

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// The body is cast to ShakingResultBody, since that is the type this request returns.
			userVo = ((ShakingResultBody) resultBody).getBody();
			// If the animation is still running, the user is shown later by onAnimationEnd, which
			// sees isPersonShowed as false.
			if (userVo != null) {
				// 只有当进行动画结束后才可以进行显示
				if (isAnimationEnd) {
					showPersionInfo();
				} else {
					isPersonShowed = false;
				}
				// 更新有用使用摔一摔次数
				String times = userVo.getTimes();
				if (!StringUtil.isEmpty(times)) {
					// A count that is not a number makes Integer.parseInt throw. A negative count
					// leaves both the text and the saved value unchanged.
					int shakeTimes = Integer.parseInt(times);
					if (shakeTimes >= 0) {
						timeTextView.setText(shakeTimes + "");
						prefUtil.setSpUserShakeTimes(times + "");
					}
				} else {
					// A missing count is saved and shown as 0.
					prefUtil.setSpUserShakeTimes("0");
					timeTextView.setText("0");
				}
			} else {
				// An empty answer: shaking and tapping come back as after a failure.
				loadDataFail();
			}
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			// Setting isPersonShowed to true stops a running animation's end callback from showing
			// the previous userVo. The saved count is set to "0" and appears on the next resume.
			super.requestServerResponseResultFailure(cxt, errorMsg);
			loadDataFail();
			isPersonShowed = true;
			prefUtil.setSpUserShakeTimes("0");
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			loadDataFail();
		}

	}
	
	private void loadShakePersonData() {
		// Sends request code "F00.03" with no parameters; every outcome comes back through
		// ShakingRequestWrapDelegateImpl.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,
				"F00.03",
				null,
				new ShakingRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}
	
	private void loadDataFail() {
		// The loading bar hides at once, but shaking and tapping come back only after 2000 ms.
		// isAnimationEnd is left to the animation listener.
		loadingPersonInfoBar.setVisibility(View.GONE);
		// 用户失败后，延迟恢复状态，使之再次可以进行摔一摔
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isShakingAble = true;
				isShowShakingPersonEnd = true;
				shakingContainer.setClickable(true);
			}
		}, 2000);
	}
	
	private DisplayImageOptions whisperBigPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.default_big_bg);
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Unregisters the sensor before the sound pool is released; the pool is then set to null,
		// so playLoadSound skips it.
		whenHiddeCurView();
		 // When Activity is destroyed,release SoundPool；
        soundPool.release();
        soundPool = null;
	}
	

}
