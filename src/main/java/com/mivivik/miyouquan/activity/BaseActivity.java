/*
 * Base activity that puts a MainMenuFragment in a side sliding menu and listens for a
 * private-message refresh broadcast. onCreate loads the shared user-info preferences before it
 * registers the receiver, because the receiver writes to them. It then sets up the menu fragment
 * and the menu's shadow, offset, fade and full-screen touch mode. Opening the menu refreshes the
 * fragment's view, and a matching broadcast marks the user stat count for update. onDestroy
 * unregisters the receiver that onCreate registered.
 */
package com.mivivik.miyouquan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.fragment.MainMenuFragment;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.obnovan.slidingmenu.lib.SlidingMenu;
import com.obnovan.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	protected UserInfoPreUtil prefUtil;
	protected MainMenuFragment mFrag;
	// 私信广播接收器
	private WhisperRefreshBroadcastReceiver whisperRefreshReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefUtil = UserInfoPreUtil.getInstance(getApplicationContext());
		// 注册私信刷新广播接收器
		registerWhisperRefreshReceiver();

		// set the Behind View
		setBehindContentView(R.layout.main_menu_frame);

		// On a fresh start a new menu fragment is added; after recreation the fragment manager has
		// already restored it, so it is only looked up, which avoids adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new MainMenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (MainMenuFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				// mFrag can be null if the lookup after a restore finds no fragment in menu_frame.
				if (mFrag != null) {
					mFrag.updateMenuView();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (whisperRefreshReceiver != null) {
			unregisterReceiver(whisperRefreshReceiver);
		}
	}

	/**
	 * 注册私信刷新广播接收器
	 */
	private void registerWhisperRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Global.WHISPER_REFRESH_ACTION);
		whisperRefreshReceiver = new WhisperRefreshBroadcastReceiver();
		registerReceiver(whisperRefreshReceiver, filter);
	}

	class WhisperRefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if (Global.WHISPER_REFRESH_ACTION.equals(action)) {
				// 更新用户状态统计
				System.out.println("\r\n Global.WHISPER_REFRESH_ACTION.equals(action)....");
				// This only sets a flag in the shared preferences; no counts are fetched here.
				prefUtil.enableUpdateUserStatCount();
			}
		}

	}
}
