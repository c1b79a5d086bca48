/*
 * Shows the comments on one whisper, received as a parcelable "whisperVo", in a pull-to-refresh
 * list, and lets the user post a comment or reply through a CommonInputBar. The base activity
 * loads pages using the request type and body given here and fills whisperCommentList, which
 * getViewListData exposes for row binding. curReindex holds the input mode: -1 posts a comment on
 * the whisper, and any other value is the row being replied to. A successful post puts a locally
 * built row at the top of the list and bumps the whisper's opt3 count. back() returns the changed
 * whisper to the caller.
 */
package com.mivivik.miyouquan.activity.whisper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.keyboard.CommonInputBar;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.whisper.WhisperCommentBody;
import com.mivivik.miyouquan.vo.whisper.WhisperCommentReplyBody;
import com.mivivik.miyouquan.vo.whisper.WhisperCommentReplyVo;
import com.mivivik.miyouquan.vo.whisper.WhisperCommentVo;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 秘语评论详情列表页面
 */
public class WhisperDetailCommentListActivity extends RefreshingListBaseActivity implements CommonInputBar.CommonInputBarDelegate {

    private HomeWhisperVo vo = null;
    /**
     * Display options built from the default user photo drawable, shared by every row's avatar.
     */
    private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
    /**
     * Becomes true only at the end of addCustomListViewToContainer, after initChatInputBar. Until
     * then onResume must not touch the input bar's views.
     */
    private boolean isInputBarInited = false;
    private CommonInputBar commonInputBar = null;
    private LinearLayout activityRootView = null;
    private UserLoginDialogWrap userLoginDialogWrap;
    private ArrayList<WhisperPhotoCommentVo> whisperCommentList = new ArrayList<WhisperPhotoCommentVo>();

    /**
     * Lazily creates one login dialog wrapper and reuses it. The row, text box and emoji button
     * listeners all reach it through here.
     */
    public UserLoginDialogWrap getUserLoginDialogWrap() {
        if (userLoginDialogWrap == null) {
            userLoginDialogWrap = new UserLoginDialogWrap(this);
        }
        return userLoginDialogWrap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the login-dependent input state each time the page resumes, but only once the
        // bar has been set up.
        if (isInputBarInited)
            updateInputBarStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NoTopBar();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The whisper is a precondition: getCustomRequestBodyMap, sendComment and
            // sendReComment all dereference vo, and nothing here checks it for null.
            vo = intent.getParcelableExtra("whisperVo");
        }

        containerView = (LinearLayout) this.findViewById(R.id.whisper_comment_container);
        activityRootView = (LinearLayout) this.findViewById(R.id.whisper_comment_list_container);

        //创建键盘管理对象
        commonInputBar = new CommonInputBar(this, inflater, activityRootView, this);
        // The input bar is built against the list container before loadListData.
        // addCustomListViewToContainer later calls into it to init, show or hide the bar.
        commonInputBar.checkKeyboardHeight();

        loadListData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_whisper_detail_list_comment_layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the soft keyboard is up, Back only closes it and consumes the key. Otherwise
            // back() hands the whisper back before finishing.
            if (commonInputBar.isSoftkeyBoardShowing()) {
                commonInputBar.closeSoftInput();
                return false;
            } else {
                back();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        Intent intent = new Intent();
        // The whisper goes back to the caller carrying the opt3 count that increaseOptCount
        // changed.
        intent.putExtra("whisperVo", vo);
        this.setResult(Activity.RESULT_OK, intent); // 设置结果
        this.finish();
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        ((PullToRefreshListView) listView).getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        containerView.removeAllViews();
        containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //初始化输入框
        commonInputBar.initChatInputBar();
        // The input bar shows by default. The caller hides it by passing "isShowInputBar" as
        // false.
        if (getIntent().getBooleanExtra("isShowInputBar", true)) {
            commonInputBar.showChatInputBar();
        } else {
            commonInputBar.hideChatInputBar();
        }
        //设置输入框收起时收起表情等工作
        commonInputBar.setSoftInputListener(((PullToRefreshListView) listView).getRefreshableView());

        isInputBarInited = true;
        // The input bar now exists, so login-dependent input is applied here for the first time.
        updateInputBarStatus();
    }

    @Override
    public View getCustomCovertView(int position) {
        return inflater.inflate(R.layout.activity_whisper_detail_comment_list_item, null);
    }

    @Override
    public void initCustomCovertView(View convertView, final int position) {
        //获取秘密对象
        final WhisperPhotoCommentVo whisperPhotoCommentVo = whisperCommentList.get(position);
        // Tapping a row while logged in asks the input bar to toggle the keyboard for this
        // position. That leads to listViewItemClickCallBack, which picks the row as the reply
        // target. Logged-out users get the login dialog instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefUtil.isLogin()) {
                    commonInputBar.hideOrShowSoftkeyBoard(position);
                } else {
                    getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_comment_msg_1, R.string.user_login_dialog_whisper_comment_msg_2);
                }
            }
        });
        ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
        TextView nickName = (TextView) convertView.findViewById(R.id.user_nick_name);
        TextView whisperCommmentTime = (TextView) convertView.findViewById(R.id.whisper_commment_time);
        TextView whisperCommentContent = (TextView) convertView.findViewById(R.id.whisper_comment_content);
        nickName.setText(whisperPhotoCommentVo.getNickname());
        whisperCommmentTime.setText(whisperPhotoCommentVo.getCreatetime());

        // A row with a rename shows as a reply. For example, rename "Ann" with content "hi" gives
        // "@Ann: hi". Both forms pass through getReceivedStr.
        if (StringUtil.isEmpty(whisperPhotoCommentVo.getRename())) {
            whisperCommentContent.setText(commonInputBar.getReceivedStr(whisperPhotoCommentVo.getContent()));
        } else {
            whisperCommentContent.setText(commonInputBar.getReceivedStr("@" + whisperPhotoCommentVo.getRename() + ": " + whisperPhotoCommentVo.getContent()));
        }

        String url = whisperPhotoCommentVo.getPhoto();
        // With no photo URL the image is not loaded at all.
        if (!StringUtil.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, userPhoto, userPhotoOptions);
        }
        userPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userId = prefUtil.getSpUserAccessId();
                // Tapping the avatar opens that user's profile, except for the viewer's own
                // comments, where nothing happens.
                if (!userId.equals(whisperPhotoCommentVo.getUserid())) {
                    Intent intent = new Intent();
                    intent.setClass(WhisperDetailCommentListActivity.this, OtherUserProfileFragmentActivity.class);
                    intent.putExtra("userId", whisperPhotoCommentVo.getUserid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getCustomRequestPageSize() {
        // The base class requests 15 comments per page, using this request type and the whisper
        // owner id (wuid) and whisper id (wid) below.
        return 15;
    }

    @Override
    public String getCustomRequestType() {
        return "F00.17";
    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("wuid", vo.getUserid());
        bodyMap.put("wid", vo.getWid());
        return bodyMap;
    }

    @Override
    public List getViewListData() {
        return whisperCommentList;
    }

    @Override
    public boolean isShowEmpty() {
        // An empty comment list shows no empty-state view.
        return false;
    }

    @Override
    public View getCurrentFocusView() {
        return this.getCurrentFocus();
    }

    @Override
    public void sendMessage(String msgContent) {
        prefUtil.enableUpdateUserStatCount();
        // curReindex picks the request: -1 posts a plain comment, and any other value replies to
        // that row.
        if (curReindex == -1) {
            sendComment(msgContent);
        } else {
            sendReComment(msgContent);
        }
    }

    @Override
    public void listViewItemClickCallBack(int listViewPosition) {
        // This local vo hides the whisper field of the same name. It is the tapped comment, which
        // becomes the reply target, and its author's nickname becomes the hint.
        WhisperPhotoCommentVo vo = whisperCommentList.get(listViewPosition);
        curReindex = listViewPosition;
        commonInputBar.getMsgContentEdit().setHint("@" + vo.getNickname());
    }

    @Override
    public void initChatInputBarEnd() {

    }

    @Override
    public void setInputBoxClickListenerEnd() {
        // A tap on the text box while the keyboard is down starts a comment on the whisper itself,
        // no longer a reply to the comment chosen before.
        if (!commonInputBar.isSoftkeyBoardShowing()) {
            curReindex = -1;
            commonInputBar.getMsgContentEdit().setHint(R.string.widgets_input_bar_hint);
        }
    }

    /**
     * Logged-in users get a fully focusable text box and a working emoji button. Logged-out users
     * get controls that open the login dialog.
     */
    private void updateInputBarStatus() {
        if (prefUtil.isLogin()) {
            EditText msgContentEdit = commonInputBar.getMsgContentEdit();
            msgContentEdit.setClickable(true);
            // These flags put focusability back after setEditClickable turned it off in the
            // logged-out state.
            msgContentEdit.setFocusable(true);
            msgContentEdit.setFocusableInTouchMode(true);
            enableMsgContentEditInput();
            enableEmojBtnResponseInput();
        } else {
            disableMsgContentEditInput();
            disableEmojBtnResponseInput();
        }
    }

    private void enableMsgContentEditInput() {
        commonInputBar.enableMsgContentEditClick();
    }

    private void disableMsgContentEditInput() {
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        setEditClickable(msgContentEdit);
        msgContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_comment_msg_1, R.string.user_login_dialog_whisper_comment_msg_2);
            }
        });
    }

    private void enableEmojBtnResponseInput() {
        commonInputBar.enableButtonEmoji();
    }

    private void disableEmojBtnResponseInput() {
        commonInputBar.getButtonEmoji().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_comment_msg_1, R.string.user_login_dialog_whisper_comment_msg_2);
            }
        });
    }

    /**
     * With focus turned off, a tap opens no keyboard and only runs the click listener, which shows
     * the login dialog.
     */
    private void setEditClickable(EditText msgContentEdit) {
        msgContentEdit.setClickable(true);
        msgContentEdit.setFocusable(false);
    }

    /**
     * Keeps the sent text for SendCommentRequestWrapDelegateImpl, because the response carries
     * only the new comment's id.
     */
    private String commentContent;

    private void sendComment(String content) {
        // Only one comment request at a time is expected, since a second send before the response
        // would overwrite this text.
        commentContent = content;
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("wuid", vo.getUserid());
        bodyMap.put("wid", vo.getWid());
        bodyMap.put("type", "3");
        bodyMap.put("content", content);
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.22", bodyMap, R.string.activity_other_user_detail_dialog_load_tip, new SendCommentRequestWrapDelegateImpl());
        commonRequestWrap.postCommonRequest();
    }

    /**
     * On success the text box is always cleared and opt3 always rises. A row is added only when
     * the response body holds a comment.
     */
    private class SendCommentRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            WhisperCommentBody whisperCommentBodyVo = (WhisperCommentBody) resultBody;
            WhisperCommentVo whisperCommentVo = whisperCommentBodyVo.getBody();
            setInputBoxEmpty();
            if (whisperCommentVo != null) {
                // Builds the row from the server-assigned id, the current user's id, the sent text
                // and a null rename, so it shows as a plain comment.
                WhisperPhotoCommentVo vo = new WhisperPhotoCommentVo(whisperCommentVo.getId(), prefUtil.getSpUserAccessId(), commentContent, null);
                addCommentToLocalList(vo);
            }
            increaseOptCount();
        }
    }

    private void setInputBoxEmpty() {
        commonInputBar.getMsgContentEdit().setText("");
    }

    private void addCommentToLocalList(WhisperPhotoCommentVo vo) {
        vo.setNickname(prefUtil.getSpUserName());
        vo.setPhoto(prefUtil.getSpUserPhotoUrl());
        // Nickname, photo and time come from the local profile and clock, not from the server, so
        // the row can be shown before any reload.
        vo.setCreatetime(DateUtil.formatGameDiscussDate(new Date()));
        // The new comment is inserted at index 0, so it appears first without a reload; the
        // replied-to row moves down with it.
        whisperCommentList.add(0, vo);
        // The index goes up by one to follow the target row. For example, replying to row 2 moves
        // that row to 3, and curReindex becomes 3. At -1 it stays put.
        if (curReindex != -1) {
            curReindex++;
        }
        updateListView();
    }

    private void increaseOptCount() {
        // Adds one to the whisper's opt3 count, kept as a string. For example, "4" becomes "5",
        // and an empty value becomes "1".
        String opt = vo.getOpt3();
        if (!StringUtil.isEmpty(opt)) {
            int optCount = 0;
            try {
                optCount = Integer.parseInt(opt) + 1;
            } catch (Exception e) {

            }
            vo.setOpt3(String.valueOf(optCount));
        } else {
            vo.setOpt3("1");
        }

    }

    /**
     * Index into whisperCommentList of the reply target, or -1 for a plain comment.
     */
    private int curReindex = -1;

    private void sendReComment(String content) {

        final WhisperPhotoCommentVo whisperPhotoCommentVo = whisperCommentList.get(curReindex);

        // A reply is sent only to a comment with a known author who is not the current user.
        // Otherwise a toast explains and the typed text is cleared.
        if (whisperPhotoCommentVo.getUserid() != null && !whisperPhotoCommentVo.getUserid().equals(prefUtil.getSpUserAccessId())) {
            reContent = new String(content);
            HashMap<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("wuid", vo.getUserid());
            bodyMap.put("wid", vo.getWid());
            bodyMap.put("content", reContent);
            // did and duid name the comment being replied to and its author, alongside the
            // whisper's wuid and wid.
            bodyMap.put("did", whisperPhotoCommentVo.getId());
            bodyMap.put("duid", whisperPhotoCommentVo.getUserid());
            CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.23", bodyMap, R.string.activity_other_user_detail_dialog_load_tip, new ReplyCommentRequestWrapDelegateImpl());
            commonRequestWrap.postCommonRequest();
        } else {
            Toast.makeText(this, getResources().getString(R.string.not_comment_seft), Toast.LENGTH_LONG).show();
            setInputBoxEmpty();
        }
    }

    /**
     * Runs before addCommentToLocalList shifts curReindex, so get(curReindex) here still reads the
     * replied-to row.
     */
    private class ReplyCommentRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            WhisperCommentReplyBody whisperCommentReplyBodyVo = (WhisperCommentReplyBody) resultBody;
            WhisperCommentReplyVo whisperCommentReplyVo = whisperCommentReplyBodyVo.getBody();
            setInputBoxEmpty();
            if (whisperCommentReplyVo != null) {
                // The fourth argument is the nickname of the comment being replied to, which turns
                // the row into "@name: content". The plain comment in sendComment passes null there. The
                // reply is the user's own, as a plain comment is.
                WhisperPhotoCommentVo vo = new WhisperPhotoCommentVo(whisperCommentReplyVo.getDid(), prefUtil.getSpUserAccessId(), reContent, whisperCommentList.get(curReindex).getNickname());
                System.out.println("\r\n\r\n whisperCommentList.get(curReindex).getRename() : " + whisperCommentList.get(curReindex).getNickname());
                addCommentToLocalList(vo);
            }
            increaseOptCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Text of the reply in flight, kept for ReplyCommentRequestWrapDelegateImpl in the same way
     * commentContent serves plain comments.
     */
    private String reContent;

}
