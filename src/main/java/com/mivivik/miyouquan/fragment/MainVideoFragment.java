/*
 * Shows the video feed as a pull-to-refresh list and gates the start-broadcast button, on top of
 * RefreshingListBaseFragment, which calls back into the overrides here for request type, request
 * body, row count, row views and each loaded page. Items of type "1" or "2" each get one row,
 * while type "3" items are packed two per row after the first type "3" item. Tapping a video first
 * asks the server to enter it through WatchVideoEnterQuit, then opens a watch screen whose
 * returned count is written back into the list. The broadcast button checks login, camera and
 * network in turn, then offers direct, trial or apply flows depending on the recording flag.
 */
package com.mivivik.miyouquan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.video.ApplyPublishVideoActivity;
import com.mivivik.miyouquan.activity.video.PublishVideoActivity;
import com.mivivik.miyouquan.activity.video.VideoBlogsActivity;
import com.mivivik.miyouquan.activity.video.WatchRecordVideoActivity;
import com.mivivik.miyouquan.activity.video.WatchVideoActivity;
import com.mivivik.miyouquan.activity.video.record.VideoRecordCommentListActivity;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.DensityUtil;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.VideoPhotoLoadWrap;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.utils.video.CustomDoubleButtonDialog;
import com.mivivik.miyouquan.utils.video.CustomSingleButtonDialog;
import com.mivivik.miyouquan.utils.video.InputDireectBroadCastDialogWrap;
import com.mivivik.miyouquan.utils.video.WatchVideoEnterQuit;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.video.VideoBody;
import com.mivivik.miyouquan.vo.video.VideoVo;
import com.mivivik.miyouquan.vo.video.WatchVideoEnterBody;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.roundedimage.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainVideoFragment extends RefreshingListBaseFragment implements
		InputDireectBroadCastDialogWrap.InputCallBack, View.OnClickListener {

	/**
	 * Request code for PublishVideoActivity, started from clieckGo; CODE_UPDATE_LIST is the
	 * request code for both watch screens started in videoEnter.
	 */
	public static final int CODE_PUBLISH_VIDEO = 0;
	public static final int CODE_UPDATE_LIST = 1;
	/**
	 * Every loaded item in server order after sorting; row positions for type 1 and 2 index it
	 * directly, and the tags set on their views are these indexes.
	 */
	ArrayList<VideoVo> voList = new ArrayList<VideoVo>();
	/**
	 * Type "3" items grouped in pairs, one inner list per row; getCustomListCount clears and
	 * rebuilds it on each call, so it always matches voList.
	 */
	ArrayList<ArrayList<VideoVo>> voListType3 = new ArrayList<ArrayList<VideoVo>>();
	/**
	 * Screen width in pixels, read once in onCreate and used to size the square type "3" tiles.
	 */
	private int width;

	View fragmentView;
	View headView;
	View listView;
	/**
	 * Server flag from the last page; "1" lets the broadcast button go straight to the input
	 * dialog, and logging out resets it to null.
	 */
	String recording;
	ImageView video_start_direct_broadcast;

	private DisplayImageOptions videoPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_default_photo);
	/**
	 * Index in voList of the first type "3" item, or -1 when there is none; row position minus
	 * this value gives the index into voListType3.
	 */
	int startType3 = -1;
	/**
	 * Lets the first onResume skip a reload, since onCreate has already started loading.
	 */
	boolean isFristLoad = true;
	/**
	 * isFristGetID and isAddLastID each make the next request body omit the "id" cursor once, and
	 * getCustomRequestBodyMap clears both flags.
	 */
	boolean isFristGetID = true;
	boolean isAddLastID = false;
	/**
	 * Index of the last tapped list item; updateListView matches its id, and updateDirectData
	 * reloads only while it is below 10.
	 */
	int clickPostion = 0;
	/**
	 * Lets only one enter request run at a time; it is cleared when videoEnter starts and set
	 * again by every callback and by onResume.
	 */
	boolean isClickToWatchRecord = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		loadListData();
		// headView is inflated once here, and addHeadView and removeHeadView insert or remove this
		// same instance.
		initHearView();
	}

	@Override
	public int getCustomListCount() {
		// Counts rows, not items. For types [1, 2, 3, 3, 3], startType3 is 2 and type3Count is 3,
		// giving pairs [item2, item3] and [item4], and the result is 2 + 1 + 1 = 4 rows.
		// Everything before startType3 is assumed to be one item per row.
		int type3Count = 0;
		voListType3.clear();
		startType3 = -1;
		ArrayList<VideoVo> arr = new ArrayList<VideoVo>();
		for (int i = 0; i < voList.size(); i++) {

			if (voList.get(i).getType().equals("3")) {
				arr.add(voList.get(i));
				// A pair closes when it holds two items or when the last item of voList is
				// reached, so an odd count ends in a one-item row.
				if (arr.size() == 2 || i == voList.size() - 1) {
					voListType3.add(arr);
					arr = new ArrayList<VideoVo>();
				}

				type3Count++;
			}
			if (voList.get(i).getType().equals("3") && startType3 == -1) {
				startType3 = i;
			}
		}

		// type3Count / 2 + type3Count % 2 rounds the pair count up; with no type "3" items every
		// item is its own row.
		return startType3 == -1 ? voList.size() : (startType3 + type3Count / 2
				+ type3Count % 2);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getFragmentView() {
		fragmentView = inflater.inflate(
				R.layout.main_video_page_fragment_layout, null);
		// containerView is the base-class field that addCustomListViewToContainer later empties
		// and fills with the list.
		containerView = (ViewGroup) fragmentView
				.findViewById(R.id.container_view);
		fragmentView.findViewById(R.id.blogs_rl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								VideoBlogsActivity.class));
					}
				});
		video_start_direct_broadcast = (ImageView) fragmentView
				.findViewById(R.id.video_start_direct_broadcast);
		video_start_direct_broadcast
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Checks run in order: login, camera, any network, then network type. Each
						// failed check shows its own message and stops there.
						boolean isLogin = prefUtil.isLogin();
						if (!isLogin) {
							new UserLoginDialogWrap((Activity) context)
									.showLoginDialog(
											R.string.user_login_dialog_direct_broadcast_msg_1,
											R.string.user_login_dialog_direct_broadcast_msg_2);
							return;
						}
						if (!MainVideoFragment.isCameraCanUse()) {
							CustomDialog
									.showRadioDialog(
											context,
											null,
											getResources()
													.getString(
															R.string.direct_broadcast_cant_user_carmera),
											"确定",
											new CustomDialog.CustomDialogClickListener() {

												@Override
												public void rightButtonClicked() {
												}

												@Override
												public void leftButtonClicked() {
												}
											});
							return;
						}
						if (!DeviceInfoUtil.isNetworkAvailable(context)) {
							Toast.makeText(
									context,
									getResources().getString(
											R.string.network_connect_error),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 2G only shows the warning and never proceeds. 3G and 4G proceed after
						// the user confirms, wifi proceeds at once, and no network does nothing.
						switch (DeviceInfoUtil.getNetType(getActivity())) {
						case DeviceInfoUtil.NET_TYPE_2G:
							CustomDialog
									.showRadioDialog(
											getActivity(),
											"",
											getResources()
													.getString(
															R.string.direct_broadcast_2G_warmming),
											"确定",
											new CustomDialog.CustomDialogClickListener() {

												@Override
												public void rightButtonClicked() {
												}

												@Override
												public void leftButtonClicked() {
												}
											});
							break;
						case DeviceInfoUtil.NET_TYPE_3G:
						case DeviceInfoUtil.NET_TYPE_4G:
							new CustomDoubleButtonDialog(getActivity())
									.showDialog(
											R.layout.direct_broadcast_warm_dialog,
											getResources()
													.getString(
															R.string.direct_broadcast_wift_warmming),
											"#",
											"否",
											"是",
											new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {

												@Override
												public void RigthButtonClicked() {
													ClickGoInputSubjectLogic();
												}

												@Override
												public void LeftButtonClicked() {
												}
											});
							break;
						case DeviceInfoUtil.NET_TYPE_WIFI:
							ClickGoInputSubjectLogic();
							break;
						default:
							break;
						}
					}
				});
		return fragmentView;
	}

	/**
	 * Opening the camera throws when it cannot be used. On success it is released at once, so it
	 * is not held before broadcasting starts. A device with no back camera opens none (null); the
	 * broadcast then uses its other camera.
	 */
	public static boolean isCameraCanUse() {
		boolean canUse = true;
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (Exception e) {
			canUse = false;
		}

		if (camera != null) {
			camera.release();
		}
		return canUse;
	}

	public void dispatchKeyEvent() {

	}

	private void updateDirectData() {
		// Runs on every onResume. After the first one, a logged-in user gets page "0" reloaded
		// with no "id" cursor, because isAddLastID makes getCustomRequestBodyMap skip it.
		if (isFristLoad) {
			isFristLoad = false;
		} 
		else {
			boolean isLogin = prefUtil.isLogin();
			if (isLogin) {
					if (clickPostion < 10) {
						isAddLastID = true;
						setCurrentPage("0");
						loadListData();
					}
				}
			else {
				// Clearing the flag makes ClickGoInputSubjectLogic treat a logged-out user as
				// having no recording permission.
				recording = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a watch screen re-arms tapping, even if an enter request never
		// answered.
		isClickToWatchRecord = true;
		updateDirectData();
	}

	@Override
	public void updateHeadData(ResponseBodyBase resultBod) {
		super.updateHeadData(resultBod);
		// a cached page is handed over in onCreate, before the view exists; the server's answer follows
		if (getView() == null) {
			return;
		}
		VideoBody videoBody = (VideoBody) resultBod;
		String shownums = videoBody.getBody().getShownums();
		TextView text = (TextView) getView().findViewById(R.id.blogs_number);
		text.setText(shownums + "人");
	}

	void ClickGoInputSubjectLogic() {
		// With recording "1", the input dialog opens in direct mode. Otherwise a user allowed to
		// try gets a choice between the trial (left) and applying (right), and anyone else only
		// gets the apply prompt. This fragment is passed as the InputCallBack, and its clieckGo
		// opens the publish screen.
		if (StringUtil.isEmpty(recording)
				|| !recording.equals("1")) {
			if (prefUtil.isAllowToExp()) {
				new CustomDoubleButtonDialog(getActivity())
						.showDialog(
								R.layout.direct_broadcast_try_warm_dialog,
								getResources().getString(
										R.string.direct_broadcast_exp_warmming),
								"#",
								"进入\n直播体验",
								"加入\n星播客",
								new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {

									@Override
									public void RigthButtonClicked() {
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												ApplyPublishVideoActivity.class);
										startActivity(intent);
									}

									@Override
									public void LeftButtonClicked() {
										// false opens the input dialog in trial mode; the
										// recording == "1" branch below passes true.
										new InputDireectBroadCastDialogWrap(
												getActivity()).showDialog(
												false, MainVideoFragment.this);
									}
								});
			} else {

				new CustomSingleButtonDialog(getActivity())
						.showDialog(
								getResources().getString(
										R.string.direct_broadcast_apply_warmming),
								"#",
								"成为星播客",
								new CustomSingleButtonDialog.SingleButtonInterface() {
									@Override
									public void ButtonClicked() {
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												ApplyPublishVideoActivity.class);
										startActivity(intent);

									}
								});

			}
		} else {
			new InputDireectBroadCastDialogWrap(getActivity()).showDialog(true,
					MainVideoFragment.this);
		}

	}

	private void addHeadView() {
		// Adds only while getListHeaderView reports no header and the list exists, so repeated
		// calls from addAll and addCustomListViewToContainer do not stack copies.
		if (getListHeaderView() == null && listView != null) {
			headView.setTag(getListHeaderViewTag());
			// The empty listener makes the header clickable, so taps on it are handled by the
			// header and not passed to the list as item clicks.
			headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			((PullToRefreshListView) listView).getRefreshableView()
					.addHeaderView(headView);
		}
	}

	private void removeHeadView() {
		// Removal is skipped while no header is reported or before the list view has been handed
		// over.
		if (getListHeaderView() != null && listView != null) {
			((PullToRefreshListView) listView).getRefreshableView()
					.removeHeaderView(headView);
		}
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		this.listView = listView;
		// The header stays unless the first item is not type "3"; an empty list also gets it.
		if (voList.size() > 0 && !voList.get(0).getType().equals("3")) {
			removeHeadView();
		} else {
			addHeadView();
		}
		// Emptying the container first keeps exactly one list view in it when this is called
		// again.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@SuppressLint("InflateParams")
	void initHearView() {
		headView = inflater.inflate(R.layout.video_not_play, null);

	}

	@Override
	@SuppressLint("InflateParams")
	public View getCustomCovertView(int position) {
		return inflater.inflate(
				R.layout.main_video_page_list_view_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		LinearLayout type_1 = (LinearLayout) convertView
				.findViewById(R.id.video_list_type_1);
		LinearLayout type_3 = (LinearLayout) convertView
				.findViewById(R.id.video_list_type_3);

		// A row shows either the type 3 pair layout or the single-item layout; each layout is
		// hidden in turn, so a reused row never shows both.
		if (voList.get(position).getType().equals("3")) {
			type_1.setVisibility(View.GONE);
			videoType3(convertView, position);
			type_3.setVisibility(View.VISIBLE);
		} else {
			type_3.setVisibility(View.GONE);
			videoType1And2(convertView, position);
			type_1.setVisibility(View.VISIBLE);
		}
	}

	private void videoType3(View convertView, int position) {
		// Valid only while type "3" items form one run up to the end of voList, so that row
		// position - startType3 counts pairs from 0.
		ArrayList<VideoVo> arrayList = voListType3.get(position - startType3);

		TextView dividingStrip = (TextView) convertView
				.findViewById(R.id.dividingStrip_type3);
		LinearLayout video_list_flag = (LinearLayout) convertView
				.findViewById(R.id.video_list_flag_type3);

		// Only the first pair row carries the divider and the group title.
		if (position - startType3 == 0) {
			dividingStrip.setVisibility(View.VISIBLE);
			video_list_flag.setVisibility(View.VISIBLE);
		} else {
			dividingStrip.setVisibility(View.GONE);
			video_list_flag.setVisibility(View.GONE);
		}

		RoundedImageView imageView1 = (RoundedImageView) convertView
				.findViewById(R.id.video_rounded_image_1);
		RoundedImageView imageView2 = (RoundedImageView) convertView
				.findViewById(R.id.video_rounded_image_2);
		FrameLayout frameLayout1 = (FrameLayout) convertView
				.findViewById(R.id.video_type_framelayout1);
		FrameLayout frameLayout2 = (FrameLayout) convertView
				.findViewById(R.id.video_type_framelayout2);

		// 调整 Framelayout 的高等于宽

		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) frameLayout1
				.getLayoutParams();
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) frameLayout2
				.getLayoutParams();
		// For a 1080 px wide screen where dip2px returns 150 for 50 dp, each tile gets (1080 -
		// 150) / 2 = 465 px height and an equal weight of 465, so the two tiles split the row
		// evenly.
		params1.weight = (width - DensityUtil.dip2px(getActivity(), 50)) / 2;
		params1.height = (width - DensityUtil.dip2px(getActivity(), 50)) / 2;
		params2.weight = (width - DensityUtil.dip2px(getActivity(), 50)) / 2;
		params2.height = (width - DensityUtil.dip2px(getActivity(), 50)) / 2;
		frameLayout1.setLayoutParams(params1);
		frameLayout2.setLayoutParams(params2);

		TextView video_text_1 = (TextView) convertView
				.findViewById(R.id.video_text_1);
		TextView video_text_2 = (TextView) convertView
				.findViewById(R.id.video_text_2);

		imageView1.setCornerRadius(5.0f);
		imageView1.setOnClickListener(this);

		// These tags become the start "position" for the flattened list built in onClick. Row k
		// tags its images 2k and 2k + 1.
		imageView1.setTag(2 * (position - startType3));

		ImageLoader.getInstance().displayImage(arrayList.get(0).getUrl(),
				imageView1);
		video_text_1.setText(arrayList.get(0).getTitle());

		// A one-item last row hides the second tile and its title; the second tag and listener are
		// set only when a second video exists.
		if (arrayList.size() == 2) {
			imageView2.setVisibility(View.VISIBLE);
			video_text_2.setVisibility(View.VISIBLE);
			imageView2.setCornerRadius(5.0f);

			ImageLoader.getInstance().displayImage(arrayList.get(1).getUrl(),
					imageView2);
			video_text_2.setText(arrayList.get(1).getTitle());

			imageView2.setTag(2 * (position - startType3) + 1);

			imageView2.setOnClickListener(this);
		} else {
			imageView2.setVisibility(View.GONE);
			video_text_2.setVisibility(View.GONE);
		}

		TextView vieo_list_group_title = (TextView) convertView
				.findViewById(R.id.vieo_list_group_title);
		vieo_list_group_title.setText(getResources().getString(
				R.string.video_list_flag_3));
	}

	private void videoType1And2(View convertView, int position) {
		// Fills a single-item row; here the row position is also the voList index.
		VideoVo videovo = voList.get(position);
		ImageView video_photo = (ImageView) convertView
				.findViewById(R.id.video_photo);
		TextView video_location_1 = (TextView) convertView
				.findViewById(R.id.video_location_1);
		TextView video_location_2 = (TextView) convertView
				.findViewById(R.id.video_location_2);
		TextView user_nick_name = (TextView) convertView
				.findViewById(R.id.user_nick_name);
		ImageView user_photo = (ImageView) convertView
				.findViewById(R.id.user_photo);
		TextView video_title = (TextView) convertView
				.findViewById(R.id.video_title);
		ImageView video_photo_cover = (ImageView) convertView
				.findViewById(R.id.video_photo_cover);
		TextView video_list_praise = (TextView) convertView
				.findViewById(R.id.video_list_praise);
		video_list_praise.setText(videovo.getOpt4());
		LinearLayout video_list_flag = (LinearLayout) convertView
				.findViewById(R.id.video_list_flag);
		TextView vieo_list_group_title = (TextView) convertView
				.findViewById(R.id.vieo_list_group_title);
		TextView video_list_line = (TextView) convertView
				.findViewById(R.id.video_list_line);
		TextView dividingStrip = (TextView) convertView
				.findViewById(R.id.dividingStrip);
		// A group title appears on row 0, titled by its type, and on the first type "2" row right
		// after a type "1" row. Every other row shows the thin line instead of the title and
		// divider.
		if (position == 0 && videovo.getType().equals("1")) {
			video_list_flag.setVisibility(View.VISIBLE);
			vieo_list_group_title.setText(getResources().getString(
					R.string.video_list_flag_1));
			video_list_line.setVisibility(View.GONE);
			dividingStrip.setVisibility(View.VISIBLE);
		} else if (position == 0 && videovo.getType().equals("2")) {
			video_list_flag.setVisibility(View.VISIBLE);
			vieo_list_group_title.setText(getResources().getString(
					R.string.video_list_flag_2));
			video_list_line.setVisibility(View.GONE);
			dividingStrip.setVisibility(View.VISIBLE);
		} else if (videovo.getType().equals("2")
				&& voList.get(position - 1).getType().equals("1")) {
			video_list_flag.setVisibility(View.VISIBLE);
			vieo_list_group_title.setText(getResources().getString(
					R.string.video_list_flag_2));
			video_list_line.setVisibility(View.GONE);
			dividingStrip.setVisibility(View.VISIBLE);
		} else {
			video_list_flag.setVisibility(View.GONE);
			video_list_line.setVisibility(View.VISIBLE);
			dividingStrip.setVisibility(View.GONE);
		}

		// The cover gets the same URL through the universal ImageLoader and again through
		// VideoPhotoLoadWrap with the default-photo options. video_photo uses the app's own
		// imagecache loader. Each load is skipped when the URL is empty.
		if (!StringUtil.isEmpty(videovo.getUrl())) {
			ImageLoader.getInstance().displayImage(videovo.getUrl(),
					video_photo_cover);
		}

		if (!StringUtil.isEmpty(videovo.getUrl())) {
			com.mivivik.miyouquan.imagecache.ImageLoader.getInstance(
					getActivity()).displayImage(videovo.getUrl(), video_photo);
		}

		if (!StringUtil.isEmpty(voList.get(position).getCity1())) {
			video_location_1.setText(voList.get(position).getCity1());
		}
		if (!StringUtil.isEmpty(voList.get(position).getCity2())) {
			video_location_2.setText(voList.get(position).getCity2());
		}

		if (!StringUtil.isEmpty(videovo.getUrl())) {
			VideoPhotoLoadWrap.loadvideoBigPhoto(video_photo_cover,
					videovo.getUrl(), videoPhotoOptions);
		}
		video_title.setText(voList.get(position).getTitle());
		video_photo_cover.setOnClickListener(this);
		video_photo.setOnClickListener(this);
		// The tags are voList indexes, which onClick reads back to pick the item.
		video_photo_cover.setTag(position);
		video_photo.setTag(position);

		if (!StringUtil.isEmpty(videovo.getNickname())) {
			user_nick_name.setText(videovo.getNickname());
		}
		user_nick_name.setOnClickListener(this);
		user_nick_name.setTag(position);

		if (!StringUtil.isEmpty(videovo.getPhoto())) {
			ImageLoader.getInstance()
					.displayImage(videovo.getPhoto(), user_photo);
		}

		user_photo.setOnClickListener(this);
		user_photo.setTag(position);
	}

	private void videoEnter(final VideoVo vo) {
		// Asks the server to enter video vo. Every outcome sets isClickToWatchRecord back to true
		// so the next tap can start a new request.
		WatchVideoEnterQuit enterQuit = new WatchVideoEnterQuit(getActivity(),
				new WatchVideoEnterQuit.RequestListening() {

					@Override
					public void requestServerFailure() {
						isClickToWatchRecord = true;
						Toast.makeText(getActivity(), "网断啦！不能再带你直播带你飞了",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestServerResponseResultFailure(
							Context cxt, String errorMsg) {
						isClickToWatchRecord = true;
						// The "ended" toast is shown only for type "1" items; failures for other
						// types stay silent.
						if (vo.getType().equals("1")) {
							Toast.makeText(cxt, "直播已经结束了!",
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						isClickToWatchRecord = true;
						WatchVideoEnterBody body = (WatchVideoEnterBody) resultBody;
						Intent intent = new Intent();
						intent.putExtra("id", vo.getId());
						String city = UserInfoTrasformUtil
								.getTrasformCityNotNUll(vo.getCity1(),
										vo.getCity2(), getActivity());
						intent.putExtra("city", city);
						intent.putExtra("title", vo.getTitle());
						intent.putExtra("opt1", body.getBody().getOpt1());
						intent.putExtra("opt3", body.getBody().getOpt3());
						intent.putExtra("opt4", body.getBody().getOpt4());
						intent.putExtra("url", body.getBody().getUrl());
						intent.putExtra("surl", body.getBody().getSurl());
						intent.putExtra("createtime", body.getBody()
								.getBegintime());
						intent.putExtra("user_photo", vo.getPhoto());
						intent.putExtra("share_url", vo.getUrl());
						intent.putExtra("userid", vo.getUserid());
						intent.putExtra("contact", body.getBody().getContact());
						intent.putExtra("share_content_url", body.getBody()
								.getShareurl());
						intent.putExtra("type", body.getBody().getType());
						// The server's type, not the list item's, picks the screen: "1" is live,
						// "2" is recorded, and "3" reloads page "1". Any other value does nothing
						// after the guard is reset.
						if (body.getBody().getType().equals("1")) {
							intent.setClass(getActivity(),
									WatchVideoActivity.class);
							// The watch screen returns the updated "opt4" count, which
							// onActivityResult writes into the list.
							startActivityForResult(intent, CODE_UPDATE_LIST);
						} else if (body.getBody().getType().equals("2")) {
							intent.setClass(getActivity(),
									WatchRecordVideoActivity.class);
							startActivityForResult(intent, CODE_UPDATE_LIST);

						} else if (body.getBody().getType().equals("3")) {
							setCurrentPage("1");
							loadListData();
						}

					}

				});
		// enterWatchVideo sends the request whose answer arrives in the listener above.
		enterQuit.enterWatchVideo(vo.getId(), "1");
	}

	public void goUserMainPage(VideoVo videoVo) {
		Intent intent = new Intent();
		intent.setClass(context, OtherUserProfileFragmentActivity.class);
		// isStartCommentList is always true from this screen.
		intent.putExtra("userId", videoVo.getUserid());
		intent.putExtra("isStartCommentList", true);
		startActivity(intent);
	}

	@Override
	public String getCustomRequestType() {
		// Handed to the base class as the request type for this list's pages.
		return "F00.59";
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public void addAll(ResponseBodyBase resultBody) {
		super.addAll(resultBody);
		// Sorts the whole list after the base class appends the new page, using VideoVo's own
		// ordering; row layout and getCustomListCount rely on the order it gives.
		Collections.sort(voList);
		VideoBody videoBody = (VideoBody) resultBody;
		recording = videoBody.getBody().getRecording();

		// The header is removed when the first item has no end time and added otherwise, including
		// for an empty list.
		if (voList.size() > 0 && StringUtil.isEmpty(voList.get(0).getEndtime())) {
			removeHeadView();
		} else {
			addHeadView();
		}
		// Stores whether the user may record, so the preference matches the latest page.
		if (recording.equals("1")) {
			UserInfoPreUtil.getInstance(context).setSpUserVideoPermission(true);
		} else {
			UserInfoPreUtil.getInstance(context)
					.setSpUserVideoPermission(false);
		}

	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The first request, and the reload from updateDirectData, send an empty body once; both
		// flags reset here, so later loads go back to paging.
		if (isAddLastID || isFristGetID) {
			isAddLastID = false;
			isFristGetID = false;
		} else {
			// Paging sends the id of the last item as a cursor, for example {"id": "57"} when the
			// last item has id "57", or an empty id when the list is empty. A pull refresh sends
			// no id.
			if (!isListViewRefreshing()) {
				String lastid = "";
				if (voList != null) {
					if (voList.size() > 0)
						lastid = voList.get(voList.size() - 1).getId();
				}
				bodyMap.put("id", lastid);
			}
		}
		return bodyMap;
	}

	@Override
	public boolean ifNeedDataWhenListEmpty() {
		// Tells the base class to request data even when the list is empty.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CODE_PUBLISH_VIDEO comes back from clieckGo's publish screen. RESULT_OK there leads to the
		// prompt to apply.
		if (requestCode == CODE_PUBLISH_VIDEO) {
			if (resultCode == Activity.RESULT_OK) {
				new CustomSingleButtonDialog(getActivity())
						.showDialog(
								getResources().getString(
										R.string.direct_broadcast_apply_warmming),
								"#",
								"成为星播客",
								new CustomSingleButtonDialog.SingleButtonInterface() {
									@Override
									public void ButtonClicked() {
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												ApplyPublishVideoActivity.class);
										startActivity(intent);
									}
								});
			}
		} else if (requestCode == CODE_UPDATE_LIST) {
			// Only an OK result with a non-empty "opt4" extra updates the list; canceling or
			// missing data leaves it as it is.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String number = data.getStringExtra("opt4");
					if (!StringUtil.isEmpty(number)) {
						updateListView(number);
					}
				}
			}
		}
	}

	private void updateListView(final String number) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every item sharing the id of the tapped item (clickPostion) gets the new count,
				// so duplicates in the list stay in step.
				for (int i = 0; i < getViewListData().size(); i++) {
					if (voList.get(i)
							.getId()
							.equals(voList.get(clickPostion).getId())) {
						voList.get(i).setOpt4(number);
					}
				}
				// The redraw runs on the UI thread, after the background loop has changed voList.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListView();
					}
				});
			}
		}).start();
	}

	@Override
	public void clieckGo(String title) {
		Intent intent = new Intent();
		intent.setClass(context, PublishVideoActivity.class);
		intent.putExtra("title", title);
		// isexp is sent as true whichever input mode opened the dialog; the result comes back as
		// CODE_PUBLISH_VIDEO.
		intent.putExtra("isexp", true);
		startActivityForResult(intent, CODE_PUBLISH_VIDEO);
	}

	@Override
	public void onClick(View v) {
		// Every view given this listener has an Integer tag set when its row is filled, and the
		// tag is parsed back into a position.
		int position = Integer.valueOf("" + v.getTag());
		switch (v.getId()) {
		case R.id.video_photo:
		case R.id.video_photo_cover:
			final VideoVo videovo = voList.get(position);
			// Saved for updateListView, which matches the returned count against this item's id.
			clickPostion = position;
			if (videovo.getType().equals("3")) {
				Intent intent = new Intent(getActivity(),
						VideoRecordCommentListActivity.class);
				intent.putExtra("VideoVo", videovo);
				startActivity(intent);
			} else {
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiInfo = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Without wifi the user must confirm before watching, and the network check runs
				// only after confirming. On wifi with no working network, a toast is shown.
				if (!wifiInfo.isConnected()) {

					new CustomDoubleButtonDialog(getActivity())
							.showDialog(
									R.layout.direct_broadcast_warm_dialog,
									getResources()
											.getString(
													R.string.direct_broadcast_wift_warmming2),
									"#", "不看", "任性就要看！",
									new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {

										@Override
										public void LeftButtonClicked() {

										}

										@Override
										public void RigthButtonClicked() {
											if (!DeviceInfoUtil
													.isNetworkAvailable(context)) {
												Toast.makeText(
														context,
														getResources()
																.getString(
																		R.string.network_connect_error),
														Toast.LENGTH_SHORT)
														.show();
												return;
											}
											// Clearing the guard before videoEnter stops a second
											// confirm tap from sending a second request.
											if (isClickToWatchRecord) {
												isClickToWatchRecord = false;

												videoEnter(videovo);

											}
										}
									});

				} else if (!DeviceInfoUtil.isNetworkAvailable(context)) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.network_connect_error),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (isClickToWatchRecord) {
						videoEnter(videovo);
						isClickToWatchRecord = false;
					}
				}
			}
			break;
		case R.id.user_photo:
		case R.id.user_nick_name:
			final VideoVo videovo1 = voList.get(position);
			clickPostion = position;
			// Tapping your own name or photo does nothing; other users' taps open their profile.
			if (!videovo1.getUserid().equals(prefUtil.getSpUserAccessId())) {
				goUserMainPage(videovo1);
			}
			break;
		case R.id.video_rounded_image_1:
		case R.id.video_rounded_image_2:
			ArrayList<VideoVo> videos = new ArrayList<VideoVo>();
			// Flattens the pairs in row order, so videos[2k] and videos[2k + 1] are row k's tiles.
			// For example, tag 3 is row 1's second tile.
			for (int i = 0; i < voListType3.size(); i++) {
				for (int j = 0; j < voListType3.get(i).size(); j++) {
					videos.add(voListType3.get(i).get(j));
				}
			}
			Intent intent = new Intent(getActivity(),
					VideoRecordCommentListActivity.class);
			intent.putExtra("videos", videos);
			// The tag is the start index in videos for the record comment screen.
			intent.putExtra("position", Integer.valueOf("" + v.getTag()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
