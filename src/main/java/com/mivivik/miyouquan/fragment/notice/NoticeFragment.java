package com.mivivik.miyouquan.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.NoticeCenterActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.base.MessageReceiverHandle;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.fragment.base.RefreshSwipeListBaseFragment;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.keyboard.CommonInputBar;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.notice.WhisperNoticeVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Notice list that also serves as the reply input bar's delegate and listens for new-message
 * broadcasts to update the unread badge on NoticeCenterActivity.
 */
public class NoticeFragment extends RefreshSwipeListBaseFragment implements MessageReceiverHandle.MessageArrivedListener, CommonInputBar.CommonInputBarDelegate {

    private MessageReceiverHandle yoYoMessageReceiverHandle;
    private CommonInputBar commonInputBar;
    private ArrayList<WhisperNoticeVo> relatedNoticieList = new ArrayList<WhisperNoticeVo>();  // 评论者列表的评论的list

    private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
    private DisplayImageOptions whisperSmallPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);

    private int curReindex = 0;

    private boolean isInputBarInited = false;

    @Override
    public View getFragmentView() {
        // Opening this view resets the stored unread-notice count to zero.
        ProjectSettingInfoPreUtl.getInstance(getActivity()).setSpUserRecevierNoticeNum(0);
        View view = inflater.inflate(R.layout.fragment_notice, null);
        containerView = (ViewGroup) view.findViewById(R.id.whisper_comment_container);
        // The input bar is built, measured and hidden at once; it is shown only when a row's reply
        // button is tapped.
        commonInputBar = new CommonInputBar(getActivity(), inflater, view.findViewById(R.id.lineRootView), this);
        commonInputBar.initChatInputBar();
        commonInputBar.checkKeyboardHeight();
        commonInputBar.hideChatInputBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so it exists before onResume registers it; onPause unregisters it, so the
        // two must stay paired.
        yoYoMessageReceiverHandle = new MessageReceiverHandle(this);

        loadListData();
    }

    @Override
    public void onResume() {
        super.onResume();

        yoYoMessageReceiverHandle.registMsgArrivedReceiver(getActivity());

        // Login state is re-applied on every resume, but only after the list is attached, so the
        // bar reflects a login made elsewhere.
        if (isInputBarInited) {
            updateInputBarStatus();
        }
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        containerView.removeAllViews();
        containerView.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        ((ListView) listView).setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // Marks the list as attached so later resumes may refresh the input bar state.
        isInputBarInited = true;
        updateInputBarStatus();
    }

    @Override
    public View getCustomCovertView(int position) {
        return inflater.inflate(R.layout.fragment_notice_listview_item, null);
    }

    @Override
    public void initCustomCovertView(View convertView, final int position) {
        RelativeLayout frontView = (RelativeLayout) convertView.findViewById(R.id.main_item);
        ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
        TextView commentTime = (TextView) convertView.findViewById(R.id.comment_time);
        TextView comment_revert = (TextView) convertView.findViewById(R.id.comment_revert);
        TextView commentContent = (TextView) convertView.findViewById(R.id.comment_content);
        ImageView whisperPhoto = (ImageView) convertView.findViewById(R.id.whisper_photo);
        // position indexes relatedNoticieList, the same list getViewListData returns, so the
        // delete handler removes from the list the rows are drawn from.
        final WhisperNoticeVo vo = relatedNoticieList.get(position);

        String userName = "<font color=\"#00a9cf\">" + vo.getFnickname() + " </font>";
        String commentType = "";
        String commentCon = "";
        comment_revert.setVisibility(View.VISIBLE);

        // Types 6 and 9 show filtered content with the reply button; 7 shows no content and hides
        // reply; 15 and 16 colour the name red, break the line and hide reply. Any other type
        // shows only the name, with reply still visible.
        if ("6".equals(vo.getType())) {
            commentType = "<font color=\"#4d4d4d\">评论你 </font>";
            commentCon = StringUtil.FilterGetHtml(vo.getNoticecontent());
        } else if ("9".equals(vo.getType())) {
            commentType = "<font color=\"#4d4d4d\">回复你 </font>";
            commentCon = StringUtil.FilterGetHtml(vo.getNoticecontent());
        } else if ("7".equals(vo.getType())) {
            commentType = "<font color=\"#4d4d4d\">赞了你 </font>";
            commentCon = "<font color=\"#4d4d4d\"></font>";
            comment_revert.setVisibility(View.GONE);
        } else if ("15".equals(vo.getType())) {
            userName = "<font color=\"#FF0000\">" + vo.getFnickname() + "  </font>";
            commentType = "<font color=\"#4d4d4d\">通知你 </font><br>";
            commentCon = StringUtil.FilterGetHtml(vo.getNoticecontent());
            comment_revert.setVisibility(View.GONE);
        } else if ("16".equals(vo.getType())) {
            userName = "<font color=\"#FF0000\">" + vo.getFnickname() + "  </font>";
            commentType = "<font color=\"#4d4d4d\">通知你 </font><br>";
            commentCon = StringUtil.FilterGetHtml(vo.getNoticecontent());
            comment_revert.setVisibility(View.GONE);
        }

        // Content with digit emoticons uses the content image getter; everything else uses the
        // string getter.
        if (StringUtil.isContainDigitEmoction(commentCon)) {
            commentContent.setText(Html.fromHtml(userName + commentType + commentCon, commonInputBar.getImageGetterContent(), null));
        } else {
            commentContent.setText(Html.fromHtml(userName + commentType + commentCon, commonInputBar.getImageGetterStr(), null));
        }

        comment_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendReComment reads the row at curReindex, so it must be set before the bar is
                // shown and a message sent.
                curReindex = position;
                commonInputBar.showChatInputBar();
                EditText editText = commonInputBar.getMsgContentEdit();
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                commonInputBar.getMsgContentEdit().setHint("@" + vo.getFnickname());
            }
        });

        // An empty or unparseable time leaves the time text unset.
        if (!StringUtil.isEmpty(vo.getNiticetime())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                commentTime.setText(DateUtil.formatGameDiscussDate(sdf.parse(vo.getNiticetime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Empty image URLs are skipped, so the view keeps whatever image it already has.
        if (!StringUtil.isEmpty(vo.getFhead())) {
            ImageLoader.getInstance().displayImage(vo.getFhead(), userPhoto, userPhotoOptions);
        }

        if (!StringUtil.isEmpty(vo.getUrl())) {
            ImageLoader.getInstance().displayImage(vo.getUrl(), whisperPhoto, whisperSmallPhotoOptions);
        }

        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginUserId = prefUtil.getSpUserAccessId();
                // 判断不是自己的头像
                if (loginUserId.equals(vo.getFuid()) || vo.getFuid().equals("10000")) {

                } else {
                    Intent userDetailIntent = new Intent();
                    userDetailIntent.putExtra("userId", vo.getFuid());
                    userDetailIntent.setClass(getActivity(), OtherUserProfileFragmentActivity.class);
                    startActivity(userDetailIntent);
                }
            }
        });


        frontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the bar is visible, a row tap only closes the keyboard and bar; otherwise
                // it opens the whisper detail.
                if (commonInputBar.getChatInputBarStatus() == View.VISIBLE) {
                    commonInputBar.closeSoftInput();
                    commonInputBar.hideChatInputBar();
                } else
                    startWhiserDetail(vo);
            }
        });

        //删除通知
        TextView delNotice = (TextView) convertView.findViewById(R.id.notice_center_delete_btn);
        delNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getType is read into the request body, so the type must be set before
                // handleNotification.
                setType("2");
                handleNotification(vo.getId());
                // The row is removed locally as soon as the request is posted, without waiting for
                // its result.
                getViewListData().remove(position);
                updateListView();
                closeAllOpenItem();
            }
        });

    }

    /**
     * The body always carries type; id is added only when non-empty. The success callback does
     * nothing.
     */
    private void handleNotification(String noticeId) {
        HashMap<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("type", getType());
        if (!StringUtil.isEmpty(noticeId)) {
            bodyMap.put("id", noticeId);
        }
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.48", bodyMap, new FeedBackRequestWrapDelegateImpl());
        commonRequestWrap.postCommonRequest();

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        // Paging sends the last loaded item's id as a cursor, or "" when the list is empty; a
        // refresh sends an empty body.
        if (!isListViewRefreshing()) {
            String lastid = "";
            if (relatedNoticieList != null && relatedNoticieList.size() > 0)
                lastid = relatedNoticieList.get(relatedNoticieList.size() - 1).getId();
            bodyMap.put("id", lastid);
        }
        return bodyMap;
    }

    /**
     * Wraps the notice in a one-item list opened at position 0; only types 6 and 9 open straight
     * to the comment list.
     */
    private void startWhiserDetail(WhisperNoticeVo vo) {
        HomeWhisperVo wh = new HomeWhisperVo();

        wh.setUserid(vo.getUserid());
        wh.setWid(vo.getWid());
        wh.setUrl(vo.getUrl());
        wh.setNickname(vo.getNickname());
        wh.setContent(vo.getContent());
        wh.setCreatetime(vo.getCreatetime());
        wh.setOpt1(vo.getOpt1());
        wh.setOpt3(vo.getOpt3());
        wh.setMyopt1(vo.getMyopt1());
        wh.setPhoto(vo.getPhoto());
        ArrayList<HomeWhisperVo> whList = new ArrayList<HomeWhisperVo>();
        whList.add(wh);

        Intent intent = new Intent();
        intent.setClass(getActivity(), WhisperDetailListCommonActivity.class);
        intent.putExtra("position", 0);
        intent.putParcelableArrayListExtra("whisperList", whList);

        if ("6".equals(vo.getType()) || "9".equals(vo.getType())) {
            intent.putExtra("isStartCommentList", true);
        }

        startActivity(intent);
    }

    @Override
    public String getCustomRequestType() {
        return "F00.47";
    }

    @Override
    public List getViewListData() {
        return relatedNoticieList;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onNewMessageArrived() {
        // The badge is updated only for a positive count; the host must be NoticeCenterActivity or
        // the cast fails.
        int notice = ProjectSettingInfoPreUtl.getInstance(context).getSpUserRecevierNoticeNum();
        if (notice > 0) {
            ((NoticeCenterActivity) getActivity()).rec_indicator_text_1.setVisibility(View.VISIBLE);
            ((NoticeCenterActivity) getActivity()).rec_indicator_text_1.setText(notice + "");
        }
    }

    @Override
    public void notifyLoadListSuccess() {
        // A successful load clears the stored count and hides the badge.
        ProjectSettingInfoPreUtl.getInstance(context).setSpUserRecevierNoticeNum(0);
        ((NoticeCenterActivity) getActivity()).rec_indicator_text_1.setVisibility(View.GONE);
    }


    /**
     * Signed in, the edit box and emoji button take input; signed out, both get no-op click
     * listeners.
     */
    private void updateInputBarStatus() {
        boolean isLogin = prefUtil.isLogin();

        if (isLogin) {
            EditText msgContentEdit = commonInputBar.getMsgContentEdit();
            msgContentEdit.setClickable(true);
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

    private void enableEmojBtnResponseInput() {
        commonInputBar.enableButtonEmoji();
    }

    /**
     * The edit box stays clickable but cannot take focus, so taps reach the empty listener without
     * raising the keyboard.
     */
    private void disableMsgContentEditInput() {
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        setEditClickable(msgContentEdit);

        msgContentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    private void disableEmojBtnResponseInput() {
        commonInputBar.getButtonEmoji().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void setEditClickable(EditText msgContentEdit) {
        msgContentEdit.setClickable(true);
        msgContentEdit.setFocusable(false);
    }

    @Override
    public void initChatInputBarEnd() {

    }

    @Override
    public void setInputBoxClickListenerEnd() {

    }

    @Override
    public View getCurrentFocusView() {
        return getActivity().getCurrentFocus();
    }

    @Override
    public void sendMessage(String msgContent) {
        prefUtil.enableUpdateUserStatCount();
        sendReComment(msgContent);
    }

    private void sendReComment(String content) {
        // The reply targets the row last chosen by a reply tap, using that notice's whisper and
        // comment ids.
        WhisperNoticeVo vo = relatedNoticieList.get(curReindex);
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("wuid", vo.getUserid());
        bodyMap.put("wid", vo.getWid());
        bodyMap.put("content", content);
        bodyMap.put("did", vo.getRecid());
        bodyMap.put("duid", vo.getFuid());

        // Posted with a loading tip; the bar is cleared and closed only on success.
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(
                this.context,
                "F00.23",
                bodyMap,
                R.string.activity_other_user_detail_dialog_load_tip,
                new ReplyCommentRequestWrapDelegateImpl()
        );
        commonRequestWrap.postCommonRequest();
    }

    private class ReplyCommentRequestWrapDelegateImpl extends
            CommonRequestWrapDelegateAbstractImpl {

        /**
         * Clearing the text, closing the keyboard and hiding the bar readies the bar for the next
         * reply.
         */
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            commonInputBar.getMsgContentEdit().setText("");
            commonInputBar.closeSoftInput();
            commonInputBar.hideChatInputBar();
            Toast.makeText(getActivity(), "回复成功", Toast.LENGTH_LONG).show();
        }
    }

    private class FeedBackRequestWrapDelegateImpl extends
            CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody resultBody) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume.
        yoYoMessageReceiverHandle.unregistMsgArrivedReceiver(getActivity());
    }

    @Override
    public void listViewItemClickCallBack(int listViewPosition) {

    }
}
