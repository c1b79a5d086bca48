/*
 * Builds request payloads for RequestClient. generateCommonPostEntity turns the header and body
 * maps into JSON objects using the RequestPostJsonWrapBase helpers, joins them into one post
 * object, and wraps its text as a UTF-8 entity. generateUploadPicRequestParams instead turns a map
 * into a URL-encoded query string for uploads.
 */
package com.mivivik.miyouquan.base.loopj;

import com.google.gson.JsonObject;
import com.obnovan.network.androidnetwork.requestwrap.RequestPostJsonWrapBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestPostJsonWrap extends RequestPostJsonWrapBase {

	/*
	 * 完整请求参数体
	 */
	public static StringEntity generateCommonPostEntity(
			HashMap<String, String> headerMap, HashMap<String, String> bodyMap) {

		JsonObject headerJson = generateRequestPartJson(headerMap);

		JsonObject bodyJson = generateRequestPartJson(bodyMap);

		JsonObject postBody = generateRequestPostJson(headerJson, bodyJson,
				null);

		System.out.println("\r\n\r\npostBody : " + postBody.toString());

		return generateRequestEntity(postBody);
	}

	/*
	 * 请求参数entity
	 */
	private static StringEntity generateRequestEntity(JsonObject postJson) {

		StringEntity stringEntity = null;

		try {
			stringEntity = new StringEntity(postJson.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The content type is set on the entity itself as well as being passed by
		// RequestClient.post, so both carry application/json.
		stringEntity.setContentType(new BasicHeader("Content-Type",
				"application/json"));

		return stringEntity;
	}

	/*
	 * 文件上传获取请求链接的参数部分 attature1=test&attature2=test2
	 */
	public static String generateUploadPicRequestParams(
			HashMap<String, String> requestParams) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		Set<Map.Entry<String, String>> entries = requestParams.entrySet();

		// Pairs follow the HashMap's iteration order, which is not fixed, so the order of
		// parameters in the query can vary. Values are form-encoded as UTF-8, so {a=x y} gives
		// "a=x+y".
		for (Map.Entry<String, String> entry : entries) {

			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		System.out.println("post file url : "
				+ URLEncodedUtils.format(params, "UTF-8"));

		// The same pairs are formatted a second time, so the printed text and the returned string
		// are identical.
		return URLEncodedUtils.format(params, "UTF-8");
	}

}
