/*
 * Keeps app-wide settings and counters in one private SharedPreferences file that is not tied to
 * the signed-in user. Each setting is a getter and setter pair around one fixed key. The pairs use
 * the read and write helpers of PrefUtilBase, which reach the file through getSp. getInstance
 * creates a single instance lazily, and its constructor fills the static sp, so getSp has a file
 * to return only after getInstance has run. Each key holds one type: a string, an int or a
 * boolean.
 */
package com.mivivik.miyouquan.utils.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 项目设置信息工具类（与登录用户无关，退出登录后保留）
 * 
 */
public class ProjectSettingInfoPreUtl extends PrefUtilBase {

	/**
	 * Static, but assigned only by the constructor; it is the store that every helper call in this
	 * class reads and writes.
	 */
	private static SharedPreferences sp;
	private static ProjectSettingInfoPreUtl instance;
	private static final String DEFAULT_PREF_NAME = "miyouquan_project_setting_pref";

	private ProjectSettingInfoPreUtl(Context context) {
		sp = context.getSharedPreferences(DEFAULT_PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 单例的方式保证本工具类只有一个对象 */
	public static ProjectSettingInfoPreUtl getInstance(Context context) {
		// Only the first call's Context opens the file; later calls get the same object whatever
		// Context they pass.
		if (instance == null) {
			instance = new ProjectSettingInfoPreUtl(context);
		}
		return instance;
	}

	@Override
	public SharedPreferences getSp() {
		return sp;
	}

	/** 上次启动时的版本号（为空表示第一次启动） */
	public String getSpCurrentVersionName() {
		// The key strings are what is stored on the device, so renaming one leaves the values
		// saved under the old key unread.
		return getStringWithDefaultValueQuote("current_version_name");
	}

	public void setSpCurrentVersionName(String versionName) {
		addString("current_version_name", versionName);
	}

	/** 首次选择的性别："0"未选择，"1"女，"2"男 */
	public String getFristSex() {
		return getStringWithDefaultValue0("frist_sex");
	}

	public void setFristSex(String sex) {
		addString("frist_sex", sex);
	}

	/** 游客性别是否已发送到服务器："1"成功，"2"失败 */
	public String getSendSexSucess() {
		return getStringWithDefaultValueQuote("send_sex_sucess");
	}

	public void setSendSexSucess(String value) {
		addString("send_sex_sucess", value);
	}

	/** 未读通知、动态、关注的数目 */
	public int getSpUserRecevierNoticeNum() {
		// The three unread counts are separate int keys, each read with 0 as the second argument
		// to getInt.
		return getInt("user_recevier_notice_num", 0);
	}

	public void setSpUserRecevierNoticeNum(int num) {
		addInt("user_recevier_notice_num", num);
	}

	public int getSpUserRecevierDynamicNum() {
		return getInt("user_recevier_dynamic_num", 0);
	}

	public void setSpUserRecevierDynamicNum(int num) {
		addInt("user_recevier_dynamic_num", num);
	}

	public int getSpUserRecevierFocusedNum() {
		return getInt("user_recevier_focused_num", 0);
	}

	public void setSpUserRecevierFocusedNum(int num) {
		addInt("user_recevier_focused_num", num);
	}

	/** 消息通知设置 */
	public boolean isSpChatNotificationOpen() {
		return getBooleanWithDefaultValueTrue("chat_notification_open");
	}

	public void setSpChatNotificationOpen(boolean open) {
		addBoolean("chat_notification_open", open);
	}

	/**
	 * Both shake getters read the key that the setter writes; they differ only in which base-class
	 * boolean reader they call.
	 */
	public boolean isSpChatNotificationShakeOpenWithDefaultValueTrue() {
		return getBooleanWithDefaultValueTrue("chat_notification_shake_open");
	}

	public boolean isSpChatNotificationShakeOpenWithDefaultValueFalse() {
		return getBooleanWithDefaultValueFalse("chat_notification_shake_open");
	}

	public void setSpChatNotificationShakeOpen(boolean open) {
		addBoolean("chat_notification_shake_open", open);
	}

	/** 免打扰时段（整点，1-24） */
	public int getSpNoNotificationBeginTime() {
		// getInt gets 23 here and 7 in the end-time getter as its second argument; the setters
		// store any int they are given.
		return getInt("no_notification_begin_time", 23);
	}

	public void setSpNoNotificationBeginTime(int hour) {
		addInt("no_notification_begin_time", hour);
	}

	public int getSpNoNotificationEndTime() {
		return getInt("no_notification_end_time", 7);
	}

	public void setSpNoNotificationEndTime(int hour) {
		addInt("no_notification_end_time", hour);
	}

	/** 启动时是否自动检查新版本 */
	public boolean isNeedSoftUpdateCheck() {
		return getBooleanWithDefaultValueTrue("need_soft_update_check");
	}

	public void setNeedSoftUpdateCheck(boolean need) {
		addBoolean("need_soft_update_check", need);
	}

	/** 明信片引导是否已显示 */
	public boolean getShowPostCardGuide() {
		return getBooleanWithDefaultValueFalse("show_postcard_guide");
	}

	public void setShowPostCardGuide(boolean shown) {
		addBoolean("show_postcard_guide", shown);
	}

	/** 明信片列表头部显示的日期 */
	public String getSpPostcardHead() {
		return getStringWithDefaultValueQuote("postcard_head");
	}

	public void setSpPostcardHead(String date) {
		addString("postcard_head", date);
	}

	/** 发布主题后明信片、反馈列表需要刷新 */
	public boolean getSpPostIsUpdateDate() {
		return getBooleanWithDefaultValueFalse("post_is_update_date");
	}

	public void setSpPostIsUpdateDate(boolean update) {
		addBoolean("post_is_update_date", update);
	}

	public boolean getSpFeedBackIsUpdateDate() {
		return getBooleanWithDefaultValueFalse("feedback_is_update_date");
	}

	public void setSpFeedBackIsUpdateDate(boolean update) {
		addBoolean("feedback_is_update_date", update);
	}
}
