package com.obnovan.network.loopj.android.http;

/**
 * 请求结果回调接口
 */
public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
