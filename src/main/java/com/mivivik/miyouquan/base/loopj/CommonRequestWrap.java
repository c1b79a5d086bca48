/*
 * Sends one JSON POST to the data endpoint and reports how it ended to a
 * CommonRequestWrapDelegate. A header map is built from the request type, channel code, stored
 * access token, app version and IMEI, then joined with the caller's body map into one entity that
 * RequestClient posts. The response handler calls the delegate's requestStart, then one success or
 * failure callback, then requestFinish. Each call also times the round trip and reports it to
 * MobclickAgent. The single-argument constructor leaves the context, request type and body null,
 * and postCommonRequest reads all three.
 */
package com.mivivik.miyouquan.base.loopj;

import android.app.ProgressDialog;
import android.content.Context;

import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.base.jsonparser.ResultCodeUtil;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StopWatch;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.obnovan.network.loopj.android.http.handler.TextHttpResponseHandler;
import com.obnovan.paging.vo.ResultHeaderVo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class CommonRequestWrap {

	private Context cxt;

	private HashMap<String, String> bodyMap;

	private CommonRequestWrapDelegate commonRequestWrapDelegate;

	/**
	 * Stays null unless the stringId constructor builds it; it is passed as it is to the
	 * delegate's requestStart and requestFinish.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Used three ways: as the reqtype header, as the parser's input together with the response,
	 * and, with its dots removed, as the analytics event id.
	 */
	private String requestType;

	public CommonRequestWrap(Context cxt, String requestType,
			HashMap<String, String> bodyMap, CommonRequestWrapDelegate commonRequestWrapDelegate) {

		this.cxt = cxt;
		this.requestType = requestType;
		this.bodyMap = bodyMap;
		this.commonRequestWrapDelegate = commonRequestWrapDelegate;
	}

	public CommonRequestWrap(Context cxt, String requestType,
			HashMap<String, String> bodyMap, int stringId, CommonRequestWrapDelegate commonRequestWrapDelegate) {

		this.cxt = cxt;
		this.requestType = requestType;
		this.bodyMap = bodyMap;
		this.commonRequestWrapDelegate = commonRequestWrapDelegate;
		progressDialog = RequestProgressDialogWrap.createProgressDialog(cxt,
				stringId);
	}

	public CommonRequestWrap(CommonRequestWrapDelegate commonRequestWrapDelegate) {

		this.commonRequestWrapDelegate = commonRequestWrapDelegate;
	}

	public void postCommonRequest() {

		StringEntity stringEntity = RequestPostJsonWrap
				.generateCommonPostEntity(generateHeaderMap(), bodyMap);
		
		// When no entity is built, nothing is sent and no delegate callback fires.
		if (stringEntity != null) {
		    // Timing starts before the post is queued, so the reported time covers the wait, the
		    // transfer and the response handling up to onFinish.
		    final StopWatch watch = new StopWatch();          
		    watch.start();
		    String reqtype = null;
		    if(requestType != null){
		    	// Dots are stripped to form the event id, so a type "X.01" becomes "X01"; a null
		    	// type leaves the id null.
		    	reqtype = requestType.replaceAll("\\.", "");
		    }
		    final String eventId = reqtype;
	   
			RequestClient.post(cxt, stringEntity, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					commonRequestWrapDelegate
							.requestStart(progressDialog);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

					commonRequestWrapDelegate.requestServerFailure();

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {

					// 打印返回的json
					System.out.println("\r\n\r\n CommonRequestWrap : "
							+ responseString);

					CommonResultBody resultBody = InterfaceResultParser
							.getResultBodyFromJson(requestType, responseString);

					// A reply counts as success only when it parses, has a header, and the
					// header's result equals ResultCodeUtil.SUCCESS. An unparsable body or a
					// missing header is reported as a network error. Any other result code goes to
					// the delegate together with the code itself.
					if (resultBody != null) {

						ResultHeaderVo resultVo = resultBody.getHeader();

						if (resultVo != null) {

							String result = resultVo.getResult();

							if (ResultCodeUtil.SUCCESS.equals(result)) {

								commonRequestWrapDelegate.requestSuccess(resultBody);

							} else {
								commonRequestWrapDelegate
										.requestServerResponseResultFailure(cxt,
												result);
							}

						} else {
							commonRequestWrapDelegate.requestNetWorkError(cxt);
						}

					} else {
						commonRequestWrapDelegate.requestNetWorkError(cxt);
					}

				}

				@Override
				public void onFinish() {
				
				    watch.stop();
				    // onFinish runs after success and after failure, so every request is reported
				    // with its elapsed milliseconds cast to int.
				    MobclickAgent.onEventValue(cxt, eventId, null, (int)watch.getTime());
					commonRequestWrapDelegate
							.requestFinish(progressDialog);
				}
			});

		}

	}

	/*
	 * 获取请求头json
	 */
	private HashMap<String, String> generateHeaderMap() {

		HashMap<String, String> headerMap = new HashMap<String, String>();

		headerMap.put("reqtype", requestType);
		headerMap.put("src", ChannelCode.getChannelCode(cxt));

		// 获取用户token
		String token = UserInfoPreUtil.getInstance(cxt).getSpUserAccessToken();

		// The token is attached whenever one is stored, except for request type "F00.13", which is
		// always sent without it.
		if (!StringUtil.isEmpty(token) && !"F00.13".equals(requestType)) {

			headerMap.put("token", token);
		}
		
		headerMap.put("version", StringUtil.getVersionName(cxt));
		
		//获取设备序列号
		String imei = DeviceInfoUtil.getIMEI(cxt);
		// The imei key is left out entirely when no serial is available, instead of being sent
		// empty.
		if (!StringUtil.isEmpty(imei)) {
			headerMap.put("imei", imei);
		}
		

		return headerMap;
	}

	/**
	 * 
	 * 说明 : 妙友服务器请求回调
	 * 
	 */
	public static interface CommonRequestWrapDelegate {

		/*
		 * 服务器请求成功
		 */
		public void requestSuccess(CommonResultBody resultBody);

		/*
		 * 返回值包含错误码(服务器返回错误)
		 */
		public void requestServerResponseResultFailure(Context cxt, String result);

		/*
		 * 服务器请求网络出错
		 */
		public void requestServerFailure();

		/*
		 * 网络出错
		 */
		public void requestNetWorkError(Context cxt);

		/*
		 * 请求响应成功（无论失败与否）
		 */
		public void requestFinish(ProgressDialog progressDialog);

		/*
		 * 开始请求（可设置progressDialog）
		 */
		public void requestStart(ProgressDialog progressDialog);

	}
	
	
}
