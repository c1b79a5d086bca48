/*
 * Shows a paged list of users fetched with request type "F00.02". Each row has a photo, nickname,
 * summary, age, a sex indicator and a follow button whose background follows the row's contact
 * value. A logged-in click follows at once, or unfollows after a confirm dialog, through
 * FocusPersonWrap, and changes the row's contact locally; a logged-out click shows a login dialog.
 * Contact values also change from outside: a profile activity returns the new state, and a
 * "my_focused_state" broadcast lists ids to reset to "0". Both paths write into voList and redraw
 * the list.
 */
package com.mivivik.miyouquan.fragment.honeyfriendappear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.mivivik.miyouquan.vo.honeyfriend.HomeHoneyFriendBody;
import com.mivivik.miyouquan.vo.honeyfriend.HomeHoneyFriendVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HoneyFriendFragment extends RefreshingListBaseFragment implements FocusPersonWrap.FocusPersonInterface {
	/**
	 * set voFocus list
	 */
	private ArrayList<HomeHoneyFriendVo> voList = new ArrayList<HomeHoneyFriendVo>();

	/**
	 * Created in onCreate with this fragment as callback; focusPersonCallback here does nothing.
	 */
	private FocusPersonWrap focusPersonWrap;
	private static final int REQUEST_UPDATE_FOCUS_STATE = 0;
	/**
	 * Holds the follow button of the row most recently bound by initCustomCovertView; it is
	 * reassigned on every bind.
	 */
	TextView honeyfriend_focus;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired across
	 * the lifecycle.
	 */
	private MyyFocusedStateReceiver myFocusedState;
	private DisplayImageOptions HoneyUserPhotoOptions;

	/**
	 * Created lazily on first use with the current activity, so it must be called while the
	 * fragment is attached.
	 */
	public UserLoginDialogWrap getUserLoginDialogWrap() {
		if (userLoginDialogWrap == null) {
			userLoginDialogWrap = new UserLoginDialogWrap(getActivity());
		}
		return userLoginDialogWrap;
	}

	private UserLoginDialogWrap userLoginDialogWrap;

	public HoneyFriendFragment() {
		// Only a drawable id is needed here, so the options can be built in the constructor,
		// before any context exists.
		HoneyUserPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed after super.onCreate because context is assigned there.
		focusPersonWrap = new FocusPersonWrap(context, this);
		myFocusedState = new MyyFocusedStateReceiver();
		// The action string must match the one used by the broadcast sender.
		IntentFilter my_focused_state = new IntentFilter("my_focused_state");
		getActivity().registerReceiver(myFocusedState, my_focused_state);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, after the view tree exists.
		loadListData();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getFragmentView() {
		View fragmentView = inflater.inflate(R.layout.fragement_honeyfriend_page_fragment_layout, null);
		// Both getContainerView and addCustomListViewToContainer rely on this assignment.
		containerView = (ViewGroup) fragmentView.findViewById(R.id.container_view);
		return fragmentView;
	}

	@SuppressLint("InflateParams")
	@Override
	public void addCustomListViewToContainer(View listView) {
		// Clears earlier children so the container holds a single list.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@SuppressLint("InflateParams")
	@Override
	public View getCustomCovertView(int position) {
		// Inflates a new row view on every call.
		return inflater.inflate(R.layout.fragement_honeyfriend_page_list_view_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {

		// position indexes voList, the same list that getViewListData returns, so the row count
		// and binding agree.
		final HomeHoneyFriendVo focusPersonVo = voList.get(position);
		// 跳转到其他用户页面
		LinearLayout focusUserBaseInfo = (LinearLayout) convertView.findViewById(R.id.honeyfriend_user_container);
		focusUserBaseInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, OtherUserProfileFragmentActivity.class);
				intent.putExtra("userId", focusPersonVo.getUserid());
				intent.putExtra("position", position);
				// The result returns to onActivityResult under request code 0.
				startActivityForResult(intent, REQUEST_UPDATE_FOCUS_STATE);
			}
		});
		ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
		ImageLoader.getInstance().displayImage(focusPersonVo.getPhoto(), userPhoto, HoneyUserPhotoOptions);

		// 用户昵称
		TextView focus_person_nickname = (TextView) convertView.findViewById(R.id.honeyfriend_nickname);
		focus_person_nickname.setText(focusPersonVo.getNickname());
		// 用户标签
		TextView focus_person_remark = (TextView) convertView.findViewById(R.id.honeyfriend_remark);
		focus_person_remark.setText(focusPersonVo.getSummary());

		// 关注按钮 status 0,1,2
		honeyfriend_focus = (TextView) convertView.findViewById(R.id.honeyfriend_focus);
		// "1" and "2" get followed-style backgrounds and "0" the follow icon; any other value
		// leaves the layout's default background.
		if (focusPersonVo.getContact().equals("1")) {
			honeyfriend_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
		} else if (focusPersonVo.getContact().equals("0")) {
			honeyfriend_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
		} else if (focusPersonVo.getContact().equals("2")) {
			honeyfriend_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_bg);
		}

		honeyfriend_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isLogin = prefUtil.isLogin();
				if (isLogin) {
					// "1" and "2" both count as followed and open the unfollow dialog. "0" follows
					// immediately. Any other value changes nothing here.
					if (focusPersonVo.getContact().equals("1") || focusPersonVo.getContact().equals("2")) {

						CustomDialog.showSelectDialog(context, "确定取消对“" + focusPersonVo.getNickname() + "“的关心吗？", getResources().getString(R.string.dialog_text_ok), getResources().getString(
								R.string.dialog_text_no), "", new CustomDialog.CustomDialogClickListener() {

							@Override
							public void rightButtonClicked() {
								// 取关
								focusPersonWrap.focusAction(new WrapParams(focusPersonVo.getUserid(), position, 0));
								// The row switches to "0" as soon as the unfollow request is
								// issued, with no wait for focusPersonCallback.
								honeyfriend_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
								focusPersonVo.setContact("0");
								updateListView();
							}

							@Override
							public void leftButtonClicked() {
							}
						});

					} else if (focusPersonVo.getContact().equals("0")) {
						// 关注
						focusPersonWrap.focusAction(new WrapParams(focusPersonVo.getUserid(), position, 1));
						// Follow is sent with action 1, unfollow with action 0, and the row is set
						// to "1" right away.
						honeyfriend_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
						focusPersonVo.setContact("1");
						updateListView();

					}
					// Runs on every logged-in click, including before the unfollow dialog is
					// answered or when it is cancelled.
					prefUtil.enableUpdateUserStatCount();
				} else {

					getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_focus_msg_1, R.string.user_login_dialog_focus_msg_2);

				}

			}

		});

		LinearLayout focus_person_sex = (LinearLayout) convertView.findViewById(R.id.honeyfriend_sex_indicator);
		TextView focus_person_age = (TextView) convertView.findViewById(R.id.honeyfriend__age);
		focus_person_age.setText(focusPersonVo.getAge());

		// "1" uses the woman indicator and "2" the man indicator; either one replaces an empty
		// summary with placeholder text. Other values keep the default background and the raw
		// summary.
		if (focusPersonVo.getSex().equals("1")) {
			focus_person_sex.setBackgroundResource(R.drawable.common_woman_indicator_bg);

			if (StringUtil.isEmpty(focusPersonVo.getSummary())) {
				focus_person_remark.setText("她有些神秘，没有留下签名...");
			}

		} else if (focusPersonVo.getSex().equals("2")) {
			focus_person_sex.setBackgroundResource(R.drawable.common_man_indicator_bg);

			if (StringUtil.isEmpty(focusPersonVo.getSummary())) {
				focus_person_remark.setText("他有些神秘，没有留下签名...");
			}

		}

	}

	@Override
	public String getCustomRequestType() {
		return "F00.02";
	}

	@Override
	public List<HomeHoneyFriendVo> getViewListData() {
		// Always returns the same list instance, which the base class appends pages to.
		return voList;
	}

	@Override
	public void focusPersonCallback(int listViewPosition, FocusActionVo focusActionVo) {
	}

	/**
	 * 更新listData
	 * 
	 * @param userid
	 * @param contact
	 */
	public void updateListData(String userid, String contact) {
		// A null or empty userid changes nothing. Every row whose id matches is updated, so
		// duplicate entries all change.
		if (!StringUtil.isEmpty(userid)) {
			for (int i = 0; i < voList.size(); i++) {
				HomeHoneyFriendVo needUpdateVo = voList.get(i);
				if (needUpdateVo.getUserid().equals(userid)) {
					needUpdateVo.setContact(contact);
				}
			}
		} else {
			return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK reply to the profile request with a non-null intent updates the list.
		if (requestCode == REQUEST_UPDATE_FOCUS_STATE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						String userID = data.getStringExtra("userid");
						// A missing extra becomes 0, and the int is turned into a string so it
						// matches the contact codes; for example, 1 becomes "1" and shows the
						// followed icon after redraw.
						String ifFocus = String.valueOf(data.getIntExtra("ifFocus", 0));
						updateListData(userID, ifFocus);
						updateListView();
					}

				}
			}
		}
	}

	@Override
	public void addAll(ResponseBodyBase resultBody) {
		// The parent call appends the rows first. The cast then assumes the parser built a
		// HomeHoneyFriendBody for this request type.
		super.addAll(resultBody);
		HomeHoneyFriendBody homehonFriendBody = (HomeHoneyFriendBody) resultBody;
		prefUtil.setSpUserShakeTimes(homehonFriendBody.getBody().getTimes());
	}

	private class MyyFocusedStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {
				// The extra is a list of user ids; a null or empty list is ignored.
				ArrayList<String> cancel_myfocused_id = (ArrayList<String>) data.getSerializableExtra("cancel_myfocused_id");
				if (cancel_myfocused_id != null && cancel_myfocused_id.size() > 0) {
					if (cancel_myfocused_id.size() > 0)
						updateListView(cancel_myfocused_id);
				}
			}
		}
	}

	/**
	 * This overload takes ids. The no-argument updateListView inherited from the base class does
	 * the actual redraw.
	 */
	private void updateListView(final ArrayList<String> cancel_myfocused_id) {

		// Rows are scanned and the adapter refreshed on the UI thread, which also reads the list.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Compares every id with every row. For example, 2 ids and 5 rows make 10
				// comparisons, and each matching row is set to "0".
				for (int j = 0; j < cancel_myfocused_id.size(); j++) {
					for (int i = 0; i < getViewListData().size(); i++) {
						if (voList.get(i).getUserid().equals(cancel_myfocused_id.get(j))) {
							voList.get(i).setContact("0");
						}
					}
				}
				// The redraw is posted only after all matching rows have been reset.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateListView();
					}
				});
			}

		});

	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate and needs getActivity to still be non-null.
		getActivity().unregisterReceiver(myFocusedState);
	}

}
