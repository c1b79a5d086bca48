/*
 * Shows the home feed of whispers as a pull-to-refresh list of single-column photo cards. The base
 * list fragment drives paging through getCustomRequestType and getCustomRequestBodyMap, feeds
 * results to addAll, and builds rows with getCustomCovertView and initCustomCovertView. All of
 * these work on the shared voList. Detail, profile and publish screens get the list or publish
 * settings by intent and return results through onActivityResult. onActivityResult merges those
 * results back into voList before the list is redrawn. Two broadcast receivers, registered in
 * onCreate and unregistered in onDestroy, keep the header badges and follow states current.
 */
package com.mivivik.miyouquan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.ObnoVanQuanLocalStorageUtil;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.myfocused.MyFocusedUserDynamic;
import com.mivivik.miyouquan.activity.myself.WhoPraisedMeActivity;
import com.mivivik.miyouquan.activity.others.LableActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.recommend.HoneyFriendAppearActivity;
import com.mivivik.miyouquan.activity.recommend.ShakeActivity;
import com.mivivik.miyouquan.activity.recommend.TalkSubjectListActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.WhisperBigPhotoLoadWrap;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.menu.MainWhisperPublishMenu;
import com.mivivik.miyouquan.utils.postcard_subject.PostCardDialogWrap;
import com.mivivik.miyouquan.utils.share.ShareDialog;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.utils.whisper.WhisperOperationParamsWrap;
import com.mivivik.miyouquan.utils.whisper.WhisperPictureUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.HomeWhisperBody;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.mivivik.miyouquan.vo.notice.MyFocusedDynamicPhotoBody;
import com.mivivik.miyouquan.vo.notice.MyFocusedDynamicPhotoVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.Dialog.CustomDialog.CustomDialogClickListener;
import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperPublishActivityNew;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.UploadWhisperPhotoResultVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperPublishNeedParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the publish menu delegate, the share callback target and the follow callback target, so
 * the menu, ShareDialog and FocusPersonWrap all call back into this one instance.
 */
public class MainWhisperFragment extends RefreshingListBaseFragment implements MainWhisperPublishMenu.MainWhisperPublishMenuDelegate, ShareDialog.ShareCallBack, FocusPersonWrap.FocusPersonInterface {

	/**
	 * Request codes that tell apart the results handled in onActivityResult; each launch passes
	 * one of these to startActivityForResult.
	 */
	public static final int REQUEST_SCAN_USER_INFO = 0x04;
	public static final int REQUEST_PUBLISH_CALL_INFO = 0x05;
	public static final int REQUEST_SCAN_WHISPER_PHOTO = 0x03;
	/**
	 * List row to select after a detail or profile screen returns; set in updateListData as the
	 * data position plus two.
	 */
	private int curShowRow = 0;

	private FocusPersonWrap focusPersonWrap;

	private MainWhisperPublishMenu mainWhisperPublishMenu;

	/**
	 * Backing list for the rows, the paging cursor and the intents to detail and profile screens.
	 * updateListData may swap it for a new list object, so always read it through the field.
	 */
	private ArrayList<HomeWhisperVo> voList = new ArrayList<HomeWhisperVo>();
	private WhisperPictureUtil whisperPictureUtil;

	private ShareDialog shareDialog;
	private HomeWhisperVo curShareWhipserVo;

	/**
	 * Pixel sizes computed once in onCreate; the cell and image sizes in getCustomCovertView are
	 * derived from them.
	 */
	private int whisperImgPadding;
	private int whisperSingleColumnImgSize;
	private int whisperSingleColumnTopHeight;
	private int whisperSingleColumnBottomHeight;

	/**
	 * Height-to-width ratio of the big whisper image; a 700 px wide image gets 840 px of height.
	 */
	private float ratio = 1.2f;

	private DisplayImageOptions whisperBigPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.common_whisper_default_big_bg);
	private DisplayImageOptions whisperUserPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);

	private UserLoginDialogWrap userLoginDialogWrap;

	View fragmentView;
	View headView;

	/**
	 * Assigned in onResume only while logged in; the "my care" header click then uses it to reset
	 * the focused count.
	 */
	ProjectSettingInfoPreUtl infoPreUtl;

	private Animation animation;
	private DynamicNoticeBroadcast dynamicBroadcast;
	private ImageView myfocused_user_photo;
	private ImageView iv_mycare_notice_icon;
	private ImageView iv_subject_notice_icon;
	/**
	 * Topic badge state from the feed response; null or "0" hides the badge in updateNewactive.
	 */
	String newactive;
	/**
	 * Reassigned to each row's follow button every time a row is bound.
	 */
	TextView focusBtn;
	private MyyFocusedStateReceiver myFocusedState;

	public static int REQUEST_CODE_FOR_PROFILE;
	
	/**
	 * Copies the view's current layout params and gives them width w, height h and margins (x, y,
	 * x + w, y + h). It then installs them as RelativeLayout params. The view must already have
	 * layout params to copy.
	 */
	public static void setLayout(View view, int x, int y, int w, int h) {
		MarginLayoutParams margin = new MarginLayoutParams(
				view.getLayoutParams());
		margin.width = w;
		margin.height = h;
		margin.setMargins(x, y, x + margin.width, y + margin.height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Created lazily and reused, so repeated login prompts share one wrapper.
	 */
	public UserLoginDialogWrap getUserLoginDialogWrap() {
		if (userLoginDialogWrap == null) {
			userLoginDialogWrap = new UserLoginDialogWrap(getActivity());
		}
		return userLoginDialogWrap;
	}

	/**
	 * Passes the whole list plus the tapped index. The detail screen can then page through
	 * whispers and hand back the edited list under REQUEST_SCAN_WHISPER_PHOTO.
	 */
	private void startShowUserWhisper(int index, boolean isShowCommentList) {
		Intent intent = new Intent(context, WhisperDetailListCommonActivity.class);
		intent.putExtra("position", index);
		intent.putParcelableArrayListExtra("whisperList", voList);
		intent.putExtra("isStartCommentList", isShowCommentList);
		startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile and detail returns are handled the same way: take the possibly edited list
		// and position, then copy the returned follow state onto every row by that user. A missing
		// ifFocus extra defaults to 0, which becomes "0".
		if (requestCode == REQUEST_SCAN_USER_INFO) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<HomeWhisperVo> photoList = data.getParcelableArrayListExtra("whisperList");
				int position = data.getIntExtra("position", 0);

				updateListData(photoList, position);
				updateListData(data.getStringExtra("userid"), String.valueOf(data.getIntExtra("ifFocus", 0)));

			}
		} else if (requestCode == REQUEST_SCAN_WHISPER_PHOTO) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<HomeWhisperVo> photoList = data.getParcelableArrayListExtra("whisperList");
				int position = data.getIntExtra("position", 0);

				updateListData(photoList, position);
				updateListData(data.getStringExtra("userid"), String.valueOf(data.getIntExtra("ifFocus", 0)));

			}
		} else if (requestCode == REQUEST_PUBLISH_CALL_INFO) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A fresh publish is shown at once as a local item. Its id is "0" and its counters
				// are "0", and the author fields come from the stored user preferences.
				UploadWhisperPhotoResultVo resultVo = (UploadWhisperPhotoResultVo) data.getExtras().getSerializable("resultVo");
				HomeWhisperVo newWhisper = new HomeWhisperVo();
				newWhisper.setId("0");
				newWhisper.setUrl(resultVo.getUrl());
				newWhisper.setWid(resultVo.getWid());
				newWhisper.setBigUrl(resultVo.getUrl());
				newWhisper.setCity1(prefUtil.getSpUserCity_1());
				newWhisper.setCity2(prefUtil.getSpUserCity_2());
				newWhisper.setUserid(prefUtil.getSpUserAccessId());
				newWhisper.setSex(prefUtil.getSpUserSex());
				newWhisper.setAge(prefUtil.getSpUserAge());
				newWhisper.setNickname(prefUtil.getSpUserName());
				newWhisper.setPhoto(prefUtil.getSpUserPhotoUrl());
				newWhisper.setOpt1("0");
				newWhisper.setOpt3("0");
				newWhisper.setMyopt1("0");
				//标签
				String[] whisperString = new String[] { "抒个情", "求解忧", "搞个笑"};
				newWhisper.setLabelid(tempType);
				// tempType holds the label id chosen from the publish menu, "1" to "3", which maps
				// to array index 0 to 2. For example, "2" picks the second label name. Any other
				// value, such as the initial empty string, makes parseInt or the array access
				// throw.
				newWhisper.setLabelname(whisperString[Integer.parseInt(tempType)-1]);
				newWhisper.setContact("0");
				newWhisper.setContent("0");
				newWhisper.setCreatetime(DateUtil.getNowDateDF());
				addDateToListAndMoveToFrist(newWhisper);
			}
		}
		// Every activity result is also forwarded to the last share dialog, since a share login
		// may return through this fragment under any request code.
		if (shareDialog != null) {
			shareDialog.initActivityResultSsoHandler(requestCode, resultCode, data);
			Log.e("share", requestCode + "|" + resultCode);
		}
	}

	private void updateListView(final ArrayList<String> cancel_myfocused_id) {
		// on the UI thread, which also reads and replaces the list
		getActivity().runOnUiThread(new Runnable() {

			public void run() {
				// Clears the follow flag on every row whose author is in the cancelled id list;
				// with m ids and n rows this is m times n comparisons.
				for (int j = 0; j < cancel_myfocused_id.size(); j++) {
					for (int i = 0; i < getViewListData().size(); i++) {
						if (voList.get(i).getUserid().equals(cancel_myfocused_id.get(j))) {
							voList.get(i).setContact("0");
						}
					}
				}

				// The list redraw is posted as a separate task after the loop has marked every
				// row.
				getActivity().runOnUiThread(new Runnable() {

					public void run() {
						updateListView();
					}
				});
			}
		});
	}

	/**
	 * Puts a new item at the top of the feed and redraws, so the user's own publish appears first.
	 */
	public void addDateToListAndMoveToFrist(HomeWhisperVo date) {

		voList.add(0, date);
		updateListView();
	}

	/**
	 * A null list keeps the current data and only restores the scroll position. Otherwise the old
	 * list is emptied and the field then points at the returned list.
	 */
	public void updateListData(ArrayList<HomeWhisperVo> voList, int position) {
		if (voList != null) {
			this.voList.clear();
			this.voList = voList;
		}

		if (getListView() != null) {
			updateListView();
			
			// Position 3 selects row 5. Any position of -1 or more gives a positive row; a smaller
			// one falls back to the top of the list.
			curShowRow = position + 2;
			if (curShowRow > 0) {
				getListView().setSelection(curShowRow);
			} else {
				getListView().setSelection(0);
			}

		}
	}

	/**
	 * Does not redraw by itself; callers redraw after the change. An empty userid leaves every row
	 * untouched.
	 */
	public void updateListData(String userid, String contact) {
		if (!StringUtil.isEmpty(userid)) {
			for (int i = 0; i < voList.size(); i++) {
				HomeWhisperVo needUpdateVo = voList.get(i);
				if (needUpdateVo.getUserid().equals(userid)) {
					needUpdateVo.setContact(contact);
				}
			}
		}
	}

	
	/**
	 * Registers both receivers on the host activity. They stay registered until onDestroy, so each
	 * creation must be paired with that call.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the publish screen's result may reach a fragment restored after the process was killed
		if (savedInstanceState != null) {
			tempType = savedInstanceState.getString("tempType");
		}
		Resources re = getResources();
		whisperImgPadding = re.getDimensionPixelSize(R.dimen.whisper_img_padding);
		// The single-column image fills the screen width less the padding on both sides. For
		// example, 720 px with 10 px padding gives 700 px.
		whisperSingleColumnImgSize = DeviceInfoUtil.getScreenWidth(context) - whisperImgPadding * 2;
		whisperSingleColumnTopHeight = re.getDimensionPixelSize(R.dimen.whisper_listview_single_column_top_height);
		whisperSingleColumnBottomHeight = re.getDimensionPixelSize(R.dimen.whisper_listview_single_column_bottom_height);

		whisperPictureUtil = new WhisperPictureUtil(getActivity());

		focusPersonWrap = new FocusPersonWrap(getActivity(), this);
		dynamicBroadcast = new DynamicNoticeBroadcast();
		IntentFilter filter = new IntentFilter("yoyo.msg.dynamic");
		getActivity().registerReceiver(dynamicBroadcast, filter);
		
		// 注册取消关注广播
		myFocusedState = new MyyFocusedStateReceiver();
		IntentFilter my_focused_state = new IntentFilter("my_focused_state");
		getActivity().registerReceiver(myFocusedState, my_focused_state);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Keeps the chosen publish label across state loss so that the publish result branch can still
	 * name its label.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempType", tempType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The first page loads once the host activity exists.
		loadListData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		boolean isLogin = prefUtil.isLogin();
		// isloadfocused makes the followed-user photo load only once per login. Logging out resets
		// it, so the next login loads again.
		if (isLogin && isloadfocused) {
			isloadfocused = false;
			myfocused_user_photo.setVisibility(View.VISIBLE);
			iv_mycare_notice_icon.setVisibility(View.VISIBLE);
			getMyFocusedPhoto();

		} else if (!isLogin) {
			iv_mycare_notice_icon.setVisibility(View.GONE);
			myfocused_user_photo.setVisibility(View.GONE);
			isloadfocused = true;
		}
		
		if (isLogin) {
			infoPreUtl = ProjectSettingInfoPreUtl.getInstance(getActivity());
			int dynamicNum = infoPreUtl.getSpUserRecevierDynamicNum();
			int focusedNum = infoPreUtl.getSpUserRecevierFocusedNum();
			// The "my care" badge stays visible while either unread counter is above zero.
			if (dynamicNum > 0 || focusedNum > 0) {
				iv_mycare_notice_icon.setVisibility(View.VISIBLE);
			} else {
				iv_mycare_notice_icon.setVisibility(View.GONE);
			}
		}

		// A manual login since the last resume reloads the feed once; the flag is then cleared so
		// the reload is not repeated.
		if (prefUtil.isUserLoginManual()) {
			loadListData();
			prefUtil.setIsUserLoginManual(false);
		}
		
	}

	/**
	 * True while the followed-user photo still has to be fetched after a login.
	 */
	boolean isloadfocused = true;

	@Override
	public View getFragmentView() {
		// Builds the page and the header view. initHeaderView has to run here because
		// addCustomListViewToContainer adds headView to the list later.
		fragmentView = inflater.inflate(R.layout.main_whisper_page_fragment_layout, null);
		containerView = (ViewGroup) this.fragmentView.findViewById(R.id.container_view);

		mainWhisperPublishMenu = new MainWhisperPublishMenu(fragmentView.findViewById(R.id.menu_container), context, this);
		mainWhisperPublishMenu.initView();
		initHeaderView();

		return fragmentView;
	}

	
	public void addCustomListViewToContainer(View listView) {
		((PullToRefreshListView)listView).getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		// The tag lets the base list fragment tell the header apart from data rows.
		headView.setTag(getListHeaderViewTag());
		((PullToRefreshListView) listView).getRefreshableView().addHeaderView(headView);
		
		addListViewBottomPadding();
		this.containerView.removeAllViews();
		this.containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	
		ProjectSettingInfoPreUtl psip = ProjectSettingInfoPreUtl.getInstance(context);
		// The postcard guide dialog is shown once; the flag is saved right after it is shown.
		if (!psip.getShowPostCardGuide()) {
			new PostCardDialogWrap(getActivity()).showDialog();
			psip.setShowPostCardGuide(true);
		}
	}

	
	/**
	 * Connects the header's entry rows. The shake and "my care" rows ask for a login first, and
	 * the other rows open their screens directly.
	 */
	public void initHeaderView() {
		headView = inflater.inflate(R.layout.activity_whisper_header, null);
		if (headView != null) {
			RelativeLayout layout_shake_honeyfriend = (RelativeLayout) headView.findViewById(R.id.layout_shake_honeyfriend);
			layout_shake_honeyfriend.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					boolean isLogin = prefUtil.isLogin();
					if (!isLogin) {
						getUserLoginDialogWrap().showLoginDialog(
								R.string.user_login_dialog_shake_msg_1,  R.string.user_login_dialog_shake_msg_2);
					} else {
						startActivity(new Intent(context, ShakeActivity.class));
					}

				}
			});

			RelativeLayout layout_subject_honeyfriend = (RelativeLayout) headView.findViewById(R.id.layout_subject_honeyfriend);
			layout_subject_honeyfriend.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Opening the topic list counts as reading it, so the topic badge is cleared
					// before the screen starts.
					newactive = "0";
					updateNewactive();
					startActivity(new Intent(context, TalkSubjectListActivity.class));
				}
			});

			RelativeLayout layout_honeyfriend = (RelativeLayout) headView.findViewById(R.id.layout_honeyfriend);
			layout_honeyfriend.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					startActivity(new Intent(context, HoneyFriendAppearActivity.class));
				}
			});

			myfocused_user_photo = (ImageView) headView.findViewById(R.id.myfocused_user_photo);
			iv_mycare_notice_icon = (ImageView) headView.findViewById(R.id.iv_mycare_notice_icon);
			iv_subject_notice_icon = (ImageView) headView.findViewById(R.id.iv_subject_notice_icon);

			RelativeLayout layout_mycare_honeyfriend = (RelativeLayout) headView.findViewById(R.id.layout_mycare_honeyfriend);
			layout_mycare_honeyfriend.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					boolean isLogin = prefUtil.isLogin();
					if (isLogin) {
						Intent intent = new Intent(getActivity(), MyFocusedUserDynamic.class);
						startActivity(intent);
						// Opening the followed users' activity marks the focused notices as read.
						infoPreUtl.setSpUserRecevierFocusedNum(0);
					} else {
						getUserLoginDialogWrap().showLoginDialog(
								R.string.user_login_dialog_focus_msg_1,  R.string.user_login_dialog_focus_msg_2);
					}

				}
			});
		}
	}

	 /**
	  * The tag check keeps repeated container setups from stacking extra footers. The height
	  * scales with screen width: 720 px gives 7200 / 640 = 11 px after integer division.
	  */
	 private void addListViewBottomPadding() {
		if (getListView().findViewWithTag("list_bottom_padding_view") == null) {
			View paddingView = new View(context);
			paddingView.setTag("list_bottom_padding_view");
			int imgPadding = Global.SCREEN_WIDTH * 10 / 640;
			paddingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imgPadding));
			getListView().addFooterView(paddingView);
		}
	 }

	 
	 /**
	  * Builds a fresh row shell. The cell height is the image height plus twice the top bar and
	  * one bottom bar. For example, a 700 px image with a 40 px top bar and a 60 px bottom bar
	  * gives 840 + 80 + 60 = 980 px.
	  */
	 public View getCustomCovertView(int position) {
		
		 LinearLayout whisperLayout = new LinearLayout(context);
		 whisperLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		 LinearLayout.LayoutParams whisperLayoutParams = new LinearLayout.LayoutParams(whisperSingleColumnImgSize, (int) (whisperSingleColumnImgSize*ratio) + whisperSingleColumnTopHeight * 2 + whisperSingleColumnBottomHeight);
		 whisperLayoutParams.leftMargin = whisperImgPadding;
		 whisperLayoutParams.topMargin = whisperImgPadding;

		 RelativeLayout whisperItemCell = (RelativeLayout) inflater.inflate(R.layout.main_whisper_page_list_view_item, null);
		 whisperLayout.addView(whisperItemCell, whisperLayoutParams);

		 LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(whisperSingleColumnImgSize, (int) (whisperSingleColumnImgSize * ratio));
		 whisperItemCell.findViewById(R.id.common_whisper_big_photo).setLayoutParams(imgLP);
		 return whisperLayout;
	}

	 /**
	  * Label id of the last publish menu choice; it is read when the publish result returns.
	  */
	 String tempType = "";
	 /** {@inheritDoc} */
	 public void initCustomCovertView(View convertView, int position) {
		 // Binds data into a row shell that may have been recycled from another position. Every
		 // branch below therefore sets or clears its own state instead of relying on earlier
		 // values.
		 final HomeWhisperVo whisperHomePhotoVo = voList.get(position);
		 LinearLayout userBaseInfo = (LinearLayout) convertView.findViewById(R.id.user_base_info_container);
		
		 ImageView userSmallPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
		 TextView nickName = (TextView) convertView.findViewById(R.id.user_nick_name);

		 focusBtn = (TextView) convertView.findViewById(R.id.focus_btn);

		 // A contact of "1" means the user already follows the author.
		 if (whisperHomePhotoVo.getContact().equals("1")) {
			 focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
		 } else {
			 focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
		 }

		 // The user's own whispers hide the follow button but keep its space, and their author
		 // area cannot be tapped.
		 if (whisperHomePhotoVo.getUserid().equals(prefUtil.getSpUserAccessId())) {
			 focusBtn.setVisibility(View.INVISIBLE);
			 userBaseInfo.setEnabled(false);
		 } else {
			 focusBtn.setVisibility(View.VISIBLE);
			 userBaseInfo.setEnabled(true);
		 }

		 focusBtn.setOnClickListener(new OnClickListener() {
			
			 public void onClick(View v) {

				 boolean isLogin = prefUtil.isLogin();
				 if (isLogin) {
					 if (whisperHomePhotoVo.getContact().equals("1")) {
						 CustomDialog.showSelectDialog(getActivity(),
								 "确定取消对“"
										 + whisperHomePhotoVo
												 .getNickname() + "“的关心吗？",
										 getResources().getString(R.string.dialog_text_ok),
										 getResources().getString(R.string.dialog_text_no), "",
										 new CustomDialogClickListener() {
							
							 // After confirmation the unfollow is sent and the row is updated at
							 // once. The same state is then copied to every row by this author, so
							 // all their cards agree before the redraw.
							 public void rightButtonClicked() {
								 focusPersonWrap.focusAction(new WrapParams(whisperHomePhotoVo.getUserid(),
										 position, 0));
								 focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
								 whisperHomePhotoVo.setContact("0");
								 prefUtil.enableUpdateUserStatCount();
								 updateListData(whisperHomePhotoVo.getUserid(), "0");
								 updateListView();
								 
							 }
							
							 public void leftButtonClicked() {
							 }
						 });
					
					
					 } else if (whisperHomePhotoVo.getContact().equals("0")) {
						 focusPersonWrap.focusAction(new WrapParams(whisperHomePhotoVo.getUserid(),
								 position, 1));
						 focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
						 whisperHomePhotoVo.setContact("1");
						 prefUtil.enableUpdateUserStatCount();
						 updateListData(whisperHomePhotoVo.getUserid(), "1");
						 updateListView();
					 }			
				 } else {
					 getUserLoginDialogWrap().showLoginDialog(
							 R.string.user_login_dialog_focus_msg_1,  R.string.user_login_dialog_focus_msg_2);
				 }
			 }
		 });

		 userBaseInfo.setOnClickListener(new OnClickListener() {
			 // 点击头像查看个人信息

			 public void onClick(View v) {
				 // The profile screen gets the whole list and position so it can hand back edits
				 // under REQUEST_SCAN_USER_INFO.
				 Intent intent = new Intent();
				 intent.setClass(context, OtherUserProfileFragmentActivity.class);
				 intent.putExtra("userId", whisperHomePhotoVo.getUserid());
				 intent.putExtra("position", position);
				 intent.putParcelableArrayListExtra("whisperList", voList);
				 intent.putExtra("isStartCommentList", true);
				 startActivityForResult(intent, REQUEST_SCAN_USER_INFO);
			 }
		 });

		 nickName.setText(whisperHomePhotoVo.getNickname());
		 ImageLoader.getInstance().displayImage(whisperHomePhotoVo.getPhoto(), userSmallPhoto,
				 whisperUserPhotoOptions);

		 ProgressWheel progressWheel = WhisperBigPhotoLoadWrap.initLoadProgressWheel(convertView,
				 R.id.whisper_big_img_load_progress);
		 ImageView whisperPhoto = (ImageView) convertView.findViewById(R.id.whisper_photo);

		 String picUrl = whisperHomePhotoVo.getBigUrl();
		 // With no big URL, it is derived from the thumbnail URL by replacing its "300_300" part
		 // with "640_1136". The result is cached on the item so later binds skip this step.
		 if (StringUtil.isEmpty(picUrl)) {
			 if (!StringUtil.isEmpty(whisperHomePhotoVo.getUrl())) {
				 picUrl = whisperHomePhotoVo.getUrl().replace("300_300", "640_1136");
				 whisperHomePhotoVo.setBigUrl(picUrl);
			 }
		 }

		 if (!StringUtil.isEmpty(picUrl)) {
			 WhisperBigPhotoLoadWrap.loadWhisperBigPhoto(progressWheel, whisperPhoto, picUrl,
					 whisperBigPhotoOptions);
		 }

		 whisperPhoto.setOnClickListener(new OnClickListener() {
			 // 点击大图，进入内容详情列表页面

			 public void onClick(View v) {
				 startShowUserWhisper(position, false);
			 }
		 });
		
		 TextView labelName = (TextView) convertView.findViewById(R.id.whisper_label_name);
		 // Labels "1", "2" and "3" each get their own colour and open the label screen with the
		 // same id.
		 if (!StringUtil.isEmpty(whisperHomePhotoVo.getLabelname())&&whisperHomePhotoVo.getLabelid().equals("1")) {
			 
			 labelName.setText("#"+whisperHomePhotoVo.getLabelname());
			 labelName.setTextColor(0xfff96a99);
			 labelName.setOnClickListener(new OnClickListener() {
					 public void onClick(View v) {
						
						 Intent intent = new Intent();
						 intent.setClass(context, LableActivity.class);
						 intent.putExtra("labelid", "1");
						 startActivity(intent);

					 }
				 });
		 }else if(!StringUtil.isEmpty(whisperHomePhotoVo.getLabelname())&&whisperHomePhotoVo.getLabelid().equals("2")){
			 labelName.setText("#"+whisperHomePhotoVo.getLabelname());
			 labelName.setTextColor(0xffff7518);
			 labelName.setOnClickListener(new OnClickListener() {
					 public void onClick(View v) {				
						 Intent intent = new Intent();
						 intent.setClass(context, LableActivity.class);
						 intent.putExtra("labelid", "2");
						 startActivity(intent);

					 }
				 });
		 }else if(!StringUtil.isEmpty(whisperHomePhotoVo.getLabelname())&&whisperHomePhotoVo.getLabelid().equals("3")){
			 labelName.setText("#"+whisperHomePhotoVo.getLabelname());
			 labelName.setTextColor(0xffffa800);
			 labelName.setOnClickListener(new OnClickListener() {
					 public void onClick(View v) {
						
						 Intent intent = new Intent();
						 intent.setClass(context, LableActivity.class);
						 intent.putExtra("labelid", "3");
						 startActivity(intent);

					 }
				 });
		 } else {
			 // Any other label clears the text and removes the listener that a recycled row may
			 // still hold.
			 labelName.setText("");
			 labelName.setOnClickListener(null);
		 }
	

		 TextView whisperPublishLocation = (TextView) convertView
				 .findViewById(R.id.whisper_publish_location);
		 // Uses a fixed placeholder when the city pair cannot be turned into a name.
		 if (StringUtil.isEmpty(UserInfoTrasformUtil.getTrasformCity(whisperHomePhotoVo.getCity1(),
				 whisperHomePhotoVo.getCity2(), context))) {
			 whisperPublishLocation.setText("未知地区");
		 } else {
			 whisperPublishLocation.setText(UserInfoTrasformUtil.getTrasformCity(whisperHomePhotoVo.getCity1(),
					 whisperHomePhotoVo.getCity2(), context));
		 }

		 LinearLayout whisperPriseContainer = (LinearLayout) convertView.findViewById(R.id.whisper_prise_container);
		 TextView whisperPriseNumber = (TextView) convertView.findViewById(R.id.whisper_prise_number);
		 ImageView whisperPriseIndicator = (ImageView) convertView.findViewById(R.id.whisper_prise_indicator);

		 final ImageView whisper_prise_animation = (ImageView) convertView
				 .findViewById(R.id.whisper_prise_animation);// 点赞效果的Imageview
		 
		 
		 //自己的情信：点击查看谁赞了我
		 if (whisperHomePhotoVo.getUserid().equals(prefUtil.getSpUserAccessId())) {
			 whisperPriseContainer.setEnabled(true);
			 whisperPriseIndicator.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_like_icon);
			 whisperPriseNumber.setText(whisperHomePhotoVo.getOpt1());
			 whisperPriseContainer.setOnClickListener(new OnClickListener() {
				 public void onClick(View v) {
					 Intent intent = new Intent(getActivity(), WhoPraisedMeActivity.class);
					 intent.putExtra("wid", whisperHomePhotoVo.getWid());
					 startActivity(intent);
				 }
			 });
		 }
		 
		 //如果赞别人 显示点赞数量
		 if(!(whisperHomePhotoVo.getUserid().equals(prefUtil.getSpUserAccessId()))&&"1".equals(whisperHomePhotoVo.getMyopt1())){
			 whisperPriseContainer.setEnabled(false);
			 whisper_prise_animation.setEnabled(false);
			 whisperPriseIndicator.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_bg_praised_rect);
			 whisperPriseNumber.setText(whisperHomePhotoVo.getOpt1());
			
		 }
		 else if(!(whisperHomePhotoVo.getUserid().equals(prefUtil.getSpUserAccessId()))&&whisperHomePhotoVo.getMyopt1().equals("0")){
			 
			 whisperPriseContainer.setEnabled(true);
			
			 whisperPriseContainer.setOnClickListener(new OnClickListener() {
				 // 点赞
				 public void onClick(View v) {
					 // The item is marked as praised and the area disabled before the request,
					 // which keeps a second tap from counting twice.
					 whisperHomePhotoVo.setMyopt1("1");// 本地标记为已赞
					 whisperPriseContainer.setEnabled(false);

					 animation = AnimationUtils.loadAnimation(getActivity(), R.anim.red_hart_disappear);// 获取动画资源
					 whisper_prise_animation.setVisibility(View.VISIBLE);
					 whisper_prise_animation.startAnimation(animation);// 启动动画
					 // The heart overlay is hidden 100 ms after the animation starts.
					 new Handler().postDelayed(new Runnable() {
						 public void run() {
							 whisper_prise_animation.setVisibility(View.GONE);// 设置ImageView不可见
						 }
					 }, 100);
					 whisperPriseIndicator.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_bg_praised_rect);
					 // The count goes up by one locally, for example "7" to "8". An empty count is
					 // left as it is.
					 if (!StringUtil.isEmpty(whisperHomePhotoVo.getOpt1())) {// 点赞参数递增
						 whisperHomePhotoVo.setOpt1((Integer.parseInt(whisperHomePhotoVo.getOpt1()) + 1)
								 + "");
					 }
					 whisperPriseNumber.setText(whisperHomePhotoVo.getOpt1());
					 // Sends operation "1" for this whisper and row.
					 whisperPictureUtil.whisperOperation(new WhisperOperationParamsWrap("1", position,
							 whisperHomePhotoVo.getUserid(), whisperHomePhotoVo.getWid(), false));

				 }
			 });
			
			 whisperPriseContainer.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_bg_rect);
			
			 whisperPriseNumber.setVisibility(View.VISIBLE);
			 whisperPriseIndicator.setVisibility(View.VISIBLE);
			
			 whisperPriseIndicator.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_like_icon);
			 whisperPriseNumber.setText(whisperHomePhotoVo.getOpt1());
		 }
		 
		 
		 //评论
		 LinearLayout whisperCommentNumberContainer = (LinearLayout) convertView
				 .findViewById(R.id.whisper_comment_container);
		
		 // Opens the detail screen with its comment list shown.
		 whisperCommentNumberContainer.setOnClickListener(new OnClickListener() {
			 // 点评论

			 public void onClick(View v) {
				 startShowUserWhisper(position, true);
			 }

		 });
		
		
		 TextView whisperCommentNumber = (TextView) convertView.findViewById(R.id.whisper_comment_number);
		 whisperCommentNumber.setText(whisperHomePhotoVo.getOpt3());
		
		
		 ImageView whisperShare = (ImageView) convertView.findViewById(R.id.whisper_share);
		 whisperShare.setOnClickListener(new OnClickListener() {
			 // 点分享

			 public void onClick(View v) {
				 // The tapped item is stored first because share and shareSuccess both read it
				 // from the field.
				 setCurShareWhipserVo(whisperHomePhotoVo);
				 share();
			 }
		 });
		
	 }

	 /**
	  * Request type the base fragment sends when it loads feed pages.
	  */
	 public String getCustomRequestType() {
		 return "F00.14";
	 }

	 /**
	  * After the base class takes the page, the response also gives the topic badge state and the
	  * remaining shake count.
	  */
	 public void addAll(ResponseBodyBase resultBody) {
		 super.addAll(resultBody);
		
		 HomeWhisperBody homeWhisperBody = (HomeWhisperBody) resultBody; 
		 newactive = homeWhisperBody.getBody().getNewactive();//话题
		 prefUtil.setSpUserShakeTimes(homeWhisperBody.getBody().getTimes()); // 更新摇一摇次数
		 updateNewactive();
	 }

	 private void updateNewactive() {
		 if (newactive != null && !newactive.equals("0")) {
			 iv_subject_notice_icon.setVisibility(View.VISIBLE);
		 } else {
			 iv_subject_notice_icon.setVisibility(View.GONE);
		 }
	 }

	 /**
	  * A refresh sends an empty body. Paging sends the id of the last loaded item as the cursor,
	  * or "" when the list is empty.
	  */
	 public HashMap<String, String> getCustomRequestBodyMap() {
		 HashMap<String, String> bodyMap = new HashMap<String, String>();
		
		
		 if (!isListViewRefreshing()) {
			 String lastid = "";
			 if (voList != null && voList.size() > 0) {
				 lastid = voList.get(voList.size() - 1).getId();
			 }
			 bodyMap.put("id", lastid);
		 }
		
		 return bodyMap;
	 }

	 public List getViewListData() {
		 return voList;
	 }

	 public HomeWhisperVo getCurShareWhipserVo() {
		 return curShareWhipserVo;
	 }

	 public void setCurShareWhipserVo(HomeWhisperVo curShareWhipserVo) {
		 this.curShareWhipserVo = curShareWhipserVo;
	 }

	 
	 /**
	  * Content over 20 characters is cut to its first 19. For example, 25 characters become 19
	  * plus the suffix, while exactly 20 are kept whole. The suffix is always added, so empty
	  * content shares only the suffix.
	  */
	 private void share() {
		 HomeWhisperVo vo = getCurShareWhipserVo();
		
		 String contentUrl = RequestClient.getBaseShareInterfaceUrl() + "/whisper.jsp?" + "wuid="
				 + vo.getUserid() + "&wid=" + vo.getWid();
		 String content = vo.getContent();
		 StringBuilder shareContent = new StringBuilder();
		 if (!StringUtil.isEmpty(content)) {
			 if (content.length() > 20) {
				 shareContent.append(content.substring(0, 19));
			 } else {
				 shareContent.append(content);
			 }
		 }
		 shareContent.append("...来自蜜友圈"); 
		
		 // The dialog is kept in a field so onActivityResult can pass share login results to it.
		 shareDialog = new ShareDialog(context, this, contentUrl,
				 shareContent.toString(), "蜜友圈-说真心话的图片社交圈", vo.getBigUrl());
		 Log.e("share", vo.getBigUrl());
		 shareDialog.show();
		
	 }

	 
	 /**
	  * Reports operation "2" with row -1 because a share is not tied to a visible list row.
	  */
	 public void shareSuccess() {
		 HomeWhisperVo vo = getCurShareWhipserVo();
		 if (vo != null) {
			 whisperPictureUtil
					 .whisperOperation(new WhisperOperationParamsWrap("2", -1, vo.getUserid(),
							 vo.getWid(), false));
		
		 }
	 }

	 /**
	  * The three publish menu buttons map to label ids "1", "2" and "3".
	  */
	 @Override
	 public void leftMenuClick() {
		 startUpPublishWhisperLibrary("1");
	 }

	 @Override
	 public void topMenuClick() {
		 startUpPublishWhisperLibrary("2");
	 }

	 @Override
	 public void rightMenuClick() {
		 startUpPublishWhisperLibrary("3");
	 }
	 /**
	  * Stores the label first so the publish result can be labelled when it returns.
	  */
	 public void startUpPublishWhisperLibrary(String publishProperty) {
		tempType = publishProperty;
		 ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil = ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil();
		 Intent intent = new Intent();
		 // This local prefUtil hides the field of the same name inside this method.
		 UserInfoPreUtil prefUtil = UserInfoPreUtil.getInstance(context);
		
		
		 WhisperPublishNeedParams whisperPublishNeedParams = new WhisperPublishNeedParams();
		
		 whisperPublishNeedParams.setTtfLocalSavePath(obnoVanQuanLocalStorageUtil
				 .getFileCacheAbsoluteDir());
		 whisperPublishNeedParams.setSaveTempPicPath(obnoVanQuanLocalStorageUtil
				 .getUploadUserPhotoTempFilePath());
		 whisperPublishNeedParams.setSaveWaitUploadPicPath(obnoVanQuanLocalStorageUtil
				 .getUploadUserPhotoHandledFilePath());
		
		 //数据接口
		 whisperPublishNeedParams.setProjectDataInterfaceUrl(RequestClient.getBaseDataInterfaceUrl());
		 //图片接口
		 whisperPublishNeedParams.setProjectImgInterfaceUrl(RequestClient.getBaseImgInterfaceUrl());
		
		
		 whisperPublishNeedParams.setLoadMatchPicRequestType("F00.24");
		
		 HashMap<String, String> urlParams = new HashMap<String, String>();
		
		 // Query parameters that the publish library sends with its upload, including the chosen
		 // label id.
		 urlParams.put("token", prefUtil.getSpUserAccessToken());
		 urlParams.put("src", ChannelCode.getChannelCode(context));
		 urlParams.put("method", "whisper");
		 urlParams.put("version", StringUtil.getVersionName(context));	
		 urlParams.put("labelid", publishProperty);

		 whisperPublishNeedParams.setPostUrlParams(urlParams);
		
		 intent.putExtra("whisper_publish_need_params", whisperPublishNeedParams);
		
		 intent.setClass(context, WhisperPublishActivityNew.class);
		
		 startActivityForResult(intent, REQUEST_PUBLISH_CALL_INFO);
		
		 
	 }

	
	 /**
	  * The row is already updated in the follow button's click handler, so nothing is done with
	  * the callback result.
	  */
	 public void focusPersonCallback(int listViewPosition, FocusActionVo focusActionVo) {

	 }
	 /*
	  * 更新蜜友圈人物头像
	  */
	 private class PhotoRequestWrapDelegateImpl extends
			 CommonRequestWrapDelegateAbstractImpl {

		 /**
		  * Shows the followed user's photo in the header once the request returns.
		  */
		 @Override
		 public void requestSuccess(CommonResultBody resultBody) {
			 MyFocusedDynamicPhotoBody photoBody = (MyFocusedDynamicPhotoBody) resultBody;
			 MyFocusedDynamicPhotoVo vo = photoBody.getBody();
			 ImageLoader.getInstance().displayImage(vo.getPhoto(),
					 myfocused_user_photo, whisperUserPhotoOptions);

		 }
	 }

	 /**
	  * Posts an empty body; the reply goes to PhotoRequestWrapDelegateImpl.
	  */
	 private void getMyFocusedPhoto() {
		 HashMap<String, String> bodyMap = new HashMap<String, String>();

		 CommonRequestWrap commonRequestWrap = new CommonRequestWrap(getActivity(),
				 "F00.49", bodyMap, R.string.progress_dialog_tip_type6,
				 new PhotoRequestWrapDelegateImpl());
		 commonRequestWrap.postCommonRequest();

	 }

	 private class DynamicNoticeBroadcast extends BroadcastReceiver {

		 /**
		  * Shows the "my care" badge and stores the notice type from the intent, 0 if missing. The
		  * photo comes from the intent when present and is fetched otherwise.
		  */
		 public void onReceive(Context context, Intent intent) {
			 iv_mycare_notice_icon.setVisibility(View.VISIBLE);
			 iv_mycare_notice_icon.setTag(intent.getIntExtra("type", 0));
			 String photo = intent.getStringExtra("photo");
			 ObnoVanLog.i("ygs", "dynamic : " + photo);
			 if (!TextUtils.isEmpty(photo)) {
				 ImageLoader.getInstance().displayImage(photo, myfocused_user_photo,
						 whisperUserPhotoOptions);
			 } else {
				 getMyFocusedPhoto();
			 }
		 }

	 }

	 /**
	  * Unregisters both receivers from the same activity that onCreate registered them on.
	  */
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 getActivity().unregisterReceiver(dynamicBroadcast);
		 getActivity().unregisterReceiver(myFocusedState);
	 }

	 /**
	  * Receives the ids of users whose follow state was cancelled elsewhere. It reloads the header
	  * photo and clears the follow flag on their rows.
	  */
	 private class MyyFocusedStateReceiver extends  BroadcastReceiver {

		 @Override
		 public void onReceive(Context context, Intent data) {
			 // A missing or empty id list leaves the header and the rows unchanged.
			 if (data != null) {
				 ArrayList<String> cancel_myfocused_id = (ArrayList<String>) data
						 .getSerializableExtra("cancel_myfocused_id");
				 if (cancel_myfocused_id != null && cancel_myfocused_id.size() > 0) {

					 getMyFocusedPhoto();
					 if (cancel_myfocused_id.size() > 0) {
						 updateListView(cancel_myfocused_id);
					 }
				 }
			 }
		 }
	 }

 }
