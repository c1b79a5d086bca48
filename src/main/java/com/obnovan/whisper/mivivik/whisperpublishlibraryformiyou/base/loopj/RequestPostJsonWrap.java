/*
 * Builds JSON POST bodies for the service, and URL-encoded parameter strings for picture uploads.
 * generateCommonPostEntity builds three JSON parts: a header with the request type, device and
 * channel data, a paging part and a body part. It passes them to the inherited
 * generateRequestPostJson and wraps the result in a UTF-8 StringEntity typed application/json. The
 * paging overload only turns its ints into strings and then calls the map-based overload.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj;

import android.content.Context;

import com.google.gson.JsonObject;
import com.obnovan.network.androidnetwork.requestwrap.RequestPostJsonWrapBase;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.obnovan.network.androidnetwork.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestPostJsonWrap extends RequestPostJsonWrapBase {

	/**
	 * 生成一个公共请求参数实体
	 * @param context 上下文
	 * @param request_type 请求类型
	 * @param userToken 用户口令
	 * @param currentPage 查询当前页
	 * @param pagesize 页面大小
	 * @param totalRows 查询总条数
	 * @param bodyMap 内容参数
	 * @return
	 */
	public static StringEntity generateCommonPostEntity(Context context,
			String request_type, String userToken, int currentPage,
			int pagesize, int totalRows, HashMap<String, String> bodyMap) {
		// Each paging value is sent as a string, so currentPage 2 becomes "2" under a fixed key
		// name.
		HashMap<String, String> pageMap = new HashMap<String, String>();
		pageMap.put("currentPage", String.valueOf(currentPage));
		pageMap.put("pagesize", String.valueOf(pagesize));
		pageMap.put("totalRows", String.valueOf(totalRows));
		return generateCommonPostEntity(context, request_type, userToken,
				pageMap, bodyMap);
	}

	/**
	 * 生成一个公共请求参数实体
	 * @param context 上下文
	 * @param request_type 请求类型
	 * @param userToken 用户口令
	 * @param pageMap 分页参数
	 * @param bodyMap 内容参数
	 * @return
	 */
	public static StringEntity generateCommonPostEntity(Context context,
			String request_type, String userToken,
			HashMap<String, String> pageMap,
			HashMap<String, String> bodyMap) {
		// All three parts are built before the merge, because generateRequestPostJson takes them
		// as finished objects.
		JsonObject requestHeader = generateCommonRequestHeader(request_type,
				context, userToken);
		JsonObject pageJson = generateRequestPartJson(pageMap);
		JsonObject bodyJson = generateRequestPartJson(bodyMap);
		JsonObject postJson = generateRequestPostJson(requestHeader, bodyJson,
				pageJson);
		return generateRequestEntity(postJson);
	}

	private static JsonObject generateCommonRequestHeader(String request_type,
			Context context, String userToken) {
		JsonObject header = new JsonObject();
		header.addProperty("reqtype", request_type);
		header.addProperty("imei", StringUtil.getIMEI(context));
		header.addProperty("src", ChannelCode.getChannelCode(context));
		// When there is no token the key is left out entirely rather than sent empty; the request
		// still carries reqtype, imei, src and version.
		if (!StringUtil.isEmpty(userToken)) {
			header.addProperty("token", userToken);
		}
		header.addProperty("version",StringUtil.getVersionName(context));
		return header;
	}

	private static StringEntity generateRequestEntity(JsonObject postJson) {
		StringEntity entity = null;
		try {
			// Encoding as UTF-8 keeps non-ASCII text, such as Chinese body content, intact on the
			// wire.
			entity = new StringEntity(postJson.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The Content-Type is set on the entity itself, so the body is labeled as JSON wherever
		// the entity is sent.
		entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		return entity;
	}

	/**
	 * 拼接上传头像获取头像的请求参数
	 * @param params
	 * @return
	 */
	public static String generateUploadPicRequestParams(HashMap<String, String> params){
		// Each map entry becomes one name-value pair, in HashMap iteration order rather than
		// insertion order.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		Iterator<Entry<String, String>> it = params.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, String> en = it.next();
			nvps.add(new BasicNameValuePair(en.getKey(), en.getValue()));
		}
		// Gives a form-encoded string such as uid=5&name=a+b with percent-escaped UTF-8 bytes; an
		// empty map gives an empty string.
		return URLEncodedUtils.format(nvps, "UTF-8");
	}
}
