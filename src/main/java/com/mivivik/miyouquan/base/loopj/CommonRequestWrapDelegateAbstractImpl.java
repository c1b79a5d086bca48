/*
 * Gives CommonRequestWrap callers default handling, so a subclass only has to write
 * requestSuccess. A server error code is shown as a short toast of the raw code, and a parse
 * failure shows the request_failure string. The progress dialog is shown on start and dismissed on
 * finish through RequestProgressDialogWrap. HTTP-level failures do nothing unless a subclass
 * overrides requestServerFailure.
 */
package com.mivivik.miyouquan.base.loopj;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 
 * 说明 : (CommonRequestWrap回调基本实现)
 * 
 */
public abstract class CommonRequestWrapDelegateAbstractImpl implements
		CommonRequestWrap.CommonRequestWrapDelegate {

	/**
	 * success
	 * 
	 * @param resultBody
	 * 
	 */
	@Override
	public abstract void requestSuccess(CommonResultBody resultBody);

	/**
	 * 返回值包含错误码(服务器返回错误)
	 * 
	 * @param cxt
	 * @param result
	 * 
	 */
	@Override
	public void requestServerResponseResultFailure(Context cxt, String result) {
		Toast.makeText(cxt, result, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 服务器请求网络出错
	 * 
	 * 
	 */
	@Override
	public void requestServerFailure() {

	}

	/**
	 * 网络出错
	 * 
	 * @param cxt
	 * 
	 */
	@Override
	public void requestNetWorkError(Context cxt) {
		Toast.makeText(cxt, R.string.request_failure, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求响应成功（无论失败与否）
	 * 
	 * @param progressDialog
	 * 
	 */
	@Override
	public void requestFinish(ProgressDialog progressDialog) {
		// CommonRequestWrap calls this after every outcome, so the dialog closes whether the
		// request succeeded or failed.
		RequestProgressDialogWrap.dismissProgressDialog(progressDialog);
	}

	/**
	 * 开始请求（设置progressDialog）
	 * 
	 * @param progressDialog
	 * 
	 */
	@Override
	public void requestStart(ProgressDialog progressDialog) {
		RequestProgressDialogWrap.showProgressDialog(progressDialog);
	}

}
