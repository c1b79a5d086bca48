/*
 * Uploads one file as the multipart part "upfile" to the image endpoint, with the extra parameters
 * carried in the URL's query string, and reports to an UploadPicRequestWrapDelegate. The delegate
 * sees uploadStart, then uploadProgress as bytes are written, then one of uploadSuccess,
 * requestServerResponseResultFailure or requestServerFailure, and finally uploadFinish. Unlike
 * CommonRequestWrap, this sends no token header and uses no dialog or timing, and the caller
 * passes the context on each upload.
 */
package com.mivivik.miyouquan.base.loopj;

import android.content.Context;

import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.obnovan.network.loopj.android.http.RequestParams;
import com.obnovan.network.loopj.android.http.handler.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.apache.http.Header;

public class UploadPicRequestWrap {

	private UploadPicRequestWrapDelegate uploadPicRequestWrapDelegate;

	public UploadPicRequestWrap(
			UploadPicRequestWrapDelegate uploadPicRequestWrapDelegate) {

		this.uploadPicRequestWrapDelegate = uploadPicRequestWrapDelegate;
	}

	public void uploadPicRequest(Context cxt, File uploadFile,
			HashMap<String, String> urlParams) {

		RequestParams requestParams = new RequestParams();

		try {

			requestParams.put("upfile", uploadFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// A map {a=1} becomes "a=1", which RequestClient appends after "?" on the image address.
		String requestUrlParams = RequestPostJsonWrap
				.generateUploadPicRequestParams(urlParams);

		RequestClient.post(cxt, requestParams, requestUrlParams,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						uploadPicRequestWrapDelegate.uploadStart();

					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Counts are forwarded unchanged; for example, 512 of 2048 means a quarter
						// of the body has been written.
						uploadPicRequestWrapDelegate.uploadProgress(bytesWritten,
								totalSize);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// Transport and HTTP errors end here, and no response text is parsed.
						uploadPicRequestWrapDelegate.requestServerFailure();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						System.out.println("\r\n uploadUserPhoto response : "
								+ responseString);

						UploadUserPhotoResultVo result = InterfaceResultParser
								.getUploadUserPhotoResultFromJson(responseString);

						// Success needs a parsed result with a non-empty url. Anything else,
						// including an unparsable body, is passed on as a result failure with
						// null, because no result code is read from the upload reply.
						if (null != result
								&& !StringUtil.isEmpty(result.getUrl())) {

							uploadPicRequestWrapDelegate.uploadSuccess(result);

						} else {

							uploadPicRequestWrapDelegate
									.requestServerResponseResultFailure(null);
						}

					}

					@Override
					public void onFinish() {

						// Runs after either outcome, so cleanup placed in uploadFinish happens
						// once the request ends.
						uploadPicRequestWrapDelegate.uploadFinish();
					}
				});

	}

	public static interface UploadPicRequestWrapDelegate {

		/*
		 * 上传进度
		 */
		public void uploadProgress(int bytesWritten, int totalSize);

		/*
		 * 开始上传
		 */
		public void uploadStart();

		/*
		 * 上传成功
		 */
		public void uploadSuccess(UploadUserPhotoResultVo result);

		/*
		 * 返回值包含错误码(服务器返回错误)
		 */
		public void requestServerResponseResultFailure(String result);

		/*
		 * 服务器请求网络出错
		 */
		public void requestServerFailure();

		/**
		 * 完成上传
		 * 
		 */
		public void uploadFinish();
	}
}
