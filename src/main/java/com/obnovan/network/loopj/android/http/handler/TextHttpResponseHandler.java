/*
 * Turns raw response bytes into a string with the handler's charset before calling the subclass's
 * string-based success or failure method.
 */
package com.obnovan.network.loopj.android.http.handler;

import org.apache.http.Header;

/**
 * 以字符串(UTF-8)返回结果的回调
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		// The library's static helper does the decoding. Failure bodies go through the same
		// decoding, so both callbacks see text in the same charset.
		onSuccess(statusCode, headers, com.loopj.android.http.TextHttpResponseHandler.getResponseString(responseBytes, getCharset()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		onFailure(statusCode, headers, com.loopj.android.http.TextHttpResponseHandler.getResponseString(responseBytes, getCharset()), throwable);
	}
}
