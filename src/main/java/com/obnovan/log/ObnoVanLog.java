/*
 * Info logging that stays silent unless BuildConfigObnoVan.DEBUG is true.
 */
package com.obnovan.log;

import android.util.Log;

import com.obnovan.buildconfig.BuildConfigObnoVan;

/**
 * 调试版才输出的日志
 */
public class ObnoVanLog {

	public static void i(String tag, String msg) {
		if (BuildConfigObnoVan.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
