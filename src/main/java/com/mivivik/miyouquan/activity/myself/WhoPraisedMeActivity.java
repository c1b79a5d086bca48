/*
 * Lists the users tied to the wid intent extra by plugging into RefreshingListBaseActivity. Its
 * overrides supply the request type, a request body holding wid, the voList rows, a container for
 * the list and the view for each row. Each row opens that user's profile, shows a sex badge, and
 * has a follow toggle. The toggle flips the row's FocusPersonVo contact value, refreshes the list
 * and asks FocusPersonWrap to send the follow or unfollow action. The back button returns
 * RESULT_OK with an isNeedUpdate flag read from preferences.
 */
package com.mivivik.miyouquan.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.vo.FocusPersonVo;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 谁赞了我
 * 
 */
public class WhoPraisedMeActivity extends RefreshingListBaseActivity implements FocusPersonWrap.FocusPersonInterface {
	private FocusPersonWrap focusPersonWrap;
	TextView iv_focus;
	private DisplayImageOptions whisperUserPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	/**
	 * Backing list returned by getViewListData. initCustomCovertView indexes it by row position,
	 * so it must hold an entry for every row shown.
	 */
	public ArrayList<FocusPersonVo> voList = new ArrayList<FocusPersonVo>();
	/**
	 * Request code used when opening a user's profile from a row.
	 */
	private static final int REQUEST_EDIT_StAT_INFO = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// containerView is inherited and looked up here so that addCustomListViewToContainer has
		// somewhere to put the list before loadListData runs.
		containerView = (LinearLayout) findViewById(R.id.container);

		// This activity is both the context and the callback target for follow actions; results
		// arrive in focusPersonCallback.
		focusPersonWrap = new FocusPersonWrap(this, this);

		loadListData();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes back the preference flag that the unfollow path turns on, so the caller
				// learns whether any unfollow happened here.
				intent.putExtra("isNeedUpdate", prefUtil.isNeedUpdateUserStatCount());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// If the wid extra is missing, a null value goes into the map, which HashMap allows.
		String wid = getIntent().getStringExtra("wid");
		bodyMap.put("wid", wid);
		return bodyMap;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_who_praised_me;
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.who_praised_me_activity_view_title);
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// Clears the container first, so a repeated call leaves exactly one list view filling it.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		// Inflated with a null parent, so the item root's XML layout params are not applied.
		return inflater.inflate(R.layout.activity_my_focus_person_listview_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {

		// position is final because the click listeners below capture it together with this row's
		// FocusPersonVo.
		final FocusPersonVo focusPersonVo = voList.get(position);

		LinearLayout focusUserBaseInfo = (LinearLayout) convertView.findViewById(R.id.focus_user_base_info_container);
		focusUserBaseInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the profile of this row's user and passes along the row position as well
				// as the user id.
				intent.setClass(context, OtherUserProfileFragmentActivity.class);
				intent.putExtra("userId", focusPersonVo.getUserid());
				intent.putExtra("position", position);
				startActivityForResult(intent, REQUEST_EDIT_StAT_INFO);
			}
		});

		ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
		ImageLoader.getInstance().displayImage(focusPersonVo.getPhoto(), userPhoto, whisperUserPhotoOptions);
		TextView focus_person_nickname = (TextView) convertView.findViewById(R.id.focus_person_nickname);
		focus_person_nickname.setText(focusPersonVo.getNickname());
		TextView focus_person_remark = (TextView) convertView.findViewById(R.id.focus_person_remark);
		focus_person_remark.setText(focusPersonVo.getRemark());

		// 关注按钮
		iv_focus = (TextView) convertView.findViewById(R.id.iv_focus);

		// Contact "1" shows the followed icon and "0" the follow icon; any other value leaves the
		// background unchanged.
		if (focusPersonVo.getContact().equals("1")) {// 1 代表已关注
			iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
		} else if (focusPersonVo.getContact().equals("0")) {// 代表未关注
			iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
		}

		iv_focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unfollowing asks for confirmation first: the right button carries it out and the
				// left button does nothing. Following happens at once without a dialog.
				if (focusPersonVo.getContact().equals("1")) {// 点击后要实现：1.修改UI 2.调取关注接口3.更新voList集合,调取
																// [updateListView()]
					CustomDialog.showSelectDialog(WhoPraisedMeActivity.this, "确定取消对“" + focusPersonVo.getNickname() + "“的关心吗？", getResources().getString(R.string.dialog_text_ok), getResources().getString(R.string.dialog_text_no),
							"", new CustomDialog.CustomDialogClickListener() {

								@Override
								public void rightButtonClicked() {
									// WrapParams carries the user id, the row position and an
									// action flag. The flag is 0 here for unfollow and 1 below for
									// follow, matching the contact value the row is switched to.
									focusPersonWrap.focusAction(new WrapParams(focusPersonVo.getUserid(), position, 0));
									iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
									focusPersonVo.setContact("0");
									// The contact value is changed before the refresh so the
									// rebuilt row shows the new state. Only the unfollow path
									// marks the user's stat count for update.
									updateListView();
									prefUtil.enableUpdateUserStatCount();

								}

								@Override
								public void leftButtonClicked() {

								}

							});
				} else if (focusPersonVo.getContact().equals("0")) {
					focusPersonWrap.focusAction(new WrapParams(focusPersonVo.getUserid(), position, 1));
					iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
					focusPersonVo.setContact("1");
					updateListView();
				}
			}
		});
		RelativeLayout focus_person_sex = (RelativeLayout) convertView.findViewById(R.id.focus_person_sex_indicator);
		TextView focus_person_age = (TextView) convertView.findViewById(R.id.focus_person_age);
		focus_person_age.setText(focusPersonVo.getAge());

		// Sex "1" gets the female badge and female placeholder text, and "2" gets the male ones.
		// The placeholder replaces the remark only when the remark is empty; any other sex value
		// leaves the badge and remark unchanged.
		if (focusPersonVo.getSex().equals("1")) {// 若为女性做如下操作

			focus_person_sex.setBackgroundResource(R.drawable.common_woman_indicator_bg);
			if (StringUtil.isEmpty(focusPersonVo.getRemark())) {
				focus_person_remark.setText("她有些神秘，没有留下签名...");
			}
		} else if (focusPersonVo.getSex().equals("2")) {// 若为man做如下操作
			focus_person_sex.setBackgroundResource(R.drawable.common_man_indicator_bg);
			if (StringUtil.isEmpty(focusPersonVo.getRemark())) {
				focus_person_remark.setText("他有些神秘，没有留下签名...");
			}
		}

	}

	@Override
	public String getCustomRequestType() {
		return "F00.53";
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public void focusPersonCallback(int listViewPosition, FocusActionVo focusActionVo) {

	}

}
