/*
 * Defines the server's result codes as string constants and turns a reply header's code into text
 * for the user. processResult in InterfaceResultParserBase gets the shared instance through
 * getInstance and calls getCommonResult once for each parsed header. Success is the only code
 * returned unchanged, so a later comparison of a header's result with SUCCESS still works after
 * the rewrite. Every other outcome becomes display text.
 */
package com.mivivik.miyouquan.base.jsonparser;

import com.mivivik.miyouquan.utils.StringUtil;
import com.obnovan.paging.vo.ResultHeaderVo;

public class ResultCodeUtil {

	// 统一定义错误
	public static final String SUCCESS = "1";
	/**
	 * Codes are compared as exact strings, so "-1" matches but " -1" or "-01" do not. Those fall
	 * through to the generic failure text.
	 */
	public static final String REQUEST_JSON_ERROR = "-1";//无效请求
	public static final String REQUEST_TYPE_ERROR = "-2";//无效请求
	public static final String REQUEST_EXEC_ERROR = "-3";//无效请求
	public static final String REQUEST_USERID_ERROR = "-4";//无效请求
	public static final String REQUEST_PARAM_TYPE_EMPTY = "-5";//无效请求
	public static final String REQUEST_USER_NOT_EXISTS = "-6";//用户不存在
	public static final String REQUEST_FRIENDID_ERROR = "-7";//无效请求
	public static final String REQUEST_TIMES_USED = "-8";//摇摇机会用完啦,明天继续吧
	public static final String REQUEST_USER_DELETE = "-9";//已被封号
	public static final String REQUEST_PASSWORD_ERROR = "-10";//密码错误
	public static final String REQUEST_MOBILE_ERROR = "-11";//手机号错误
	public static final String REQUEST_TOKEN_EMPTY = "-12";//TOKEN为空
	public static final String REQUEST_FRIEND_IN_BLACKE_LIST = "-13";//对方已拉黑
	public static final String REQUEST_CODE_ERROR = "-14";//验证码错误
	public static final String REQUEST_SRC_ERROR = "-15";//来源错误
	public static final String REQUEST_MOBILE_REGISTERED = "-16";//手机号已注册
	public static final String REQUEST_MOBILE_CHECK_OUTTIME = "-17";//更新手机号验证时手机号未验证/超时
	public static final String REQUEST_TOKEN_OUTTIME = "-18";//TOKEN超时
	public static final String REQUEST_REQUEST_NO_ACCESS = "-19";//无访问权限
	public static final String REQUEST_REQUEST_WUID_ERROR = "-20";//无效请求
	public static final String REQUEST_REQUEST_WID_ERROR = "-21";//图话ID为空
	public static final String REQUEST_REQUEST_WHISPER_REIVIEWED = "-22";//该图话已操作过
	public static final String REQUEST_REQUEST_CONTENT_ERROR = "-23";// 评价内容为空
	public static final String REQUEST_REQUEST_WHISPER_DELED = "-24";//已删除
	public static final String REQUEST_REQUEST_WHISPER_CONTENT_SEXY = "-25";//图话内容内容违规						
	public static final String REQUEST_REQUEST_WHISPER_DID_ERROR = "-26";//图话评论id为空						 							
	public static final String REQUEST_REQUEST_WHISPER_DUID_ERROR = "-27";//图话被回复人的id为空
	public static final String REQUEST_REQUEST_WHISPER_SUBJECTID_ERROR = "-28";//主题ID错误
	public static final String REQUEST_REQUEST_NOTICE_ID_ERROR = "-29";//通知ID错误
	public static final String REQUEST_PERMISSION_RESTRICTS = "-30";//对象拒绝你关心他
	public static final String REQUEST_WHISPER_CONTENT_EMPTY = "-31";//图话内容为空
	
	public static final String REQUEST_MOBILE_NO_REGISTER = "-32";//手机号未注册
	public static final String REQUEST_LABELID_ERROR = "-33";//请求错误
	/**
	 * -199 sits apart from the -1 to -33 run; getCommonResult maps it to "尚未登录".
	 */
	public static final String REQUEST_NOT_LOGIN = "-199";//尚未登录
	
	
	/**
	 * Created lazily on the first getInstance call. The instance has no fields, so every caller
	 * gets the same lookup.
	 */
	private static ResultCodeUtil instance;
	
	public static ResultCodeUtil getInstance(){
		if(instance == null){
			instance = new ResultCodeUtil();
		}
		return instance;
	}
	
	/**
	 * Examples: "-10" gives "密码错误" and "1" gives "1". A null header, a null or empty code, or an
	 * unlisted code such as "-99" or "2" all give "请求失败".
	 */
	public String getCommonResult(ResultHeaderVo result) {
		if (result != null &&  !StringUtil.isEmpty(result.getResult()) ) {
			String resultStr = result.getResult();
			if (SUCCESS.equals(resultStr)) {
				return SUCCESS;
			}else if(REQUEST_JSON_ERROR.equals(resultStr)){
				// Codes -1 to -5, -7 and -20 all collapse into the same "无效请求" text. After
				// processResult, only the header's resultID still tells them apart.
				return "无效请求";
			}else if(REQUEST_TYPE_ERROR.equals(resultStr)){
				return "无效请求";
			}else if(REQUEST_EXEC_ERROR.equals(resultStr)){
				return "无效请求";
			}else if(REQUEST_USERID_ERROR.equals(resultStr)){
				return "无效请求";
			}else if (REQUEST_PARAM_TYPE_EMPTY.equals(resultStr)) {
				return "无效请求";
			}else if (REQUEST_USER_NOT_EXISTS.equals(resultStr)) {
				return "用户不存在";
			}else if(REQUEST_FRIENDID_ERROR.equals(resultStr)){
				return "无效请求";
			}else if (REQUEST_TIMES_USED.equals(resultStr)) {
				return "摇摇机会用完啦,明天继续吧";
			}else if (REQUEST_USER_DELETE.equals(resultStr)) {
				return "已被封号";
			}
			else if (REQUEST_PASSWORD_ERROR.equals(resultStr)) {
				return "密码错误";
			}else if (REQUEST_MOBILE_ERROR.equals(resultStr)) {
				return "手机号错误";
			}else if (REQUEST_TOKEN_EMPTY.equals(resultStr)) {
				return "TOKEN为空";
			}else if (REQUEST_FRIEND_IN_BLACKE_LIST.equals(resultStr)) {
				return "对方已拉黑";
			}else if (REQUEST_CODE_ERROR.equals(resultStr)) {
				return "验证码错误";
			}else if (REQUEST_SRC_ERROR.equals(resultStr)) {
				return "来源错误";
			}else if (REQUEST_MOBILE_REGISTERED.equals(resultStr)) {
				return "手机已注册";
			}else if (REQUEST_MOBILE_CHECK_OUTTIME.equals(resultStr)) {
				return "今天获取短信密码已超过规定条数,请明天再试";
			}else if (REQUEST_TOKEN_OUTTIME.equals(resultStr)) {
				return "您的帐号已在其他设备登录，请重新登录";
			}else if (REQUEST_REQUEST_NO_ACCESS.equals(resultStr)) {
				return "无访问权限";
			}else if (REQUEST_REQUEST_WUID_ERROR.equals(resultStr)) {
				return "无效请求";
			}
			else if(REQUEST_REQUEST_WID_ERROR.equals(resultStr)){
				// The checks are not in numeric order (-24 comes before -22, and -199 before -30).
				// This does not change any result, because every constant holds a distinct string.
				return "图话ID为空";
			}else if(REQUEST_REQUEST_WHISPER_DELED.equals(resultStr)){
				return "已删除";
			}else if(REQUEST_REQUEST_WHISPER_REIVIEWED.equals(resultStr)){
				return "该图话已操作过";
			}else if(REQUEST_REQUEST_CONTENT_ERROR.equals(resultStr)){
				return "评价内容为空";
			}else if(REQUEST_REQUEST_WHISPER_CONTENT_SEXY.equals(resultStr)){
				return "图话内容内容违规";
			}else if(REQUEST_REQUEST_WHISPER_DID_ERROR.equals(resultStr)){
				return "图话评论id为空";
			}else if(REQUEST_REQUEST_WHISPER_DUID_ERROR.equals(resultStr)){
				return "图话被回复人的id为空";
			}else if (REQUEST_REQUEST_WHISPER_SUBJECTID_ERROR.equals(resultStr)) {
				return "主题ID错误";
			}
			else if(REQUEST_REQUEST_NOTICE_ID_ERROR.equals(resultStr)){
				return "通知ID错误";
			}
			else if(REQUEST_NOT_LOGIN.equals(resultStr)){
				return "尚未登录";
			}else if (REQUEST_PERMISSION_RESTRICTS.equals(resultStr)) {
				return "对象拒绝你关心他";
			}else if (REQUEST_WHISPER_CONTENT_EMPTY.equals(resultStr)) {
				return "图话内容为空";
			}else if (REQUEST_MOBILE_NO_REGISTER.equals(resultStr)) {
				return "手机号未注册";
			}else if (REQUEST_LABELID_ERROR.equals(resultStr)) {
				return "请求错误";
			}
			 
			else{
				// Reached for a non-empty code that matches none of the constants.
				return "请求失败";
			}
			
		}
		// Reached for a null header or for a null or empty result code.
		return "请求失败";
	}
	
	
}
