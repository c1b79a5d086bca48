/*
 * Builds date strings in the server's pattern and relative-time labels. Every call makes its own
 * SimpleDateFormat, so calls share no formatter state across threads.
 */
package com.mivivik.miyouquan.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化（服务器时间格式 yyyy-MM-dd HH:mm:ss）
 */
public class DateUtil {

	private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_FORMAT = "yyyy-MM-dd";

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getNowDate() {
		return new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).format(new Date());
	}

	/** 当天日期 yyyy-MM-dd */
	public static String getNowDateDF() {
		return DateToString(new Date());
	}

	public static String DateToString(Date date) {
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(date);
	}

	/** 本地时间，与服务器时间同格式 */
	public static String getLoactionDate2(Context context, Date date) {
		// The context is not used; the output is the same as getNowDate's pattern applied to the
		// given date.
		return new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).format(date);
	}

	/** 评论等的显示时间：刚刚、N分钟前、N小时前，更早的显示月日 */
	public static String formatGameDiscussDate(Date date) {
		// Integer division truncates, so 119 seconds gives 1 minute; a future date gives a
		// negative count and falls into "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// For example, 150 minutes shows "2小时前".
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** 两个时间的间隔：N分钟、N小时或N天；解析不了时为空串 */
	public static String getDays(String now, String before) {
		SimpleDateFormat sdf = new SimpleDateFormat(FULL_FORMAT, Locale.CHINA);
		try {
			// If before is later than now, the negative count falls into the minutes branch, e.g.
			// "-5分钟".
			long minutes = (sdf.parse(now).getTime() - sdf.parse(before).getTime()) / 60000;
			if (minutes < 60) {
				return minutes + "分钟";
			} else if (minutes < 24 * 60) {
				return minutes / 60 + "小时";
			}
			// For example, 3000 minutes gives 3000 / 1440 = 2, shown as "2天".
			return minutes / (24 * 60) + "天";
		} catch (ParseException e) {
			return "";
		}
	}
}
