/*
 * Sends a delete-friend request for one fuid and reports the outcome to a delegate. deleteFriend
 * stores its WrapParams in a field before posting. The inner callback reads fuid and position back
 * from that field on success, so it reports the params of the most recent call. Server, response
 * and network failures all go through delFailure, which substitutes a default message when none is
 * given. requestFinish is reported separately through delFriendFinish.
 */
package com.mivivik.miyouquan.activity.chat;

import android.app.ProgressDialog;
import android.content.Context;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

public class DelChatFriendWrap {

	/**
	 * Every call site checks the delegate for null first, so a null delegate silently drops all
	 * callbacks.
	 */
	public interface DelChatFriendWrapDelegate{
		void delFriendSuccess(String fuid, int position);
		void delFriendFinish();
		void delFriendFailure(String result);
	}
	
	private Context context;
	private WrapParams delChatFriendWrapParams;
	private DelChatFriendWrapDelegate delChatFriendWrapDelegate;
	
	public DelChatFriendWrap(Context context, DelChatFriendWrapDelegate delChatFriendWrapDelegate){
		this.context = context;
		this.delChatFriendWrapDelegate = delChatFriendWrapDelegate;
	}
	
	public WrapParams getDelChatFriendWrapParams() {
		return delChatFriendWrapParams;
	}

	public void setDelChatFriendWrapParams(WrapParams delChatFriendWrapParams) {
		this.delChatFriendWrapParams = delChatFriendWrapParams;
	}

	/**
	 * The params must be stored before posting because the asynchronous success callback reads
	 * them back; a second call before the first completes overwrites them.
	 */
	public void deleteFriend(WrapParams wrapParams){
		setDelChatFriendWrapParams(wrapParams);
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("fuid", getDelChatFriendWrapParams().getFuid());
		// The body carries only the fuid under the request code "F00.36".
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.36",
				bodyMap, new CommonRequestWrapDelegateAImpl());
		commonRequestWrap.postCommonRequest();
	}
	
	private class CommonRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl{

		@Override
		public void requestServerFailure() {
			delFailure(null);
		}

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			if(null != delChatFriendWrapDelegate){
				delChatFriendWrapDelegate.delFriendSuccess(getDelChatFriendWrapParams().getFuid(), getDelChatFriendWrapParams().getPosition());
			}
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			delFailure(errorMsg);
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			delFailure(null);
		}

		@Override
		public void requestFinish(ProgressDialog progressDialog) {
			if(null != delChatFriendWrapDelegate){
				delChatFriendWrapDelegate.delFriendFinish();
			}
		}
		
	}
	
	/**
	 * The server-failure and network-error paths pass null, and an empty server message is treated
	 * the same, so the delegate receives the request_failure string resource instead.
	 */
	private void delFailure(String resultStr) {
		if(StringUtil.isEmpty(resultStr)){
			resultStr = context.getResources().getString(R.string.request_failure);
		}
		if(null != delChatFriendWrapDelegate){
			delChatFriendWrapDelegate.delFriendFailure(resultStr);
		}
	}
	
}
