/*
 * Holds app-wide constants shared by many screens: notification and jump keys, shake state values,
 * notification type codes, broadcast action strings, tab identifiers and the page size. A few
 * fields are mutable statics whose values can change at runtime.
 */
package com.mivivik.miyouquan.global;

public class Global {
	
	// 通知中心
	public static final String TO_NOTIFY_CENTER = "whisper_nofication";
	// 跳转到有乐详情界面
	public static final String TO_WHISPER_DETAIL_VIEW = "whisper_detail_nofication";
	// 跳转到主题详情界面
	public static final String TO_THEME_DETAIL_VIEW = "theme_detail_nofication";
	// 跳转到用户资料
	public static final String TO_OTHER_USER_PROFILE = "user_detail_nofication";
	public static final String TO_TAB_YO = "attention_update_nofication";
	// 消息中心
	public static final String TO_MESSAGE_CENTER = "msg";
	
    /**
     * Holds the same string as BASE_ADMIN_NO, but the two are separate constants.
     */
    public static final String DATA_BASE_DEFAULT_TEL_NO = "10000";
    
    public static final int SHAKE_APP_STATE_ON_CHATTING = 0;
    public static final int SHAKE_APP_STATE_IN_APP = 1;
    /**
     * Mutable current state; it starts at 1, which equals SHAKE_APP_STATE_IN_APP.
     */
    public static int SHAKE_APP_CURRENT_STATE = 1;
    
	public static final String SHAKE_NOTIFICATION_TYPE_FRIEND_MESSAGES = "1"; // 接收好友消息 
	public static final String SHAKE_NOTIFICATION_TYPE_FRIEND_COMMENTED = "6"; // 评论通知
	public static final String SHAKE_NOTIFICATION_TYPE_FRIEND_COMMENTED_REPLY = "9"; // 评论回复通知
	public static final String SHAKE_NOTIFICATION_TYPE_FRIEND_LIKEED = "7"; // 点赞通知
	public static final String SHAKE_NOTIFICATION_TYPE_FRIEND_SHARED = "10"; // 好友分享通知
	
	public static final String WHISPER_REFRESH_ACTION = "miyouquan.refresh.whisper";
	
	/**
	 * Screen size defaults of 480 by 800; the fields are not final and can be overwritten at
	 * runtime.
	 */
	public static int SCREEN_WIDTH  = 480;  
	public static int SCREEN_HEIGHT = 800; 
    
	/**
	 * Number of items requested for each page.
	 */
	public static final int PAGE_SIZE = 10;
	
	public static final String TAB_YO = "yo";
	public static final String TAB_WHISPER = "whisper";
	public static final String TAB_THEME = "theme";
	public static final String TAB_PLUS = "plus";
	public static final String TAB_MYSELF = "myself";
    
	/**
	 * Mutable static flag that starts as false.
	 */
	public static boolean isMiPushStart = false;
	
	//用户信息
	public static final String MY_FOCUSED_STATE = "my_focused_state";
	public static final String MY_PERSONAL_BIND_QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String MESSAGE_ARRIVED = "yoyo.msg.arrived";
	public static final String MESSAGE_DYNAMIC = "yoyo.msg.dynamic";
	public static final String MESSAGE_TYPE_KEY = "msgType";
	public static final String BASE_ADMIN_NO = "10000"; 
}
