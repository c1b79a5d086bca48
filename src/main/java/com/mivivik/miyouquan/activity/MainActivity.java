/*
 * Hosts the home screen: a two-page ViewPager of list fragments under a title bar, shown as the
 * content of a sliding menu whose behind view scales as it opens. onCreate builds the view, wires
 * page-change handling, handles a notification type from the launch intent, starts an update check
 * whose download progress arrives through handler, and starts a background font-file conversion.
 * onResume and onPause pair the message receiver registration with analytics page tracking.
 * onResume also refreshes the notice dot and, on the first resume or after the app went to the
 * background, starts a location thread. Menu touch modes depend on login state and the current
 * page.
 */
package com.mivivik.miyouquan.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnera.ftftottf.SaveTTFToLocalUtil;
import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.NoticeCenterActivity;
import com.mivivik.miyouquan.base.MessageEventHandle;
import com.mivivik.miyouquan.base.MessageReceiverHandle;
import com.mivivik.miyouquan.base.gaode.GaoDeLocateUtil;
import com.mivivik.miyouquan.dao.DataManager;
import com.mivivik.miyouquan.fragment.MainVideoFragment;
import com.mivivik.miyouquan.fragment.MainWhisperFragment;
import com.mivivik.miyouquan.fragment.base.ListBaseFragment;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.softupdate.MtDownloader;
import com.mivivik.miyouquan.utils.softupdate.SoftCheckUpdateUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.widget.SoftUpdateView;
import com.obnovan.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		MessageReceiverHandle.MessageArrivedListener {

	private ViewPager mainViewPager;
	private LayoutInflater inflater;
	/**
	 * Pages shown by the ViewPager, in order: index 0 is a MainWhisperFragment and index 1 a
	 * MainVideoFragment. The title double-tap handlers reach their list views by these indexes.
	 */
	private List<ListBaseFragment> fragments;
	private ImageView userCenterInfoIndicator;
	/**
	 * Created lazily by getUserLoginDialogWrap, so read it through that getter.
	 */
	private UserLoginDialogWrap userLoginDialogWrap;
	private FrameLayout userNoticeInfoIndicator;
	private TextView text_mainpage_title_friends, text_mainpage_title_Whisper;
	private ImageView tabLine;// 滑动条图片
	/**
	 * Set in initMainViewTopBar to a quarter of the screen width in pixels. It is used both to
	 * crop the indicator bitmap and to centre it under a title.
	 */
	private int tabWidth;// 滑动条图片宽度
	/**
	 * Both are taken from the update checker in onCreate. process may be null, which the handler
	 * checks before drawing progress.
	 */
	private SoftUpdateView process;
	private Button confirmBtn;

	private View mainView;
	/**
	 * True until the end of the first onResume. On that first call onResume skips the menu reset
	 * and always starts location.
	 */
	private boolean isFirst = true;
	/**
	 * Cleared in onStop when no foreground process of this package is found, so the next onResume
	 * starts a new location request.
	 */
	boolean isActive = false;

	// 双击判断用的点击时间
	long mCurTime;
	/**
	 * Shared by both title click listeners, so the 300 ms double-tap interval is measured from the
	 * previous tap on either title.
	 */
	long mLastTime;

	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so arrival
	 * callbacks reach this activity only while it is resumed.
	 */
	private MessageReceiverHandle messageReceiverHandle;

	public UserLoginDialogWrap getUserLoginDialogWrap() {
		if (userLoginDialogWrap == null) {
			userLoginDialogWrap = new UserLoginDialogWrap(this);
		}
		return userLoginDialogWrap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isLogin = prefUtil.isLogin();
		// Login state may have changed while the activity was away. So on later resumes an open
		// menu is closed for a logged-out user, and the touch mode is reset with -1.
		if (!isFirst) {
			// 未登录时关闭侧滑菜单层 重置侧滑模式
			if (!isLogin && getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().showContent();
			}
			updateSlideMode(-1);
		}
		
        // Runs on the first resume and on each return after onStop found the app in the
        // background. isActive blocks repeats in between.
        if(isFirst || !isActive){  
        	isActive=true;
	      // 开一个子线程更新位置信息
			new LocationThread().start();
        } 
		messageReceiverHandle.registMsgArrivedReceiver(this);
		// Refreshed here because messages may have arrived while paused, when no receiver was
		// registered.
		updateMsgLabel();
		isFirst = false;

		MobclickAgent.onPageStart("MainActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	// 更新头部bar
	final int defaultTopBarIndex = 0;

	/**
	 * Resets both titles to gray at size 15, then marks the selected one black at size 20. An
	 * index other than 0 or 1 leaves both gray.
	 */
	private void updateTopBar(int selectIndex) {

		text_mainpage_title_friends.setTextColor(getResources().getColor(
				R.color.gray));
		text_mainpage_title_Whisper.setTextColor(getResources().getColor(
				R.color.gray));

		text_mainpage_title_friends.setTextSize(15);
		text_mainpage_title_Whisper.setTextSize(15);

		switch (selectIndex) {
		case 0:
			text_mainpage_title_friends.setTextColor(getResources().getColor(
					R.color.black));
			text_mainpage_title_friends.setTextSize(20);
			break;
		case 1:
			text_mainpage_title_Whisper.setTextColor(getResources().getColor(
					R.color.black));
			text_mainpage_title_Whisper.setTextSize(20);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the notice dot when the stored notice count is positive. Otherwise it falls back to
	 * DataManager's total unread chat count, and hides the dot when that count is not positive or
	 * the instance is null.
	 */
	private void updateMsgLabel() {
		// 消息提醒
		 ImageView noticeImg = (ImageView) findViewById(R.id.iv_notice_icon);
		ProjectSettingInfoPreUtl prefUtil = ProjectSettingInfoPreUtl.getInstance(this);
		// 请求消息提醒
		int notice_nums = prefUtil.getSpUserRecevierNoticeNum();
		if (notice_nums > 0) {
			noticeImg.setVisibility(View.VISIBLE);
		} else {// 聊天提醒


			// 计算未读消息
			DataManager dm = DataManager.getInstance(this);
			if (dm != null) {
				int totalUnreadCount = dm.getTotalUnreadMsgCount();
				if (totalUnreadCount > 0) {
					noticeImg.setVisibility(View.VISIBLE);
					return;
				}
			}

			noticeImg.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onNewMessageArrived() {
		updateMsgLabel();
	}

	private void notifiJump(String type) {
		MessageEventHandle.notifiJump(type,this,getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent must be replaced first, because notifiJump passes getIntent() on and
		// would otherwise still get the launch intent.
		setIntent(intent);
		String notifiType = getIntent().getStringExtra(Global.MESSAGE_TYPE_KEY);
		if (!StringUtil.isEmpty(notifiType)) {
			notifiJump(notifiType);
		}
	}

	/** Stop 判断当前app是否在前台 */
	@Override
	protected void onStop() {
        super.onStop();
        // onStop also runs when another activity of this app covers this one. isActive is cleared
        // only when the package has no foreground process.
        if(!isAppOnForeground()){  
            isActive=false;  
        }  
	}
	
	/** Pause */
	@Override
	protected void onPause() {
		super.onPause();
		messageReceiverHandle.unregistMsgArrivedReceiver(this);

		MobclickAgent.onPageEnd("MainActivity"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}
	
    /**
     * Scans running processes for one whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND. A null process list yields false.
     */
    public boolean isAppOnForeground() {    
        // Returns a list of application processes that are running on the    
        // device    
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);    
        String packageName = getApplicationContext().getPackageName();    
    
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager    
                .getRunningAppProcesses();    
        if (appProcesses == null)    
            return false;    
    
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {    
            // The name of the process that this object is associated with.    
            if (appProcess.processName.equals(packageName)    
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {    
                return true;    
            }    
        }    
        return false;    
    }
		

	
	
	/** Create */
	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		inflater = LayoutInflater.from(this);
		// Order matters: initMainView creates mainView and mainViewPager, which
		// setSlideMenuContentView then installs and attaches a listener to.
		initMainView();
		setSlideMenuContentView();
		initSlideMenuBehindViewScrollAnimation();

		Intent noticeIntent = getIntent();
		if (noticeIntent != null) {
			String notifiType = noticeIntent.getStringExtra(Global.MESSAGE_TYPE_KEY);
			if (!StringUtil.isEmpty(notifiType)) {
				notifiJump(notifiType);
			}
		}
		// 软件升级
		SoftCheckUpdateUtil checkUpdateUtil = new SoftCheckUpdateUtil();
		// handler :需要更新UI 的
		checkUpdateUtil.checkSoftUpdate(this, handler, false,
				DeviceInfoUtil.getScreenWidth(this));

		// The progress view and confirm button are fetched from the checker after checkSoftUpdate.
		// The handler reads them when download progress messages arrive.
		process = checkUpdateUtil.getProcess();
		confirmBtn = checkUpdateUtil.getconfirmBtn();
		
		// Must exist before onResume, which registers it.
		messageReceiverHandle = new MessageReceiverHandle(this);
		// The conversion runs off the main thread and writes into the application's file cache
		// directory.
		new ConvertFtfToTtfThread().start();
	}
	
	private class ConvertFtfToTtfThread extends Thread{
		@Override
		public void run() {
			SaveTTFToLocalUtil.saveTTFToLocal(
					getApplicationContext(), ObnoVanQuanApplication
							.getInstance().getObnoVanQuanLocalStorageUtil()
							.getFileCacheAbsoluteDir());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 初始化主页
	private void initMainView() {
		// Inflated with no parent; setSlideMenuContentView later makes it the content view.
		mainView = inflater.inflate(R.layout.main_page_layout, null);
		fragments = new ArrayList<ListBaseFragment>();
		fragments.add(new MainWhisperFragment());
		fragments.add(new MainVideoFragment());
		mainViewPager = (ViewPager) mainView.findViewById(R.id.main_viewpager);
		// The adapter reads the fragments list, so the list must be filled first.
		mainViewPager.setAdapter(new ColorPagerAdapter(
				getSupportFragmentManager()));

		// 让默认显示为第一个界面
		mainViewPager.setCurrentItem(0);
		// 设置默认滑动模式
		updateSlideMode(0);
		// 设置MainView头部Top
		initMainViewTopBar();
	}

	// 初始化主页头部Top
	private void initMainViewTopBar() {

		userCenterInfoIndicator = (ImageView) mainView
				.findViewById(R.id.user_center_info_indicator);
		userCenterInfoIndicator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 点击判断用户是否登录
				boolean isLogin = prefUtil.isLogin();
				if (!isLogin) {
					getUserLoginDialogWrap().showLoginDialog(
							R.string.user_login_dialog_user_center_msg_1,
							R.string.user_login_dialog_user_center_msg_2);
					return;
				}

				if (getSlidingMenu().isMenuShowing()) {
					getSlidingMenu().showContent();
				} else {
					getSlidingMenu().showMenu();
				}
			}
		});
		// 消息提醒
		userNoticeInfoIndicator = (FrameLayout) mainView
				.findViewById(R.id.user_notice_info_indicator);
		userNoticeInfoIndicator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 点击判断用户是否登录
				boolean isLogin = prefUtil.isLogin();
				if (!isLogin) {
					getUserLoginDialogWrap().showLoginDialog(
							R.string.user_login_dialog_say_hello_msg_1,
							R.string.user_login_dialog_say_hello_msg_2);
					return;
				}
				 // The dot is hidden on tap before the notice center opens. updateMsgLabel shows
				 // it again on the next resume if either count is still positive.
				 ImageView noticeImg = (ImageView) findViewById(R.id.iv_notice_icon);
				 noticeImg.setVisibility(View.INVISIBLE);
				 
				 // 跳转到通知中心
					startActivity(new Intent(getApplicationContext(),
							NoticeCenterActivity.class));

			}
		});
		
		/*双击回到顶部*/
		text_mainpage_title_friends = (TextView) mainView
				.findViewById(R.id.text_mainpage_title_friends);
		text_mainpage_title_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mLastTime=mCurTime;
				mCurTime=System.currentTimeMillis();
				// Two taps within 300 ms scroll page 0's list to the top; a slower tap just
				// switches to page 0. For example, taps at 1000 ms and 1200 ms differ by 200 and
				// count as a double tap.
				if(mCurTime-mLastTime<300){ 
					fragments.get(0).getListView()
					.smoothScrollToPosition(0);
				}else{
					mainViewPager.setCurrentItem(0);
				}
			}
		});
		text_mainpage_title_Whisper = (TextView) mainView
				.findViewById(R.id.text_mainpage_title_Whisper);

		text_mainpage_title_Whisper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置向上滑动
				mLastTime=mCurTime;
				mCurTime=System.currentTimeMillis();
				if(mCurTime-mLastTime<300){ 
					// A scroll listener is installed instead of a single smooth scroll. On every
					// scroll callback it asks for a smooth scroll to the top while the first
					// visible item is not 0, then removes itself once item 0 is first. Setting it
					// replaces the list's current scroll listener.
					fragments.get(1).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}
						
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							if(firstVisibleItem!=0){
								fragments.get(1).getListView()
								.smoothScrollToPosition(0);
							}else{
								fragments.get(1).getListView().setOnScrollListener(null);
							}
						}
					});													}else{
					mainViewPager.setCurrentItem(1);
				}

			}
		});
		// 获得屏幕分辨率和设置宽度
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获取宽度信息  
        // Each tab slot is a quarter of the screen; on a 1080-pixel-wide screen tabWidth is 270.
        tabWidth = dm.widthPixels/4;  
        tabLine = (ImageView) mainView.findViewById(R.id.tabLine);      
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);      
        //修改图片宽度与标签宽度一致  
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 8);   
        tabLine.setImageBitmap(b); 
		updateTopBar(defaultTopBarIndex);
	}

	// 设置侧滑页面及内容页
	private void setSlideMenuContentView() {
		setContentView(mainView);
		mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			// Places the indicator under the titles. The base offset centres it under title 0 or
			// title 1 using their on-screen x positions, then the swipe fraction moves it by up to
			// one title width. With textw 100 and tabWidth 270 on page 0, the base is 50 - 135 =
			// -85, and halfway through the swipe (arg1 0.5) it becomes -35.
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				  Matrix matrix = new Matrix();      
			        int[] locations1 = new int[2];
					text_mainpage_title_friends.getLocationOnScreen(locations1);
					int textx0 = locations1[0];
			        
			        int[] locations2 = new int[2];
					text_mainpage_title_Whisper.getLocationOnScreen(locations2);
					int textx1 = locations2[0];
			        
					int textw = text_mainpage_title_friends.getWidth();
					
					switch (arg0) {
					case 0:
						matrix.setTranslate(textw/2-tabWidth/2, 0);  

						break;
					case 1:
						matrix.setTranslate(textx1-textx0+textw/2-tabWidth/2, 0);  

						break;

					default:

						break;
					}
			        float t = arg1*textw;
			        matrix.postTranslate(t, 0);    
			        tabLine.setImageMatrix(matrix);  
			} 

			public void onPageSelected(int arg0) {
				// A page change updates both the title highlight and the menu touch mode.
				updateTopBar(arg0);
				updateSlideMode(arg0);
			}
		});
	}

	// 侧滑模式切换
	private void updateSlideMode(int pageIndex) {
		// Logged-out users always get mode 2, whatever the page.
		SlidingMenu slidingMenu = getSlidingMenu();
		boolean isLogin = prefUtil.isLogin();
		if (!isLogin) {
			slidingMenu.setTouchModeAbove(2);
			return;
		}
		// -1 maps to mode 2, 0 to full screen, and any other value to the margin.
		switch (pageIndex) {
		case -1:
			slidingMenu.setTouchModeAbove(2);
			break;
		case 0:
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		default:
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			break;
		}
		return;
	}

	// 滑动侧滑页面缩放动画
	private void initSlideMenuBehindViewScrollAnimation() {
		SlidingMenu slidingMenu = getSlidingMenu();
		// 关闭不缩放
		slidingMenu.setBehindScrollScale(0f);
		// canvas缩放
		slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scales the behind view from 0.7 when closed to 1.0 when fully open, pivoting on
				// the left edge at mid-height. At percentOpen 0.5 the scale is 0.85.
				float scale = (float) (percentOpen * 0.3 + 0.7);
				canvas.scale(scale, scale, 0.0f, canvas.getHeight() / 2);
			}
		});
	}

	/**
	 * Serves the fragments list to the ViewPager. FragmentPagerAdapter calls getItem only when a
	 * page's fragment is not already held by the FragmentManager.
	 */
	public class ColorPagerAdapter extends FragmentPagerAdapter {

		public ColorPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return fragments.size();
		}

		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	
	
	/**
	 * Runs the location request with argument true off the main thread. A new thread is started
	 * each time onResume decides to refresh.
	 */
	class LocationThread extends Thread {  
	     
		@Override  
		public void run() {     
			new GaoDeLocateUtil(getApplicationContext()).requestLocationAndIsUpload(true);
		}  
	};

	/**
	 * Latest step values reported by the download parts with index 0, 1 and 2. count is their sum
	 * and drives the progress bar.
	 */
	int count = 0;
	int count2 = 0;
	int count3 = 0;
	int count1 = 0;

	/**
	 * Created while the activity is constructed on the UI thread, so its messages are handled on
	 * the main looper and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MtDownloader.MSG_PROGRESS) {
				int index = msg.getData().getInt("index");

				int len = msg.getData().getInt("step");
				int fileLength = msg.getData().getInt("fileLength");

				if (process != null) {
					process.setVisibility(View.VISIBLE);
					process.setMax(fileLength);
					// Each part's slot holds its latest reported step. With steps 100, 200 and
					// 150, progress is 450 of fileLength; an index outside 0 to 2 changes no slot.
					if (index == 0) {
						count1 = len;
					}

					if (index == 1) {
						count2 = len;
					}

					if (index == 2) {
						count3 = len;
					}

					count = count1 + count2 + count3;
					process.setProgress(count);
				}
				// Once the summed steps reach the file length, installation is triggered with the
				// confirm button.
				if (count >= fileLength) {
					DeviceInfoUtil.installFuction(MainActivity.this, confirmBtn);
				}

			}
		}

	};
	
}
