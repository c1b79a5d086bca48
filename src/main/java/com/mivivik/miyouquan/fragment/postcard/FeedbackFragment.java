/*
 * Shows received-postcard photos as a pull-to-refresh list in a three-column grid, under a header
 * filled with counts from the server, and lets a logged-in participant publish a new photo. The
 * base class drives the list through the overrides here: getFragmentView builds the views,
 * addCustomListViewToContainer attaches the header, and the request hooks supply the type, page
 * size and paging id. updateHeadData fills the header, and
 * getCustomCovertView/initCustomCovertView build and bind rows. The header button leads through
 * onClick and showSelectDialog to the album picker or the camera. onActivityResult then packs a
 * WhisperPublishNeedParams for WhisperFeedBackPublishActivity, and onResume reloads from page "0"
 * when a preference flag asks for it.
 */
package com.mivivik.miyouquan.fragment.postcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.ObnoVanQuanLocalStorageUtil;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.body.HomeWhisperBody;
import com.mivivik.miyouquan.widget.FocusImageView;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperFeedBackPublishActivity;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperPublishNeedParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackFragment extends RefreshingListBaseFragment implements OnClickListener {
	/**
	 * Sent with startActivityForResult from each photo cell; its value differs from the pick codes
	 * 0 and 1, so onActivityResult's album and camera branches never match it.
	 */
	protected static final int REQUEST_SCAN_WHISPER_PHOTO = 4;// 查看明信片

	// 有关选择照片的回调
	private static final int REQUEST_CODE_PICK_PHOTO_FROM_CAMERA = 0; // 相机
	/**
	 * onActivityResult tells the album result from the camera result by these two codes, so they
	 * must stay distinct.
	 */
	private static final int REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS = 1; // 相册

	/**
	 * Flat list of every loaded item; list row n shows items n*column to n*column+column-1.
	 * getViewListData returns this same instance, and its last id drives paging in
	 * getCustomRequestBodyMap.
	 */
	protected ArrayList<HomeWhisperVo> whisperPhotoArray = new ArrayList<HomeWhisperVo>();

	/**
	 * Root view, null until getFragmentView runs; setUserVisibleHint checks it before showing the
	 * page or loading.
	 */
	private View view;

	// 单个图片相关参数
	private int userProfileWhisperImgWidth;// 单个图片预计宽度
	private int userProfileWhisperImgPadding;// 图片间距
	private int userProfileWhisperImgHeight;// 单个图片预计高度
	private int column = 3; // 列数
	private DisplayImageOptions whisperPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);
	private TextView feedback_uploading_photo;

	private ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userProfileWhisperImgPadding = getResources().getDimensionPixelSize(R.dimen.user_profile_img_padding);
		// Four paddings are subtracted: each of the three cells has a left margin, and the fourth
		// leaves the right edge. For example, a 1080 px screen with 12 px padding gives (1080 -
		// 48) / 3 = 344 px wide and (int)(344 * 1.3) = 447 px high.
		userProfileWhisperImgWidth = (DeviceInfoUtil.getScreenWidth(context) - userProfileWhisperImgPadding * 4) / 3;
		userProfileWhisperImgHeight = (int) (userProfileWhisperImgWidth * 1.3);
		// Supplies the file paths used by the camera capture and by generatePublishRequestVo.
		obnoVanQuanLocalStorageUtil = ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil();

	}

	private TextView feedback_head_1;
	private TextView feedback_head_2;
	private TextView feedback_head_3;
	private TextView feedback_head_4;

	/**
	 * Needs head to be inflated first, which is why getFragmentView calls it right after inflating
	 * the header layout.
	 */
	private void initHeadView() {
		feedback_head_1 = (TextView) head.findViewById(R.id.feedback_head_1);
		feedback_head_2 = (TextView) head.findViewById(R.id.feedback_head_2);
		feedback_head_3 = (TextView) head.findViewById(R.id.feedback_head_3);
		feedback_head_4 = (TextView) head.findViewById(R.id.feedback_head_4);
		feedback_uploading_photo = (TextView) head.findViewById(R.id.feedback_uploading_photo);
		feedback_uploading_photo.setOnClickListener(this);
		// The fourth header line is static text built from colored HTML spans; the other three
		// header lines are filled from server data in updateHeadView.
		String head_1 = "<font color=\"#00aacf\">让我们一起接力</font>";
		String head_2 = "<font color=\"#f80f00\">" + "2015" + "</font>";
		String head_3 = "<font color=\"#00aacf\">的每个瞬间吧!</font>";
		feedback_head_4.setText(Html.fromHtml(head_1 + head_2 + head_3));
	}

	/**
	 * Inflated in getFragmentView and added to the list as a header in
	 * addCustomListViewToContainer.
	 */
	private View head;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The list loads once, the first time the page becomes visible. isload is cleared so later
		// visibility changes do not reload. The root view stays GONE until then. A page marked
		// visible before its view exists is shown by getFragmentView and loaded in
		// onActivityCreated.
		if (isVisibleToUser && isload) {
			isload = false;
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				loadListData();
			}
		}

	}

	/**
	 * True until the first load is triggered, by either setUserVisibleHint or onActivityCreated.
	 */
	private boolean isload = true;

	@Override
	public View getFragmentView() {
		view = inflater.inflate(R.layout.fragment_feedback, null);
		containerView = (ViewGroup) view.findViewById(R.id.containerView);
		// Kept hidden until setUserVisibleHint triggers the first load, shown if that came first.
		view.setVisibility(isload ? View.GONE : View.VISIBLE);
		head = inflater.inflate(R.layout.fragment_feedback_head, null);
		initHeadView();

		return view;
	}

	/**
	 * Covers the case where the page was marked visible before its view existed:
	 * setUserVisibleHint already cleared isload but could not load, so the load happens here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isload) {
			loadListData();
		}
	}

	/**
	 * The header is added with null data and isSelectable false, so taps on it are not list item
	 * clicks; the tag comes from getListHeaderViewTag.
	 */
	@Override
	public void addCustomListViewToContainer(View listView) {
		// make sure containerView is empty
		head.setTag(getListHeaderViewTag());
		((PullToRefreshListView) listView).getRefreshableView().addHeaderView(head, null, false);

		containerView.removeAllViews();
		containerView.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * One row is a horizontal LinearLayout (the default orientation) holding column identical
	 * cells; initCustomCovertView binds them later.
	 */
	@Override
	public View getCustomCovertView(int position) {
		LinearLayout userPhotoLayout = new LinearLayout(context);
		userPhotoLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < column; i++) {
			userPhotoLayout.addView(createWhisperPhotoView());
		}
		return userPhotoLayout;
	}

	/**
	 * The response body is cast to HomeWhisperBody, so any other body type here throws
	 * ClassCastException.
	 */
	@Override
	public void updateHeadData(ResponseBodyBase resultBody) {
		super.updateHeadData(resultBody);
		HomeWhisperBody body = (HomeWhisperBody) resultBody;
		updateHeadView(body);
	}

	/**
	 * Join state and own count from the last header update; onClick reads them, and both stay null
	 * until the first response, which sends onClick to the "join the activity" toast.
	 */
	String isJoin;
	String mynums;

	private void updateHeadView(HomeWhisperBody body) {
		feedback_head_1.setText((body.getBody().getDays()));
		feedback_head_2.setText((body.getBody().getJoinnums()));
		feedback_head_3.setText((body.getBody().getRecnums()));

		isJoin = (body.getBody().getJoin());
		mynums = body.getBody().getMynums();

		// The upload button gets its background only once header data has arrived.
		feedback_uploading_photo.setBackgroundResource(R.drawable.feedback_uploading_photo_bg);
	}

	// 添加其他布局的时候重写
	@Override
	public void initCustomCovertView(View convertView, int position) {
		// Every cell is hidden first because rows are recycled; only cells with data are shown
		// again by setUserWhisperCell.
		LinearLayout userPhotoLayout = (LinearLayout) convertView;
		int i = 0;
		for (i = 0; i < column; i++) {
			userPhotoLayout.getChildAt(i).setVisibility(View.GONE);
		}

		int cstart = position * column;
		int cend = (position + 1) * column;
		// Clamps the last row. For example, with 7 items and position 2, cstart is 6 and cend 9
		// becomes 7, so only item 6 is shown, in child 6 % 3 = 0.
		if (cend > whisperPhotoArray.size()) {
			cend = whisperPhotoArray.size();
		}
		for (i = cstart; i < cend; i++) {
			HomeWhisperVo photo = whisperPhotoArray.get(i);
			setUserWhisperCell(photo, (LinearLayout) userPhotoLayout.getChildAt(i % column), i);
		}
	}

	@Override
	public String getCustomRequestType() {
		return "F00.56";
	}

	@Override
	public int getCustomRequestPageSize() {
		return 15;
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		// 新增一个whisper id参数
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// A refresh sends no id and starts over; a load-more sends the id of the last loaded item,
		// or "" when nothing is loaded yet.
		if (!isListViewRefreshing()) {// 加载的时候传
			String lastid = "";
			if (whisperPhotoArray != null && whisperPhotoArray.size() > 0) {
				lastid = whisperPhotoArray.get(whisperPhotoArray.size() - 1).getId();
			}
			bodyMap.put("id", lastid);
		}
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return whisperPhotoArray;
	}

	/**
	 * position is the item's absolute index in whisperPhotoArray, not the row index. The detail
	 * screen gets that index plus the whole list. An empty URL starts no image load.
	 */
	private void setUserWhisperCell(final HomeWhisperVo photo, LinearLayout cell, final int position) {
		ImageView imageView = (ImageView) cell.getChildAt(0);
		if (!StringUtil.isEmpty(photo.getUrl())) {
			ImageLoader.getInstance().displayImage(photo.getUrl(), imageView, whisperPhotoOptions);
		}
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, WhisperDetailListCommonActivity.class);
				intent.putExtra("position", position);
				intent.putParcelableArrayListExtra("whisperList", whisperPhotoArray);
				startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);
			}
		});
		cell.setVisibility(View.VISIBLE);
	}

	/**
	 * Each cell is a vertical container whose first child is the image, which setUserWhisperCell
	 * reads as getChildAt(0); the image gets left and top margins equal to the padding.
	 */
	private LinearLayout createWhisperPhotoView() {
		LinearLayout whisperPhotoViewContainer = new LinearLayout(context);
		whisperPhotoViewContainer.setOrientation(LinearLayout.VERTICAL);

		FocusImageView imageView = new FocusImageView(context);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setImageResource(R.color.gray);

		LayoutParams lp = new LayoutParams(userProfileWhisperImgWidth, userProfileWhisperImgHeight);
		lp.leftMargin = userProfileWhisperImgPadding;
		lp.topMargin = userProfileWhisperImgPadding;
		whisperPhotoViewContainer.addView(imageView, lp);

		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		whisperPhotoViewContainer.setLayoutParams(clp);

		return whisperPhotoViewContainer;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 调用相册
		if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS) {
			if (resultCode == Activity.RESULT_OK) {

				// The picker returns a content URI; the file path is read from its DATA column. A
				// null cursor or any exception along the way ends in the same "choose a system
				// album picture" toast.
				Uri imageUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(imageUri, proj, null, null, null);

				try {
					if (null != cursor) {
						int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String img_path = cursor.getString(actual_image_column_index);

						Intent intent = new Intent();
						WhisperPublishNeedParams whisperPublishNeedParams = generatePublishRequestVo();
						whisperPublishNeedParams.setImgPath(img_path);
						intent.putExtra("whisper_publish_need_params", whisperPublishNeedParams);
						intent.setClass(getActivity(), WhisperFeedBackPublishActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "请选择系统相册图片", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "请选择系统相册图片", Toast.LENGTH_SHORT).show();
				}
			}
			// 调用相机拍摄
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_CAMERA) {
			// The camera wrote its photo to the temp file passed as EXTRA_OUTPUT. That is the same
			// path generatePublishRequestVo stores as the wait-upload path, so it is reused as the
			// image path.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				WhisperPublishNeedParams whisperPublishNeedParams = generatePublishRequestVo();
				whisperPublishNeedParams.setImgPath(whisperPublishNeedParams.getSaveWaitUploadPicPath());
				intent.putExtra("whisper_publish_need_params", whisperPublishNeedParams);
				intent.setClass(getActivity(), WhisperFeedBackPublishActivity.class);
				startActivity(intent);

			}

		}
	}

	/**
	 * Gathers the local paths and upload settings the publish activity needs; the caller adds the
	 * image path afterwards.
	 */
	private WhisperPublishNeedParams generatePublishRequestVo() {
		WhisperPublishNeedParams whisperPublishNeedParams = new WhisperPublishNeedParams();
		// 中转)用来存放\拷贝ttf使用的路径
		whisperPublishNeedParams.setTtfLocalSavePath(obnoVanQuanLocalStorageUtil.getImageCacheAbsoluteDir());
		// 处理（保存）的中间文件
		whisperPublishNeedParams.setSaveTempPicPath(obnoVanQuanLocalStorageUtil.getUploadUserPhotoHandledFilePath());
		// 拍摄的临时文件
		whisperPublishNeedParams.setSaveWaitUploadPicPath(obnoVanQuanLocalStorageUtil.getUploadUserPhotoTempFilePath());

		// 项目图片接口地址
		whisperPublishNeedParams.setProjectImgInterfaceUrl(RequestClient.getBaseImgInterfaceUrl());
		// 上传图片的url参数
		HashMap<String, String> urlParams = generatePublishWhisperRequestParams();
		whisperPublishNeedParams.setPostUrlParams(urlParams);
		return whisperPublishNeedParams;
	}

	/**
	 * URL parameters for the upload request: the user token from prefUtil, the channel code, the
	 * fixed method "reccard", and the app version name.
	 */
	private HashMap<String, String> generatePublishWhisperRequestParams() {
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("token", prefUtil.getSpUserAccessToken());// token
		urlParams.put("src", ChannelCode.getChannelCode(getActivity()));
		urlParams.put("method", "reccard");
		urlParams.put("version", StringUtil.getVersionName(getActivity()));

		return urlParams;

	}

	/**
	 * Join value "1" opens the picker dialog, and other non-empty values besides "0" do nothing.
	 * "0" or empty picks a toast by mynums, which must be numeric text when non-empty because
	 * Integer.parseInt throws otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_uploading_photo:
			boolean isLogin = prefUtil.isLogin();
			if (isLogin) {
				// 判断用户是否参加活动
				if (!StringUtil.isEmpty(isJoin) && !isJoin.equals("0")) {
					// 加入活动 直接照片拍摄
					if (isJoin.equals("1")) {
						showSelectDialog();
					}
				} else {
					// isJoin为0代表没有加入
					if (!StringUtil.isEmpty(mynums) && Integer.parseInt(mynums) > 0) {
						// 已经拍照
						Toast.makeText(getActivity(), "明信片正在加紧制作,收到后再来晒吧^_^", Toast.LENGTH_SHORT).show();
					} else {
						// 没有拍照
						Toast.makeText(getActivity(), "参与活动即可晒明信片，赶快行动吧！~", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Logged-out users get the login dialog instead of any join check.
				getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_theme_whisper_publish_msg_1, R.string.user_login_dialog_theme_whisper_publish_msg_2);
			}

			break;
		}
	}

	/**
	 * Shared by the listeners that showSelectDialog creates, and replaced each time the dialog is
	 * rebuilt.
	 */
	private AlertDialog dialog;
	private TextView tv_album;
	private TextView tv_take;
	private TextView tv_cancel;

	private void showSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final View view = View.inflate(getActivity(), R.layout.upload_whisper_photo_dialog, null);

		((TextView) view.findViewById(R.id.title)).setText("晒出你收到的明信片");
		tv_album = (TextView) view.findViewById(R.id.tv_album);
		tv_take = (TextView) view.findViewById(R.id.tv_take);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		tv_album.setText("从手机相册中选择");
		tv_take.setText("拍照");

		// Cancel dismisses only when the exit animation ends, so the slide-out stays visible.
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_out);
				view.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dialog.dismiss();
					}
				});

			}
		});

		tv_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_out);
				view.startAnimation(animation);
				// The 500 ms delay lets the exit animation play before the dialog is dismissed and
				// the picker opens.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();

						Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
						pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(pickPhoto, REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS);
					}
				}, 500);
			}
		});

		tv_take.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_out);
				view.startAnimation(animation);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();

						// Creates the empty temp file for the camera to write into; an IOException
						// is ignored and the capture is launched anyway.
						File newfile = new File(obnoVanQuanLocalStorageUtil.getUploadUserPhotoTempFilePath());
						try {
							newfile.createNewFile();
						} catch (IOException e) {
						}

						Uri outputFileUri = Uri.fromFile(newfile);
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						startActivityForResult(cameraIntent, REQUEST_CODE_PICK_PHOTO_FROM_CAMERA);
						dialog.dismiss();
					}
				}, 500);

			}
		});

		// show() is called before setContentView on the window. The window is then stretched to
		// the full screen width and pinned to the bottom.
		dialog = builder.create();
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.botton_in);
		view.startAnimation(animation);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;

		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);

	}

	private UserLoginDialogWrap userLoginDialogWrap;

	/**
	 * Created lazily on first use and kept for later calls.
	 */
	public UserLoginDialogWrap getUserLoginDialogWrap() {
		if (userLoginDialogWrap == null) {
			userLoginDialogWrap = new UserLoginDialogWrap(getActivity());
		}
		return userLoginDialogWrap;
	}

	@Override
	public void onResume() {
		super.onResume();

		// When the flag is set, the list reloads from page "0" on resume and the flag is cleared,
		// so later resumes do not reload again.
		if (ProjectSettingInfoPreUtl.getInstance(getActivity()).getSpFeedBackIsUpdateDate()) {
			// 从第一页重新加载
			setCurrentPage("0");
			loadListData();

			ProjectSettingInfoPreUtl.getInstance(getActivity()).setSpFeedBackIsUpdateDate(false);
		}
	}
}
