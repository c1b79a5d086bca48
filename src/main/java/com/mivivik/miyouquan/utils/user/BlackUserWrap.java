/*
 * Handles blocking and unblocking another user. showBlackUserDialog asks for confirmation and
 * posts a block request only on the positive button, while unblackUser posts an unblock request at
 * once. Both build the same body with the target id as "fuid" and a type code, and send it through
 * CommonRequestWrap. Its callbacks go to the delegate: sueecess on success, and failed on a
 * server-reported result failure or a network error. The Activity is both the dialog owner and the
 * request context, so it must still be alive when either public method runs.
 */
package com.mivivik.miyouquan.utils.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

public class BlackUserWrap {
    private Activity cxt;

    private BlackUserWrapDelegate blackUserDelegate;

    public BlackUserWrap(Activity cxt, BlackUserWrapDelegate blackUserDelegate) {
        this.cxt = cxt;
        this.blackUserDelegate = blackUserDelegate;
    }

    public void unblackUser(String userId) {
        // Sends type "2" directly, with no confirmation dialog, unlike blocking.
        blackOrUnblackUserAction("2", userId);
    }

    public void showBlackUserDialog(final String userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        String message = cxt.getString(R.string.activity_my_black_list_btn_back_dialog_tip);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel only closes the dialog, so no request is sent and the delegate is never
                // called.
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // userId is final so this listener sends the id that was passed when the dialog
                // was shown.
                blackUser(userId);
            }
        });
        builder.show();
    }

    private void blackUser(String userId) {
        blackOrUnblackUserAction("1", userId);
    }

    /**
     * 黑名单操作
     *
     * @param type 1-拉黑；2-取消拉黑；
     */
    private void blackOrUnblackUserAction(String type, String userId) {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("fuid", userId);
        bodyMap.put("type", type);
        // Each call builds a new request wrapper whose results come back through a fresh inner
        // delegate instance.
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(cxt, "F00.38", bodyMap, R.string.progress_dialog_tip_type2, new CommonRequestWrapDelegateAImpl());
        commonRequestWrap.postCommonRequest();
    }

    private class CommonRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            // blackUserDelegate is called without a null check, so the constructor must be given a
            // non-null delegate.
            blackUserDelegate.sueecess();
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
            // The base handling runs first, and only then is the delegate told about the failure.
            super.requestServerResponseResultFailure(cxt, errorMsg);
            requestFailure();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            super.requestNetWorkError(cxt);
            requestFailure();
        }
    }

    private void requestFailure() {
        blackUserDelegate.failed();
    }

    public interface BlackUserWrapDelegate {
        public void sueecess();

        public void failed();
    }
}
