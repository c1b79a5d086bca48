/*
 * Lazily creates one shared AsyncHttpClient. The method is synchronized so that concurrent first
 * calls still get the same instance.
 */
package com.obnovan.network.androidnetwork.requestwrap;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 全局共用一个异步 http 客户端
 */
public class RequestClientFactory {

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance() {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}
}
