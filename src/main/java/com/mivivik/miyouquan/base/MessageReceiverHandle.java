/*
 * Wraps a broadcast receiver for the Global.MESSAGE_ARRIVED action and forwards each broadcast to
 * the listener given at construction. The caller registers and unregisters it with the same
 * context.
 */
package com.mivivik.miyouquan.base;

import com.mivivik.miyouquan.global.Global;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播 action: yoyo.msg.arrived
 * 
 */
public class MessageReceiverHandle {
	
	private MessageArrivedListener listener;
	private MessageArrivedBroadcastReceiver msgArrivedReceiver;

	public MessageReceiverHandle(MessageArrivedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 消息到达广播事件接受
	 */
	class MessageArrivedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			listener.onNewMessageArrived();
		}
	}

	/**
	 * 注册消息广播接收
	 * 
	 * @param context
	 */
	public void registMsgArrivedReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Global.MESSAGE_ARRIVED);
		// Each call creates and registers a new receiver and keeps only the newest one, so calling
		// this twice leaves the first receiver registered.
		msgArrivedReceiver = new MessageArrivedBroadcastReceiver();
		context.registerReceiver(msgArrivedReceiver, intentFilter);
	}

	/**
	 * 注销消息广播接收
	 * 
	 * @param context
	 */
	public void unregistMsgArrivedReceiver(Context context) {
		// Returns early if register was never called. The field is not cleared afterwards, so a
		// second unregister hits the catch instead.
		if(msgArrivedReceiver==null)
			return;
		try {
			context.unregisterReceiver(msgArrivedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消息到达监听接口
	 */
	public interface MessageArrivedListener {
		/**
		 * 新消息到达时执行回调
		 */
		public void onNewMessageArrived();
	}
}
