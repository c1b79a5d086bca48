/*
 * Sends POST requests through the shared client from RequestClientFactory. One overload sends
 * RequestParams to a URL and does not use the Context. The other sends a prebuilt HttpEntity, such
 * as the JSON body from RequestPostJsonWrap, declared as application/json, and passes the Context
 * along.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj;

import android.content.Context;

import com.obnovan.network.androidnetwork.requestwrap.RequestClientFactory;
import com.obnovan.network.loopj.android.http.RequestParams;
import com.obnovan.network.loopj.android.http.ResponseHandlerInterface;
import com.obnovan.network.loopj.android.http.handler.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

public class WhisperPublishRequestClient {
	public static void post(Context cxt,RequestParams params,  final String requestUrlAndParams, AsyncHttpResponseHandler responseHandler){
		RequestClientFactory.getInstance().post(requestUrlAndParams, params, responseHandler);
	}
	
	public static void post(Context cxt, String paramsAndUrl, HttpEntity entity, ResponseHandlerInterface responseHandler){
		RequestClientFactory.getInstance().post(cxt, paramsAndUrl, entity, "application/json", responseHandler);
	}
}
