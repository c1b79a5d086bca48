/*
 * A one-to-one chat screen between the logged-in user and the friend passed in the intent as
 * "chatFriend". Stored messages are read from DataManager in pages on a LoadLocalMessage thread,
 * and each result is posted through the handler to the UI thread. There the shared list, page
 * counter, loading-row flag and load guard are updated, and the list view and input bar are built
 * on the first result. Sending stores the message, pushes it through the XMPP chat created in
 * onCreate and appends it. Incoming messages arrive through MessageReceiverHandle's callback,
 * while refuse statuses (own preference and the friend's server status) decide whether the input
 * bar accepts typing.
 */
package com.mivivik.miyouquan.activity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.base.MessageReceiverHandle;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.dao.DataManager;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.UserChatRefuseUtil;
import com.mivivik.miyouquan.utils.keyboard.CommonInputBar;
import com.mivivik.miyouquan.utils.keyboard.SoftInputUtils;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.mivivik.miyouquan.vo.chat.FriendStatusBody;
import com.mivivik.miyouquan.vo.chat.FriendStatusVo;
import com.mivivik.miyouquan.vo.chat.MessageVo;
import com.mivivik.miyouquan.xmpp.NotificationService;
import com.google.gson.Gson;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class ChatActivity extends ChatBaseActivity implements MessageReceiverHandle.MessageArrivedListener, UserChatRefuseUtil.UserChatRefuseUtilDelegate, CommonInputBar.CommonInputBarDelegate {

    /**
     * Created in initUserChat only when the connection is up at that moment; it stays null
     * otherwise, and useChatSendMessage checks for that.
     */
    private Chat userChat;

    private Context context;
    private LayoutInflater inflater;

    // 根视图
    private LinearLayout activityRootView;

    // 聊天列表容器层
    private LinearLayout chatContainer;

    // 消息列表
    private ListView messageListView;

    // 用户对用户聊天的输入区域
    private CommonInputBar commonInputBar;

    /**
     * Built with the activity on the UI thread, so runnables posted by LoadLocalMessage run there
     * and may touch views and the shared list.
     */
    private Handler handler = new Handler();

    private String DATE_string_to_date = "yyyy-MM-dd hh:mm:ss";

    // 当前登录的用户id
    private String userId;
    // 保存登录用户的头像url地址
    private String myPhotoUrl;
    /**
     * Avatar shown beside incoming rows (direction 1); outgoing rows use myPhotoUrl.
     */
    private String friendPhotoUrl;

    private UserInfoPreUtil prefUtil;

    /**
     * Set by back() before finish, so onStop can tell a back exit from other stops and leave the
     * listener registered until onDestroy.
     */
    private boolean isBackClick = false;

    // 每批每次加载的未读消息数
    private int unreadMsgPerLoadCount = -1;
    // 每批每次加载的已读消息数
    private int readMsgPerLoadCount = 15;
    // 需要展示的消息列表
    private ArrayList<MessageVo> listViewMessages = new ArrayList<MessageVo>();
    // 是否已加载结束
    private boolean isLoadListViewEnd = true;
    // 是否展示更多历史消息,0-否,1-是
    private int listViewLoadrow = 0;
    // 当前加载第几批历史消息
    private int listViewCurrentPage = 1;

    /**
     * Null until initChatFriendListView runs; code that refreshes it checks messageListView for
     * null first.
     */
    private MessageAdapter messageAdapter;

    /**
     * Placeholder image for avatars while loading or when loading fails.
     */
    private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);

    /**
     * 消息到达监听器
     */
    private MessageReceiverHandle yoYoMessageReceiverHandle;

    /**
     * Holds the latest open-chat dialog built by showOpenChatDialog.
     */
    private AlertDialog dialog;

    /**
     * Built only in disableMsgContentEditInput, so setRefuseChatStatus has something to call only
     * after the input was locked.
     */
    private UserChatRefuseUtil userChatRefuseUtil;

    /**
     * Created on the first blackUser call and reused after that.
     */
    private BlackUserWrap blackUserWrap;

    /**
     * Created on the first reportUser call and reused after that.
     */
    private ReportUserWrap reportUserWrap;

    /**
     * Layout resource handed to the base class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.yoyo_activity_chat;
    }

    /**
     * chatFriend must come from the intent before initTopBar, which reads its nickname and id. The
     * intent is expected to carry a ChatFriendVo under "chatFriend". The input bar is built before
     * initUserChat, but the list view is not built here; it waits for the first load in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        chatFriend = (ChatFriendVo) getIntent().getSerializableExtra("chatFriend");

        initTopBar();

        friendPhotoUrl = chatFriend.getAvatarUrl();

        prefUtil = UserInfoPreUtil.getInstance(this);
        // 获取消息列表布局的inflater
        inflater = LayoutInflater.from(this);

        myPhotoUrl = prefUtil.getSpUserPhotoUrl();
        // 初始化当前登录的用户id
        userId = prefUtil.getSpUserAccessId();

        // 初始化消息接收器
        yoYoMessageReceiverHandle = new MessageReceiverHandle(this);

        activityRootView = (LinearLayout) findViewById(R.id.chat_listview_container);
        chatContainer = (LinearLayout) findViewById(R.id.chat_container);

        // 初始化聊天输入区域
        commonInputBar = new CommonInputBar(this, inflater, activityRootView, this);
        // 检测软键盘
        commonInputBar.checkKeyboardHeight();

        initMoreMenu();

        initUserChat();
    }

    /**
     * Runs on first show and on each return, so every time the screen is shown the first page is
     * read again from the database. Registering the listener here pairs with unregistering in
     * onStop or onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The page is reset and the list cleared before reloading, so the first page replaces the
        // old contents rather than being appended to them. The list is told of the clearing and
        // shows no loading row, so no layout pass starts a second load while this one runs.
        listViewCurrentPage = 1;
        // 设置新消息接收监听器
        yoYoMessageReceiverHandle.registMsgArrivedReceiver(this);
        // 更新抖动应用管理状态
        Global.SHAKE_APP_CURRENT_STATE = Global.SHAKE_APP_STATE_ON_CHATTING;
        if (listViewMessages != null && listViewMessages.size() > 0) {
            listViewMessages.clear();
        }
        listViewLoadrow = 0;
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        isLoadListViewEnd = false;
        // 重新加载聊天记录
        new LoadLocalMessage().start();

    }

    /**
     * After a back exit the listener and chatting state are kept here and reset in onDestroy
     * instead; any other stop resets them at once.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // 非返回离开时恢复应用管理抖动方式
        if (!this.isBackClick) {
            // 注销新消息接收监听器
            yoYoMessageReceiverHandle.unregistMsgArrivedReceiver(this);
            // 更新抖动应用管理状态
            Global.SHAKE_APP_CURRENT_STATE = Global.SHAKE_APP_STATE_IN_APP;
        }
    }

    /**
     * Unregisters again even if onStop already did, so both exit paths end in the same state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销新消息接收监听器
        yoYoMessageReceiverHandle.unregistMsgArrivedReceiver(this);
        // 更新抖动应用管理状态
        Global.SHAKE_APP_CURRENT_STATE = Global.SHAKE_APP_STATE_IN_APP;
    }


    /**
     * back() sets the result and finishes, and the key event is then still passed to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理点击返回按钮时执行的操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result carries chatFriend, whose black or report flag the menu callbacks may have set,
     * so the caller can update its copy. isBackClick is set before finish so onStop sees it.
     */
    private void back() {
        this.isBackClick = true;
        /**
         * 回传聊天用户关系状态更新参数
         */
        if (chatFriend != null) {
            Intent intent = new Intent();
            intent.putExtra("chatFriend", chatFriend);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The report or more-menu button is hidden when the friend is the admin account, so that
     * account cannot be blacked or reported from here.
     */
    private void initTopBar() {
        this.next.setVisibility(View.VISIBLE);
        this.next.setImageResource(R.drawable.activity_chat_report_user_indicator);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        this.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(context, next);
            }
        });
        title.setText(chatFriend.getNickname());

        if (chatFriend.getUserid().equals(Global.BASE_ADMIN_NO)) {
            this.next.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化用户对用户聊天的列表
     */
    private void initChatFriendListView() {
        // 显示聊天信息
        messageListView = new ListView(getApplicationContext());
        // set the default and only color for this list view
        messageListView.setCacheColorHint(Color.TRANSPARENT);
        // set the default background for this map list view, highlight to white
        messageListView.setBackgroundColor(Color.WHITE);
        // set default not to show the divider
        messageListView.setDividerHeight(0);
        // disable fast scroll
        messageListView.setFastScrollEnabled(false);
        // hide the vertical scrollbar
        messageListView.setVerticalScrollBarEnabled(false);
        // scroll to the bottom when new items arrive while at the bottom
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // Built here, not in onCreate, so it happens only once the first load result is posted.
        // The adapter reads listViewMessages and listViewLoadrow straight from the activity.
        messageAdapter = new MessageAdapter();
        // 适配聊天信息列表
        messageListView.setAdapter(messageAdapter);

        // 清除之前的列表数据
        chatContainer.removeAllViews();
        // add the list view to the parent layout
        chatContainer.addView(messageListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 设置消息列表滑动到最底部
        setMessageListViewScrollToLastItem();

        /**
         * 重新加载聊天输入框布局判断用户是否可点击
         */
        this.commonInputBar.initChatInputBar();
        // Runs after initChatInputBar so that the admin account's chat never shows an input bar.
        if (chatFriend.getUserid().equals(Global.BASE_ADMIN_NO)) {
            this.commonInputBar.hideChatInputBar();
        }
        // 输入框就绪后再取对方状态，其结果可能锁定输入框
        getUserCurrentStatus();

    }

    /**
     * 加载指定联系人的一批已读消息，onlyRead为false时同时加载全部未读消息
     */
    private ArrayList<MessageVo> loadMessages(long maxMsgId, boolean onlyRead) {
        // Read messages come first and unread ones are appended after them, so unread ones sit at
        // the bottom. For example, 15 read plus 3 unread gives 18 items. The result is null when
        // the read list is null and no unread messages are added.
        ArrayList<MessageVo> readMsgs = null;
        ArrayList<MessageVo> unreadMsgs = null;

        DataManager dm = DataManager.getInstance(context);

        // 加载指定批次的已读消息
        readMsgs = dm.loadReadMessagesByFriendId(chatFriend.getUserid(), readMsgPerLoadCount, maxMsgId, userId);
        // Later pages pass onlyRead true, so unread messages are loaded only on the first page.
        if (!onlyRead) {
            // 加载指定批次的未读消息
            unreadMsgs = dm.loadUnreadMessagesByFriendId(chatFriend.getUserid(), unreadMsgPerLoadCount, userId);

            if (unreadMsgs != null && unreadMsgs.size() > 0) {
                if (readMsgs == null) {
                    // With no read list, the unread list itself is returned.
                    readMsgs = unreadMsgs;
                } else {
                    readMsgs.addAll(unreadMsgs);
                }
            }
        }

        return readMsgs;
    }

    /**
     * 聊天用户初始化
     */
    private void initUserChat() {

        //获取XMPPManager对象
        // set up chat  listener
        if (NotificationService.getXmppManager() != null) {

            // Nothing is set up when the XMPP manager is absent; userChat then stays null.
            XMPPConnection connection = NotificationService.getXmppManager().getConnection();
            // The chat is created only if the connection is up during onCreate. Otherwise userChat
            // stays null and useChatSendMessage sends nothing and shows the failure toast.
            if (connection != null && connection.isConnected()) {
                ChatManager chatmanager = connection.getChatManager();

                // The address is the friend id, "@", the stored domain and the resource "/ios".
                // For example, id "1001" with domain d gives "1001@d/ios". The listener ignores
                // replies; incoming messages reach this screen through onNewMessageArrived, which
                // reads them from the database.
                userChat = chatmanager.createChat(String.format("%s@" + prefUtil.getSpDomain() + "/ios", chatFriend.getUserid()), new MessageListener() {
                    @Override
                    public void processMessage(Chat chat, Message message) {
                    }
                });
            }
        }
    }

    /**
     * 发送聊天消息
     */
    private boolean useChatSendMessage(String msgStr) {
        if (userChat != null) {
            try {
                // Answers true only when the message went out; with no chat, no XMPP manager, a
                // connection that is down or a send error, the toast is shown and false answered.
                if (NotificationService.getXmppManager() != null) {
                    XMPPConnection connection = NotificationService.getXmppManager().getConnection();
                    if (connection != null && connection.isConnected()) {
                        userChat.sendMessage(generateXmppMessageBody(msgStr));
                        return true;
                    }
                }
            } catch (XMPPException e) {
                // The error is only printed, then control falls through to the failure toast and
                // false.
                e.printStackTrace();
            }
        }
        Toast.makeText(this, "连接聊天服务器失败, 请稍后重试.", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * 消息体：对方 NotificationPacketListener 解析的 XmppMessageVo JSON (类型1聊天，带发送者资料)
     */
    private String generateXmppMessageBody(String msgStr) {
        // Every value is a string, including "type" "1" and the 24-hour "createtime". Gson writes
        // the map as one JSON object whose key order follows HashMap iteration.
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("type", "1");
        body.put("userid", userId);
        body.put("nickname", prefUtil.getSpUserName());
        body.put("photo", myPhotoUrl);
        body.put("sex", prefUtil.getSpUserSex());
        body.put("age", prefUtil.getSpUserAge());
        body.put("city_1", prefUtil.getSpUserCity_1());
        body.put("city_2", prefUtil.getSpUserCity_2());
        body.put("content", msgStr);
        body.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return new Gson().toJson(body);
    }

    /**
     * Called by MessageReceiverHandle while registered. It first marks earlier sent messages in
     * the database, then appends all unread messages of this friend (count -1, as on the first
     * page). The list copy of each state-3 message is set to 4 only when new unread messages were
     * found.
     */
    @Override
    public void onNewMessageArrived() {
        // 更新已发送成功的消息为已读状态
        changeMessageSendState(0);
        DataManager dm = DataManager.getInstance(context);

        ArrayList<MessageVo> msgs = dm.loadUnreadMessagesByFriendId(chatFriend.getUserid(), -1, userId);
        if (msgs != null && msgs.size() > 0) {

            for (MessageVo msg : msgs) {
                this.listViewMessages.add(msg);
            }
            for (MessageVo msg : this.listViewMessages) {
                if (msg.getSendState() != null && msg.getSendState() == 3) {
                    msg.setSendState(4);
                }
            }

            updateMessageListView();
            setMessageListViewScrollToLastItem();
        }

    }

    /**
     * 更新发送动作前已发送成功的消息的状态为已读状态
     */
    private void changeMessageSendState(int unReadedCount) {
        // 取到数据库管理
        DataManager dm = DataManager.getInstance(context);
        // Passes the count straight to the database update for this friend and user.
        dm.changeMessageSendStateByFriendsId(chatFriend.getUserid(), unReadedCount, userId);
    }

    /**
     * Lets the input bar ask which view holds focus in this activity.
     */
    @Override
    public View getCurrentFocusView() {
        return getCurrentFocus();
    }

    /**
     * The message is stored first so it has an id. When putMessage returns a negative id, nothing
     * else happens and the typed text stays in the box. Otherwise the box is cleared, the XMPP
     * send is tried, and the row is appended whether or not the send worked.
     */
    @Override
    public void sendMessage(String msgContent) {
        // 取到数据库管理
        DataManager dm = DataManager.getInstance(context);
        // 保存发送的消息到本地数据库
        MessageVo msg = generateSendMessage(msgContent);
        long msgId = dm.putMessage(msg);
        if (msgId >= 0) {
            msg.setMsgId(msgId);

            // 后清空编辑框
            commonInputBar.getMsgContentEdit().setText("");
            // 发送新的聊天消息
            boolean sent = useChatSendMessage(msgContent);

            // 添加到消息列表
            this.listViewMessages.add(msg);
            updateMessageListView();
            setMessageListViewScrollToLastItem();

            // 更新本地消息为已发送状态 (a message that did not go out stays in state 1)
            if (sent) {
                // Both the list copy and the stored row move to state 3, so a reload shows the
                // same state.
                msg.setSendState(3);
                dm.setMessageSendStateById(msg.getMsgId(), 3);
            }
            // 更新联系人最后消息时间
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            // The friend record is written back with the current time as last message time and the
            // new-friend flag set, even when the send failed.
            chatFriend.setLastMsgTime(date);
            chatFriend.setNewFriend(true);
            dm.putOrUpdateFriend(chatFriend);
        }
    }

    @Override
    public void listViewItemClickCallBack(int listViewPosition) {

    }

    /**
     * 初始化聊天输入区域组件完成
     */
    @Override
    public void initChatInputBarEnd() {
        // The list view must exist here, since it is handed to the input bar for soft-input
        // handling. This is another place where the admin account's bar is hidden.
        this.commonInputBar.setSoftInputListener(messageListView);
        if (chatFriend.getUserid().equals(Global.BASE_ADMIN_NO)) {
            this.commonInputBar.hideChatInputBar();
        } else {
            this.commonInputBar.showChatInputBar();
        }

        /**
         * 判断输入状态
         */
        String isRefuse = prefUtil.getSpUserChatRefuseStatus();
        // Only the exact string "0" in the user's own refuse preference locks input; null or any
        // other value enables it. When locked, taps open the open-chat dialog instead of typing.
        if ("0".equals(isRefuse)) {
            this.disableMsgContentEditInput();
            this.disableEmojBtnResponseInput();
        } else {
            this.enableMsgContentEditInput();
            this.enableEmojBtnResponseInput();
        }
    }


    @Override
    public void setInputBoxClickListenerEnd() {
        // Keeps the newest message visible when the input box is tapped.
        setMessageListViewScrollToLastItem();
    }

    /**
     * 创建将要发送的消息对象
     */
    private MessageVo generateSendMessage(String sendMsgContent) {
        // Direction 0 marks an outgoing row, which getView draws with the "to" layout and
        // myPhotoUrl.
        MessageVo msg = new MessageVo();
        msg.setContent(sendMsgContent);
        msg.setDirection(0);
        msg.setToId(chatFriend.getUserid());
        msg.setFromId(userId);
        msg.setUnread(false);
        // Starts at state 1; sendMessage moves it to 3 once it went out.
        msg.setSendState(1);
        msg.setTimestamp(new Date());
        msg.setRecvTime(new Date());
        return msg;
    }

    /**
     * 设置消息框为可输入状态
     */
    private void enableMsgContentEditInput() {
        commonInputBar.enableMsgContentEditClick();
    }

    /**
     * 设置消息框为不可输入状态
     */
    private void disableMsgContentEditInput() {
        // A new util is built on each call and replaces any earlier one.
        userChatRefuseUtil = new UserChatRefuseUtil(this, this);
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        // Clickable but not focusable, so a tap fires the listener below instead of starting
        // typing.
        this.setEditClickable(msgContentEdit);
        msgContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenChatDialog();
            }
        });
    }

    /**
     * 设置发送图片的表情显示为可输入状态
     */
    private void enableEmojBtnResponseInput() {
        commonInputBar.enableButtonEmoji();
    }

    /**
     * 设置发送图片的表情显示为不可输入状态
     */
    private void disableEmojBtnResponseInput() {
        Button buttonEmoji = commonInputBar.getButtonEmoji();
        // Replaces the emoji button's listener so it opens the dialog instead of the emoji panel.
        buttonEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenChatDialog();
            }
        });
    }

    /**
     * 更新输入框和表情框的状态
     */
    private void updateEditAndEmojStatu() {
        /**
         * 更新消息框状态
         */
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        this.setEditClickable(msgContentEdit);
        msgContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.activity_chat_message_friend_refuse_tip, Toast.LENGTH_SHORT).show();
            }
        });
        /**
         * 更新表情框状态
         */
        Button buttonEmoji = commonInputBar.getButtonEmoji();
        buttonEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.activity_chat_message_friend_refuse_tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Leaves the box unable to take focus; setChatResuseStatusCallback undoes this by making it
     * focusable again.
     */
    private void setEditClickable(EditText msgContentEdit) {
        msgContentEdit.setClickable(true);
        msgContentEdit.setFocusable(false);
    }

    private void updateMessageListView() {
        // The first call builds the list, which also starts the input bar and the status request;
        // later calls only refresh.
        if (messageListView == null) {
            // 初始化聊天消息列表
            initChatFriendListView();
        } else {
            //刷新适配器
            messageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 将消息列表滚动到最后一条
     */
    private void setMessageListViewScrollToLastItem() {
        // The count includes the loading row, so count - 1 is always the newest message. An empty
        // list is left alone.
        if (messageListView != null && messageListView.getCount() > 0) {
            messageListView.setSelection(messageListView.getCount() - 1);
        }
    }

    /**
     * On success the friend is flagged black "1", its record and messages are deleted locally, and
     * the screen closes with the flagged friend as result.
     */
    BlackUserWrap.BlackUserWrapDelegate blackUserCallBack = new BlackUserWrap.BlackUserWrapDelegate() {
        @Override
        public void sueecess() {
            chatFriend.setBlack("1");
            delChatFriendLocalData();
            back();
        }

        @Override
        public void failed() {
        }
    };

    @Override
    void blackUser() {
        // The menu is closed before the confirm dialog opens.
        moreMenu.dismiss();
        if (this.blackUserWrap == null) {
            this.blackUserWrap = new BlackUserWrap(this, this.blackUserCallBack);
        }
        this.blackUserWrap.showBlackUserDialog(chatFriend.getUserid());
    }

    /**
     * Same sequence as blacking: flag report "1", delete local data, return the friend.
     */
    ReportUserInfoWrapBase.ReportUserPicturInterface reportCallBack = new ReportUserInfoWrapBase.ReportUserPicturInterface() {
        @Override
        public void reportUserPictureCallback() {
            chatFriend.setReport("1");
            delChatFriendLocalData();
            back();
        }
    };

    @Override
    void reportUser() {
        moreMenu.dismiss();
        if (reportUserWrap == null) {
            reportUserWrap = new ReportUserWrap(this, chatFriend.getUserid(), this.reportCallBack);
        }
        reportUserWrap.showReportDialog();
    }

    /**
     * 删除聊天联系人本地数据
     */
    private void delChatFriendLocalData() {
        // Removes both the contact record and every stored message with this friend.
        DataManager dm = DataManager.getInstance(context);
        dm.removeFriendByUserId(chatFriend.getUserid());
        dm.removeAllMessagesOfFriendByUserId(chatFriend.getUserid());
    }

    /**
     * 显示开通聊天对话框
     */
    private void showOpenChatDialog() {
        // Confirming asks to change the refuse status to "1"; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.activity_chat_friend_focus_open_chat_tip);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setRefuseChatStatus("1");
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 设置用户聊天拒绝状态
     */
    private void setRefuseChatStatus(String status) {
        // The top-bar button is turned off before the request. Without a util, only the button is
        // turned off.
        next.setEnabled(false);
        if (userChatRefuseUtil != null) {
            userChatRefuseUtil.setRefuseChatStatus(status);
        }
    }

    /**
     * After the status change succeeds, the new value is saved and the input is unlocked. The box
     * becomes focusable again, takes focus, and the keyboard opens so the user can type at once.
     */
    @Override
    public void setChatResuseStatusCallback(String isRefuse) {
        // 本地更新用户聊天拒绝状态
        prefUtil.setSpUserChatRefuseStatus(isRefuse);
        enableMsgContentEditInput();
        enableEmojBtnResponseInput();
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        msgContentEdit.setClickable(true);
        msgContentEdit.setFocusable(true);
        msgContentEdit.setFocusableInTouchMode(true);
        msgContentEdit.requestFocus();

        // 设置输入框默认打开小键盘
        SoftInputUtils.openInput(this, msgContentEdit);
    }

    @Override
    public void setChatResuseStatusFinish() {

    }

    /**
     * 用户状态请求封装类
     */
    private class UserStatusRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            FriendStatusBody statusBody = (FriendStatusBody) resultBody;
            FriendStatusVo friendStatusVo = statusBody.getBody();
            if (friendStatusVo != null && "0".equals(friendStatusVo.getRefuse())) {
                updateEditAndEmojStatu();
            }
        }
    }

    /**
     * 根据用户id，获取用户当前状态
     */
    private void getUserCurrentStatus() {
        // The friend id is sent as "fuid"; the reply goes to UserStatusRequestWrapDelegateImpl.
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("fuid", chatFriend.getUserid());
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.44", bodyMap, new UserStatusRequestWrapDelegateImpl());
        commonRequestWrap.postCommonRequest();
    }

    /**
     * 聊天消息列表适配器
     */
    private class MessageAdapter extends BaseAdapter {

        private static final int ITEM_CHAT = 0;
        private static final int LOADING_ITEM = 1;

        public MessageAdapter() {

        }

        @Override
        public int getCount() {
            return listViewMessages.size() + listViewLoadrow;
        }

        @Override
        public Object getItem(int position) {
            return listViewMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * No row reacts to list clicks; only the avatar's own listener responds.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        // 有更多历史消息时第一项为加载项
        @Override
        public int getItemViewType(int position) {
            return (position == 0 && listViewLoadrow != 0) ? LOADING_ITEM : ITEM_CHAT;
        }

        @Override
        public int getViewTypeCount() {
            // Two types, so a recycled loading row is never handed to a chat position and the
            // reverse.
            return 2;
        }

        /**
         * Only the loading row reuses convertView. Chat rows are inflated fresh each time because
         * the layout depends on the message direction.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);
            if (null == convertView) {
                switch (itemType) {
                    case LOADING_ITEM:
                        // 第一项item
                        convertView = inflater.inflate(R.layout.list_progress_bar_item, null);
                        break;
                }
            }
            switch (itemType) {
                case LOADING_ITEM:
                    // Scrolling the loading row into view starts the next page. isLoadListViewEnd,
                    // cleared here before the thread starts, keeps repeated getView calls from
                    // starting overlapping loads.
                    if (isLoadListViewEnd) {
                        isLoadListViewEnd = false;
                        // 加载本地一页聊天记录
                        new LoadLocalMessage().start();
                    }
                    break;
                case ITEM_CHAT:
                    // pos is turned back into a list index by removing the loading row's offset.
                    int pos = position;
                    if (listViewLoadrow == 1) {
                        pos -= 1;
                    }
                    final MessageVo vo = listViewMessages.get(pos);
                    String url;
                    // Direction 1 is a message from the friend; any other value is drawn as sent
                    // by the user.
                    if (vo.getDirection() == 1) {
                        url = friendPhotoUrl;
                        convertView = inflater.inflate(R.layout.activity_chat_listview_item_msg_from, null);
                    } else {
                        convertView = inflater.inflate(R.layout.activity_chat_listview_item_msg_to, null);
                        url = myPhotoUrl;
                    }

                    ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
                    TextView msgContent = (TextView) convertView.findViewById(R.id.msg_content);
                    msgContent.setText(commonInputBar.getReceivedStr(vo.getContent()));

                    // The row is always freshly inflated, so an empty url leaves the layout's own
                    // image, never one left from a recycled view.
                    if (!StringUtil.isEmpty(url)) {
                        ImageLoader.getInstance().displayImage(url, userPhoto, userPhotoOptions);
                    }
                    // 加载用户头像监听事件
                    userPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only incoming rows open a profile, and never for the admin account;
                            // the id comes from the message sender.
                            if (vo.getDirection() == 1 && !chatFriend.getUserid().equals(Global.BASE_ADMIN_NO)) {
                                Intent showUserDetailIntent = new Intent();
                                showUserDetailIntent.putExtra("userId", vo.getFromId());
                                showUserDetailIntent.setClass(ChatActivity.this, OtherUserProfileFragmentActivity.class);
                                startActivity(showUserDetailIntent);
                            }
                        }
                    });
                    break;
            }
            return convertView;
        }
    }

    /**
     * 加载本地聊天记录
     */
    private class LoadLocalMessage extends Thread {
        private ArrayList<MessageVo> messages;

        @Override
        public void run() {
            // Cleared before any database work (and by whoever starts the thread), so getView does
            // not start a second load for the loading row while this one runs. It is set back to
            // true only in the posted runnables, on the UI thread.
            isLoadListViewEnd = false;
            // The first page zeroes the friend's unread counter and passes -1 as the max id.
            if (listViewCurrentPage == 1) {
                // 加载第一页聊天记录
                chatFriend.setUnreadMessages(0);
                messages = loadMessages(-1, false);
            } else if (listViewMessages != null && listViewMessages.size() > 0) {
                // Falls back to -1, the value the first page uses, when the top message has no id.
                // With an empty list on a later page, messages stays null and the empty branch
                // runs.
                long currMinMsgId = -1;
                MessageVo topMsg = listViewMessages.get(0);
                if (topMsg != null && topMsg.getMsgId() != null) {
                    currMinMsgId = topMsg.getMsgId();
                }
                // 加载下一页聊天记录
                messages = loadMessages(currMinMsgId, true);
            }
            if (messages != null && messages.size() > 0) {
                handler.post(new Runnable() {
                    public void run() {
                        // Older pages are put at the top, and the selection goes to
                        // messages.size() - 1. For example, 15 older messages give position 14,
                        // message index 13 when the loading row is at 0, near where the earlier
                        // top message now sits.
                        int currCelPosition = 0;
                        if (listViewCurrentPage == 1) {
                            listViewMessages.addAll(messages);
                        } else {
                            currCelPosition = messages.size() - 1;
                            listViewMessages.addAll(0, messages);
                        }
                        // The counter moves forward only after a non-empty result, so an empty
                        // page is asked for again next time.
                        listViewCurrentPage++;
                        // 满一页时显示加载更多项
                        if (messages.size() >= readMsgPerLoadCount) {
                            listViewLoadrow = 1;
                        } else {
                            listViewLoadrow = 0;
                        }

                        if (messageListView == null) {
                            // 初始化聊天消息列表
                            initChatFriendListView();
                        } else {
                            //刷新适配器
                            messageAdapter.notifyDataSetChanged();
                            if (currCelPosition >= 0 && currCelPosition < messageListView.getCount()) {
                                messageListView.setSelection(currCelPosition);
                            }
                        }

                        // Set back only after the list and adapter are updated, so a loading row
                        // shown by this refresh can start the next page.
                        isLoadListViewEnd = true;
                    }
                });
            } else {
                // With nothing loaded, the loading row is dropped. updateMessageListView still
                // builds the list if needed, so an empty chat also gets its list, input bar and
                // status request.
                handler.post(new Runnable() {
                    public void run() {
                        listViewLoadrow = 0;
                        isLoadListViewEnd = true;
                        updateMessageListView();
                    }
                });
            }
        }
    }
}
