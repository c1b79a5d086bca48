/*
 * Sends blacklist or unblacklist requests for a user. Blacklisting goes through a confirm dialog,
 * while unblacklisting is sent directly. Both build the same request, differing only in the type
 * value, and report the result to the caller's delegate. The delegate's sueecess runs on success,
 * and failed runs after either a server-side failure or a network error.
 */
package com.mivivik.miyouquan.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

/**
 * 加入黑名单的功能类
 */
public class BlackUserWrap {
    private Activity cxt;
    private BlackUserWrapDelegate blackUserDelegate;

    public BlackUserWrap(Activity cxt,BlackUserWrapDelegate blackUserDelegate){
        this.cxt = cxt;
        this.blackUserDelegate = blackUserDelegate;
    }

    /**
     * Sends type "2" right away, with no confirm dialog.
     */
    public void unblackUser(String userId) {
            blackOrUnblackUserAction("2", userId);
    }

    /**
     * The request is sent only if the positive button is pressed; cancel just dismisses the
     * dialog.
     */
    public void showBlackUserDialog(final String userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        String message = cxt.getString(R.string.activity_my_black_list_btn_back_dialog_tip);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blackUser(userId);
            }
        });
        builder.show();
    }

    private void blackUser(String userId) {
            blackOrUnblackUserAction("1", userId);
    }

    /**
     * The body carries the target id as fuid plus the type: "1" from blackUser and "2" from
     * unblackUser.
     */
    private void blackOrUnblackUserAction(String type,String userId) {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("fuid", userId);
        bodyMap.put("type", type);
        // A new request wrap and a new delegate instance are created for each action, so calls do
        // not share state.
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(cxt, "F00.38", bodyMap,
                R.string.progress_dialog_tip_type2, new CommonRequestWrapDelegateAImpl());
        commonRequestWrap.postCommonRequest();
    }

    private void requestFailure() {
        blackUserDelegate.failed();
    }


    private class CommonRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl{
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            // Success ignores the result body and only notifies the delegate.
            blackUserDelegate.sueecess();
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
            // The super call runs first and keeps the base class's default error handling; the
            // caller is told afterwards.
            super.requestServerResponseResultFailure(cxt, errorMsg);
            requestFailure();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            // A network error is reported to the caller the same way as a server failure, so the
            // delegate cannot tell them apart.
            super.requestNetWorkError(cxt);
            requestFailure();
        }
    }

    public interface BlackUserWrapDelegate{
        void sueecess();
        void failed();
    }
}
