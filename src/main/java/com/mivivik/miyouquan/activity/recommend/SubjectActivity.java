/*
 * Shows one subject's replies as a paged list, with a header for the subject and a button that
 * starts publishing a new reply photo. The base list class loads pages using the request type,
 * body map and view hooks supplied here; addAll then copies the join count into the header and
 * into join. Publishing is a chain of results: the next button opens a picker sheet, album or
 * camera results start WhisperThemePublishActivity, and its result prepends a locally built item.
 * Commenting goes through CommonInputBar: a reply tap stores vo and curReplyindex, and sendMessage
 * posts them. voList is shared by the adapter, paging, the detail viewer and comment updates.
 */
package com.mivivik.miyouquan.activity.recommend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.ObnoVanQuanLocalStorageUtil;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.DensityUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.SubjecdBigPhotoLoadWrap;
import com.mivivik.miyouquan.utils.keyboard.CommonInputBar;
import com.mivivik.miyouquan.utils.postcard_subject.PublishThemeSucceedHasAdressDialogWrap;
import com.mivivik.miyouquan.utils.postcard_subject.PublishThemeSucceedNoAdressDialogWrap;
import com.mivivik.miyouquan.utils.share.ShareDialog;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.subject.SubjectItemBody;
import com.mivivik.miyouquan.vo.subject.SubjectTypeVo;
import com.mivivik.miyouquan.vo.whisper.WhisperCommentBody;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.androidprogresslibrary.ProgressWheel;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperThemePublishActivity;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.UploadWhisperPhotoResultVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.WhisperPublishNeedParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The base class drives loading and rendering through the overridden hooks. The two interfaces let
 * ShareDialog and CommonInputBar call back into this activity.
 */
public class SubjectActivity extends RefreshingListBaseActivity implements
		ShareDialog.ShareCallBack,CommonInputBar.CommonInputBarDelegate {

	/** 请求码：选择相册 */
	private static final int REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS = 1;
	/** 请求码：选择摄像头 */
	private static final int REQUEST_CODE_PICK_PHOTO_FROM_CAMERA = 0;
	/** 请求码: 查看微语大图预览 */
	private static final int REQUEST_SCAN_WHISPER_PHOTO = 4;
	/**
	 * Request code for WhisperThemePublishActivity, which both the album branch and the camera
	 * branch start; its result carries isUploadSuceed and resultVo.
	 */
	private static final int REQUEST_SUBJECTD_SENDSUCESS = 5;
	private LinearLayout activityRootView;
	private ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil;
	/**
	 * Backing list for the adapter (getViewListData returns this object). It also supplies lastid
	 * for paging and is handed to the detail viewer, whose returned list replaces it.
	 */
	ArrayList<HomeWhisperVo> voList = new ArrayList<HomeWhisperVo>();
	/**
	 * Placeholder options for reply authors' avatars.
	 */
	private DisplayImageOptions subjectUsePhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_default_photo);
	/**
	 * Placeholder options for the header image and for each reply's big photo.
	 */
	private DisplayImageOptions subjectPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.common_whisper_default_big_bg);
	/**
	 * Read from the "singleSubject" extra in onCreate. It supplies the id (sid, subjectid, share
	 * link), name, title, image url and the use flag that enables the next button.
	 */
	SubjectTypeVo subjecttype;
	/**
	 * Defaults only; onCreate replaces both with a square whose side is the screen width minus
	 * 103dp.
	 */
	int imgWidth = 320;
	int imgHeight = 480;
	/**
	 * True means the header title is collapsed to a single line with the down arrow; each tap on
	 * subject_font_layout flips it.
	 */
	boolean isOpenText = true;
	/**
	 * Header count text. It is empty until addAll copies it from the first page.
	 */
	String joinnum = "";
	private CommonInputBar commonInputBar;
	/**
	 * onResume checks this because the input bar's views only exist after
	 * addCustomListViewToContainer has called initChatInputBar.
	 */
	private boolean isInputBarInited = false;
	private UserLoginDialogWrap userLoginDialogWrap;
	/**
	 * sendMessage posts a comment only while this holds -1, its initial value.
	 */
	private int curReindex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerView = (LinearLayout) findViewById(R.id.container);
		// The intent must carry a SubjectTypeVo under "singleSubject". initTopview, which runs
		// next, and every later request dereference it.
		this.subjecttype = (SubjectTypeVo) getIntent().getExtras()
				.getSerializable("singleSubject");
		obnoVanQuanLocalStorageUtil = ObnoVanQuanApplication.getInstance()
				.getObnoVanQuanLocalStorageUtil();
		initTopview();
		this.activityRootView = (LinearLayout) findViewById(R.id.subject_comment_list_container);
		// The input bar is attached to the comment list container and delegates back to this
		// activity, which receives sendMessage.
		this.commonInputBar = new CommonInputBar(context, inflater,
				activityRootView, this);
		this.commonInputBar.checkKeyboardHeight();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Example: on a 1080 px wide screen at density 3, 103dp is 309 px, so each reply photo is
		// 771 by 771.
		imgWidth = screenWidth - DensityUtil.dip2px(this, 103);
		imgHeight = imgWidth;
		// Starts the first page load; the list view comes back through
		// addCustomListViewToContainer, which builds the header.
		loadListData();
	}

	/**
	 * The header is built before the first page arrives; addAll sets the person count again.
	 */
	private void initHeaderView() {
		// This runs from addCustomListViewToContainer, right after the header has been inflated
		// there, tagged and added to the list.
		View headView = this.getListHeaderView();
		ImageView subject_title_image = (ImageView) headView
				.findViewById(R.id.subject_title_image);
		ImageLoader.getInstance().displayImage(this.subjecttype.getUrl(),
				subject_title_image, subjectPhotoOptions);
		// Kept as a field because addAll writes the count here on every page, so the header must
		// exist before any page is added.
		subject_item_head_person_in = (TextView) headView
				.findViewById(R.id.subject_item_head_person_in);
		this.subject_item_head_person_in.setText(joinnum);
		final ImageView subject_detail_arrow = (ImageView) headView
				.findViewById(R.id.subject_detail_arrow);
		// The arrow is set from the stored flag rather than a fixed value, so a rebuilt header
		// keeps the user's last expand state.
		if (isOpenText) {
			subject_detail_arrow
					.setImageResource(R.drawable.subject_detail_down_arrow);
		} else {
			subject_detail_arrow
					.setImageResource(R.drawable.subject_detail_up_arrow);
		}
		final TextView subject_item_small_name = (TextView) headView
				.findViewById(R.id.subject_item_small_name);
		subject_item_small_name.setText(this.subjecttype.getTitle());
		subject_item_small_name.setSingleLine(isOpenText);
		RelativeLayout subject_font_layout = (RelativeLayout) headView
				.findViewById(R.id.subject_font_layout);
		subject_font_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping the flag and then applying it keeps setSingleLine and the arrow image
				// in step.
				isOpenText = !isOpenText;
				subject_item_small_name.setSingleLine(isOpenText);
				if (isOpenText) {
					subject_detail_arrow
							.setImageResource(R.drawable.subject_detail_down_arrow);
				} else {
					subject_detail_arrow
							.setImageResource(R.drawable.subject_detail_up_arrow);
				}
			}
		});
		ImageView subject_item_share = (ImageView) headView
				.findViewById(R.id.subject_item_share);
		subject_item_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	/**
	 * Builds the share link from the share base url, "/subject.jsp?id=" and the subject id. The
	 * text is the subject name, cut when it is long, followed by a fixed suffix.
	 */
	private void share() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(RequestClient.getBaseShareInterfaceUrl());
		buffer.append("/subject.jsp?id=");
		buffer.append(this.subjecttype.getId());
		String contentUrl = buffer.toString();
		String content = this.subjecttype.getName();
		StringBuilder shareContent = new StringBuilder();
		if (!StringUtil.isEmpty(content)) {
			// Example: a 25-character name keeps its first 19 characters before the suffix. A name
			// of 20 characters or fewer is kept whole, and an empty name leaves only the suffix.
			if (content.length() > 20) {
				shareContent.append(content.substring(0, 19));
			} else {
				shareContent.append(content);
			}
		}
		shareContent.append("...来自蜜友圈");
		// Stored in a field so onActivityResult can forward every activity result to the dialog's
		// initActivityResultSsoHandler.
		shareDialog = new ShareDialog(context, this, contentUrl,
				shareContent.toString(), "蜜友圈-说真心话的图片社交圈",
				this.subjecttype.getUrl());
		Log.e("share", this.subjecttype.getUrl());
		shareDialog.show();
	}

	/**
	 * Nothing changes on this screen after a share succeeds.
	 */
	@Override
	public void shareSuccess() {

	}

	TextView subject_item_head_person_in;

	/**
	 * Builds a bottom sheet with album, camera and cancel choices. Each choice first plays
	 * botton_out and acts only in onAnimationEnd, so the sheet closes after its exit animation.
	 */
	private void showSelectDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this,
				R.layout.upload_whisper_photo_dialog, null);
		((TextView) view.findViewById(R.id.title))
				.setText("选择一张代表性的精美背景图片");
		tv_album = (TextView) view.findViewById(R.id.tv_album);
		this.tv_take = (TextView) view.findViewById(R.id.tv_take);
		this.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.botton_out);
				view.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The dialog field is assigned at builder.create() before the sheet is
						// shown, so it is set before any button can be tapped.
						dialog.dismiss();
					}
				});
			}
		});

		tv_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.botton_out);
				view.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						dialog.dismiss();
						// Picks from external image storage; the result returns under
						// REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS and is resolved to a file path in
						// onActivityResult.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent,REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS);
					}
				});
			}
		});
		tv_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.botton_out);
				view.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						dialog.dismiss();
						// The camera writes to the upload temp file. The camera branch of
						// onActivityResult reads the same path back through
						// generatePublishRequestVo's saveWaitUploadPicPath, which comes from the
						// same getter.
						File newfile = new File(obnoVanQuanLocalStorageUtil
								.getUploadUserPhotoTempFilePath());
						try {
							newfile.createNewFile();
						} catch (IOException e) {
						}
						Uri outputFileUri = Uri.fromFile(newfile);
						Intent cameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								outputFileUri);
						startActivityForResult(cameraIntent,REQUEST_CODE_PICK_PHOTO_FROM_CAMERA);
					}
				});
			}
		});
		// The sheet is shown first and its content replaced afterwards with the custom view, then
		// widened to the full screen width and pinned to the bottom.
		dialog = builder.create();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.botton_in);
		view.startAnimation(animation);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, so the sheet spans the display edge to edge.
		lp.width = dm.widthPixels;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Inserting at index 0 leaves the last element unchanged, so the lastid sent when more pages
	 * load stays the same unless the list was empty.
	 */
	public void addDateToListAndMoveToFrist(final HomeWhisperVo date) {
		voList.add(0, date);
		updateListView();

	}

	// =============================== Dialog ===================
	private AlertDialog dialog;
	private TextView tv_album;// 相册
	private TextView tv_take;// 拍照
	private TextView tv_cancel;// 取消
	/**
	 * Set only after a successful publish; finish returns it to the caller.
	 */
	UploadWhisperPhotoResultVo resultVo;
	private ShareDialog shareDialog;

	/**
	 * Always reports RESULT_OK, reusing the starting intent and adding resultVo when a publish
	 * succeeded here.
	 */
	@Override
	public void finish() {
		Intent intent = getIntent();
		if (resultVo != null) {
			intent.putExtra("resultVo", resultVo);
		}
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Dispatches on the request code. The album and camera results lead to the publish activity,
	 * whose result arrives under REQUEST_SUBJECTD_SENDSUCESS; the viewer result replaces the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SUBJECTD_SENDSUCESS) {
			if (resultCode == RESULT_OK) {
				ProjectSettingInfoPreUtl.getInstance(context)
						.setSpFeedBackIsUpdateDate(true);
				// Reads data and the isUploadSuceed extra without null checks, so the publish
				// activity must return both on RESULT_OK; only the exact string "true" counts as
				// success.
				String isUploadSuceed = data.getStringExtra("isUploadSuceed");
				if (isUploadSuceed.equals("true")) {
					resultVo = (UploadWhisperPhotoResultVo) data.getExtras()
							.getSerializable("resultVo");
					if (resultVo != null) {
						// The join count from the result replaces the paged value, so the next
						// button's gate uses the new count.
						this.join = this.resultVo.getJoin();
						// The dialog with the address is shown only when username, address and
						// mobile are all non-empty; any empty one leads to the dialog that asks
						// the user to set an address.
						if (!StringUtil.isEmpty(resultVo.getUsername())
								&& !StringUtil.isEmpty(resultVo.getAddress())
								&& !StringUtil.isEmpty(resultVo.getMobile())) {
							PublishThemeSucceedHasAdressDialogWrap publishThemeSucceedHasAdressDialogWrap = new PublishThemeSucceedHasAdressDialogWrap(
									SubjectActivity.this);
							publishThemeSucceedHasAdressDialogWrap
									.showDialog(
											resultVo.getUsername(),
											resultVo.getMobile(),
											resultVo.getAddress(),
											resultVo == null ? null : resultVo
													.getWid());
						} else {
							PublishThemeSucceedNoAdressDialogWrap publishThemeSucceedNoAdressDialogWrap = new PublishThemeSucceedNoAdressDialogWrap(
									SubjectActivity.this);
							publishThemeSucceedNoAdressDialogWrap
									.showDialog(
											R.string.public_subject_succeed_setaddress,
											resultVo == null ? null : resultVo
													.getWid());
						}
						// Builds a local item from the upload result and the user's saved profile,
						// so the new reply appears without reloading. Its id is "0" and its
						// counters start at "0".
						UploadWhisperPhotoResultVo returnvo = (UploadWhisperPhotoResultVo) data
								.getExtras().getSerializable("resultVo");
						HomeWhisperVo vo = new HomeWhisperVo();
						vo.setId("0");
						vo.setUrl(returnvo.getUrl());
						vo.setWid(returnvo.getWid());
						// The big url equals the small url here; initCustomCovertView recomputes
						// it from the url when the row is drawn.
						vo.setBigUrl(returnvo.getUrl());
						vo.setCity1(prefUtil.getSpUserCity_1());
						vo.setCity2(prefUtil.getSpUserCity_2());
						vo.setUserid(prefUtil.getSpUserAccessId());
						vo.setSex(prefUtil.getSpUserSex());
						vo.setAge(prefUtil.getSpUserAge());
						vo.setNickname(prefUtil.getSpUserName());
						vo.setPhoto(prefUtil.getSpUserPhotoUrl());
						vo.setOpt1("0");
						vo.setOpt3("0");
						vo.setMyopt1("0");
						vo.setContact("0");
						vo.setContent("0");
						vo.setCreatetime(DateUtil.getLoactionDate2(this,
								new Date()));
						// If voList was empty, this item becomes the last one, and the next
						// load-more request sends lastid "0".
						addDateToListAndMoveToFrist(vo);
					}
				}
			}
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// A null cursor and a lookup failure both end in the same toast asking for a
				// system album image.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					try {
						// getColumnIndexOrThrow throws when the provider has no DATA column; the
						// catch turns that into the toast.
						int actual_image_column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String img_path = cursor
								.getString(actual_image_column_index);
						Intent publishIntent = new Intent();
						WhisperPublishNeedParams whisperPublishNeedParams = this
								.generatePublishRequestVo();
						whisperPublishNeedParams.setImgPath(img_path);
						publishIntent.putExtra(
								"whisper_publish_need_params",
								whisperPublishNeedParams);
						// The publish activity receives the storage paths, image path and post
						// parameters; its outcome comes back under REQUEST_SUBJECTD_SENDSUCESS.
						publishIntent.setClass(this, WhisperThemePublishActivity.class);
						this.startActivityForResult(publishIntent,
								REQUEST_SUBJECTD_SENDSUCESS);
					} catch (Exception e) {
						Toast.makeText(this, "请选择系统相册图片", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "请选择系统相册图片", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {
				Intent publishIntent = new Intent();
				WhisperPublishNeedParams whisperPublishNeedParams = this
						.generatePublishRequestVo();
				// For camera shots, the image path is the wait-upload path, which is where the
				// camera intent was told to write.
				whisperPublishNeedParams.setImgPath(whisperPublishNeedParams
						.getSaveWaitUploadPicPath());
				publishIntent.putExtra("whisper_publish_need_params",
						whisperPublishNeedParams);
				publishIntent.setClass(this, WhisperThemePublishActivity.class);
				this.startActivityForResult(publishIntent, REQUEST_SUBJECTD_SENDSUCESS);
			}
		} else if (requestCode == REQUEST_SCAN_WHISPER_PHOTO) {
			if (resultCode == RESULT_OK && data != null) {
				// The detail viewer returns the whole list it was given, possibly changed, and it
				// replaces this field.
				this.voList = data
						.getParcelableArrayListExtra("whisperList");
				updateListView();
			}
		}
		// Runs for every request code so the share dialog can finish its single sign-on flow.
		if (shareDialog != null) {
			shareDialog.initActivityResultSsoHandler(requestCode, resultCode, data);
		}
	}

	/**
	 * The cast requires each page's body to be a SubjectItemBody; every page refreshes joinnum,
	 * join and the header text.
	 */
	@Override
	public void addAll(ResponseBodyBase resultBody) {
		super.addAll(resultBody);
		SubjectItemBody subjectItemBody = (SubjectItemBody) resultBody;
		joinnum = subjectItemBody.getBody().getJoinnum();
		join = subjectItemBody.getBody().getJoin();
		subject_item_head_person_in.setText(joinnum);
	}

	/**
	 * join and joinnum come with every page, so an empty first page (a subject nobody has replied
	 * to yet) is handed to addAll too.
	 */
	@Override
	public boolean ifNeedDataWhenListEmpty() {
		return true;
	}

	/**
	 * Collects what the publish activity needs: the font and cache directory, the handled and
	 * wait-upload temp paths, the image server base url and the post parameters.
	 */
	private WhisperPublishNeedParams generatePublishRequestVo() {
		WhisperPublishNeedParams whisperPublishNeedParams = new WhisperPublishNeedParams();
		whisperPublishNeedParams
				.setTtfLocalSavePath(obnoVanQuanLocalStorageUtil
						.getImageCacheAbsoluteDir());
		whisperPublishNeedParams.setSaveTempPicPath(obnoVanQuanLocalStorageUtil
				.getUploadUserPhotoHandledFilePath());
		whisperPublishNeedParams.setSaveWaitUploadPicPath(obnoVanQuanLocalStorageUtil
				.getUploadUserPhotoTempFilePath());
		whisperPublishNeedParams
				.setProjectImgInterfaceUrl(RequestClient.getBaseImgInterfaceUrl());
		HashMap<String, String> urlParams = this
				.generatePublishWhisperRequestParams();
		whisperPublishNeedParams.setPostUrlParams(urlParams);
		return whisperPublishNeedParams;
	}

	/**
	 * subjectid ties the published photo to this subject; the token, channel code and app version
	 * accompany it.
	 */
	private HashMap<String, String> generatePublishWhisperRequestParams() {
		HashMap<String, String> urlParams = new HashMap<String, String>();

		urlParams.put("token", prefUtil.getSpUserAccessToken());
		urlParams.put("src",
				ChannelCode.getChannelCode(this.getApplicationContext()));
		urlParams.put("method", "whisper");
		urlParams
				.put("version", StringUtil.getVersionName(getApplicationContext()));
		urlParams.put("subjectid", this.subjecttype.getId());
		return urlParams;
	}

	/**
	 * Created lazily and then reused, so the condition set before a login prompt stays on the same
	 * instance that shows it.
	 */
	public UserLoginDialogWrap getUserLoginDialogWrap() {
		if (this.userLoginDialogWrap == null) {
			this.userLoginDialogWrap = new UserLoginDialogWrap(this);
		}
		return this.userLoginDialogWrap;
	}

	/**
	 * Count as text, set by addAll and by a publish result; the next button parses it as an
	 * integer.
	 */
	private String join;

	/**
	 * Use "1" shows the open icon with the button enabled; any other value shows the over icon
	 * with the button disabled, so the click listener is reached only in the first case.
	 */
	private void initTopview() {
		this.title.setText(this.subjecttype.getName());
		if (this.subjecttype.getUse().equals("1")) {
			this.next.setImageResource(R.drawable.subject_item_open);
			this.next.setVisibility(View.VISIBLE);
			this.next.setEnabled(true);
		} else {
			this.next.setImageResource(R.drawable.subject_item_over);
			this.next.setVisibility(View.VISIBLE);
			this.next.setEnabled(false);
		}
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = prefUtil.isLogin();
				if (isLogin) {
					// Example: join "2" opens the picker sheet; join "0" or an empty value shows
					// the one-button notice instead.
					if (!StringUtil.isEmpty(join) && Integer.parseInt(join) > 0) {
						showSelectDialog();
					} else {
						CustomDialog
								.showRadioDialog(
										context,
										getResources()
												.getString(
														R.string.dialog_TitleMessage),
										getResources()
												.getString(
														R.string.dialog_no_postCard_notice),
										"确定", new CustomDialog.CustomDialogClickListener() {
											@Override
											public void rightButtonClicked() {
											}

											@Override
											public void leftButtonClicked() {
											}
										});
					}
				} else {
					// Logged-out users get condition 0 and the post-update flag before the login
					// prompt is shown.
					getUserLoginDialogWrap().setCondition(0);
					ProjectSettingInfoPreUtl.getInstance(context)
							.setSpPostIsUpdateDate(true);
					getUserLoginDialogWrap()
							.showLoginDialog(
									R.string.user_login_dialog_theme_whisper_publish_msg_1,
									R.string.user_login_dialog_theme_whisper_publish_msg_2);
				}
			}
		});
	}

	/**
	 * sid is always sent. lastid is added only when not refreshing, set to the id of the last
	 * item, for example "57", or to an empty string when the list is empty. A refresh omits it.
	 */
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("sid", this.subjecttype.getId());
		if (!this.isListViewRefreshing()) {
			String lastid = "";
			if (voList != null && voList.size() > 0) {
				lastid = voList.get(voList.size() - 1).getId();
			}
			bodyMap.put("lastid", lastid);
		}
		return bodyMap;
	}

	/**
	 * The order matters: the header must be tagged and added before initHeaderView looks it up,
	 * and initChatInputBar must run before updateInputBarStatus reads the edit box.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void addCustomListViewToContainer(View listView) {
		((PullToRefreshListView) listView).getRefreshableView().setTranscriptMode(
				AbsListView.TRANSCRIPT_MODE_NORMAL);
		View headView = inflater.inflate(R.layout.activity_subject_header, null);
		headView.setTag(getListHeaderViewTag());
		((PullToRefreshListView) listView).getRefreshableView().addHeaderView(
				headView);
		initHeaderView();
		addListViewBottomPadding();
		// Clears the container before adding the list, so it holds only the list.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.commonInputBar.initChatInputBar();
		// The bar starts hidden; a reply tap shows it.
		this.commonInputBar.hideChatInputBar();
		this.commonInputBar.setSoftInputListener(((PullToRefreshListView) listView).getRefreshableView());
		this.isInputBarInited = true;
		updateInputBarStatus();
	}

	/**
	 * Login can change while the user is away, for example through the login dialog, so the input
	 * bar's state is recomputed on every resume after setup.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (this.isInputBarInited) {
			updateInputBarStatus();
		}
	}

	/**
	 * A logged-in user gets a fully focusable edit box and a working emoji button; otherwise both
	 * stay clickable but open the login prompt instead.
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

	private void disableMsgContentEditInput() {
		EditText msgContentEdit = commonInputBar.getMsgContentEdit();
		setEditClickable(msgContentEdit);
		msgContentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserLoginDialogWrap().showLoginDialog(
						R.string.user_login_dialog_whisper_comment_msg_1,
						R.string.user_login_dialog_whisper_comment_msg_2);
			}
		});
	}

	/**
	 * With focus off, a tap cannot raise the keyboard, but the click is still delivered to the
	 * login listener.
	 */
	private void setEditClickable(EditText msgContentEdit) {
		msgContentEdit.setClickable(true);
		msgContentEdit.setFocusable(false);
	}

	/**
	 * The tag lookup adds the footer once even if this is called again. Height example: a
	 * SCREEN_WIDTH of 1080 gives 1080*10/640 = 16 px after integer division.
	 */
	private void addListViewBottomPadding() {
		if (getListView().findViewWithTag("list_bottom_padding_view") == null) {
			View paddingView = new View(this);
			paddingView.setTag("list_bottom_padding_view");
			int imgPadding = (Global.SCREEN_WIDTH * 10 / 640);
			paddingView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imgPadding));
			getListView().addFooterView(paddingView);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_subject_layout;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getCustomCovertView(int position) {
		return inflater.inflate(
				R.layout.activity_subject_list_view_item, null);
	}

	/**
	 * Each tappable area first checks getChatInputBarStatus(): when it returns 0, the tap only
	 * closes the soft input and hides the bar, and the tap's own action runs for any other status.
	 */
	@Override
	public void initCustomCovertView(View convertView, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonInputBar.getChatInputBarStatus() == 0) {
					commonInputBar.coloseSoftInputForce();
					commonInputBar.hideChatInputBar();
				}
			}
		});
		// position indexes voList directly, so the list must have an element at that position when
		// the row is bound.
		final HomeWhisperVo subjectItem = this.voList.get(position);
		ImageView use_photo = (ImageView) convertView
				.findViewById(R.id.use_photo);
		ImageLoader.getInstance().displayImage(subjectItem.getPhoto(),
				use_photo, subjectUsePhotoOptions);
		use_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonInputBar.getChatInputBarStatus() == 0) {
					commonInputBar.coloseSoftInputForce();
					commonInputBar.hideChatInputBar();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, OtherUserProfileFragmentActivity.class);
					intent.putExtra("userId", subjectItem.getUserid());
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
		TextView subject_use_name = (TextView) convertView
				.findViewById(R.id.subject_use_name);
		subject_use_name.setText(subjectItem.getNickname());
		TextView subject_create_time = (TextView) convertView
				.findViewById(R.id.subject_create_time);
		subject_create_time.setText(UserInfoTrasformUtil.getShowTime(
				subjectItem.getCreatetime(), this));
		TextView subject_create_location = (TextView) convertView
				.findViewById(R.id.subject_create_location);
		subject_create_location.setText(UserInfoTrasformUtil
				.getTrasformCity2(subjectItem.getCity1(),
						subjectItem.getCity2(), this));
		View subject_item_line = convertView.findViewById(R.id.subject_item_line);
		ProgressWheel progressWheel = SubjecdBigPhotoLoadWrap
				.initLoadProgressWheel(convertView,
						R.id.subject_item_big_img_load_progress);
		ImageView whisperPhoto = (ImageView) convertView
				.findViewById(R.id.subject_item_photo);
		whisperPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonInputBar.getChatInputBarStatus() == 0) {
					commonInputBar.coloseSoftInputForce();
					commonInputBar.hideChatInputBar();
				} else {
					startShowUserWhisper(position, false);
				}
			}
		});
		// Swaps "300_300" in the url for "640_1136" and records the result as the big url.
		// Example: a url ending "_300_300.jpg" becomes one ending "_640_1136.jpg". An empty url is
		// passed on unchanged.
		String picUrl = subjectItem.getUrl();
		if (!StringUtil.isEmpty(picUrl)) {
			picUrl = subjectItem.getUrl().replace("300_300",
					"640_1136");
			subjectItem.setBigUrl(picUrl);
		}
		// Loads the big photo into the square computed in onCreate, with the progress wheel and
		// divider line handled by the wrap.
		SubjecdBigPhotoLoadWrap.loadSubjectBigPhoto(progressWheel, whisperPhoto,
				subject_item_line, picUrl, imgWidth, imgHeight, subjectPhotoOptions);
		final ImageView sunbject_item_reply = (ImageView) convertView
				.findViewById(R.id.sunbject_item_reply);
		sunbject_item_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogin = prefUtil.isLogin();
				if (isLogin) {
					// Stores the target reply and its index before the bar opens; sendComment and
					// the success handler read them.
					vo = voList.get(position);
					curReplyindex = position;
					commonInputBar.showChatInputBar();
				} else {
					getUserLoginDialogWrap().showLoginDialog(
							R.string.user_login_dialog_whisper_comment_msg_1,
							R.string.user_login_dialog_whisper_comment_msg_2);
				}
			}
		});
	}

	private void enableEmojBtnResponseInput() {
		commonInputBar.enableButtonEmoji();
	}

	private void disableEmojBtnResponseInput() {
		commonInputBar.getButtonEmoji().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getUserLoginDialogWrap().showLoginDialog(
								R.string.user_login_dialog_whisper_comment_msg_1,
								R.string.user_login_dialog_whisper_comment_msg_2);
					}
				});
	}

	/**
	 * Back while the soft keyboard is showing only closes the keyboard and is reported as not
	 * handled; any other key, or back with no keyboard, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& commonInputBar.isSoftkeyBoardShowing()) {
			commonInputBar.closeSoftInput();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Hands the viewer the whole list and the tapped position; its result under
	 * REQUEST_SCAN_WHISPER_PHOTO replaces voList.
	 */
	private void startShowUserWhisper(int index, boolean isShowCommentList) {
		Intent intent = new Intent(context, WhisperDetailListCommonActivity.class);
		intent.putExtra("position", index);
		intent.putParcelableArrayListExtra("whisperList",
				this.voList);
		intent.putExtra("isStartCommentList", isShowCommentList);
		this.startActivityForResult(intent, REQUEST_SCAN_WHISPER_PHOTO);
	}

	@Override
	public String getCustomRequestType() {
		return "F00.07";
	}

	@Override
	public void listViewItemClickCallBack(int listViewPosition) {

	}

	/**
	 * Returns the live field, so prepends and reassignments are what the base class reads the next
	 * time it asks.
	 */
	@Override
	public List<HomeWhisperVo> getViewListData() {
		return voList;
	}

	@Override
	public void initChatInputBarEnd() {

	}

	@Override
	public void setInputBoxClickListenerEnd() {

	}

	/**
	 * Called after a comment is sent, so the next reply starts with an empty box.
	 */
	private void setInputBoxEmpty() {
		commonInputBar.getMsgContentEdit().setText("");
	}

	@Override
	public View getCurrentFocusView() {
		return null;
	}

	/**
	 * Marks user stats for update before posting.
	 */
	@Override
	public void sendMessage(String msgContent) {
		prefUtil.enableUpdateUserStatCount();
		if (this.curReindex == -1) {
			this.sendComment(msgContent);
		}
	}

	private HomeWhisperVo vo;
	private int curReplyindex = 0;

	/**
	 * vo is set by the reply tap that opens the input bar; this method dereferences it for the
	 * author id and whisper id. Type "3" and request "F00.22" are sent with a loading tip.
	 */
	private void sendComment(String content) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("wuid", vo.getUserid());
		bodyMap.put("wid", vo.getWid());
		bodyMap.put("type", "3");
		bodyMap.put("content", content);
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context,
				"F00.22", bodyMap,
				R.string.activity_other_user_detail_dialog_load_tip,
				new SendCommentRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}

	/**
	 * On success it clears and closes the input, then bumps the reply counter of the item at
	 * curReplyindex if that index is inside voList. Example: opt3 "4" becomes "5"; an empty opt3
	 * is left unchanged.
	 */
	private class SendCommentRequestWrapDelegateImpl extends
			CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			WhisperCommentBody resultBos = (WhisperCommentBody) resultBody;
			resultBos.getBody();
			setInputBoxEmpty();
			commonInputBar.coloseSoftInputForce();
			commonInputBar.hideChatInputBar();
			if (voList != null && curReplyindex < voList.size()
					&& curReplyindex >= 0) {
				if (!StringUtil.isEmpty(vo.getOpt3())) {
					voList.get(curReplyindex).setOpt3(
							String.valueOf(Integer.parseInt(vo.getOpt3()) + 1));
				}
			}
			// Shown after the counter update, whether or not the index was in range.
			Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
		}
	}

}
