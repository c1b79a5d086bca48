/*
 * Dialog pinned to the bottom of the window with share platforms, a delete entry and a cancel
 * entry. A platform tap closes the dialog and passes title, text, link and image to
 * SocialShareSdk, reporting success to the ShareCallBack and failure with a toast. show decides
 * each time whether the text and the delete entry appear, so setIsShowText and setHomeWhisperVo
 * take effect only if called before show. Delete asks for confirmation, then posts the removal
 * request and tells the UpdateWhisper listener on success.
 */
package com.mivivik.miyouquan.utils.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.obnovan.socialsdk.share.SocialShareSdk;

import java.util.HashMap;

/**
 * Bottom dialog that shares a link (with a title, a text and an image) to a social platform. When
 * the shown whisper is the user's own, it also offers to delete it.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	public interface ShareCallBack {
		void shareSuccess();
	}

	public interface UpdateWhisper {
		/** The whisper set by setHomeWhisperVo has been deleted. */
		void OnUpdateWhisperListen();
	}

	private Context context;
	private ShareCallBack shareCallBack;
	private String contentUrl;
	private String title;
	private String content;
	private String imageUrl;

	/**
	 * The whisper the dialog is about; while null, the delete entry stays hidden.
	 */
	private HomeWhisperVo homeWhisperVo;
	private UpdateWhisper updateWhisper;
	/**
	 * False unless setIsShowText is called, so the text is hidden by default.
	 */
	private boolean isShowText;

	public ShareDialog(Context context, ShareCallBack shareCallBack, String contentUrl,
			String title, String content, String imageUrl) {
		super(context, R.style.UtilsShareDialog);
		this.context = context;
		this.shareCallBack = shareCallBack;
		this.contentUrl = contentUrl;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.utils_share_dialog, null);
		setContentView(view);
		// A tap outside the panel closes it, just like the cancel entry.
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and only as tall as its content, at the bottom of the screen.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		view.findViewById(R.id.utils_share_weixin).setOnClickListener(this);
		view.findViewById(R.id.utils_share_weixin_circle).setOnClickListener(this);
		view.findViewById(R.id.utils_share_qq).setOnClickListener(this);
		view.findViewById(R.id.utils_share_qzone).setOnClickListener(this);
		view.findViewById(R.id.utils_share_sina).setOnClickListener(this);
		view.findViewById(R.id.utils_share_delete).setOnClickListener(this);
		view.findViewById(R.id.utils_share_cancel).setOnClickListener(this);
	}

	@Override
	public void show() {
		TextView textView = (TextView) findViewById(R.id.utils_share_text);
		// The text shows only when asked for and not empty; otherwise its view is gone and takes
		// no space.
		if (isShowText && !StringUtil.isEmpty(content)) {
			textView.setText(content);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
		// Re-checked on each show, because the whisper and the logged-in user can change between
		// shows.
		findViewById(R.id.utils_share_delete).setVisibility(isMyWhisper() ? View.VISIBLE : View.GONE);
		super.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.utils_share_weixin) {
			share(SocialShareSdk.PLATFORM_WEIXIN);
		} else if (id == R.id.utils_share_weixin_circle) {
			share(SocialShareSdk.PLATFORM_WEIXIN_CIRCLE);
		} else if (id == R.id.utils_share_qq) {
			share(SocialShareSdk.PLATFORM_QQ);
		} else if (id == R.id.utils_share_qzone) {
			share(SocialShareSdk.PLATFORM_QZONE);
		} else if (id == R.id.utils_share_sina) {
			share(SocialShareSdk.PLATFORM_SINA);
		} else if (id == R.id.utils_share_delete) {
			// The share dialog closes before the confirmation opens, so only one dialog is on
			// screen.
			dismiss();
			showDeleteDialog();
		} else {
			dismiss();
		}
	}

	private void share(int platform) {
		// The dialog closes whether or not the share then succeeds.
		dismiss();
		SocialShareSdk.share(context, platform, title, content, contentUrl, imageUrl,
				new SocialShareSdk.ShareListener() {

					@Override
					public void onComplete(int platform) {
						// The callback is optional; without it a successful share is silent.
						if (shareCallBack != null) {
							shareCallBack.shareSuccess();
						}
					}

					@Override
					public void onError(int platform, String message) {
						// Failures only show a toast; the SDK's message is not displayed.
						Toast.makeText(context, R.string.utils_share_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The host forwards its onActivityResult here, where a platform's sign-on finishes.
	 */
	public void initActivityResultSsoHandler(int requestCode, int resultCode, Intent data) {
		SocialShareSdk.authorizeCallBack(requestCode, resultCode, data);
	}

	public void setHomeWhisperVo(HomeWhisperVo homeWhisperVo) {
		this.homeWhisperVo = homeWhisperVo;
	}

	public void setUpdateWhisper(UpdateWhisper updateWhisper) {
		this.updateWhisper = updateWhisper;
	}

	/**
	 * When true the share text is shown above the platforms.
	 */
	public void setIsShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	private boolean isMyWhisper() {
		// No whisper, or one with no wid, means there is nothing to delete.
		if (homeWhisperVo == null || StringUtil.isEmpty(homeWhisperVo.getWid())) {
			return false;
		}
		String myId = UserInfoPreUtil.getInstance(context).getSpUserAccessId();
		// It is the user's own whisper when the stored access id is not empty and equals the
		// whisper's userid, so an empty id never matches.
		return !StringUtil.isEmpty(myId) && myId.equals(homeWhisperVo.getUserid());
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.activity_whisper_detail_list_myself_delete_tip_message);
		builder.setNegativeButton(R.string.activity_whisper_detail_list_myself_delete_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.activity_whisper_detail_list_myself_delete_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Deletion runs only after the confirm button; cancel just closes the
						// alert.
						deleteWhisper();
					}
				});
		builder.show();
	}

	/**
	 * Same request as the own-whisper detail screen's delete button (F00.33 with the wid).
	 */
	private void deleteWhisper() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The delete entry is shown only when isMyWhisper held at show time, so a whisper with a
		// wid was set then.
		bodyMap.put("wid", homeWhisperVo.getWid());
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.33", bodyMap,
				R.string.progress_dialog_tip_type1, new CommonRequestWrapDelegateAbstractImpl() {

					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						// The user's whisper count changed, as after the detail screen's delete.
						UserInfoPreUtil.getInstance(context).enableUpdateUserStatCount();
						// Without a listener the count is still flagged for update, but no screen
						// is told.
						if (updateWhisper != null) {
							updateWhisper.OnUpdateWhisperListen();
						}
					}
				});
		commonRequestWrap.postCommonRequest();
	}
}
