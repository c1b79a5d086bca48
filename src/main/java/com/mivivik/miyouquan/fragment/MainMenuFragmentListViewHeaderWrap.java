/*
 * Runs the menu list header. It looks up the profile and count views inside the inflated header,
 * routes their taps either to the delegate or straight to MyCommentedWhisperActivity, and fills
 * them from values stored through UserInfoPreUtil. initMenuHeaderView must run before
 * updateHeaderView, which writes to the views found there. Counts are shown from the stored copy
 * and, when the stored flag asks for it, refreshed by a server request whose reply is saved back
 * and redrawn.
 */
package com.mivivik.miyouquan.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.menu.MyCommentedWhisperActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.UserStatVo;
import com.mivivik.miyouquan.vo.UserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.UserStatBody;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;

/**
 * MainMenuFragmentListViewHeader的封装操作
 */
public class MainMenuFragmentListViewHeaderWrap {

	private Context context;
	private UserInfoPreUtil userInfoPref;

	/** 代理操作 */
	private MainMenuFragmentListViewHeaderWrapDelegate delegate;

	/** 基本信息的容器 */
	private LinearLayout baseInfoContainer;

	/** 用户头像、姓名、签名 */
	private ImageView userPhoto;
	private TextView userName;
	private TextView userSignature;

	/** 用户出版量、评论量容器 */
	private LinearLayout whisperPublishCountContainer;// 出版
	private LinearLayout whisperCommentCountContainer;// 评论

	/** 出版量 */
	private TextView whisperPublishCount;
	/** 评论 */
	private TextView whisperCommentCount;
	/** 用户关注数容器 */
	private LinearLayout whisperFocusCountContainer;
	/** 用户关注数 */
	private TextView personFocusCount;

	/** 用户相关VO */
	private UserVo userVo;
	/** 用户统计信息 */
	private UserStatVo userStatVo;

	/**
	 * Only stores the context and delegate and gets the preferences helper; no header view exists
	 * yet.
	 */
	public MainMenuFragmentListViewHeaderWrap(Context context, MainMenuFragmentListViewHeaderWrapDelegate delegate) {
		this.context = context;
		this.delegate = delegate;

		userInfoPref = UserInfoPreUtil.getInstance(context);
	}

	/************ 初始化view ************/
	/**
	 * 初始化 Menu Header View
	 * 
	 * @param headerViewContainer
	 */
	public void initMenuHeaderView(View headerViewContainer) {

		baseInfoContainer = (LinearLayout) headerViewContainer.findViewById(R.id.main_menu_list_view_header_user_base_info_container);
		// Taps on the profile block, the publish count and the focus count go through the delegate
		// so the fragment can start them for result; the comment count opens its screen directly
		// and expects no result.
		baseInfoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.startEditUserDetailInfoActivity();
			}
		});

		userPhoto = (ImageView) headerViewContainer.findViewById(R.id.main_menu_list_view_header_user_photo);
		userName = (TextView) headerViewContainer.findViewById(R.id.main_menu_list_view_header_user_name);
		userSignature = (TextView) headerViewContainer.findViewById(R.id.main_menu_list_view_header_user_signature);

		// 小记出版量
		whisperPublishCountContainer = (LinearLayout) headerViewContainer.findViewById(R.id.main_menu_list_view_header_whisper_publish_count_container);
		whisperPublishCountContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.startEditPublishActivity();
			}
		});
		whisperPublishCount = (TextView) headerViewContainer.findViewById(R.id.main_menu_list_view_header_whisper_publish_count);

		// 小记评论量
		whisperCommentCountContainer = (LinearLayout) headerViewContainer.findViewById(R.id.main_menu_list_view_header_whisper_publish_comment_container);
		whisperCommentCountContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MyCommentedWhisperActivity.class));
			}
		});
		whisperCommentCount = (TextView) headerViewContainer.findViewById(R.id.main_menu_list_view_header_whisper_comment_count);

		// 用户关注数
		whisperFocusCountContainer = (LinearLayout) headerViewContainer.findViewById(R.id.main_menu_list_view_header_person_focus_count_container);
		personFocusCount = (TextView) headerViewContainer.findViewById(R.id.main_menu_list_view_header_person_focus_count);
		whisperFocusCountContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.startEditUserStatInfoActivity();
			}
		});

	}
	/************ 初始化view ************/

	/************ 更新view ************/
	public void updateHeaderView() {
		updateHeaderViewUserBaseInfo();
		updateHeaderViewUserStatInfo();
	}

	/** 更新基本信息view */
	private void updateHeaderViewUserBaseInfo() {
		// Reads the saved user on every refresh rather than reusing the earlier userVo, so changes
		// stored by other screens appear.
		userVo = userInfoPref.getSpUserInfo();

		userName.setText(userVo.getNickname());//昵称
		// An empty remark shows the placeholder signature string instead.
		if(StringUtil.isEmpty(userVo.getRemark())){
			userSignature.setText(context.getResources().getString(R.string.main_menu_list_view_item_no_signature_text));//签名
		}else{
			userSignature.setText(userVo.getRemark());//签名
		}
		
		// With no photo URL the image view is left as it was.
		if (!StringUtil.isEmpty(userVo.getPhoto())) {
			ImageLoadingConfig.displayImage(userVo.getPhoto(), userPhoto, R.drawable.user_default_photo);
		}
	}

	/** 更新用户统计信息view */
	private void updateHeaderViewUserStatInfo() {

		// Always reloads from preferences, so the value saved by requestSuccess is read back here
		// before it is shown.
		userStatVo = userInfoPref.getSpMenuStatInfo();

		// getUserStat clears this flag before posting, so when requestSuccess calls back into this
		// method it does not start another request.
		if (userInfoPref.isNeedUpdateUserStatCount()) {
			getUserStat();
		}

		whisperPublishCount.setText(userStatVo.getPublish());
		whisperCommentCount.setText(userStatVo.getComment());
		personFocusCount.setText(userStatVo.getFollow());
	}

	/** 请求获取用户統計信息 */
	private void getUserStat() {
		// 禁止重复请求用户统计信息
		userInfoPref.disableUpdateUserStatCount();

		// Uses the same F00.26 code and no parameters as the fragment's share request.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.26", null, new UserStatRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}

	private class UserStatRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// Saves to preferences before redrawing, because updateHeaderViewUserStatInfo takes
			// the counts from there rather than from this field.
			userStatVo = ((UserStatBody) resultBody).getBody();
			userInfoPref.updateSpMenuStatInfo(userStatVo);

			updateHeaderViewUserStatInfo();
		}

		@Override
		public void requestFinish(ProgressDialog progressDialog) {
			// do nothing
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
		}
	}

	/************ 和MainMenuFragment相分离的操作 ************/
	/** MainMenuFragment操作接口 */
	public interface MainMenuFragmentListViewHeaderWrapDelegate {

		/**
		 * 开始编辑用户信息activity
		 */
		public void startEditUserDetailInfoActivity();

		/** 开始编辑用户关注相关信息编辑信息 */
		public void startEditUserStatInfoActivity();
		
		/** 开始编辑用户出版信息编辑信息 */
		public void startEditPublishActivity();
	}

}
