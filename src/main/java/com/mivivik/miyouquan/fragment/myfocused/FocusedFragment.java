/*
 * Shows a refreshing list of whisper posts from followed users, one full-width picture card per
 * row, built on RefreshingListBaseFragment. The fragment supplies that base class with the request
 * type, the paging body and row views through getCustomCovertView and initCustomCovertView. Every
 * row reads from voList. That list is paged by the id of its last item, passed whole to the detail
 * and profile screens, and swapped for the list those screens return in onActivityResult. Follow,
 * praise and share taps update the bound item and its row at once, then send the request through
 * FocusPersonWrap or WhisperPictureUtil. Follow changes are also mirrored into the host
 * MyFocusedUserDynamic's cancel_myfocused_id, so the fragment must sit in that activity.
 */
package com.mivivik.miyouquan.fragment.myfocused;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.myfocused.MyFocusedUserDynamic;
import com.mivivik.miyouquan.activity.myself.WhoPraisedMeActivity;
import com.mivivik.miyouquan.activity.others.LableActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.WhisperBigPhotoLoadWrap;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.share.ShareDialog;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.utils.whisper.WhisperOperationParamsWrap;
import com.mivivik.miyouquan.utils.whisper.WhisperPictureUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FocusedFragment extends RefreshingListBaseFragment implements
		FocusPersonWrap.FocusPersonInterface, ShareDialog.ShareCallBack {

	/**
	 * Height-to-width factor of the big picture, used for both the card height and the picture
	 * height.
	 */
	private float ratio = 1.2f;
	private int whisperImgPadding;
	/**
	 * Screen width minus the side padding on both sides, set in onCreate; rows must not be built
	 * before that runs.
	 */
	private int whisperSingleColumnImgSize;
	private int whisperSingleColumnTopHeight;
	private int whisperSingleColumnBottomHeight;
	/**
	 * Backing list for every row; updateListData(list, position) replaces it wholesale, so other
	 * references to the old list go stale after an activity result.
	 */
	private ArrayList<HomeWhisperVo> voList = new ArrayList<>();
	private WhisperPictureUtil whisperPictureUtil;
	private FocusPersonWrap focusPersonWrap;
	private ShareDialog shareDialog;
	/**
	 * Set by the share button right before share() and read again in shareSuccess.
	 */
	private HomeWhisperVo curShareWhipserVo;
	private Animation animation;

	private DisplayImageOptions whisperBigPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.common_whisper_default_big_bg);
	private DisplayImageOptions whisperUserPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_default_photo);
	private UserLoginDialogWrap userLoginDialogWrap;
	TextView focusBtn;
	/**
	 * Row to scroll to after a list comes back: the returned position plus one.
	 */
	private int curShowRow = 0;

	/**
	 * Request codes that route results in onActivityResult: 3 from the whisper detail list, 4 from
	 * a user profile.
	 */
	public static final int REQUEST_SCAN_WHISPER_PHOTO = 3;
	public static final int REQUEST_SCAN_USER_INFO = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources r = getResources();
		whisperImgPadding = r
				.getDimensionPixelSize(R.dimen.whisper_img_padding);
		// Example: a 720 px screen with 10 px padding gives a 700 px card.
		whisperSingleColumnImgSize = DeviceInfoUtil
				.getScreenWidth(context) - whisperImgPadding * 2;
		whisperSingleColumnTopHeight = r
				.getDimensionPixelSize(R.dimen.whisper_listview_single_column_top_height);
		whisperSingleColumnBottomHeight = r
				.getDimensionPixelSize(R.dimen.whisper_listview_single_column_bottom_height);
		whisperPictureUtil = new WhisperPictureUtil(getActivity());
		focusPersonWrap = new FocusPersonWrap(getActivity(), this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load after the activity exists, using the request type and body defined
		// below.
		loadListData();
	}

	@Override
	public View getFragmentView() {
		// containerView is set here and used by addCustomListViewToContainer, so this must run
		// first.
		View fragmentView = inflater.inflate(R.layout.fragment_myfocused, null);
		containerView = (ViewGroup) fragmentView
				.findViewById(R.id.container_view);
		return fragmentView;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// Clearing first keeps a single list view in the container if this is called again.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		// The position is ignored because every row has the same shape: an outer layout with
		// AbsListView params wraps a card of fixed size.
		LinearLayout whisperLayout = new LinearLayout(context);
		whisperLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Example with a 700 px card, a 50 px top strip and a 60 px bottom strip: (int)(700 × 1.2)
		// = 840, plus 2 × 50, plus 60, gives 1000 px.
		LinearLayout.LayoutParams whisperLayoutParams = new LinearLayout.LayoutParams(
				whisperSingleColumnImgSize,
				(int) (whisperSingleColumnImgSize * ratio)
						+ whisperSingleColumnTopHeight * 2
						+ whisperSingleColumnBottomHeight); // 大的母视图
		// A left margin equal to the padding, with width = screen − 2 × padding, centres the card
		// horizontally.
		whisperLayoutParams.leftMargin = whisperImgPadding;
		whisperLayoutParams.topMargin = whisperImgPadding;
		RelativeLayout whisperItemCell = (RelativeLayout) inflater.inflate(
				R.layout.main_whisper_page_list_view_item, null);
		whisperLayout.addView(whisperItemCell, whisperLayoutParams);
		LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(
				whisperSingleColumnImgSize, (int) (whisperSingleColumnImgSize
						* ratio));
		
		// The picture gets the card width and 1.2 × that height, so its box does not depend on the
		// image loaded into it.
		whisperItemCell.findViewById(R.id.common_whisper_big_photo)
				.setLayoutParams(imgLP); // imageView加载完全
		return whisperLayout;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		// Rows are recycled, so the branches below set the state again for this item rather than
		// trusting what the view showed before.
		final HomeWhisperVo whisperHomePhotoVo = voList.get(position);
		LinearLayout userBaseInfo = (LinearLayout) convertView
				.findViewById(R.id.user_base_info_container);
		ImageView userSmallPhoto = (ImageView) convertView
				.findViewById(R.id.user_photo);
		TextView nickName = (TextView) convertView
				.findViewById(R.id.user_nick_name);
		focusBtn = (TextView) convertView.findViewById(R.id.focus_btn);//我关注的
		// Contact codes: "1" is followed, "0" is not followed, "2" is mutual. Any other value
		// leaves the button's previous background.
		if (whisperHomePhotoVo.getContact().equals("1")) {//已关注
			focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
			
		} else if (whisperHomePhotoVo.getContact().equals("0")) {//未关注
			focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
			
		} else if (whisperHomePhotoVo.getContact().equals("2")) {//互相关注
			focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_bg);
		
		}
		// Own posts hide the button with INVISIBLE, which keeps its space, and disable the tap
		// that opens the profile.
		if (whisperHomePhotoVo.getUserid().equals(
				prefUtil.getSpUserAccessId())) {
			focusBtn.setVisibility(View.INVISIBLE);
			userBaseInfo.setEnabled(false);
		} else {
			focusBtn.setVisibility(View.VISIBLE);
			userBaseInfo.setEnabled(true);
		}
		focusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 点击关注
				// When not logged in, a login prompt is shown. When logged in, "1" or "2" asks
				// before unfollowing, "0" follows at once, and other codes do nothing.
				boolean isLogin = prefUtil.isLogin();
				if (isLogin) {
				
					if (whisperHomePhotoVo.getContact().equals("1") 
							|| whisperHomePhotoVo.getContact().equals("2")) {// 已关注
																	
						// Only the right button unfollows; the left button does nothing.
						CustomDialog.showSelectDialog(
								FocusedFragment.this.getActivity(),
								"确定取消对“" + whisperHomePhotoVo.getNickname()+ "“的关心吗？",
								getResources().getString(R.string.dialog_text_ok),
								getResources().getString(R.string.dialog_text_no),
								"", new CustomDialog.CustomDialogClickListener() {
									@Override
									public void rightButtonClicked() {
										// Sends an unfollow (action 0) for this user and row, then
										// sets contact "0" on every item by that user, so all of
										// their rows change on redraw.
										focusPersonWrap.focusAction(new WrapParams(whisperHomePhotoVo.getUserid(),position, 0));
										focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
										whisperHomePhotoVo.setContact("0" );// 取消关注
										prefUtil.enableUpdateUserStatCount();
										updateListData(whisperHomePhotoVo.getUserid(), "0");
										updateListView();
										((MyFocusedUserDynamic) getActivity()).cancel_myfocused_id.add(whisperHomePhotoVo.getUserid());
									}

									@Override
									public void leftButtonClicked() {
									}
								});
												

					}else if (whisperHomePhotoVo.getContact().equals("0") ) {// 未关注
						// Same steps as unfollowing, with action 1 and contact "1"; updateListData
						// also takes the user out of the host's cancel list.
						focusPersonWrap.focusAction(new WrapParams(whisperHomePhotoVo.getUserid(),position, 1));
						focusBtn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
						whisperHomePhotoVo.setContact("1" );// 关注
						prefUtil.enableUpdateUserStatCount();
						updateListData(whisperHomePhotoVo.getUserid(), "1");
						updateListView();
						((MyFocusedUserDynamic) getActivity()).cancel_myfocused_id.remove(whisperHomePhotoVo.getUserid());

					}
						
				} else {
					getUserLoginDialogWrap().showLoginDialog(
							R.string.user_login_dialog_focus_msg_1,
							R.string.user_login_dialog_focus_msg_2);
						
				}
			}
		});
		userBaseInfo.setOnClickListener(new View.OnClickListener() {// 点击查看用户信息
					@Override
					public void onClick(View v) {
						// Opens the profile with the whole list and this position. The result
						// returns under REQUEST_SCAN_USER_INFO and replaces voList.
						Intent intent = new Intent();
						intent.setClass(context,
								OtherUserProfileFragmentActivity.class);
						intent.putExtra("userId", whisperHomePhotoVo.getUserid());// userid
						intent.putExtra("position", position);//位置
						intent.putParcelableArrayListExtra("whisperList",
								voList);// 加入带过去
						intent.putExtra("isStartCommentList", true);// 评论
						startActivityForResult(intent, REQUEST_SCAN_USER_INFO);
					}
				});
		nickName.setText(whisperHomePhotoVo.getNickname());
		ImageLoader.getInstance().displayImage(whisperHomePhotoVo.getPhoto(),userSmallPhoto, whisperUserPhotoOptions);// 头像图片
		ProgressWheel progressWheel = WhisperBigPhotoLoadWrap
				.initLoadProgressWheel(convertView,
						R.id.whisper_big_img_load_progress);
		ImageView whisperPhoto = (ImageView) convertView
				.findViewById(R.id.whisper_photo);
		// The big URL is preferred. If it is missing, it is derived from the small URL by
		// replacing "300_300" with "640_1136", so ".../a_300_300.jpg" becomes
		// ".../a_640_1136.jpg". The result is stored back, so later binds and share() use it.
		String picUrl = whisperHomePhotoVo.getBigUrl();
		if (StringUtil.isEmpty(picUrl) == true
				&& StringUtil.isEmpty(whisperHomePhotoVo.getUrl()) == false) {
			picUrl = whisperHomePhotoVo.getUrl().replace("300_300", "640_1136");
			whisperHomePhotoVo.setBigUrl(picUrl);
		}
		// If neither URL is set, no image load starts for this row.
		if (StringUtil.isEmpty(picUrl) == false) {
			WhisperBigPhotoLoadWrap.loadWhisperBigPhoto(progressWheel,
					whisperPhoto, picUrl, whisperBigPhotoOptions);// 图片
		}
		whisperPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail list at this row with comments closed; the comment area below
				// opens it with comments shown.
				startShowUserWhisper(position, false);
			}
		});

		TextView labelName = (TextView) convertView
				.findViewById(R.id.whisper_label_name);
		// A label is shown only for label ids "1" to "3" with a non-empty name. Otherwise the
		// TextView is emptied, so a recycled row shows no label of another item.
		if (!StringUtil.isEmpty(whisperHomePhotoVo.getLabelname())
				&& (whisperHomePhotoVo.getLabelid().equals("1"))) {

			// Each label id has its own text colour and opens LableActivity for that same id.
			labelName.setText("#" + whisperHomePhotoVo.getLabelname());
			labelName.setTextColor(0xFFF96A99);
			labelName
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, LableActivity.class);
							intent.putExtra("labelid", "1");
							startActivity(intent);
						}
					});

		} else if (!StringUtil.isEmpty(whisperHomePhotoVo.getLabelname())
				&& (whisperHomePhotoVo.getLabelid().equals("2"))) {

			labelName.setText("#" + whisperHomePhotoVo.getLabelname());
			labelName.setTextColor(0xFFFF7518);
			labelName
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, LableActivity.class);
							intent.putExtra("labelid", "2");
							startActivity(intent);
						}
					});
		} else if (!StringUtil.isEmpty(whisperHomePhotoVo.getLabelname())
				&& (whisperHomePhotoVo.getLabelid().equals("3"))) {

			labelName.setText("#" + whisperHomePhotoVo.getLabelname());
			labelName.setTextColor(0xFFFFA800);
			labelName
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, LableActivity.class);
							intent.putExtra("labelid", "3");
							startActivity(intent);
						}
					});
		} else {
			labelName.setText("");
			labelName.setOnClickListener(null);
		}

		TextView whisperPublishLocation = (TextView) convertView
				.findViewById(R.id.whisper_publish_location);
		// The city text comes from the two city fields; an empty result shows a fixed unknown-area
		// text instead.
		if (StringUtil.isEmpty(UserInfoTrasformUtil.getTrasformCity(
				whisperHomePhotoVo.getCity1(), whisperHomePhotoVo.getCity2(),
				context))) {
			whisperPublishLocation.setText("未知地区");
		} else {
			whisperPublishLocation.setText(UserInfoTrasformUtil.getTrasformCity(
					whisperHomePhotoVo.getCity1(),
					whisperHomePhotoVo.getCity2(), context));
		}

		// Declared final so the click handlers below can change these views.
		final LinearLayout whisperPriseContainer = (LinearLayout) convertView
				.findViewById(R.id.whisper_prise_container);
		final TextView whisperPriseNumber = (TextView) convertView
				.findViewById(R.id.whisper_prise_number);
		final ImageView whisperPriseIndicator = (ImageView) convertView
				.findViewById(R.id.whisper_prise_indicator);
		final ImageView whisper_prise_animation = (ImageView) convertView
				.findViewById(R.id.whisper_prise_animation);
		// 读取myopt1的值 0未赞，1已赞，除本人外
		if (whisperHomePhotoVo.getUserid()
				.equals(prefUtil.getSpUserAccessId())) {
			// On an own post the container stays tappable and opens the list of who praised it,
			// keyed by wid. The count shown is opt1.
			whisperPriseContainer.setEnabled(true);
			whisperPriseIndicator
					.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_like_icon);
			whisperPriseNumber.setText(whisperHomePhotoVo.getOpt1());

			whisperPriseContainer
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FocusedFragment.this
									.getActivity(), WhoPraisedMeActivity.class);
							intent.putExtra("wid", whisperHomePhotoVo.getWid());
							startActivity(intent);
						}
					});
		}
		// On other users' posts myopt1 picks the state: "1" shows the praised look and disables
		// the tap, "0" arms a praise tap.
		if (!whisperHomePhotoVo.getUserid().equals(
				prefUtil.getSpUserAccessId())
				&& "1".equals(whisperHomePhotoVo.getMyopt1())) {
			whisperPriseContainer.setEnabled(false);
			whisper_prise_animation.setEnabled(false);
			whisperPriseIndicator
					.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_bg_praised_rect);
			whisperPriseNumber.setText(whisperHomePhotoVo.getOpt1());
		} else if (!whisperHomePhotoVo.getUserid().equals(
				prefUtil.getSpUserAccessId())
				&& whisperHomePhotoVo.getMyopt1().equals("0")) {
			whisperPriseContainer.setEnabled(true);
			whisperPriseContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is marked and the container disabled before the request, so a
					// second tap on this row does not send another praise.
					whisperHomePhotoVo.setMyopt1("1");
					whisperPriseContainer.setEnabled(false);
					// Plays the heart animation and hides its view 100 ms later, through a Handler
					// on the current thread's looper.
					animation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.red_hart_disappear);
					whisper_prise_animation.setVisibility(View.VISIBLE);
					whisper_prise_animation.startAnimation(animation);
					// 延迟隐藏
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							whisper_prise_animation.setVisibility(View.GONE);
						}
					}, 100);
					whisperPriseIndicator
							.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_bg_praised_rect);
					// 更新值
					if (StringUtil.isEmpty(whisperHomePhotoVo.getOpt1()) == false) {
						whisperHomePhotoVo.setOpt1(String
								.valueOf((Integer.parseInt(whisperHomePhotoVo
										.getOpt1()) + 1)));
					}
					whisperPriseNumber
							.setText(whisperHomePhotoVo.getOpt1());

					// 赞操作请求
					whisperPictureUtil
							.whisperOperation(new WhisperOperationParamsWrap(
									"1", position,
									whisperHomePhotoVo.getUserid(),
									whisperHomePhotoVo.getWid(), false));
				}
			});
			// Resets the unpraised look, since a recycled row may still show another item's
			// praised look.
			whisperPriseContainer
					.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_bg_rect);
			whisperPriseNumber.setVisibility(View.VISIBLE);
			whisperPriseIndicator.setVisibility(View.VISIBLE);
			whisperPriseIndicator
					.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_like_icon);
			whisperPriseNumber.setText(whisperHomePhotoVo.getOpt1());
		}
		LinearLayout whisperCommentNumberContainer = (LinearLayout) convertView
				.findViewById(R.id.whisper_comment_container);
		whisperCommentNumberContainer
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same detail screen as a tap on the picture, but opened on the comment
						// list.
						startShowUserWhisper(position, true);
					}
				});
		TextView whisperCommentNumber = (TextView) convertView
				.findViewById(R.id.whisper_comment_number);
		// opt3 is shown as the comment count.
		whisperCommentNumber.setText(whisperHomePhotoVo.getOpt3());

		ImageView whisperShare = (ImageView) convertView
				.findViewById(R.id.whisper_share);
		whisperShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is stored first because share() and later shareSuccess both read it
				// from the field.
				setCurShareWhipserVo(whisperHomePhotoVo);
				share();
			}
		});
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	public UserLoginDialogWrap getUserLoginDialogWrap() {
		if (userLoginDialogWrap == null) {
			userLoginDialogWrap = new UserLoginDialogWrap(getActivity());
		}
		return userLoginDialogWrap;
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// A refresh sends an empty body. Loading more sends the last item's id as "id", or "" when
		// the list is empty.
		if (isListViewRefreshing() == false) {
			String lastid = "";
			if (voList != null && voList.size() > 0) {
				lastid = voList.get(voList.size() - 1).getId();
			}
			bodyMap.put("id", lastid);
		}
		return bodyMap;
	}

	@Override
	public String getCustomRequestType() {
		return "F00.20";
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public void focusPersonCallback(int listViewPosition,
			FocusActionVo focusActionVo) {// 关注更新
		

	}

	/**
	 * 分享
	 */
	private void share() {
		HomeWhisperVo vo = getCurShareWhipserVo();
		// Example: with base B, user 5 and wid 9 the link is B/whisper.jsp?wuid=5&wid=9.
		// String.valueOf turns a null base into the text "null".
		StringBuilder shareUrlSb = new StringBuilder(
				String.valueOf(RequestClient.getBaseShareInterfaceUrl())).append(
				"/whisper.jsp?wuid=").append(vo.getUserid()).append("&wid=")
				.append(vo.getWid());
		String contentUrl = shareUrlSb.toString();
		String content = vo.getContent();
		StringBuilder shareContent = new StringBuilder();
		if (!StringUtil.isEmpty(content)) {
			// Content longer than 20 characters keeps its first 19, so a 25-character text gives
			// 19. Content of 20 or fewer is kept whole. The suffix is always appended, so empty
			// content shares the suffix alone.
			if (content.length() > 20) {
				shareContent.append(content.substring(0, 19));
			} else {
				shareContent.append(content);
			}
		}
		shareContent.append("...来自蜜友圈");
		// The dialog gets this fragment as its callback for shareSuccess. Its image is the big
		// URL, which is filled in when the row was bound.
		shareDialog = new ShareDialog(
				context,
				this,
				contentUrl,
				shareContent.toString(),
				"蜜友圈-说真心话的图片社交圈", vo.getBigUrl());
		Log.e("share", vo.getBigUrl());
		shareDialog.show();
	}

	public HomeWhisperVo getCurShareWhipserVo() {
		return curShareWhipserVo;
	}

	public void setCurShareWhipserVo(HomeWhisperVo curShareWhipserVo) {
		this.curShareWhipserVo = curShareWhipserVo;
	}

	// 已赞
	private void whisperAlreadyPraised(LinearLayout whisperPriseContainer,
			TextView whisperPriseNumber, ImageView whisperPriseIndicator) {
		// Praised look: the container is disabled and gets the praised background, and the count
		// and icon are hidden.
		whisperPriseContainer.setEnabled(false);
		whisperPriseContainer
				.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_bg_praised_rect);
		whisperPriseNumber.setVisibility(View.GONE);
		whisperPriseIndicator.setVisibility(View.GONE);
	}

	/**
	 * 带参数跳转
	 * 
	 * @param index
	 * @param isShowCommentList
	 */
	private void startShowUserWhisper(int index, boolean isShowCommentList) {// 跳转到图片页面
		// Passes the whole list and the start index. Results return under
		// REQUEST_SCAN_WHISPER_PHOTO.
		Intent intent = new Intent(context,
				WhisperDetailListCommonActivity.class);
		intent.putExtra("position", index);
		intent.putParcelableArrayListExtra("whisperList", voList);// 带过去所有的数据
		intent.putExtra("isStartCommentList", isShowCommentList);
		startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);
	}

	@Override
	public void shareSuccess() {
		// Reports the share as operation "2". Position -1 ties it to no row. If no item was
		// stored, nothing is sent.
		HomeWhisperVo vo = getCurShareWhipserVo();
		if (vo != null) {
			whisperPictureUtil
					.whisperOperation(new WhisperOperationParamsWrap("2", -1,
							vo.getUserid(), vo.getWid(), false));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both results hand back a full list and a position, plus a user id and follow state. The
		// list is swapped first, so the contact update lands on the returned list and is not
		// overwritten by it.
		if (requestCode == REQUEST_SCAN_USER_INFO) {// 查看用户信息
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					ArrayList<HomeWhisperVo> photoList = data
							.getParcelableArrayListExtra("whisperList");// 所有的数据
					int position = data.getIntExtra("position", 0);// 数组下标
					updateListData(photoList, position);
					// A missing "ifFocus" defaults to 0, which means contact "0". That also adds
					// the user to the host's cancel list.
					updateListData(data.getStringExtra("userid"), String.valueOf(data.getIntExtra("ifFocus", 0) ) );// contact
				}
			}
		} else if (requestCode == REQUEST_SCAN_WHISPER_PHOTO) {// 查看大图
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					ArrayList<HomeWhisperVo> photoList = data
							.getParcelableArrayListExtra("whisperList");// 返回过来的所有数据
					int position = data.getIntExtra("position", 0);// 位置
					updateListData(photoList, position);
					// after the list swap, as above
					updateListData(data.getStringExtra("userid"), String.valueOf(data.getIntExtra("ifFocus", 0) ) );// contact
				}
			}
		}
	}

	public void updateListData(String userid, String contact) {//我关注的
		// Sets the contact on every item by this user, since one user can have many rows.
		if (StringUtil.isEmpty(userid) == false) {
			for (int i = 0; i < voList.size(); i++) {
				HomeWhisperVo needUpdateVo = voList.get(i);
				if (needUpdateVo.getUserid().equals(userid)) {
					needUpdateVo.setContact(contact);
				}

			}
			// Contact "0" adds the id to the host's cancel_myfocused_id. Any other value removes
			// every copy of it, so repeated adds leave no entry behind.
			if (contact.equals("0")) {
				((MyFocusedUserDynamic) getActivity()).cancel_myfocused_id.add(userid);
			} else {
				((MyFocusedUserDynamic) getActivity()).cancel_myfocused_id.removeAll(Collections.singleton(userid));
			}
		}
	}

	/**
	 * 图片更新
	 * 
	 * @param voList
	 * @param position
	 */
	public void updateListData(ArrayList<HomeWhisperVo> voList,
			int position) {
		// A null list keeps the current one, but the view refresh and scroll still run.
		if (voList != null) {
			this.voList = voList;
		}
		if (getListView() != null) {
			updateListView();
			// Example: position 3 selects row 4. Position -1 gives 0, and any lower position also
			// ends on row 0.
			curShowRow = position + 1;
			if (curShowRow > 0) {
				getListView().setSelection(curShowRow);
			} else {
				getListView().setSelection(0);
			}
		}
	}
}
