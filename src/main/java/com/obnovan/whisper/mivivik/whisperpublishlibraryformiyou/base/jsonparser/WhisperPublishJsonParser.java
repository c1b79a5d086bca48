/*
 * Turns raw response strings from the whisper publish service into value objects with Gson, and
 * returns null when the string is empty. The match-picture path does one more step: processResult
 * hands the parsed header to getCommonResult, which compares its result code against the constants
 * below and swaps in a localized message looked up through the given Context. After that step the
 * header holds display text instead of the numeric code, so callers get the message rather than
 * the code. The photo-upload path does no such translation.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.jsonparser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnovan.base.R;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.ResultHeaderVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.UploadWhisperPhotoResultVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperMatchPictureBody;

import java.lang.reflect.Type;

public class WhisperPublishJsonParser {
	
	/**
	 * 发送请求成功
	 */
	private final static String SUCESS = "1";
	/**
	 * 不存在这个请求类型
	 */
	private final static String REQUEST_TYPE_ERROR = "-2";
	/**
	 * 解析请求标头异常
	 */
	private final static String REQUEST_XML_ERROR = "-1";
	/**
	 * 解析请求体内容异常
	 */
	private final static String REQUEST_EXEC_ERROR = "-3";
	/**
	 * 用户ID参数为空或不是数字
	 */
	private final static String REQUEST_USERID_ERROR = "-4";
	/**
	 * 请求参数类型不存在
	 */
	private final static String REQUEST_PARAM_TYPE_EMPTY = "-5";
	/**
	 * 用户不存在
	 */
	private final static String REQUEST_USER_NOT_EXISTS = "-6";
	/**
	 * 用户被删除或被限制使用
	 */
	public final static String REQUEST_USER_DELETE = "-29";
	/**
	 * 登录口令超过有效期，需要重新登录获取口令
	 */
	private final static String REQUEST_TOKEN_OUTTIME = "-59";
	/**
	 * 登录口令为空
	 */
	private final static String REQUEST_TOKEN_EMPTY = "-41";

	/**
	 * 系统验证错误
	 */
	private final static String REQUEST_CODE_ERROR = "-51";
	/**
	 * 子渠道错误
	 */
	private final static String REQUEST_SRC_ERROR = "-54";
	/**
	 * 用户没有访问该类型的数据权限
	 */
	private final static String REQUEST_REQUEST_NO_ACCESS = "-60";
	/**
	 * 用户输入的未读ID 为空
	 */
	private final static String REQUEST_REQUEST_WUID_ERROR = "-61";
	/**
	 * 私信的微聊用户ID错误
	 */
	private final static String REQUEST_REQUEST_WID_ERROR = "-62";
	/**
	 * 私信已经被回复了
	 */
	private final static String REQUEST_REQUEST_WHISPER_REIVIEWED = "-63";
	/**
	 * 您所发送的私信含有敏感字段
	 */
	private final static String REQUEST_REQUEST_WHISPER_CONTENT_SEXY = "-66";
	/**
	 * 请求失败已经被禁言
	 */
	private final static String REQUEST_PERMISSION_RESTRICTS = "-72";
	
	/**
	 * 请求失败私信内容为空
	 */
	private final static String REQUEST_WHISPER_CONTENT_EMPTY = "-73";
	
	/**
	 * 请求失败私信重复
	 */
	private final static String REQUEST_WHISPER_REPEAT = "-74";
	/**
	 * 用户未登录或已注销
	 */
	private final static String REQUEST_NOT_LOGIN = "-199";
	/**
	 * 上传头像返回结果
	 * @param result
	 * @return
	 */
	public static UploadWhisperPhotoResultVo getUploadUserPhotoResultFromJson(
			String result) {
		// Stays null for null or empty input, so callers must null-check; malformed JSON makes
		// Gson throw here rather than return null.
		UploadWhisperPhotoResultVo vo = null;
		if(!StringUtil.isEmpty(result)){
			Gson gson = new Gson();
			// The anonymous TypeToken subclass captures the target type; for this non-generic
			// class it gives the same result as passing the class itself.
			Type type = new TypeToken<UploadWhisperPhotoResultVo>() {
			}.getType();
			vo = gson.fromJson(result, type);
		}
		return vo;
	}
	/**
	 * 获取微聊匹配图片接口返回数据
	 * @param result
	 * @return
	 */
	public static WhisperMatchPictureBody getWhisperMatchPictureResultFromJson(String result, Context cxt){
		// Same parse as the upload method, followed by replacing the header's result code with a
		// message string.
		WhisperMatchPictureBody responseVo = null;
		if (!StringUtil.isEmpty(result)) {
			Gson gson = new Gson();
			Type type = new TypeToken<WhisperMatchPictureBody>() {
			}.getType();
			responseVo = gson.fromJson(result, type);
			// Gson can return null, for example when the text is the literal null, so the header
			// step is guarded.
			if(responseVo != null){
				// The header is changed in place and set back; a missing header passes through as
				// null.
				responseVo.setHeader(processResult(responseVo.getHeader(), cxt));
			}
		}
		return responseVo;
	}
	
	/**
	 * 转码
	 * @param resultVo
	 * @return
	 */
	private static ResultHeaderVo processResult(ResultHeaderVo resultVo, Context cxt) {
		// A null header is returned as is, without being given a failure message.
		if (resultVo != null) {
			resultVo.setResult(getCommonResult(resultVo, cxt));
		}
		return resultVo;
	}

	/**
	 * 获取返回结果code
	 * 
	 * @param resultVo
	 * @return
	 */
	private static String getCommonResult(ResultHeaderVo resultVo, Context cxt) {
		// The code is compared as a string with each constant in turn, and the first match picks
		// the resource; for example "-74" reaches the last branch and gives
		// whipser_publish_repeated_tip, and "-59" gives whipser_request_login_error.
		String result = resultVo.getResult();
		// Any code that is not listed, such as "-99", keeps this generic failure message.
		int resId = R.string.whipser_request_failure;// 默认请求失败
		if(resultVo != null && (!StringUtil.isEmpty(result))){
			if (SUCESS.equals(result)) {// 请求成功
				resId = R.string.whipser_request_success;
			} else if (REQUEST_XML_ERROR.equals(result)) {
				// 请求有错
				resId = R.string.whipser_request_invalid;
			} else if (REQUEST_TYPE_ERROR.equals(result)) {
				// 不存在这个请求类型
				resId = R.string.whipser_request_invalid;
			} else if (REQUEST_EXEC_ERROR.equals(result)) {
				// 请求处理有问题
				resId = R.string.whipser_request_invalid;
			} else if (REQUEST_USERID_ERROR.equals(result)) {
				// 用户ID参数为空或不是数字
				resId = R.string.whipser_request_invalid;
			} else if (REQUEST_PARAM_TYPE_EMPTY.equals(result)) {
				// 请求参数类型不存在
				resId = R.string.whipser_request_invalid;
			} else if (REQUEST_USER_NOT_EXISTS.equals(result)) {
				// 用户不存在
				resId = R.string.whipser_request_user_not_exist;
			} else if (REQUEST_USER_DELETE.equals(result)) {
				// 用户被删除或被限制使用
				resId = R.string.whipser_request_user_disabled;
			} else if (REQUEST_TOKEN_EMPTY.equals(result)) {
				// 登录口令为空
				resId = R.string.whipser_request_token_null;
			} else if (REQUEST_CODE_ERROR.equals(result)) {
				// 系统验证错误
				resId = R.string.whipser_request_code_error;
			} else if (REQUEST_SRC_ERROR.equals(result)) {
				// 子渠道错误
				resId = R.string.whipser_request_source_error;
			} else if (REQUEST_TOKEN_OUTTIME.equals(result)) {
				// 登录口令不存在或者过期，请重新登录
				resId = R.string.whipser_request_login_error;
			} else if (REQUEST_REQUEST_NO_ACCESS.equals(result)) {
				// 用户没有访问该类型的数据权限
				resId = R.string.whipser_request_no_permission;
			} else if (REQUEST_REQUEST_WUID_ERROR.equals(result)) {
				// 的未读ID 为空
				resId = R.string.whipser_request_invalid;
			} else if (REQUEST_REQUEST_WID_ERROR.equals(result)) {
				// 私信的微聊用户ID错误
				resId = R.string.whipser_request_photo_id_null;
			} else if (REQUEST_REQUEST_WHISPER_REIVIEWED.equals(result)) {
				// 私信已经被回复了
				resId = R.string.whipser_request_photo_operated;
			} else if (REQUEST_REQUEST_WHISPER_CONTENT_SEXY.equals(result)) {
				// 您所发送的私信含有敏感字段
				resId = R.string.whipser_request_content_invalid;
			} else if (REQUEST_PERMISSION_RESTRICTS.equals(result)) {
				// 该号已禁言,无法发表留言！
				resId = R.string.whipser_request_no_permission;
			} else if (REQUEST_WHISPER_CONTENT_EMPTY.equals(result)) {
				// 发布内容不可为空
				resId = R.string.whipser_request_content_null;
			} else if (REQUEST_NOT_LOGIN.equals(result)) {
				// 用户未登录或已注销
				resId = R.string.whipser_request_has_login_out;
			} else if (REQUEST_WHISPER_REPEAT.equals(result)) {
				// 私信重复
				resId = R.string.whipser_publish_repeated_tip;
			}
		}else{
			// An empty code gets the same generic failure message as an unknown one.
			resId = R.string.whipser_request_failure;
		}
		
		// Needs a non-null Context, because the text comes from the app's string resources and so
		// follows the device locale.
		return getStringFromRecourceId(cxt, resId);
	}
	
	private static String getStringFromRecourceId(Context cxt, int resId){
		return cxt.getResources().getString(resId);
	}
}
