/*
 * Sends an enter or quit notice for a video to the server and passes the outcome to a
 * RequestListening. enterWatchVideo builds a body from id, join and the current network type, then
 * posts it through CommonRequestWrap under the fixed request code "F00.61". An anonymous delegate
 * hands success, server failure and result failure straight to the listener.
 */
package com.mivivik.miyouquan.utils.video;

import android.content.Context;

import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

/**
 * 进入视频
 * 
 */
public class WatchVideoEnterQuit {

	private Context context;

	private RequestListening requestListening;

	public WatchVideoEnterQuit(Context context,
			RequestListening requestListening) {
		this.context = context;
		this.requestListening = requestListening;
	}

	/**
	 * 进入退出视频
	 */
	public void enterWatchVideo(String id, String join) {

		HashMap<String, String> body = new HashMap<String, String>();
		body.put("id", id);
		body.put("join", join);
		// Concatenating with an empty string turns the getNetType result into its text form,
		// whatever its type.
		body.put("network", DeviceInfoUtil.getNetType(context) + "");

		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context,
				"F00.61", body, new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody vo) {
						// requestListening is used without a null check, so the constructor must
						// receive a non-null listener.
						requestListening.requestSuccess(vo);
					}

					@Override
					public void requestServerFailure() {
						requestListening.requestServerFailure();
					}

					@Override
					public void requestServerResponseResultFailure(
							Context context, String message) {
						requestListening.requestServerResponseResultFailure(
								context, message);
					}
				});
		commonRequestWrap.postCommonRequest();
	}

	public static interface RequestListening {

		public void requestServerResponseResultFailure(Context context,
				String message);

		public void requestServerFailure();

		public void requestSuccess(CommonResultBody vo);

	}
}
