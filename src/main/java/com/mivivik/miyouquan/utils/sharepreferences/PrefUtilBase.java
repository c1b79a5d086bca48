/*
 * Typed read and write helpers over a SharedPreferences store that each subclass supplies through
 * getSp, which is called again on every access. Every write opens its own editor and commits at
 * once, so the value is stored when the call returns, but several writes are separate commits. The
 * named variants fix the default returned for a missing key, or the value that a reset writes.
 */
package com.mivivik.miyouquan.utils.sharepreferences;

import android.content.SharedPreferences;

/**
 * SharedPreferences 读写基类，子类提供具体的 SharedPreferences
 * 
 */
public abstract class PrefUtilBase {

	public abstract SharedPreferences getSp();

	protected void addString(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	protected void addBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	protected void addInt(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	protected String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	protected int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	/**
	 * A missing key reads as the empty string.
	 */
	protected String getStringWithDefaultValueQuote(String key) {
		return getString(key, "");
	}

	protected String getStringWithDefaultValue0(String key) {
		return getString(key, "0");
	}

	protected String getStringWithDefaultValue1(String key) {
		return getString(key, "1");
	}

	protected String getStringWithDefaultValueTrue(String key) {
		return getString(key, "true");
	}

	protected boolean getBooleanWithDefaultValueFalse(String key) {
		return getSp().getBoolean(key, false);
	}

	protected boolean getBooleanWithDefaultValueTrue(String key) {
		return getSp().getBoolean(key, true);
	}

	protected void resetStringToQuote(String key) {
		addString(key, "");
	}

	protected void resetStringTo0(String key) {
		addString(key, "0");
	}

	protected void resetStringTo1(String key) {
		addString(key, "1");
	}
}
