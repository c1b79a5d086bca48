package com.obnovan.network.loopj.android.http;

/**
 * 请求参数（文件上传用 multipart）
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
