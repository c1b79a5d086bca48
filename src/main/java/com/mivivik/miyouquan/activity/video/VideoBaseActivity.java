/*
 * Base screen for watching a video, showing praise, view and comment counters, a captions overlay
 * that scrolls comments over the video, and a comment input bar. Subclasses supply the
 * comment-icon action. onCreate runs initView, initData and then initInputBar. Live totals and
 * comments arrive as "video_msg" broadcasts, and the first one starts three background threads
 * that raise each counter by one at random intervals until it reaches the latest total. Praises
 * and comments by the user are shown locally at once and then posted as request "F00.62", whose
 * reply overwrites all three counters; onDestroy stops the threads, the receiver and the captions.
 */
package com.mivivik.miyouquan.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseFragmentActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.keyboard.CommonInputBar;
import com.mivivik.miyouquan.utils.keyboard.VideoCommentInputBar;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.utils.video.CaptionsFrameWrap;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.video.WatchVideoEnterBody;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.util.StringUtil;

import java.util.HashMap;
import java.util.Random;

public abstract  class VideoBaseActivity extends TopBarBaseFragmentActivity implements CommonInputBar.CommonInputBarDelegate{

    /**
     * Compared with each comment's user id; a match shows that comment in the captions with type 2
     * instead of 0 or 1.
     */
    protected String videoHostUserID ="";

    /**
     * 是否为回播
     */
    protected boolean isReCord = false;


    /**
     * 是否为经历视频
     */
    boolean isexp = false;
    //表情、说话输入框
    private boolean isInputBarInited = false;
    /**
     * Created only in initInputBar, so it is null until onCreate has finished; updateInputBar and
     * the enable/disable helpers depend on it.
     */
    protected VideoCommentInputBar commonInputBar;
    private ViewGroup activityRootView;
    protected LayoutInflater inflater;
    /**
     * Treats the IME send action or IME_NULL (a hardware enter key) as submit. Only a logged-in
     * user with non-blank text posts a comment, and the untrimmed text is sent. It returns true
     * even when nothing is sent, so the key event is consumed either way.
     */
    TextView.OnEditorActionListener editlistener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_NULL){
                if(UserInfoPreUtil.getInstance(VideoBaseActivity.this).isLogin()){
                    if (!StringUtil.isEmpty(v.getText().toString().trim())) {
                        videoOperation("3", v.getText().toString());
                    }
                }
                return true;
            }
            return false;
        }
    };
    /**
     * 中间弹幕
     */
    CaptionsFrameWrap cptionsFrameWrap;
    ViewGroup cpations_default_title;
    private ViewGroup activity_video_captions;

    protected UserInfoPreUtil prefUtil;
    /**
     * 点赞、评论、观看 数量
     */
    protected TextView video_praise_num, video_see_num, video_comment_num;
    /**
     * 加载条
     */
    private ImageView progress_loading;
    /**
     * 视频id
     */
    protected String id;
    /**
     * Guards updateNum so the counting threads are started by the first broadcast only, not once
     * per message.
     */
    private boolean isFirst = true;
    /**
     * 评论图标
     */
    protected ImageView watch_video_comment;
    /**
     * Set in onDestroy; each counting thread checks it once per loop, so it exits after at most
     * one more sleep.
     */
    private boolean isStopThread = false;
    private UserLoginDialogWrap userLoginDialogWrap;

    /**
     * 点赞数量
     */
    private String opt1;
    /**
     * 评论数量
     */
    private String opt3;
    /**
     * 观看次数
     */
    protected String opt4;

    /**
     * Registered for "video_msg" in initView and unregistered in onDestroy. Extras: opt1 is the
     * praise total, opt2 the view total, opt3 the comment total and opt4 the comment text, unlike
     * the launch extras and the server reply, where opt4 is the view count.
     */
    protected BroadcastReceiver videoMsg = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A message naming another video id is passed to videoEnterQuit with type "0"; the
                // base implementation does nothing with it.
                if (intent.getStringExtra("video_id") != null && !intent.getStringExtra("video_id").equals(id)) {//id处理
                    videoEnterQuit(intent.getStringExtra("video_id"), "0");
                }
                // Plays the praise animation whenever the praise total changed. On the first
                // message praise is still null, so equals returns false and the animation plays.
                if (!intent.getStringExtra("opt1").equals(praise)) {
                    if (whisper_prise_animation != null) {
                        whisper_prise_animation.setVisibility(View.VISIBLE);
                        whisper_prise_animation.startAnimation(animation);
                    }
                }


                // These fields are the targets the counting threads climb toward; each later
                // broadcast moves the target.
                praise = intent.getStringExtra("opt1");
                comment = intent.getStringExtra("opt3");
                see = intent.getStringExtra("opt2");
                WhisperPhotoCommentVo vo = new WhisperPhotoCommentVo();
                vo.setContent(intent.getStringExtra("opt4"));
                vo.setUserid(intent.getStringExtra("userid"));
                vo.setNickname(intent.getStringExtra("nickname"));
                // Comments by the host get caption type 2 and all other broadcast comments type 0;
                // the user's own comments use type 1 in videoOperation.
                if (videoHostUserID.equals(vo.getUserid())) {
                    addData(vo, 2);
                } else {
                    addData(vo, 0);
                }
                // Threads start only after the targets have been set above, so their first
                // comparison has a total to compare against.
                if (isFirst) {
                    updateNum();
                    isFirst = false;
                }
            }
        }
    };

    /**
     * 赞的动画效果
     */
    protected ImageView whisper_prise_animation;
    protected Animation animation;
    private String praise;
    private String comment;
    private String see;

    /**
     * Toggles the input bar between shown and hidden; it has to be called after initInputBar.
     */
    protected void updateInputBar() {

        if (commonInputBar.isBarVisable()) {
            commonInputBar.hideChatInputBar();
        } else {
            commonInputBar.showChatInputBar();
        }
    }

    /**
     * Captions are used only on Honeycomb (API 11) or later; below that no CaptionsFrameWrap is
     * created and addData only hides the default title.
     */
    private boolean isCanUserCaptions(){
        if(DeviceInfoUtil.getSDKVersionInt()>=Build.VERSION_CODES.HONEYCOMB){
            return true;
        }else{
            return false;
        }
    }

    /**
     * initView must run before initData because initData writes into the counter views it finds,
     * and initInputBar needs prefUtil set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtil = UserInfoPreUtil.getInstance(this);
        initView();
        initData();
        initInputBar();
    }

    /**
     * 点赞、评论初始化
     */
    private void initInputBar() {
        inflater = LayoutInflater.from(this);
        activityRootView = (ViewGroup) findViewById(R.id.contentView);

        commonInputBar = new VideoCommentInputBar(this,inflater,activityRootView,this);

        // The bar is built and then hidden at once, so the screen opens with only the video and
        // counters visible.
        commonInputBar.checkKeyboardHeight();
        commonInputBar.initChatInputBar(); //初始化输入框
        commonInputBar.setHideAndSendVisalbe(true, true); //显示隐藏送出按钮和隐藏按钮
        commonInputBar.hideChatInputBar();
        commonInputBar.setSoftInputListener(activityRootView);
        // onResume checks this flag before touching commonInputBar.
        isInputBarInited = true;//表情，说话输入框初始化完成标志

        //根据登录状态更新输入框
        updateInputBarStatus();
    }

    /**
     * Run again from every onResume, so a user who logs in from the login dialog gets working
     * input on return.
     */
    private void updateInputBarStatus() {
        if(prefUtil.isLogin()){
            // Restores the focusability that disableMsgContentEditInput switched off, so the
            // keyboard can open again.
            EditText msgContentEdit = commonInputBar.getMsgContentEdit();
            msgContentEdit.setClickable(true);
            msgContentEdit.setFocusable(true);
            msgContentEdit.setFocusableInTouchMode(true);
            enableMsgContentEditInput();
            enableEmojBtnResponseInput();
        }else{
            disableMsgContentEditInput();
            disableEmojBtnResponseInput();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isInputBarInited){
            updateInputBarStatus();
        }
    }

    private void enableEmojBtnResponseInput() {
        commonInputBar.enableButtonEmoji();
    }

    private void disableEmojBtnResponseInput() {
        // Replaces the emoji button's click handler with a login prompt for users who are not
        // logged in.
        commonInputBar.getButtonEmoji().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_comment_msg_1,R.string.user_login_dialog_whisper_comment_msg_2);
            }
        });
    }

    private void enableMsgContentEditInput() {
        commonInputBar.enableMsgContentEditClick();
    }

    /**
     * Creates the wrapper lazily and reuses the same instance for every login prompt.
     */
    public UserLoginDialogWrap getUserLoginDialogWrap(){
        if(userLoginDialogWrap==null){
            userLoginDialogWrap = new UserLoginDialogWrap(this);
        }
        return userLoginDialogWrap;
    }

    private  void  disableMsgContentEditInput() {
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        setEditClickable(msgContentEdit);
        msgContentEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_comment_msg_1,R.string.user_login_dialog_whisper_comment_msg_2);
            }
        });
    }

    /**
     * Clickable but not focusable: a tap reaches the login listener without opening the soft
     * keyboard.
     */
    private void setEditClickable(EditText msgContentEdit) {
        msgContentEdit.setClickable(true);
        msgContentEdit.setFocusable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The counters are filled only when all three extras are present; if any is missing they keep
     * the text from the layout.
     */
    private void initData() {
        opt1 = getIntent().getStringExtra("opt1");
        opt3 = getIntent().getStringExtra("opt3");
        opt4 = getIntent().getStringExtra("opt4");
        if (opt1 == null || opt3 == null || opt4 == null) {
        } else {
            video_praise_num.setText(opt1);
            video_comment_num.setText(opt3);
            video_see_num.setText(opt4);
        }
    }

    private void initView() {
        video_praise_num = (TextView) findViewById(R.id.video_praise_num);
        video_see_num = (TextView) findViewById(R.id.video_see_num);
        video_comment_num = (TextView) findViewById(R.id.video_comment_num);

        activity_video_captions = (ViewGroup)findViewById(R.id.activity_video_captions);
        // The default title inside the captions area is hidden by the first addData call.
        cpations_default_title = (ViewGroup)activity_video_captions.findViewById(R.id.cpations_default_title);
        if(isCanUserCaptions()){
            cptionsFrameWrap = new CaptionsFrameWrap(this, activity_video_captions,prefUtil.getSpUserAccessId());
            cptionsFrameWrap.Start();
        }


        progress_loading = (ImageView) findViewById(R.id.progress_loading);
        registerReceiver(videoMsg, new IntentFilter("video_msg"));
        animation = AnimationUtils.loadAnimation(this, R.anim.video_prise);
        // Keeps the praise animation on its final frame when it ends.
        animation.setFillAfter(true);
        whisper_prise_animation = (ImageView) findViewById(R.id.whisper_prise_animation);
        watch_video_comment = (ImageView) findViewById(R.id.watch_video_comment);
        watch_video_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickIconComment();
            }
        });
    }

    /**
     * Hook for subclasses; here it ignores the id and type.
     */
    protected void videoEnterQuit(String id, String type) {
    }

    /**
     * Starts three threads, one per counter. Each sleeps 0 to 2499 ms and then, on the UI thread,
     * adds one to its counter if the shown number is below the target. For example, with "10"
     * shown and praise "13", three ticks reach 13 and then it holds until a broadcast raises the
     * target. Counters never go down this way.
     */
    private void updateNum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStopThread) {
                    try {
                        Thread.sleep(getTimeRandom());
                    } catch (InterruptedException e) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String p = video_praise_num.getText().toString();
                            if (Integer.valueOf(p) < Integer.valueOf(praise)) {
                                video_praise_num.setText(String.valueOf(Integer.valueOf(p) + 1));
                            }
                        }
                    });
                }

            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStopThread) {
                    try {
                        Thread.sleep(getTimeRandom());
                    } catch (InterruptedException e) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String s = video_see_num.getText().toString();
                            if(Integer.valueOf(s) < Integer.valueOf(see)){
                                video_see_num.setText(String.valueOf(Integer.valueOf(s) + 1));
                            }
                        }
                    });
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStopThread) {
                    try {
                        Thread.sleep(getTimeRandom());
                    } catch (InterruptedException e) {

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String c = video_comment_num.getText().toString();
                            if(Integer.valueOf(c) < Integer.valueOf(comment)){
                                video_comment_num.setText(String.valueOf(Integer.valueOf(c) + 1));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * nextInt can be negative and % keeps the sign, so abs is taken: -7501 % 2500 is -1, giving 1.
     * The result is always between 0 and 2499.
     */
    private int getTimeRandom() {
        Random random = new Random();
        return Math.abs(random.nextInt() % 2500);
    }


    /**
     * True until the first caption arrives; it makes the default title hide only once.
     */
    boolean isAddFristDate = true;

    /**
     * type is 0 for a broadcast comment, 1 for the user's own comment and 2 for one by the host.
     */
    protected void addData(WhisperPhotoCommentVo vo, int type) {

        if(isAddFristDate){
            cpations_default_title.setVisibility(View.GONE);
            isAddFristDate = false;
        }
        if(isCanUserCaptions()){
            if(cptionsFrameWrap!=null){
                cptionsFrameWrap.addData(vo,type);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops the counting threads, the receiver and the captions; the threads finish their current
     * sleep before they see the flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStopThread = true;
        unregisterReceiver(videoMsg);
        if(cptionsFrameWrap!=null){
            cptionsFrameWrap.Stop();
        }
    }

    int count = 0;

    protected abstract void clickIconComment();

    protected void startLoadingAnima() {
        progress_loading.setVisibility(View.VISIBLE);
        // Spins the loading image around its own centre at constant speed. With repeat count 1 it
        // plays twice, for about two seconds in total, and then stays on its last frame.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        progress_loading.startAnimation(rotateAnimation);

    }

    protected void stopLoadingAnima() {
        // Posted with runOnUiThread, so it can be called from request callbacks or other
        // background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_loading.clearAnimation();
                progress_loading.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Set back to true after every praise or comment.
     */
    protected boolean isEditComment = true;
    /**
     * 操作视屏   点赞、评论
     *
     * @param type  1:点赞   3：评论
     * @param content
     */
    protected void videoOperation(final String type, final String content) {
        if (type.equals("1")) {
            // For experience or replay videos the counters are raised here at once, because they
            // are not raised by live broadcasts.
            if (isexp || isReCord) {
                String p = video_praise_num.getText().toString();
                video_praise_num.setText(String.valueOf(Integer.valueOf(p) + 1));
            }
            whisper_prise_animation.setVisibility(View.VISIBLE);
            whisper_prise_animation.startAnimation(animation);
        } else if (type.equals("3")) {
            if (isexp || isReCord) {
                String p = video_comment_num.getText().toString();
                video_comment_num.setText(String.valueOf(Integer.valueOf(p) + 1));
            }
            // The comment goes straight into the captions with the stored user id and name; type 2
            // is used when the user is the host.
            WhisperPhotoCommentVo vo = new WhisperPhotoCommentVo();
            vo.setContent(content);
            vo.setUserid(prefUtil.getSpUserAccessId());
            vo.setNickname(prefUtil.getSpUserName());
            if (videoHostUserID.equals(vo.getUserid())) {
                addData(vo, 2);
            } else {
                addData(vo, 1);
            }
        }
        isEditComment = true;
        // Experience videos stop here: the praise or comment is shown only locally and no request
        // is sent.
        if (isexp)return;
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("id", id);
        bodyMap.put("type", type);
        if(isReCord){
            // Replays also send the playback position from getVideoCurTime, which returns 0 unless
            // a subclass overrides it.
            bodyMap.put("time",getVideoCurTime()+"");
        }
        bodyMap.put("content", content);
        bodyMap.put("network", DeviceInfoUtil.getNetType(this) + "");
        // Posts the operation asynchronously; the result comes back through
        // VideoOperationCommonRequest.
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this, "F00.62", bodyMap, new VideoOperationCommonRequest());
        commonRequestWrap.postCommonRequest();
    }

    public int getVideoCurTime(){
        return 0;
    }

    /**
     * Handles the reply to an operation request by refreshing the counters, or by logging the user
     * out on a session error.
     */
    private class VideoOperationCommonRequest extends CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            // The reply is cast to WatchVideoEnterBody, where opt1 is praises, opt3 comments and
            // opt4 views, and these replace whatever the local counting had shown.
            WatchVideoEnterBody body = (WatchVideoEnterBody) resultBody;
            video_praise_num.setText(body.getBody().getOpt1());
            video_see_num.setText(body.getBody().getOpt4());
            video_comment_num.setText(body.getBody().getOpt3());
        }

        @Override
        public void requestServerFailure() {
            super.requestServerFailure();
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
            // These three server messages mean the login session is no longer valid. Confirming
            // the dialog clears the stored user info and closes the screen; any other error gets
            // the default handling.
            if (errorMsg.equals("您的帐号已在其他设备登录，请重新登录") || errorMsg.equals("尚未登录") || errorMsg.equals("token过期")) {
                CustomDialog.showRadioDialog(VideoBaseActivity.this, null,
                        errorMsg, "确定", new CustomDialog.CustomDialogClickListener() {
                            @Override
                            public void rightButtonClicked() {
                                prefUtil.clearSpUserInfo();
                                finish();
                            }

                            @Override
                            public void leftButtonClicked() {
                            }
                        });
            } else {
                super.requestServerResponseResultFailure(cxt, errorMsg);
            }
        }
    }
}
