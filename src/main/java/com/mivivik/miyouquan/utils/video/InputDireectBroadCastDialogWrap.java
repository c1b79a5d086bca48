/*
 * Runs a full-screen dialog in which the user types a live-broadcast subject and confirms it with
 * a Go button. showDialog builds the dialog once, from a fixed layout, prefilling the last saved
 * subject and stripping emoji as the user types. A layout listener lifts the input area above the
 * soft keyboard after the text field is tapped, and puts it back when the keyboard closes. The
 * listener uses flags shared with the field's click handler. On Go, the subject either goes
 * straight to InputCallBack, or, when showDialog was told it is an update, is posted to the
 * server. The latter path opens PublishVideoActivity with the returned video.
 */
package com.mivivik.miyouquan.utils.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.video.PublishVideoActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.video.VideoSaveTitleBody;
import com.mivivik.miyouquan.vo.video.VideoVo;
import com.obnovan.network.androidnetwork.util.StringUtil;

import java.util.HashMap;

public class InputDireectBroadCastDialogWrap {

    /**
     * Receives the line-break-free subject when Go is pressed in non-update mode, just before the
     * dialog is dismissed.
     */
    public interface InputCallBack{
        public void clieckGo(String subject);
    }

    private Activity context;

    private AlertDialog dialog;
    EditText edittext_direct_broadcast_subject;
    TextView btn_direct_broadcast_subject_dialog_go;
    RelativeLayout rootview;
    RelativeLayout contentView;
    Rect small;
    String title;
    /**
     * Chooses what Go does. True posts the subject to the server; false passes it to
     * inputcallback.
     */
    boolean isUpdateSubject=false;
    /**
     * Set by a tap on the text field. Keyboard handling in the layout listener runs only while
     * this is true.
     */
    boolean isClickedEditText = false;
    /**
     * isAnimationUP allows one upward shift once the keyboard appears. isAnimationDown marks the
     * content as currently shifted up.
     */
    boolean isAnimationUP = false;
    boolean isAnimationDown = false;
    /**
     * posWindow and windowRect hold contentView's bounds in window coordinates, captured once on
     * the first layout pass.
     */
    int[] posWindow = new int[2];
    Rect windowRect = new Rect();
    boolean isGetRect = false;
    InputCallBack inputcallback;
    public InputDireectBroadCastDialogWrap(Activity context) {
        this.context = context;
    }

    /**
     * 创建对话框
     */
    public void showDialog(boolean isupdate,InputCallBack callback) {
        // The update flag and callback are replaced on every call. The views, listeners and
        // prefilled text are set up only on the first call.
        isUpdateSubject=isupdate;
        inputcallback = callback;
        if (dialog == null) {
            dialog = generateLoginDialog();
            dialog.show();
            setDialoglayout();
            setDialogContentView();
        } else {
            // Only re-shows disable cancel-on-touch-outside.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private AlertDialog generateLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder.create();
    }

    private void setDialoglayout() {

        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width =  display.getWidth();
        lp.height = display.getHeight();
        // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND; the screen
        // behind is dimmed to 0.8.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
    }

    private void setDialogContentView() {
        rootview = (RelativeLayout) View.inflate(context, R.layout.direct_broadcast_input_subject_dialog, null);
        contentView = (RelativeLayout) rootview.findViewById(R.id.contentView);
        small = new Rect();
        // Shifts the content above the soft keyboard while it is shown and restores it when hidden
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Turns the local visible rect into window coordinates using the view's window
                // position. For example, a 1000x400 view at (40,1100) gives the rect
                // (40,1100,1040,1500). The rect is never re-measured afterwards.
                if (!isGetRect) {
                    isGetRect = true;
                    contentView.getLocationInWindow(posWindow);
                    contentView.getLocalVisibleRect(windowRect);
                    windowRect.left = posWindow[0];
                    windowRect.top = posWindow[1];
                    windowRect.right += windowRect.left;
                    windowRect.bottom += windowRect.top;
                }
                if (isClickedEditText) {
                    contentView.getWindowVisibleDisplayFrame(small);
                    int screenHeight = contentView.getRootView().getHeight();
                    // heightDifference is the screen space below the visible frame, roughly the
                    // keyboard height. moveoffy is how far contentView's bottom lies below the
                    // frame's bottom. For example, with root 1920, frame bottom 1100 and rect
                    // bottom 1500: difference 820, offset 820-(1920-1500)=400, so the content
                    // rises 400px.
                    int heightDifference = screenHeight - (small.bottom);
                    int moveoffy = heightDifference - (screenHeight - windowRect.bottom);
                    // While shifted, each layout pass reapplies the offset so the content stays
                    // raised as the keyboard height changes.
                    if (isAnimationDown) {
                        contentView.layout(windowRect.left, windowRect.top - moveoffy, windowRect.right, windowRect.bottom - moveoffy);
                    }
                    // A gap over 100px counts as the keyboard being open. The shift happens once,
                    // and only while isAnimationUP is set.
                    if (heightDifference > 100) {
                        if (isAnimationUP) {
                            isAnimationUP = false;
                            contentView.layout(windowRect.left, windowRect.top - moveoffy, windowRect.right, windowRect.bottom - moveoffy);
                            isAnimationDown = true;
                        }
                    } else {
                        // When the keyboard closes, the original bounds are restored and the click
                        // flag is cleared. Another tap on the field is then needed before the
                        // content moves again.
                        if (isAnimationDown) {
                            isAnimationUP = true;
                            contentView.layout(windowRect.left, windowRect.top, windowRect.right, windowRect.bottom);
                            isClickedEditText = false;
                            isAnimationDown = false;
                        }
                    }
                }
            }
        });

        edittext_direct_broadcast_subject = (EditText)rootview.findViewById(R.id.edittext_direct_broadcast_subject);
		edittext_direct_broadcast_subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the emoji check matches, the text is replaced and the cursor goes to the
                // end. The setText call fires this watcher again, and it settles once the check no
                // longer matches.
                if (StringUtil.isContainEmoji(context, edittext_direct_broadcast_subject.getText().toString())) {
                    edittext_direct_broadcast_subject.setText(StringUtil.replaceEmoji(edittext_direct_broadcast_subject.getText().toString()));
                    edittext_direct_broadcast_subject.setSelection(edittext_direct_broadcast_subject.getText().toString().length());
                }
            }
        });
        // Prefills the stored subject and places the cursor at its length, capped at 14. A
        // 20-character subject puts the cursor at 14.
        String titleStr = UserInfoPreUtil.getInstance(context).getPublishVideoSudject();
        if(!StringUtil.isEmpty(titleStr)){
            edittext_direct_broadcast_subject.setText(titleStr);
            int selection = titleStr.length();
            if(selection > 14)
                selection = 14;
            edittext_direct_broadcast_subject.setSelection(selection);
        }
        edittext_direct_broadcast_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickedEditText = true;
                isAnimationUP = true;
            }
        });
        // Gives the field focus so the keyboard, shown by the soft input mode set below, types
        // into it.
        edittext_direct_broadcast_subject.requestFocus();
        edittext_direct_broadcast_subject.setFocusable(true);
        btn_direct_broadcast_subject_dialog_go = (TextView)rootview.findViewById(R.id.btn_direct_broadcast_subject_dialog_go);
        btn_direct_broadcast_subject_dialog_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = edittext_direct_broadcast_subject.getText().toString();
                // Each line break becomes one space. \r\n is listed first, so a Windows line break
                // yields a single space: "a\r\nb" becomes "a b".
                title = title.replaceAll("(\r\n|\r|\n|\n\r)", " ");
                if (StringUtil.isEmpty(title)) {
                    Toast.makeText(context, "直播主题不能为空 ", Toast.LENGTH_SHORT).show();
                } else {
                    // In update mode the dialog stays open until the server answers. Otherwise the
                    // callback runs and the dialog closes right away.
                    if(isUpdateSubject){
                        handleSaveDirectBroadcastTitle();
                    }else{
                        inputcallback.clieckGo(title);
                        dialogDismiss();
                    }

                }
            }
        });

        ImageView direct_broadcast_subject_dialog_close = (ImageView)rootview.findViewById(R.id.direct_broadcast_subject_dialog_close);
        direct_broadcast_subject_dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogDismiss();
            }
        });
        dialog.getWindow().setContentView(rootview);
        // Opens the keyboard with the dialog and resizes the window. The layout listener above
        // reacts to that resize.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 对话框销毁
     */
    private void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Posts the current title and the device network type under request code "F00.60". The Go
     * button is disabled once the request is sent and re-enabled in each result callback, which
     * blocks duplicate submissions while one is pending.
     */
    private void handleSaveDirectBroadcastTitle() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("title", title);
        bodyMap.put("network", "" + DeviceInfoUtil.getNetType(context));


        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context,
                "F00.60", bodyMap,
                new CommonRequestWrapDelegateAbstractImpl() {
                    @Override
                    public void requestSuccess(CommonResultBody resultBody) {
                        // The success body is cast to VideoSaveTitleBody. Only a non-null video
                        // opens PublishVideoActivity, with the video and title as extras, and
                        // closes the dialog. With a null video, the dialog stays open with Go
                        // re-enabled.
                        VideoSaveTitleBody resultBean = (VideoSaveTitleBody) resultBody;
                        VideoVo videovo = resultBean.getBody();
                        if (videovo != null) {
                            Intent intent = new Intent();
                            intent.setClass(context, PublishVideoActivity.class);
                            intent.putExtra("videovo", videovo);
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                            dialogDismiss();
                        }
                        btn_direct_broadcast_subject_dialog_go.setEnabled(true);
                    }

                    @Override
                    public void requestServerFailure() {
                        btn_direct_broadcast_subject_dialog_go.setEnabled(true);
                        // Network failures show a long toast. Result failures defer to the
                        // superclass handling before re-enabling Go.
                        Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
                        super.requestServerResponseResultFailure(cxt, errorMsg);
                        btn_direct_broadcast_subject_dialog_go.setEnabled(true);
                    }
                });
        commonRequestWrap.postCommonRequest();
        btn_direct_broadcast_subject_dialog_go.setEnabled(false);
    }
}
