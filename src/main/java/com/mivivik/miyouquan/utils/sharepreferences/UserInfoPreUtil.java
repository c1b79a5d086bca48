/*
 * Persists the logged-in user's profile, session credentials, chat server settings, refresh flags
 * and menu statistics in one SharedPreferences store, with each value under a fixed string key.
 * One static instance and one static store are shared across the app. The first getInstance call
 * creates the instance, and its constructor opens the store. Every accessor calls an inherited
 * helper (addString, getStringWithDefaultValue0 and similar) with its key. Most values are
 * strings, and each getter pairs its key with a default helper (quote, 0, 1 or true), so an absent
 * key still yields a value. clearSpUserInfo and getSpUserInfo tie groups of keys together for
 * logout and for building a UserVo.
 */
package com.mivivik.miyouquan.utils.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.vo.UserStatVo;
import com.mivivik.miyouquan.vo.UserVo;

/**
 * 用户的信息工具类
 * 
 */
public class UserInfoPreUtil extends PrefUtilBase {

	/** sharedpreferences */
	private static SharedPreferences sp;
	/**
	 * Set by the first getInstance call; every later call returns it unchanged.
	 */
	private static UserInfoPreUtil instance;
	/**
	 * Store name used by getInstance(Context), which keeps this name for the process unless
	 * another overload runs first.
	 */
	private static final String DEFAULT_PREF_NAME = "miyouquan_userinfo_pref";

	/** 与getInstance() 方法配合使用，保持单例 */
	public UserInfoPreUtil(Context context, String pref_name, int mode) {
		// The store is a static field, so any direct construction also swaps the store that getSp
		// returns for the existing singleton.
		sp = context.getSharedPreferences(pref_name, mode);
	}

	/** 单例的方式保证本工具类只有一个对象 */
	public static UserInfoPreUtil getInstance(Context context, String pref_name,
			int mode) {
		// Only the first call's pref_name and mode take effect: calling getInstance(ctx, "other")
		// after getInstance(ctx) still returns the instance bound to miyouquan_userinfo_pref.
		if (instance == null) {
			instance = new UserInfoPreUtil(context, pref_name, mode);
		}

		return instance;
	}

	/** 单例的方式保证本工具类只有一个对象 */
	public static UserInfoPreUtil getInstance(Context context, String pref_name) {
		// Defaults the mode to Context.MODE_PRIVATE.
		return getInstance(context, pref_name, Context.MODE_PRIVATE);
	}

	/** 单例的方式保证本工具类只有一个对象 */
	public static UserInfoPreUtil getInstance(Context context) {
		return getInstance(context, DEFAULT_PREF_NAME);
	}

	/**
	 * Supplies PrefUtilBase with the static store opened by the latest constructor call.
	 */
	@Override
	public SharedPreferences getSp() {
		return sp;
	}

	/** 由sp中存储的用户信息构造UserVo */
	public UserVo getSpUserInfo() {
		// Only these eight fields are filled, and the rest of UserVo keeps its constructor
		// defaults. Birthday comes from the user_age key, regtime from user_createTime and remark
		// from user_signature.
		UserVo user = new UserVo();
		user.setNickname(getSpUserName());
		user.setSex(getSpUserSex());
		user.setBirthday(getSpUserAge());
		user.setCity1(getSpUserCity_1());
		user.setCity2(getSpUserCity_2());
		user.setRegtime(getSpUserRegsitTime());
		user.setPhoto(getSpUserPhotoUrl());
		user.setRemark(getSpUserSignature());
		return user;
	}

	/** 用户退出时，清除所有用户登录信息 */
	public void clearSpUserInfo() {

		// 设置用户未登录
		setIsLogin(false);

		/** 清除用户相关的信息 */
		resetStringToQuote("user_access_token");
		// Keys not listed in this method survive a logout. These include user_phone_number, the
		// temporary register time, the xmpp_chat_* settings, the refresh flags, the stat counts
		// and the video keys.
		resetStringToQuote("user_login_pwd");
		resetStringToQuote("user_access_id");
		resetStringToQuote("user_photo_url");

		resetStringToQuote("user_shaking_times");
		resetStringToQuote("user_sex");
		resetStringToQuote("user_age");
		resetStringToQuote("user_city_1");

		resetStringToQuote("user_city_2");
		resetStringToQuote("user_nickname");
		resetStringToQuote("user_createTime");
		resetStringToQuote("user_signature");
		
		// This key is reset with the 1 helper, which matches the default that
		// getSpUserChatRefuseStatus reads with.
		resetStringTo1("user_chat_refuse");
	}

	/**************************************Start User Associated Method 为避免User 字段因有默认值，导致出现默认值赋值给User对象这种情况****************************************/
	/************************************* 每一个字段的写方法和读方法的默认值应有统一性， 即一个设置为0，另一个也要设置为0，避免修改后引起通过SharedPreference 读取不到准确的字段值 *************************************/

	/**
	 * User Associated Shared Preference get and set
	 * 
	 * @param userPhoneNumber
	 */
	public void setSpUserPhoneNumber(String userPhoneNumber) {
		addString("user_phone_number", userPhoneNumber);
	}

	/**
	 * 用来获取SharedPreference用户存储的手机号码
	 * 
	 * @return userPhoneNumber (用户存储到SharedPreference中的手机号码)
	 */
	public String getSpUserPhoneNumber() {
		return getStringWithDefaultValueQuote("user_phone_number");
	}

	/**
	 * 用来存储用户注册时间
	 * 
	 * @param registerTime
	 */
	public void setSpUserTempRegisterTime(String registerTime) {
		// Kept under its own temp key, separate from user_createTime, which setSpUserRegsitTime
		// writes and getSpUserInfo reads.
		addString("user_rigister_time_temp", registerTime);
	}

	/**
	 * 用来获取SharedPreference用户存储的rigster time
	 * 
	 * @return registerTime (用户存储到SharedPreference中的rigester time)
	 */
	public String getSpTempRegisterTime() {
		return getStringWithDefaultValueQuote("user_rigister_time_temp");
	}

	/**
	 * User Associated Shared Preference get and set
	 * 
	 * @param userLoginPwd
	 */
	public void setSpUserLoginPwd(String userLoginPwd) {
		// Cleared on logout by clearSpUserInfo, along with the access token and the access id.
		addString("user_login_pwd", userLoginPwd);
	}

	/**
	 * get user login pwd
	 * 
	 * @return userLoginPwd
	 */
	public String getSpUserLoginPwd() {
		return getStringWithDefaultValueQuote("user_login_pwd");
	}

	/**
	 * User Associated Shared Preference get and set
	 * 
	 * @param userAccessToken
	 */
	public void setSpUserAccessToken(String userAccessToken) {
		addString("user_access_token", userAccessToken);
	}

	/**
	 * get user Access Token
	 * 
	 * @return userAccessToken
	 */
	public String getSpUserAccessToken() {
		return getStringWithDefaultValueQuote("user_access_token");
	}

	/**
	 * User Associated Shared Preference get and set 没有存储和读取不到属于是开着的
	 */
	public String isSpShakeVoiceOpen() {
		// Returns a string, not a boolean. An absent key reads through the true default helper, so
		// the voice counts as open until setSpShakeVoiceOpen stores another value.
		return getStringWithDefaultValueTrue("user_set_voice");
	}

	public void setSpShakeVoiceOpen(String spShakeVoiceOpen) {
		addString("user_set_voice", spShakeVoiceOpen);
	}

	
	/**
	 * 用于记录设置 免受消息通知打扰 的起始时间值
	 * 
	 * @param spNoNotificationBeginTime
	 */
	public void setSpNoNotificationBeginTime(int spNoNotificationBeginTime) {
		// Stored as an int under its own key; this class defines no reader for it.
		addInt("chat_no_notification_begin_time", spNoNotificationBeginTime);
	}

	/**
	 * 蜜友号
	 * 
	 * @param userAccessId
	 */
	public void setSpUserAccessId(String userAccessId) {
		addString("user_access_id", userAccessId);
	}

	/**
	 * get the 蜜友号
	 * 
	 * @return
	 */
	public String getSpUserAccessId() {
		return getStringWithDefaultValueQuote("user_access_id");
	}

	/**
	 * get the 蜜友号
	 * 
	 * @return
	 */
	public String getSpUserAccessIdWithDefaultValue() {
		// Reads the same key as getSpUserAccessId. When nothing is stored, it falls back to
		// Global.DATA_BASE_DEFAULT_TEL_NO instead of the quote default.
		return getString("user_access_id", Global.DATA_BASE_DEFAULT_TEL_NO);
	}

	/**
	 * get/set user photo url
	 * 
	 * @param userPhotoUrl
	 */
	public void setSpUserPhotoUrl(String userPhotoUrl) {
		addString("user_photo_url", userPhotoUrl);
	}

	/**
	 * get/set user photo url
	 * 
	 * @return
	 */
	public String getSpUserPhotoUrl() {
		return getStringWithDefaultValueQuote("user_photo_url");
	}

	// 用户的摇一摇
	public void setSpUserShakeTimes(String shakeTimes) {
		addString("user_shaking_times", shakeTimes);
	}

	public String getSpUserShakeTimes() {
		return getStringWithDefaultValue0("user_shaking_times");
	}

	/** 用户的昵称 */
	public void setSpUserName(String userName) {
		addString("user_nickname", userName);
	}

	public String getSpUserName() {
		return getStringWithDefaultValueQuote("user_nickname");
	}

	/** 用户的性别 */
	public void setSpUserSex(String userSex) {
		addString("user_sex", userSex);
	}

	public String getSpUserSex() {
		return getStringWithDefaultValueQuote("user_sex");
	}

	/** 用户的年龄 */
	public void setSpUserAge(String userAge) {
		addString("user_age", userAge);
	}

	public String getSpUserAge() {
		return getStringWithDefaultValueQuote("user_age");
	}

	/** 用户的当前城市 */
	public void setSpUserCity_1(String userCity_1) {
		addString("user_city_1", userCity_1);
	}

	public String getSpUserCity_1() {
		return getStringWithDefaultValueQuote("user_city_1");
	}

	/** 用户的真实市 */
	public void setSpUserCity_2(String userCity_2) {
		addString("user_city_2", userCity_2);
	}

	public String getSpUserCity_2() {
		return getStringWithDefaultValueQuote("user_city_2");
	}

	/** 用户的注册时间 */
	public void setSpUserRegsitTime(String userRegsitTime) {
		addString("user_createTime", userRegsitTime);
	}

	public String getSpUserRegsitTime() {
		return getStringWithDefaultValueQuote("user_createTime");
	}

	
	/** 用户的Xmpp_Ip */
	public void setSpXmppHost(String xmpp_Ip){
		addString("xmpp_chat_host", xmpp_Ip);
	}
	public String getSpXmppHost()
	{
		return getStringWithDefaultValueQuote("xmpp_chat_host");
	}
	
	
	/** 用户的Xmpp_Port */
	public void setSpXmppPort(String xmpp_port){
		addString("xmpp_chat_port", xmpp_port);
	}
	public String getSpXmppPort()
	{
		return getStringWithDefaultValueQuote("xmpp_chat_port");
	}
	
	
	/** 用户的Xmpp_Domain */
	public void setSpDomain(String xmpp_domain){
		addString("xmpp_chat_domain", xmpp_domain);
	}
	public String getSpDomain()
	{
		return getStringWithDefaultValueQuote("xmpp_chat_domain");
	}
	
	
	/** 用户 签名 **/
	public void setSpUserSignature(String signature){
		addString("user_signature", signature);
	}
	public String getSpUserSignature()
	{
		return getStringWithDefaultValueQuote("user_signature");
	}
	
	
	/** 用户 拒绝任何人和我聊天 开关 (默认开关) **/
	public void setSpUserChatRefuseStatus(String userRefuseStatus){
		addString("user_chat_refuse", userRefuseStatus);
	}
	public String getSpUserChatRefuseStatus()
	{
		// An absent key reads through the 1 default, which is the same helper clearSpUserInfo
		// writes back on logout.
		return getStringWithDefaultValue1("user_chat_refuse");
	}
	
	
	/** 存储显示信息列表是否显示 红点标识 **/
	public void setSpShowRedIndicator(String showRedIndicator){
		addString("chat_friend_list_show_red_indicator", showRedIndicator);

	}
	public String getShowRedIndicator()
	{
		return getStringWithDefaultValue0("chat_friend_list_show_red_indicator");
	}
	
	
	/**************************************End User Associated Method****************************************/
	/************************************* 每一个字段的写方法和读方法的默认值应有统一性， 即一个设置为0，另一个也要设置为0，避免修改后引起通过SharedPreference 读取不到准确的字段值 *************************************/

	/**************************************Start User Login**************************************/
	public void setIsLogin(boolean value) {
		// Not synchronized, unlike isLogin. clearSpUserInfo calls this before resetting the
		// credential keys.
		addBoolean("is_login", value);
	}

	public synchronized boolean isLogin() {
		// An absent key reads as false, so a store with no is_login entry is treated as logged
		// out.
		return getBooleanWithDefaultValueFalse("is_login");
	}

	/** 用户主动登录的标识 */
	public void setIsUserLoginManual(boolean value) {
		addBoolean("is_user_login_manual", value);
	}
	/** 查询用户是否主动登录：默认设置为false */
	public synchronized boolean isUserLoginManual() {
		// An absent key reads as false.
		return getBooleanWithDefaultValueFalse("is_user_login_manual");
	}

	/**************************************End User Login**************************************/

	/**************************************Start Discover Focus Trends**************************************/
	/** 是否需要发现关注动态 */
	public synchronized boolean isNeedUpdateDiscoverFocusTrends() {
		// The flag is stored as a string, and only exactly "1" yields true. An absent key reads
		// through the 0 helper, and any other value, such as "true", yields false.
		String needUpdate = getStringWithDefaultValue0("is_need_update_trends");
		return "1".equals(needUpdate) ? true : false;

	}
	/** 是否需要发现关注动态 */
	public synchronized void enableUpdateDiscoverFocusTrends() {
		// Paired with the "1" check in isNeedUpdateDiscoverFocusTrends.
		resetStringTo1("is_need_update_trends");
	}
	/** 是否需要发现关注动态 */
	public synchronized void disableUpdateDiscoverFocusTrends() {
		resetStringTo0("is_need_update_trends");
	}
	/**************************************End Discover Focus Trends**************************************/

	/**************************************Start Myself View**************************************/
	/** 是否需要更新自我主页 */
	public synchronized boolean isNeedUpdateMyselfView() {
		// Uses the same string-flag scheme as the focus-trends flag, under its own key; the enable
		// and disable methods below are its only writers here.
		String needUpdate = getStringWithDefaultValue0("is_need_update_myself_view");
		return "1".equals(needUpdate) ? true : false;

	}
	/** 自我主页可以更新 */
	public synchronized void enableUpdateMyselfView() {
		resetStringTo1("is_need_update_myself_view");
	}
	/** 自我主页不需要更新 */
	public synchronized void disableUpdateMyselfView() {
		resetStringTo0("is_need_update_myself_view");
	}
	/**************************************End Myself View**************************************/

	/**************************************Start User Stat Count**************************************/
	public synchronized boolean isNeedUpdateUserStatCount() {
		// Uses the same string-flag scheme, for the counts that getSpMenuStatInfo and
		// updateSpMenuStatInfo handle.
		String needUpdate = getStringWithDefaultValue0("is_need_update_user_stat_count");
		return "1".equals(needUpdate) ? true : false;
	}
	public synchronized void enableUpdateUserStatCount() {
		resetStringTo1("is_need_update_user_stat_count");
	}
	public synchronized void disableUpdateUserStatCount() {
		resetStringTo0("is_need_update_user_stat_count");
	}

	/** 用户发布的私语数 */
	public void setSpWhisperPublishCount(String publishCount) {
		addString("menu_user_whisper_publish_count", publishCount);
	}
	public String getSpWhisperPublishCount() {
		return getStringWithDefaultValue0("menu_user_whisper_publish_count");
	}

	/** 用户的私语评论数 */
	public void setSpWhisperCommentCount(String commentCount) {
		addString("menu_user_whisper_comment_count", commentCount);
	}
	public String getSpWhisperCommentCount() {
		return getStringWithDefaultValue0("menu_user_whisper_comment_count");
	}

	/** 用户的关注数 */
	public void setSpPersonFocusCount(String focusCount) {
		addString("menu_user_focus_count", focusCount);
	}
	public String getSpPersonFocusCount() {
		return getStringWithDefaultValue0("menu_user_focus_count");
	}

	/** 用户经纬度 */
	public void setSpUserLBS(String postion) {
		addString("menu_user_position", postion);
	}
	public String getSpUserLBS() {
		// The position is one string, read with the 0 default helper like the counts beside it.
		return getStringWithDefaultValue0("menu_user_position");
	}

	/** 由sp中存储的统计数构造UserStatVo */
	public UserStatVo getSpMenuStatInfo() {
		// Built from the three count getters, so each absent count takes the 0 default. Position
		// and the refresh flag are not included.
		UserStatVo userStat = new UserStatVo();
		userStat.setPublish(getSpWhisperPublishCount());
		userStat.setComment(getSpWhisperCommentCount());
		userStat.setFollow(getSpPersonFocusCount());
		return userStat;
	}
	/** 根据UserStatVo更新sp中的数据 */
	public void updateSpMenuStatInfo(UserStatVo updateSource) {
		// Overwrites all three counts from the source. updateSource must be non-null because its
		// getters are called directly.
		setSpWhisperPublishCount(updateSource.getPublish());
		setSpWhisperCommentCount(updateSource.getComment());
		setSpPersonFocusCount(updateSource.getFollow());
	}

	/**************************************End User Stat Count**************************************/


	/** 是否有直播权限（服务器的 recording 标志） */
	public boolean getSpUserVideoPermission() {
		// An absent key reads as false, so permission stays off until setSpUserVideoPermission
		// stores true.
		return getBooleanWithDefaultValueFalse("user_video_permission");
	}
	public void setSpUserVideoPermission(boolean permission) {
		addBoolean("user_video_permission", permission);
	}

	/** 上次直播的主题 */
	public String getPublishVideoSudject() {
		// The getter and setter names differ in the Sp prefix but share the publish_video_subject
		// key.
		return getStringWithDefaultValueQuote("publish_video_subject");
	}
	public void setSpPublishVideoSudject(String subject) {
		addString("publish_video_subject", subject);
	}

	/** 上次体验直播的日期，每天可体验一次 */
	public void setSpUserVideoExperience(String date) {
		addString("user_video_experience", date);
	}
	public boolean isAllowToExp() {
		// Uses exact string equality, so the stored date must be in the same format that
		// DateUtil.getNowDateDF returns. Storing today's string blocks the experience until that
		// string changes; any other stored value allows it.
		return !DateUtil.getNowDateDF().equals(getStringWithDefaultValueQuote("user_video_experience"));
	}
}
