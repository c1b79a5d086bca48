/*
 * Checks the server for a newer app build, then offers a download or an install in a custom
 * dialog. checkSoftUpdate must run first, because it stores the context, handler, manual flag and
 * width that every other method reads. When the stored auto-check setting is on, or the check was
 * manual, it builds the dialog and posts request F00.50. The callback compares the server
 * versionCode with the local version name; if the server is newer, checkLocalFil chooses the
 * download dialog or the install dialog. Confirming a download starts MtDownloader on a new
 * thread, and dialog updates are posted through the supplied handler.
 */
package com.mivivik.miyouquan.utils.softupdate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.base.loopj.RequestProgressDialogWrap;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.vo.SoftVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.SoftVoBody;
import com.mivivik.miyouquan.widget.SoftUpdateView;

public class SoftCheckUpdateUtil {


	/**
	 * Set by requestSuccess. updateConfigBtn reads its downurl, so a download needs a prior
	 * successful response.
	 */
	private SoftVo softVo;
	private Button confirmBtn; 
	private CheckBox checkBox;
	private Button cancelBtn;
	private TextView updatMessage;
	private TextView updatTittle;
	private ProjectSettingInfoPreUtl prefUtil;
	
	private Context ctx;
	/**
	 * True for a user-triggered check. It shows the progress dialog, hides the skip checkbox and
	 * enables the callback's toasts.
	 */
	private boolean isOnclick;
	private ProgressDialog checkUpdateDialog;
	private Handler handler;
	
	private MtDownloader loader;
	private SoftUpdateView softUpdateProcessBar;
	private int width;
	/**
	 * Package-private guard, so one instance starts at most one download however often confirm is
	 * pressed.
	 */
	boolean isFirst=true;
	private Dialog alertAppUpdateDialog;

	
	public void checkSoftUpdate(Context ctx, Handler handler,
			boolean isOnclick, int width) {
		
		prefUtil = ProjectSettingInfoPreUtl.getInstance(ctx);
		
		this.width=width;
		this.handler=handler;
		this.ctx = ctx;
		this.isOnclick = isOnclick;

		/** 手动点击进行的检测APP版本时的操作 */
		if (isOnclick) {
			// The progress dialog is shown only on manual checks, and requestFinish dismisses it.
			showCheckUpdateDialog(ctx);
		}

		/** 判断是否需要进行检测更新 */
		boolean autoCheckSoft = prefUtil.isNeedSoftUpdateCheck();
		
		
		
		/** 根据是否设置检测和是否点击检测来进行请求 */
		if (autoCheckSoft || isOnclick) {
			 
			// The dialog is built before the request, so showUpdateDialog and showInstallDialog
			// find their widgets already set.
			initDialog();
			// With the checkbox hidden, confirm on a manual check always takes the download
			// branch.
			if(isOnclick)
				checkBox.setVisibility(View.GONE);

			requestSoftCheckUpdate();
		}

	}

	public void showCheckUpdateDialog(Context ctx) {
		checkUpdateDialog = RequestProgressDialogWrap.createProgressDialog(ctx,
				R.string.soft_check_update_util_checking_tip);

		RequestProgressDialogWrap.showProgressDialog(checkUpdateDialog);
	}

	/**
	 * 检查更新的弹出框UI注册事件操作的
	 */
	private void initDialog() {

		
		LinearLayout view = (LinearLayout) LayoutInflater
				.from(ctx).inflate(
						R.layout.activity_app_update_downloaded_info_show,
						null);
		
		alertAppUpdateDialog = new Dialog(ctx, R.style.Theme_update_Dialog);
		alertAppUpdateDialog.getWindow().setGravity(Gravity.CENTER);
		alertAppUpdateDialog.getWindow().setContentView(view);
		
		// A width of 0 falls back to 450, giving a window width of 405 (450 * 0.9 truncated to
		// int).
		if(width==0)
			width=450;
		alertAppUpdateDialog.getWindow().setLayout((int) (width*0.9), LayoutParams.WRAP_CONTENT);


		cancelBtn = (Button) view.findViewById(R.id.app_update_cancel);
		confirmBtn = (Button) view.findViewById(R.id.app_update_confirm);
		confirmBtn.setText("升级");
		updatTittle = (TextView) view
				.findViewById(R.id.app_update_dialog_tittle);
		updatMessage = (TextView) view
				.findViewById(R.id.app_update_dialog_message);
		checkBox=(CheckBox) view.findViewById(R.id.app_update_dialog_checkBox);
		// Ticking relabels confirm as a save button instead of an upgrade button. The confirm
		// listener reads the same isChecked state.
		checkBox.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(checkBox.isChecked()){
					checkBox.setChecked(true);
					confirmBtn.setText("保存");
				}else{
					checkBox.setChecked(false);
					confirmBtn.setText("升级");
				}
			}
			
		});
		softUpdateProcessBar = (SoftUpdateView) view
				.findViewById(R.id.progressBarUpdate);
		softUpdateProcessBar.setVisibility(View.GONE);
	

		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// When checked, this closes the dialog and turns automatic checks off. When
				// unchecked, it starts the update, and for automatic checks it keeps the setting
				// on.
				if(checkBox.isChecked()){
					alertAppUpdateDialog.cancel();
					prefUtil.setNeedSoftUpdateCheck(false);
				}else{
					
					updateConfigBtn();
					
					if(!isOnclick)
					prefUtil.setNeedSoftUpdateCheck(true);
				}
				
			}

		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					alertAppUpdateDialog.cancel();
					// loader is assigned on the worker thread, so a cancel before that thread runs
					// has nothing to flag. Otherwise the running MtDownloader gets stopping set.
					if(loader!=null)
					loader.stopping=true;
			}
		});
	}

	private void requestSoftCheckUpdate() {
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(ctx,
				"F00.50", null,
				new SoftUpdateRequestWrapDelegateImpl());
		/** 发出软件更新请求 */
		commonRequestWrap.postCommonRequest();
	}

	private void showUpdateDialog(final Context ctx,
			final SoftVo softVo) {
		// Runs on the handler's thread, the same handler that is later passed to MtDownloader.
		handler.post(new Runnable() {
			@Override
			public void run() {

				updatTittle
						.setText(R.string.activity_soft_update_tittle_warning);
				updatMessage.setText(softVo.content);
				softUpdateProcessBar.setVisibility(View.GONE);
				confirmBtn
						.setText(R.string.activity_soft_update_dialog_confirm_tip);
				cancelBtn.setText(R.string.cancel);
				alertAppUpdateDialog.show();
			}

		});
	}

	

	/** 对确定提交的按钮进行操作和处理 */
	private void updateConfigBtn() {		
					/** 若为版本更新，让版本下载进度条可见 */
					if (softVo != null) {
						// The progress bar is shown only once a response has supplied softVo.
						softUpdateProcessBar.setVisibility(View.VISIBLE);
					}
					
					/** 更新检测版更新对话框内容的显示 */
					updatMessage.setText("提示： 升级过程中请勿关闭应用！");
					
					if(isFirst)
					{
						isFirst=false;
						// The result is discarded here; the same call below supplies the target
						// path handed to MtDownloader.
						FileUtil.setMkdir(ctx);
					/** SD卡可用时在新线程中开始下载 */
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									
									new Thread() {
										public void run() {
											// Built on the worker thread from the download URL,
											// the value 3, the target path, the handler, the
											// context and the dialog. stopping is cleared before
											// doDownload so a new run starts unflagged.
											loader = new MtDownloader(softVo.downurl, 3,FileUtil.setMkdir(ctx),handler,ctx,alertAppUpdateDialog);
											loader.stopping=false;
											loader.doDownload();
										};
									}.start();
								} else {
									// Without mounted external storage no download starts. Because
									// isFirst is already false, pressing confirm again will not
									// retry in this instance.
									Toast.makeText(ctx, "sd卡不存在！", Toast.LENGTH_SHORT)
											.show();
								}
					}
					
	}

	// 安装应用的对话框的列表显示信息
	private void showInstallDialog(Context ctx) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				alertAppUpdateDialog.show();
				
				 confirmBtn.setText("安装"); 
				 checkBox.setVisibility(View.GONE); 
				 // Replaces the earlier confirm listener, so the dialog can now only install. The
				 // checkbox is hidden because its save branch no longer applies.
				 confirmBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							DeviceInfoUtil.installFuction(ctx, confirmBtn);
							
						}

					});
			}
			
		});
	}

	/**
	 * 检测升级是否下载了，并且还没安装
	 * 
	 * @param ctx
	 * @param serverVersionCode
	 * @return
	 */
	public boolean checkLocalFil(Context ctx, String serverVersionCode) {
		boolean isNeedDownload = true;
		String path = FileUtil.setMkdir(ctx);
		// Only a path ending in .apk is inspected. Any other path, or an archive PackageManager
		// cannot parse (info null), leaves the result true, so a download is offered.
		if (path.toLowerCase().endsWith(".apk")) {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			String versionName;
			if (info != null) {
				versionName = info.versionName;
				// For example, server "1.3" against a downloaded "1.3" gives 0, so no download is
				// needed and the install dialog follows. Against "1.2" it gives 1, so a download
				// is offered.
				int code = compareVersion(serverVersionCode, versionName);
				if (code > 0) {
					isNeedDownload = true;
				} else {
					isNeedDownload = false;
				}
			}
		}

		return isNeedDownload;
	}

	/** 按点分开的各段以数字比较版本号，如 "1.10" 新于 "1.9" */
	private static int compareVersion(String a, String b) {
		// Both arguments must be non-null. The result is positive when a is newer, negative when b
		// is newer and 0 when they are equal.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A missing segment counts as empty, and non-digits are stripped. A "0" prefix makes
			// an empty segment parse as 0. So "2" vs "2.0" gives 0, "1.2b" vs "1.2" gives 0 and
			// "1.10" vs "1.9" gives 1. A segment with more digits than an int holds makes parseInt
			// throw NumberFormatException.
			int d = Integer.parseInt("0" + (i < x.length ? x[i] : "").replaceAll("\\D", ""))
					- Integer.parseInt("0" + (i < y.length ? y[i] : "").replaceAll("\\D", ""));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
	
	public SoftUpdateView getProcess() {
		return softUpdateProcessBar;
	}
	
	public Button getconfirmBtn() {
		return confirmBtn;
	}


	/**
	 * 软件版本更新请求的回调
	 */
	private class SoftUpdateRequestWrapDelegateImpl extends
			CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// The cast assumes request F00.50 answers with a SoftVoBody. softVo is kept in the
			// field for updateConfigBtn.
			softVo = ((SoftVoBody) resultBody).getBody();
		
			// 判断是否存在版本更新，按照服务器版本号和当前展示版本号对比，以服务器为准则
			if (softVo != null) {
				// 当前版本号
				String curVersionCode = StringUtil.getVersionName(ctx);
				// 服务器反馈版本号
				String serverVersionCode = softVo.versionCode;
				if (!StringUtil.isEmpty(serverVersionCode)) {
					// The server versionCode is compared as dotted numbers against the local
					// version name, so both must follow the same dotted scheme.
					int code = compareVersion(serverVersionCode, curVersionCode);
					if (code > 0) {
						/*
						 * 服务器中存在新版本：本地未下载则弹出版本更新的对话框，否则弹出安装的对话框
						 */
						
						if(checkLocalFil(ctx, serverVersionCode)){
							showUpdateDialog(ctx, softVo);
						}else{
							showInstallDialog(ctx);
						}
						
						// Returning here skips the up-to-date toast.
						return;
					}
				}
			}
			// Reached when there is no body, no server version, or a server version that is not
			// newer; only a manual check reports it.
			if (isOnclick) {
				Toast.makeText(ctx, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			// Automatic checks fail silently; only a manual check shows the server's message.
			if (isOnclick) {
				Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			if (isOnclick) {
				Toast.makeText(ctx, R.string.request_failure, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void requestFinish(ProgressDialog progressDialog) {
			// 请求结束后（无论成功与否）关闭检测中的进度框
			RequestProgressDialogWrap
					.dismissProgressDialog(checkUpdateDialog);
		}

	}

}
