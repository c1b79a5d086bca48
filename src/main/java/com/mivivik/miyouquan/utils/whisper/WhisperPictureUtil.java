/*
 * Sends a whisper operation to the server and reports praise successes back by list position.
 * whisperOperation stores the params, builds the request body and posts it through
 * CommonRequestWrap with a new callback object. The callback keeps the params from when it was
 * created. On success with type "1" it passes the list position to the optional delegate. An
 * instance made with the one-argument constructor has no delegate, so successes are not reported.
 */
package com.mivivik.miyouquan.utils.whisper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

/**
 * Only one params wrap is held at a time, the last one given. Each request's callbacks keep the
 * params of their own request.
 */
public class WhisperPictureUtil {
		
	/**
	 * Activity handed to each CommonRequestWrap this class creates.
	 */
	private Activity ctx;
	
	private WhisperOperationParamsWrap whisperOperationParamsWrap;//私语操作参数的包装类
	
	private WhisperPictureUtilDelegate whisperPictureUtilDelegate;//回调接口
	
	public WhisperPictureUtil(Activity ctx, WhisperPictureUtilDelegate whisperPictureUtilDelegate){
		this.ctx = ctx;
		this.whisperPictureUtilDelegate = whisperPictureUtilDelegate;
	}
	
	public WhisperPictureUtil(Activity ctx){
		this.ctx = ctx;
	}
	
	public WhisperOperationParamsWrap getWhisperOperationParamsWrap() {
		return whisperOperationParamsWrap;
	}

	public void setWhisperOperationParamsWrap(
			WhisperOperationParamsWrap whisperOperationParamsWrap) {
		this.whisperOperationParamsWrap = whisperOperationParamsWrap;
	}

	/**
	 * 私语操作
	 * @param whisperOperationParamsWrap
	 */
	public void whisperOperation(WhisperOperationParamsWrap whisperOperationParamsWrap){
		// The params must be stored before the callback is created below, because the callback's
		// field initializer reads them. In the other order the callback would get the previous
		// request's params, or null on the first call.
		setWhisperOperationParamsWrap(whisperOperationParamsWrap);
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		
		bodyMap.put("wuid", whisperOperationParamsWrap.getUserId());
		bodyMap.put("wid", whisperOperationParamsWrap.getWid());
		bodyMap.put("type", whisperOperationParamsWrap.getType());
		
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(ctx,"F00.22",bodyMap,R.string.progress_dialog_tip_type1,new WhisperOperationRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}
	
	/**
	 * 私语操作的回调
	 *
	 */
    private class WhisperOperationRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{

    	/**
    	 * Read once when the callback is created, so a later whisperOperation call can't change
    	 * which params this request reports.
    	 */
    	private final WhisperOperationParamsWrap whisperOperationParamsWrap = WhisperPictureUtil.this.whisperOperationParamsWrap;

    	@Override
    	public void requestStart(ProgressDialog progressDialog) {
    		// When isShowProgress is false, the base class's start handling for the progress
    		// dialog is skipped.
    		if(whisperOperationParamsWrap.isShowProgress()){
    			super.requestStart(progressDialog);
    		}
    	}

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			//赞的回调
			if("1".equals(whisperOperationParamsWrap.getType())){
				// No delegate means the success has nowhere to go, so it is dropped.
				if(whisperPictureUtilDelegate != null){
					whisperPictureUtilDelegate.whisperOperationCallBack(whisperOperationParamsWrap.getListViewPosition());
				}
			}
		}


		@Override
		public void requestServerResponseResultFailure(Context ctx,String errorMsg) {
			// Without a delegate the base failure handling is skipped, so a
			// one-argument-constructor instance gives no sign of server or network errors.
			if(whisperPictureUtilDelegate != null){
				super.requestServerResponseResultFailure(ctx,errorMsg);
			}
		}

		@Override
		public void requestNetWorkError(Context ctx) {
			if(whisperPictureUtilDelegate != null){
				super.requestNetWorkError(ctx);
			}
		}
    }
    
    /**
     * Called only after a successful type "1" operation, with the list position from that
     * request's params.
     */
    public interface WhisperPictureUtilDelegate{
    	
        //私语操作的回调
    	public void whisperOperationCallBack(int listViewPosition);
    }
}
