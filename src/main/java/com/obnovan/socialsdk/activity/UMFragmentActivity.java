/*
 * Activity base that reports each screen to Umeng analytics. On resume it starts a page named by
 * the simple class name and starts timing. On pause it ends that page before pausing the session.
 */
package com.obnovan.socialsdk.activity;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

public class UMFragmentActivity extends FragmentActivity {
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(subEndName(this.getClass().getName())); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(subEndName(this.getClass().getName())); // 保证 onPageEnd
																		// 在onPause
																		// 之前调用,因为
																		// onPause
																		// 中会保存信息
		MobclickAgent.onPause(this);
	}

	public String subEndName(String className) {
		// For "a.b.MainActivity" the last dot is at index 3, so the result is "MainActivity"; with
		// no dot, lastIndexOf gives -1 and the whole name is returned.
		int lastIndex = className.lastIndexOf(".");
		return className.substring(lastIndex + 1, className.length());
	};
}
