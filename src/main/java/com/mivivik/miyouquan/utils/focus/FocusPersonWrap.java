/*
 * Posts a follow or unfollow request, with fuid and type taken from WrapParams, through
 * CommonRequestWrap. Each request gets its own delegate that holds its params. On success that
 * delegate may show a toast and then passes the returned relation and the list position to
 * FocusPersonInterface. Only requestSuccess is overridden, so other outcomes produce no callback
 * from this class.
 */
package com.mivivik.miyouquan.utils.focus;

import android.content.Context;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.global.InterfaceUrlDefine;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.focusvo.FocusActionBody;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;

import java.util.HashMap;

/**
 * Follows or unfollows a user (request F00.21) and reports the new relation to the interface.
 */
public class FocusPersonWrap {

	public interface FocusPersonInterface {
		/**
		 * @param listViewPosition the position given in WrapParams (-1 when not from a list)
		 * @param focusActionVo the relation after the action, never null; its contact is "0" when
		 *            not followed
		 */
		void focusPersonCallback(int listViewPosition, FocusActionVo focusActionVo);
	}

	/**
	 * Used both to build the request and to show the toasts.
	 */
	private Context context;
	private FocusPersonInterface focusPersonInterface;
	private boolean showToast = true;

	public FocusPersonWrap(Context context, FocusPersonInterface focusPersonInterface) {
		this.context = context;
		this.focusPersonInterface = focusPersonInterface;
	}

	/**
	 * Whether a successful action is toasted (default true). Screens that show the new state
	 * themselves turn it off.
	 */
	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	/**
	 * 关注或取消关注
	 *
	 * @param wrapParams type 1-关注；0-取消关注；
	 */
	public void focusAction(WrapParams wrapParams) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("fuid", wrapParams.getFuid());
		// The type is sent as a decimal string, e.g. 1 becomes "1".
		bodyMap.put("type", String.valueOf(wrapParams.getType()));
		// Each request keeps its own params, so quick taps on several rows report the right row.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context,
				InterfaceUrlDefine.MYQ_SERVER_CHANGEATTENTION_TYPE, bodyMap,
				new FocusRequestWrapDelegateImpl(wrapParams));
		commonRequestWrap.postCommonRequest();
	}

	private class FocusRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

		private WrapParams wrapParams;

		FocusRequestWrapDelegateImpl(WrapParams wrapParams) {
			this.wrapParams = wrapParams;
		}

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			FocusActionVo focusActionVo = null;
			// A null or different body type leaves the vo null: the toast still shows, but the
			// callback is skipped.
			if (resultBody instanceof FocusActionBody) {
				focusActionVo = ((FocusActionBody) resultBody).getBody();
			}
			if (showToast) {
				// The text follows the requested type, not the server's reply: 0 shows the
				// unfollow text, any other value the follow text.
				if (wrapParams.getType() == 0) {
					Toast.makeText(context, R.string.common_unfocus_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.common_focus_success, Toast.LENGTH_SHORT).show();
				}
			}
			// Some callers read the vo without a null check, so an empty body is not passed on.
			if (focusPersonInterface != null && focusActionVo != null) {
				// The position is passed back exactly as it was given in WrapParams.
				focusPersonInterface.focusPersonCallback(wrapParams.getPosition(), focusActionVo);
			}
		}
	}
}
