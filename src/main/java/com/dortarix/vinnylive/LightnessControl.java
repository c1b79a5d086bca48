/*
 * Sets the given activity's window to full brightness; the override belongs to that window only.
 */
package com.dortarix.vinnylive;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕亮度控制：只作用于当前窗口，不修改系统设置
 */
public class LightnessControl {

	public static void setLightnessMax(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		activity.getWindow().setAttributes(lp);
	}
}
