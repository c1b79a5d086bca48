/*
 * Holds the WeChat and QQ app IDs and QQ key used for sharing, as mutable static strings.
 */
package com.obnovan.socialsdk.utils;

public class ShareConfig {
	/**分享到微信appid*/
	public static String wxAppID = "YOUR_WX_APP_ID" ;
	/**分享到qq的appid*/
	public static String qqAppID = "YOUR_QQ_APP_ID" ;
	/**分享到qq的appkey*/
	public static String qqAppKey = "YOUR_QQ_APP_KEY" ;
}
