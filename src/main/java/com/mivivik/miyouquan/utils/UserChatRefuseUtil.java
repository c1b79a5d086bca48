/*
 * Sends the user's chat-refuse setting to the server as request "F00.43" with body refuse=status,
 * then reports the result through a delegate and a toast. setRefuseChatStatus stores the status on
 * the instance before posting. The inner success callback reads that field back, so a second call
 * before the first reply overwrites it, and both replies then report the newer value.
 */
package com.mivivik.miyouquan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

public class UserChatRefuseUtil {
	
	/**
	 * Last status sent; the success callback uses it for the delegate and to choose the toast
	 * text.
	 */
	private String status;
	private Context context;
	private UserChatRefuseUtilDelegate userChatRefuseUtilDelegate;
	
	public UserChatRefuseUtil(Context context,UserChatRefuseUtilDelegate userChatRefuseUtilDelegate) {
		this.context=context;
		this.userChatRefuseUtilDelegate=userChatRefuseUtilDelegate;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	/**
	 * refuse status
	 * @param status 聊天拒绝状态
	 */
	public void setRefuseChatStatus(String status) {
		setStatus(status);
		HashMap<String,String> bodyMap = new HashMap<String,String>();
		bodyMap.put("refuse", status);
		
		CommonRequestWrap mCommonRequestWrap = new CommonRequestWrap(context, "F00.43", bodyMap, new RefuseRequestWrapDelegateImpl());
		mCommonRequestWrap.postCommonRequest();
	}
	
	private class RefuseRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

		public void requestSuccess(CommonResultBody mResultBody){
			String toastStr;
			
			// The delegate may be null, so both callbacks check it before calling.
			if(userChatRefuseUtilDelegate!=null){
				userChatRefuseUtilDelegate.setChatResuseStatusCallback(getStatus());	
			}
			
			// Only "1" picks the opened-chat message; any other value, null included, picks the
			// closed one.
			if ("1".equals(getStatus())) {
				toastStr = context.getResources().getString(R.string.activity_chat_friend_focus_open_chat_success);
			} else {
				toastStr = context.getResources().getString(R.string.activity_chat_friend_focus_close_chat_success);
			}
			
			Toast.makeText(context, toastStr,Toast.LENGTH_SHORT).show();
		}
		
		public void requestFinish(ProgressDialog mProgressDialog) {
			if(userChatRefuseUtilDelegate!=null){
				userChatRefuseUtilDelegate.setChatResuseStatusFinish();
			}
		}
	}
	
	
	public interface UserChatRefuseUtilDelegate{
		void setChatResuseStatusCallback(String status);
		void setChatResuseStatusFinish();
	}
	
}
