/*
 * Holds the server base addresses and the two POST forms the app uses, both sent through the
 * shared client from RequestClientFactory. JSON entities go to the data address with content type
 * application/json. Multipart uploads go to the image address, with their parameters appended as a
 * query string.
 */
package com.mivivik.miyouquan.base.loopj;

import android.content.Context;
import android.util.Log;

import com.obnovan.network.androidnetwork.requestwrap.RequestClientFactory;
import com.obnovan.network.loopj.android.http.RequestParams;
import com.obnovan.network.loopj.android.http.ResponseHandlerInterface;
import com.obnovan.network.loopj.android.http.handler.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

public class RequestClient {

	private static final String BASE_DATA_INTERFACE_URL = "http://apps.service.example/openapi";
	private static final String BASE_IMG_INTERFACE_URL = "http://apps.service.example/img";
	private static final String BASE_SHARE_URL = "http://web.service.example";

	public static void post(Context context, RequestParams params,
			String urlParams, AsyncHttpResponseHandler responseHandler) {

		RequestClientFactory.getInstance().post(
				getBaseImgInterfaceUrlWithParams(urlParams), params,
				responseHandler);

		Log.e("*************", getBaseImgInterfaceUrlWithParams(urlParams));
	}

	public static void post(Context context, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {

		RequestClientFactory.getInstance().post(context,
				getBaseDataInterfaceUrl(), entity, "application/json",
				responseHandler);
	}

	// 系统属性 miyouquan.data.url / miyouquan.img.url / miyouquan.share.url 可指向别的服务器
	public static String getBaseDataInterfaceUrl() {
		// The property is read again on every call, so a changed value applies to the next
		// request.
		return System.getProperty("miyouquan.data.url", BASE_DATA_INTERFACE_URL);
	}

	public static String getBaseImgInterfaceUrl() {
		return System.getProperty("miyouquan.img.url", BASE_IMG_INTERFACE_URL);
	}

	public static String getBaseShareInterfaceUrl() {
		return System.getProperty("miyouquan.share.url", BASE_SHARE_URL);
	}

	private static String getBaseImgInterfaceUrlWithParams(String params) {
		// Parameters "a=1&b=2" give the image address followed by "?a=1&b=2"; an empty string
		// still leaves a trailing "?".
		return getBaseImgInterfaceUrl() + "?" + params;
	}

}
