/*
 * Static helper that sends a paged list's JSON entity as a POST through the shared client from
 * RequestClientFactory; the reply goes to responseHandler.
 */
package com.obnovan.paging.loopj;

import android.content.Context;

import com.obnovan.network.androidnetwork.requestwrap.RequestClientFactory;
import com.obnovan.network.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * 分页列表的请求客户端，走网络层共用的 client
 */
public class PagingRequestClient {

	/**
	 * Posts the json entity to url with the content type application/json.
	 */
	public static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		RequestClientFactory.getInstance().post(context, url, entity, "application/json", responseHandler);
	}
}
