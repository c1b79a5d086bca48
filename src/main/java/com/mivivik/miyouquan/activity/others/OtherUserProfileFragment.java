/*
 * Shows another user's profile inside a list-based base fragment: it reads the target user id from
 * its arguments, fetches the profile with a "F00.18" request, then fills the list header and
 * starts loading the list. The shared userVo field holds the fetched profile and drives the follow
 * button, the block and report popup menu, the "say hello" chat entry and the empty-list footer.
 * Callbacks from the follow, block, report, chat-refuse and chat screens write their results back
 * into userVo and refresh the matching views. If the profile request fails or hits a network
 * error, the host activity is told to go back through OtherDetailFragmentDelegate.
 */
package com.mivivik.miyouquan.activity.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.chat.BlackUserWrap;
import com.mivivik.miyouquan.activity.chat.ChatActivity;
import com.mivivik.miyouquan.activity.chat.ReportUserInfoWrapBase;
import com.mivivik.miyouquan.activity.chat.ReportUserWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.dao.DataManager;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.UserChatRefuseUtil;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.OtherUserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.OtherUserBody;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherUserProfileFragment extends UserProfileBaseFragment implements
        FocusPersonWrap.FocusPersonInterface, UserChatRefuseUtil.UserChatRefuseUtilDelegate {
    /**
     * Request code for the chat screen. onActivityResult uses it to copy the chat's block and
     * report flags back into userVo.
     */
    private static final int REQUEST_CHAT_VIEW = 5;
    /**
     * The block and report views are looked up from the popup layout in initMoreMenu.
     * updateMoreMenu and updateMoreMenuVisable use them afterwards, so both need initMoreMenu to
     * have run first.
     */
    LinearLayout blackBtn;
    TextView blackText;
    LinearLayout reportBtn;
    TextView reportText;
    private AlertDialog dialog;
    private ImageView focusIcon;
    /**
     * Null until the profile request succeeds and null again after onDestroy. Most handlers
     * dereference it, so they only work once the profile has loaded.
     */
    private OtherUserVo userVo;
    public PopupWindow moreMenu;
    public View vPopupWindow;
    private BlackUserWrap blackUserWrap;
    private ReportUserWrap reportUserWrap;
    /**
     * Creates the login-prompt wrapper on first use and reuses it after that. onDestroy clears the
     * field, so a later call builds a new one.
     */
    public UserLoginDialogWrap getUserLoginDialogWrap() {
        if (userLoginDialogWrap == null) {
            userLoginDialogWrap = new UserLoginDialogWrap(getActivity());
        }
        return userLoginDialogWrap;
    }


    /**
     * Runs after a report succeeds. It marks the user as reported with "1", deletes the local chat
     * friend and its messages, and then relabels the menu.
     */
    ReportUserInfoWrapBase.ReportUserPicturInterface reportCallBack = new ReportUserInfoWrapBase.ReportUserPicturInterface() {
        @Override
        public void reportUserPictureCallback() {
            userVo.setReport("1");
            delChatFriendLocalData();
            updateMoreMenu();

        }
    };
    /**
     * Runs after a block succeeds. Like the report callback, it sets the flag to "1", wipes the
     * local chat data for this user and relabels the menu item. A failed block changes nothing.
     */
    BlackUserWrap.BlackUserWrapDelegate blackUserCallBack = new BlackUserWrap.BlackUserWrapDelegate() {

        @Override
        public void sueecess() {
            userVo.setBlack("1");
            delChatFriendLocalData();
            updateMoreMenu();


        }

        @Override
        public void failed() {
        }
    };
    /**
     * Builds the result the host activity returns to its caller: the list position from the
     * arguments, the follow state parsed as an int, and the user id. Position is always put. If
     * userVo is null or the contact value is not numeric, the exception is swallowed, and then
     * neither ifFocus nor userid is put.
     */
    public void activityFinish(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("position", focusPersonPosition);
        try {
            intent.putExtra("ifFocus", Integer.parseInt(userVo.getContact()));
            intent.putExtra("userid", userVo.getUserid());
        } catch (Exception e) {
        }
        // The caller receives this intent as a successful result.
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Relabels the block and report entries from userVo's "1" flags. Any other value, including
     * null, shows the plain action label. The try also hides failures if the popup views do not
     * exist yet.
     */
    private void updateMoreMenu() {
        //更新view
        try {
            if (userVo != null) {
                if ("1".equals(userVo.getBlack()))
                    blackText.setText("已拉黑");
                else
                    blackText.setText("拉黑");
            }
            if (userVo != null) {
                if ("1".equals(userVo.getReport()))
                    reportText.setText("已举报");
                else
                    reportText.setText("举报");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Inflates the popup menu once, in onCreate. The block button starts out disabled and is
     * enabled only when updateMoreMenuVisable finds the user logged in. Each button either shows
     * an "already done" notice when the flag is "1" or starts the matching action.
     */
    private void initMoreMenu() {


        vPopupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.activity_chat_menu, null, false);
        moreMenu = new PopupWindow(vPopupWindow,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        blackBtn = (LinearLayout) vPopupWindow.findViewById(R.id.black_btn);
        blackText = (TextView) vPopupWindow.findViewById(R.id.black_text_tip);
        blackBtn.setVisibility(View.VISIBLE);
        blackText.setVisibility(View.VISIBLE);
        blackBtn.setEnabled(false);

        reportBtn = (LinearLayout) vPopupWindow.findViewById(R.id.report_btn);
        reportText = (TextView) vPopupWindow.findViewById(R.id.report_text_tip);

        blackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(userVo.getBlack())) {
                    //已拉黑
                    CustomDialog.showRadioDialog(context, "",
                            getResources().getString(R.string.public_already_balck_user), "确定", new CustomDialog.CustomDialogClickListener() {
                                @Override
                                public void rightButtonClicked() {

                                }

                                @Override
                                public void leftButtonClicked() {

                                }
                            });
                } else {
                    blackUser();
                }
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(userVo.getReport())) {
                    //已举报
                    CustomDialog.showRadioDialog(context, "",
                            getResources().getString(R.string.public_already_report_user), "确定", new CustomDialog.CustomDialogClickListener() {
                                @Override
                                public void rightButtonClicked() {

                                }

                                @Override
                                public void leftButtonClicked() {

                                }
                            });
                } else {
                    reportUser();
                }
            }
        });

    }

    /**
     * Called from onResume, so the block entry follows the current login state each time the
     * fragment comes back. It is hidden and disabled when logged out. The report entry is not
     * touched here.
     */
    private void updateMoreMenuVisable() {
        View white_line = vPopupWindow.findViewById(R.id.white_line);
        boolean isLogin = prefUtil.isLogin();
        if (isLogin) {
            blackBtn.setVisibility(View.VISIBLE);
            blackText.setVisibility(View.VISIBLE);
            blackBtn.setEnabled(true);
            white_line.setVisibility(View.VISIBLE);
        } else {
            white_line.setVisibility(View.GONE);
            blackBtn.setVisibility(View.GONE);
            blackText.setVisibility(View.GONE);
            blackBtn.setEnabled(false);
        }
    }

    /**
     * Refreshes the menu on every resume, so a login that happens on another screen unlocks
     * blocking when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateMoreMenuVisable();
    }

    /**
     * Closes the menu before the report dialog opens. The wrapper is created once with the user id
     * current at that time and reused on later clicks.
     */
    void reportUser() {
        moreMenu.dismiss();
        if (reportUserWrap == null) {
            reportUserWrap = new ReportUserWrap(getActivity(), userVo.getUserid(), reportCallBack);
        }
        reportUserWrap.showReportDialog();

    }
    /**
     * 删除fgment中数据库里的数据
     */
    private void delChatFriendLocalData() {
        DataManager dm = DataManager.getInstance(getActivity());
        // 删除chat_friend
        dm.removeFriendByUserId(userVo.getUserid());
        // 清空会话记录
        dm.removeAllMessagesOfFriendByUserId(userVo.getUserid());
    }

    /**
     * moreMenu is normally already built by initMoreMenu, so the MATCH_PARENT fallback only
     * applies if it is missing. The background drawable set here lets a PopupWindow close when the
     * user touches outside it. The menu drops below the anchor, shifted right by the
     * chat_more_menu_margin_right dimension.
     */
    public void showMoreMenu(Context context, View parent) {
        if (moreMenu == null) {
            moreMenu = new PopupWindow(vPopupWindow,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        moreMenu.setBackgroundDrawable(new BitmapDrawable());
        moreMenu.setAnimationStyle(R.style.AnimationPreview);
        moreMenu.setFocusable(true);
        moreMenu.update();

        int marginRight = getResources().getDimensionPixelOffset(R.dimen.chat_more_menu_margin_right);
        moreMenu.showAsDropDown(parent, marginRight, 0);
    }

    /**
     * Same pattern as reportUser, except that the user id goes in with each dialog call instead of
     * at construction.
     */
    void blackUser() {
        moreMenu.dismiss();
        if (blackUserWrap == null) {
            blackUserWrap = new BlackUserWrap(getActivity(), blackUserCallBack);
        }
        blackUserWrap.showBlackUserDialog(userVo.getUserid());
    }

    /**
     * Read from the "position" argument with a default of 0, while focusPersonPosition reads the
     * same key with a default of -1.
     */
    private int position;
    // 由宿主activity实现的回调
	OtherDetailFragmentDelegate mCallback;
	
	/**
	 * The host activity must implement this. onAttach casts the activity to it, and profile
	 * loading uses it to set the title and to ask for a back navigation.
	 */
	public interface OtherDetailFragmentDelegate{
        public void setTitle(String title);
        public void activityBack();
    }
    /**
     * If the activity does not implement the delegate, the ClassCastException is printed and
     * mCallback stays null.
     */
    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            mCallback = (OtherDetailFragmentDelegate) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads userId and the list position from the arguments before anything else runs, because
     * loadUserDetailInfo in onActivityCreated sends that userId. The popup menu is built here,
     * before onResume first calls updateMoreMenuVisable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
            position = bundle.getInt("position");
            focusPersonPosition = bundle.getInt("position", -1);
        }
        focusPersonUtil = new FocusPersonWrap(context, this);
        initMoreMenu();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * The list has to exist before the profile request returns, because the success handler fills
     * getListHeaderView and notifies getListAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListView();
        loadUserDetailInfo();
    }

    /**
     * These inflate the other-user layouts and presumably serve as hooks that the base fragment
     * calls to build its list views.
     */
    public View getUserProfileView() {
        return inflater.inflate(R.layout.activity_other_user_profile_view, null);
    }
    public View getUserProfileHeadView() {
        return inflater.inflate(R.layout.activity_other_user_profile_head_view, null);
    }
    /**
     * The empty footer's text depends on sex "1" or "2" when the profile is known. With a loaded
     * profile but any other sex value, the layout's own text stays. Its height fills the screen
     * below the header: for a 1920 px screen, a 600 px header and a 75 px status bar, it is 1920 -
     * 600 - 75 = 1245 px. If measuring throws, it falls back to half the screen height, 960 px.
     * When the fragment is not added, no layout params are set at all.
     */
    public View getCustomEmptyFooterView() {
        View emptyView = inflater.inflate(R.layout.common_paging_load_empty_view, null);
        TextView tipText = (TextView) emptyView.findViewById(R.id.empty_tip_text);
        // 性别区分
        if (userVo != null) {
            if ("1".equals(userVo.getSex())) {
                tipText.setText(R.string.fragment_other_user_profile_no_whispers_with_female);
            } else if ("2".equals(userVo.getSex())) {
                tipText.setText(R.string.fragment_other_user_profile_no_whispers_with_man);
            }
        } else {
            tipText.setText(R.string.fragment_other_user_profile_no_whispers);
        }
        // 获取HeadView
        LinearLayout headView = (LinearLayout) getListHeaderView();
        if (isAdded()) {
            Resources re = getResources();
            DisplayMetrics metrics = re.getDisplayMetrics();
            int screenHeight = metrics.heightPixels;
            int emptyViewWidth = metrics.widthPixels;
            int emptyViewHeight = screenHeight / 2;
            try {
                // 看高度能否在screenHeight中显示
                headView.measure(0, 0);
                int headHeight = headView.getMeasuredHeight();
                // 去除头部高度
                emptyViewHeight = screenHeight - headHeight - DeviceInfoUtil.getStatusBarHeight(context);
                emptyView.setLayoutParams(new AbsListView.LayoutParams(emptyViewWidth, emptyViewHeight));
            } catch (Exception e) {
                emptyView.setLayoutParams(new AbsListView.LayoutParams(emptyViewWidth, emptyViewHeight));
            }
        }

        return emptyView;
    }

	/**
	 * Handles two returns. The whisper photo screen sends back a new whisper list that replaces
	 * the adapter data. The chat screen sends back a ChatFriendVo whose block and report flags
	 * overwrite userVo's, after which the follow button is redrawn.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回数据刷新Adapter
		if (requestCode == REQUEST_SCAN_WHISPER_PHOTO) {
			// 获取到之后，刷新Adapter
			if (resultCode == Activity.RESULT_OK && data != null) {
				// 重新获取信息
				ArrayList<HomeWhisperVo> photoList = data.getParcelableArrayListExtra("whisperList");
				// The old list is cleared only when a new one arrived. The field is then always
				// assigned the returned list, which may be null.
				if (photoList != null) {
					whisperPhotoArray.clear();
					whisperPhotoArray = null;
				}
				whisperPhotoArray = photoList;
				getListAdapter().notifyDataSetChanged();
			}

		} else if (requestCode == REQUEST_CHAT_VIEW) {
			// 判断resultCode
			if (resultCode == Activity.RESULT_OK && data != null) {
				ChatFriendVo chatFriend = (ChatFriendVo) data.getSerializableExtra("chatFriend");
				if (chatFriend != null) {
					// 重新设置一下拉黑和举报信息
					userVo.setBlack(chatFriend.getBlack());
					userVo.setReport(chatFriend.getReport());
					setFocusBg();
				}
			}
		}

	}

    /**
     * 初始化详情页面头部view的信息
     */
    private void loadUserDetailInfo() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("fuid", this.userId);
        CommonRequestWrap commonRequestWrap =
                new CommonRequestWrap(context, "F00.18", bodyMap, new LoadUserDetailInfoRequestWrapDelegateImpl());
        commonRequestWrap.postCommonRequest();
    }

    /**
     * The success path only does something when the returned profile has a non-empty photo URL. In
     * that case it updates the menu labels, fills the header, refreshes the adapter, starts the
     * paged list load and makes the avatar open a full view. Either failure path asks the host to
     * go back.
     */
    private class LoadUserDetailInfoRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            // 获取并设置用户的信息
            userVo = ((OtherUserBody) resultBody).getBody();
            if (userVo != null && !StringUtil.isEmpty(userVo.getPhoto())) {
                updateMoreMenu();
                // 获取HeadView
                LinearLayout headView = (LinearLayout) getListHeaderView();
                if (headView != null) {
                    initOtherUserProfileHeadView(headView);
                }
                if (getListAdapter() != null) {
                    getListAdapter().notifyDataSetChanged();
                }
                // 请求数据
                loadListData();
                // 设置显示用户的头像
                userPhotoUrl = userVo.getPhoto();
                // The listener reads userPhotoUrl when it is clicked, so it opens whatever URL the
                // field holds at that moment.
                userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OtherUserPhotoActivity.class);
                        intent.putExtra("userPhotoUrl", userPhotoUrl);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.scale_translate, R.anim.my_alpha_action);
                    }
                });
            }
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
            super.requestServerResponseResultFailure(cxt, errorMsg);
            activityCallBack();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            super.requestNetWorkError(cxt);
            activityCallBack();
        }
    }

	/**
	 * Guarded against a missing host delegate, unlike the title call in
	 * initOtherUserProfileHeadView.
	 */
	private void activityCallBack(){
		if(mCallback!=null){
			mCallback.activityBack();
		}
	}

    /**
     * Set in initOtherUserProfileHeadView and cleared in onDestroy.
     */
    ImageView userPhoto;

    /**
     * 初始化详情页面头部view
     *
     * @param viewContainer
     */
    private void initOtherUserProfileHeadView(LinearLayout viewContainer) {
		// Fills the header from userVo: the title, the sex icon for "1" or "2", the city text from
		// the two city codes, the follow button, the signature and the avatar. When there is no
		// signature, it shows a sex-specific hint in gray, and for any other sex value only the
		// color changes.
		mCallback.setTitle(userVo.getNickname());

        userPhoto = (ImageView) viewContainer.findViewById(R.id.user_photo);
        ImageView userSexIndicator = (ImageView) viewContainer.findViewById(R.id.user_sex_indicator);
        TextView userLocation = (TextView) viewContainer.findViewById(R.id.user_location);

		LinearLayout sayHello = (LinearLayout) viewContainer.findViewById(R.id.user_say_hello);
        initFocusView(viewContainer);
        TextView userSignature = (TextView) viewContainer.findViewById(R.id.user_signature);
        // 判断性别
        if ("1".equals(userVo.getSex())) {
            userSexIndicator.setImageResource(R.drawable.activity_other_user_profile_head_view_woman_indicator);
        } else if ("2".equals(userVo.getSex())) {
            userSexIndicator.setImageResource(R.drawable.activity_other_user_profile_head_view_man_indicator);
        }
        userLocation.setText(UserInfoTrasformUtil.getTrasformCity(userVo.getCity1(), userVo
                .getCity2(), context));
        sayHello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = prefUtil.isLogin();
                if (isLogin) {
                    // 判断是否可接受陌生人信息
                    String isRefuse = prefUtil.getSpUserChatRefuseStatus();
                    // The target user's refuse value "0" blocks chatting outright. Otherwise a
                    // local refuse status of "0" means this user must first allow stranger
                    // messages through showOpenChatDialog. In the open case, the listener is
                    // replaced by one that goes straight to chat, so later taps skip these checks.
                    if ("0".equals(userVo.getRefuse())) {
                        Toast.makeText(context, R.string.fragment_other_user_profile_friend_colsed_chat_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        if ("0".equals(isRefuse)) {
                            showOpenChatDialog();
                        } else {
                            setSayHelloResponseClick();
                            startChatView();
                        }
                    }
                } else {
                    getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_say_hello_msg_1,
                            R.string.user_login_dialog_say_hello_msg_2);
                }
            }
        });

        // 根据性别显示提示签名信息
        if (StringUtil.isEmpty(userVo.getRemark())) {
            if ("1".equals(userVo.getSex())) {
                userSignature.setText(R.string.fragment_other_user_profile_no_signature_with_female);
            } else if ("2".equals(userVo.getSex())) {
                userSignature.setText(R.string.fragment_other_user_profile_no_signature_with_man);
            }
            // 设置成灰色字体
            userSignature.setTextColor(Color.GRAY);
        } else {
            userSignature.setText(userVo.getRemark());
            // 设置文字颜色
            userSignature.setTextColor(Color.parseColor("#999797"));
        }
        if (!StringUtil.isEmpty(userVo.getPhoto())) {
            // 加载图片
            ImageLoadingConfig.displayImage(userVo.getPhoto(), userPhoto, R.drawable.user_default_photo);
        }
    }

    /**
     * Follow-button views and helpers. focusPersonPosition is the list position sent back in
     * activityFinish, defaulting to -1 when the argument is missing.
     */
    private LinearLayout focusLL;
    private TextView focusTextView;
    private int focusPersonPosition;
    private FocusPersonWrap focusPersonUtil;
    private UserLoginDialogWrap userLoginDialogWrap;

    /**
     * 设置关注事件
     *
     * @param viewContainer
     */
    private void initFocusView(LinearLayout viewContainer) {
        // 获取其中的关注图标以及图标下面的文本
        focusLL = (LinearLayout) viewContainer.findViewById(R.id.focus_ll);
        focusTextView = (TextView) viewContainer.findViewById(R.id.focus_text);
        // 设置一下背景
        setFocusBg();
        focusLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = prefUtil.isLogin();
                if (isLogin) {
                    // 判断是否已经关注
                    if ("0".equals(userVo.getContact())) {
                        // 调用关注方法
                        focusPersonUtil.focusAction(new WrapParams(userVo.getUserid(), -1, 1));
                    } else {
                        // 提示用户是否取消关注
                        CustomDialog.showSelectDialog(getActivity(), "确定取消对“" + userVo.getNickname() + "“的关心吗？",
                                getResources().getString(R.string.dialog_text_ok), getResources().getString(
                                        R.string.dialog_text_no), "", new CustomDialog.CustomDialogClickListener() {
                                    @Override
                                    public void rightButtonClicked() {
                                        // 调用取消关注事件
                                        focusPersonUtil.focusAction(new WrapParams(userVo.getUserid(), -1, 0));
                                    }

                                    @Override
                                    public void leftButtonClicked() {
                                    }
                                });
                    }
                } else {
                    getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_focus_msg_1,
                            R.string.user_login_dialog_focus_msg_2);
                }
            }
        });

    }

    /**
     * 设置背景
     */
    public void setFocusBg() {
        // Maps contact "0", "1" and "2" to a background, a label and a text color. Both "1" and
        // "2" use the followed background and blue text with different labels. Each handled value
        // also calls enableUpdateUserStatCount, while any other value leaves the button as it is.
        if ("0".equals(userVo.getContact())) {
            // 获取文本  设置文本--> 关注
            focusLL
                    .setBackgroundResource(R.drawable.activity_other_user_profile_head_view_focus_bg);
            focusTextView.setText(R.string.fragment_focus_on);
            focusTextView.setTextColor(Color.parseColor("#FFFFFF"));
            prefUtil.enableUpdateUserStatCount();
        } else if ("1".equals(userVo.getContact())) {
            focusLL
                    .setBackgroundResource(R.drawable.activity_other_user_profile_head_view_focused_bg);
            focusTextView.setText(R.string.fragment_focus_already);
            focusTextView.setTextColor(Color.parseColor("#00A9CF"));
            prefUtil.enableUpdateUserStatCount();
        } else if ("2".equals(userVo.getContact())) {
            focusLL
                    .setBackgroundResource(R.drawable.activity_other_user_profile_head_view_focused_bg);
            focusTextView.setText(R.string.fragment_focus_each);
            focusTextView.setTextColor(Color.parseColor("#00A9CF"));
            prefUtil.enableUpdateUserStatCount();
        }
    }



    /**
     * 这个结果是关注或者取消关注过后的回调
     *
     * @param focusActionVo
     */
    @Override
    public void focusPersonCallback(int listViewPosition, FocusActionVo focusActionVo) {
        // A null result changes nothing. Otherwise the new contact value is stored and the toast
        // and button are updated. If the user exists in the local friend store, its follow level
        // is rewritten as 0 for "0" and 1 for any other value.
        if (focusActionVo != null) {
            // 设置一次关注或者取消关注
            userVo.setContact(focusActionVo.getContact());
            // 设置文本提示
            if ("0".equals(focusActionVo.getContact())) {
                Toast.makeText(context, getString(R.string.common_unfocus_success),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getString(R.string.common_focus_success),
                        Toast.LENGTH_SHORT).show();
            }

            // 设置关注的背景
            setFocusBg();

            // 从本地数据库里看看是否有这个人
            DataManager dm = DataManager.getInstance(context);
            String userId = userVo.getUserid();
            if (!StringUtil.isEmpty(userId)) {
                if (dm.isFriendExit(userId) && dm != null) {
                    // 重置关注
                    // 1 已关注     0 取消关注
                    int level = 1;
                    if ("0".equals(focusActionVo.getContact())) {
                        level = 0;
                    }
                    dm.updateFriendFocusIfExist(userId, level);
                }
            }

        }
    }

	/**
	 * Looks the button up in the current list header each time, so the header must already have
	 * been inflated.
	 */
	private LinearLayout findSayHello() {
		LinearLayout headView = (LinearLayout) getListHeaderView();
		return (LinearLayout) headView.findViewById(R.id.user_say_hello);
	}

    /**
	 * 设置点击“Say Hello” 聊天
	 * 
	 */
	private void setSayHelloResponseClick() {
		LinearLayout sayHello = findSayHello();
		sayHello.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				startChatView();
			}
		});
	}

    /**
     * Copies the profile into a ChatFriendVo for ChatActivity. Contact "0" becomes level "0",
     * while "1", "2" and anything else become "1". The screen is started for a result so that
     * block or report changes made in chat flow back through onActivityResult.
     */
    private void startChatView(){
        Intent startChatIntent = new Intent();
        startChatIntent.setClass(context, ChatActivity.class);
        ChatFriendVo chatFriend = new ChatFriendVo();
        chatFriend.setUserid(userVo.getUserid());
        chatFriend.setNickname(userVo.getNickname());
        chatFriend.setCity1(userVo.getCity1());
        chatFriend.setCity2(userVo.getCity2());
        chatFriend.setPhoto(userVo.getPhoto());
        chatFriend.setAge(userVo.getAge());
        chatFriend.setSex(userVo.getSex());
        chatFriend.setBlack(userVo.getBlack());
        chatFriend.setReport(userVo.getReport());
        if ("0".equals(userVo.getContact())) {
            chatFriend.setLevel("0");
        } else {
            chatFriend.setLevel("1");
        }
        chatFriend.setAvatarUrl(userVo.getPhoto());
        startChatIntent.putExtra("chatFriend", chatFriend);

        startActivityForResult(startChatIntent, REQUEST_CHAT_VIEW);
    }
    /**
     * 提示用户开启陌生人消息
     */
    private void showOpenChatDialog() {
        // Confirming sends status "1" to the server through setRefuseChatStatus, and cancelling
        // only closes the dialog. The dialog is kept in the dialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.activity_chat_friend_focus_open_chat_tip);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                setRefuseChatStatus("1");
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private UserChatRefuseUtil userChatRefuseUtil;

    /**
     * 调用服务器接口改变陌生人是否可聊天的值
     */
    private void setRefuseChatStatus(String status) {
        // The helper is created lazily with this fragment as its delegate. The say-hello button
        // stays disabled until setChatResuseStatusFinish re-enables it, which blocks repeated taps
        // while the request is in flight.
        if (userChatRefuseUtil == null) {
            userChatRefuseUtil = new UserChatRefuseUtil(context, this);
        }
        // 设置不可点击
        findSayHello().setEnabled(false);

        prefUtil.getSpUserAccessToken();
        userChatRefuseUtil.setRefuseChatStatus(status);
    }

    /**
     * 设置聊天状态---> 返回数据 --> 成功或者失败
     *
     * @param status
     */
    @Override
    public void setChatResuseStatusCallback(String status) {
        // 设置已聊天开启
        prefUtil.setSpUserChatRefuseStatus(status);
        // The returned status is saved locally whatever it is. Only "1" rebinds say-hello straight
        // to chat and opens the chat screen.
        if ("1".equals(status)) {
            Toast
                    .makeText(context, R.string.activity_chat_friend_focus_open_chat_success,
                            Toast.LENGTH_SHORT).show();
            setSayHelloResponseClick();
            startChatView();
        }
    }

    @Override
    public void setChatResuseStatusFinish() {
        // 恢复按钮可点击
        findSayHello().setEnabled(true);

    }

    /**
     * Drops the profile and helper references when the fragment is destroyed. A callback that
     * arrives after this and reads userVo finds it null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        userVo = null;
        focusPersonUtil = null;
        userLoginDialogWrap = null;
        userPhoto = null;
    }
}
