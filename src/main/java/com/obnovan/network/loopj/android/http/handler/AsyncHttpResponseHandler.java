/*
 * Adapts the library handler so subclasses can override an int-based progress callback, and the
 * long-based callback forwards to it.
 */
package com.obnovan.network.loopj.android.http.handler;

import com.obnovan.network.loopj.android.http.ResponseHandlerInterface;

/**
 * 异步请求回调，回调在创建它的线程(主线程)执行
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
		implements ResponseHandlerInterface {

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// The casts truncate sizes above Integer.MAX_VALUE, which is about 2 GB.
		onProgress((int) bytesWritten, (int) totalSize);
	}

	/** 上传/下载进度 */
	public void onProgress(int bytesWritten, int totalSize) {
	}
}
