/*
 * Settings screen that builds eight labelled rows plus a logout row and shows the size of a cache
 * directory on external storage. Row taps go through clickEvent: clearing the cache, opening other
 * screens, checking for an update, or logging out. iconIds, itemIds and the activity_config_names
 * array are parallel and are indexed together in initItemView. The Handler receives download
 * progress from the update check, sums per-part counts into the progress view, and triggers
 * install once the total reaches the file length.
 */
package com.mivivik.miyouquan.activity.config;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.activity.myself.EdirMailAddressActivity;
import com.mivivik.miyouquan.activity.userguide.UserAgreementActivity;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.softupdate.MtDownloader;
import com.mivivik.miyouquan.utils.softupdate.SoftCheckUpdateUtil;
import com.mivivik.miyouquan.utils.user.UserLoginInfoSaveUtil;
import com.mivivik.miyouquan.widget.SoftUpdateView;
import com.mivivik.miyouquan.xmpp.ServiceManager;
import com.obnovan.log.ObnoVanLog;

import java.io.File;
import java.text.DecimalFormat;

public class ConfigActivity extends TopBarBaseActivity {

	private SoftUpdateView process;
	private Button confirmBtn;
	private TextView tv_temp;
	private String[] itemNames;
	private UserInfoPreUtil prefUtil;
	private String cacheFileSizeString;
	/**
	 * The order must match itemIds and the names array. Index i of all three describes one row, so
	 * the names array needs at least eight entries.
	 */
	private int[] iconIds = {R.drawable.activity_config_clear_icon,
			R.drawable.activity_config_notice_icon,
			R.drawable.activity_config_email_icon,
			R.drawable.activity_config_psw_icon,
			R.drawable.activity_config_blacklist_icon,
			R.drawable.activity_config_user_protocol_icon,
			R.drawable.activity_config_check_update_icon,
			R.drawable.activity_config_about_icon};
	
	private int[] itemIds = {R.id.item,
			R.id.item1,
			R.id.mail_address,
			R.id.item2,
			R.id.item3,
			R.id.item4,
			R.id.item5,
			R.id.item6};
	
	/**
	 * The same directory is measured by getSize and emptied by cleanCustomCache.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/ObnoVanQuan/temp";
	
	/**
	 * count1, count2 and count3 hold the latest step reported for download parts 0, 1 and 2; count
	 * is their sum.
	 */
	int count = 0;// 进度
	int count2 = 0;
	int count3 = 0;
	int count1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initItemView();
		// tv_temp must be found before getSize, which writes the formatted size into it.
		tv_temp = (TextView) findViewById(R.id.tv_temp);
		getSize();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_config;
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.activity_config_view_title);
	}

	private void initData() {
		itemNames = getResources().getStringArray(R.array.activity_config_names);
		prefUtil = UserInfoPreUtil.getInstance(getApplicationContext());
	}


	private View getItemView(int itemid, int iconId, String itemName) {
		View itemView = findViewById(itemid);
		ImageView iconView = (ImageView) itemView.findViewById(R.id.item_icon);
		iconView.setImageResource(iconId);
		TextView nameView = (TextView) itemView.findViewById(R.id.item_name);
		nameView.setText(itemName);
		itemView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The anonymous listener captures itemid, so each row reports its own id.
				clickEvent(itemid);
			}
			
		});
		return itemView;
	}

	private void initItemView() {
		for(int i = 0; i < itemIds.length; i++) {
			getItemView(itemIds[i], iconIds[i], itemNames[i]);
		}
		View quitView = findViewById(R.id.quit_item);
		quitView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				clickEvent(R.id.quit_item);
			}
			
		}); 
	}

	protected void clickEvent(int itemid) {
		switch(itemid) {
		case R.id.item:
			// The directory is re-measured right after clearing, so the shown size updates before
			// the toast appears.
			cleanCustomCache(filePath);
			getSize();
			Toast.makeText(this, "缓存数据已清理", Toast.LENGTH_LONG).show();
			break;
		case R.id.item1:
			startActivity(new Intent(getApplicationContext(), MsgNotificationSetActivity.class));
			break;
		case R.id.mail_address:
			startActivity(new Intent(this, EdirMailAddressActivity.class));
			break;
		case R.id.item2:
			startActivity(new Intent(getApplicationContext(), UserUpdatePasswordActivity.class));
			break;
		case R.id.item3:
			startActivity(new Intent(getApplicationContext(), MyBlackListActivity.class));
			break;
		case R.id.item4:
			startActivity(new Intent(getApplicationContext(), UserAgreementActivity.class));
			break;
		case R.id.item5:
			startSoftUpdateCheck();
			break;
		case R.id.item6:
			startActivity(new Intent(getApplicationContext(), AboutActivity.class));
			break;
		case R.id.quit_item:
			alertLogoutDialog();
			break;
		default:
			break;
		}
	}
	
	private void alertLogoutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_shake_setting_logout_dialog_title);
        builder.setMessage(R.string.activity_shake_setting_logout_dialog_msg);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.cancel();
	        }
	    });
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Saved login info is cleared and the xmpp service is stopped before the screen
            	// finishes.
            	UserLoginInfoSaveUtil.clearUserLoginInfo(prefUtil, getApplicationContext());
            	ObnoVanLog.i("ygs", "停止xmpp");
            	ServiceManager manager = ServiceManager.getInstance(ConfigActivity.this);
            	manager.stopService();
            	finish();
            }
        });
        builder.show();
	}
	
	/**
	 * Each part's step replaces that part's previous value rather than adding to it. Example:
	 * parts at 300, 200 and 100 give count 600. With fileLength 600, the install call runs. The
	 * check sits outside the process null test, so it uses the last computed count.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MtDownloader.MSG_PROGRESS) {
				int index = msg.getData().getInt("index");
				int len = msg.getData().getInt("step");
				int fileLength = msg.getData().getInt("fileLength");
				if (process != null) {
					process.setVisibility(View.VISIBLE);
					process.setMax(fileLength);
					if (index == 0) {
						count1 = len;
					}
					if (index == 1) {
						count2 = len;
					}
					if (index == 2) {
						count3 = len;
					}
					count = count1 + count2 + count3;
					process.setProgress(count);
				}
				if (count >= fileLength) { // 下载完毕后，变换下载状态
					DeviceInfoUtil.installFuction(getApplicationContext(), confirmBtn);
				}
			}

		};

	};

	/**
	 * process and confirmBtn are taken from the util right after checkSoftUpdate. The handler
	 * updates the view only once process is set.
	 */
	private void startSoftUpdateCheck(){
		SoftCheckUpdateUtil checkUpdateUtil = new SoftCheckUpdateUtil();
		checkUpdateUtil.checkSoftUpdate(this, handler, true, DeviceInfoUtil.getScreenWidth(this));
		this.process = checkUpdateUtil.getProcess();
		this.confirmBtn = checkUpdateUtil.getconfirmBtn();
	}
	
	/**
	 * Recursively sums the lengths of regular files below f; a directory adds only what it
	 * contains. If f cannot be listed, listFiles returns null and the resulting exception reaches
	 * getSize.
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}
	
	/**
	 * The thresholds are 1024, 1024² and 1024³. Example: 1536 gives 1.5, formatted "1.50K". Zero
	 * is special-cased as "0KB". With "#.00", values under one lose the leading zero.
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0KB";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
	
	/**
	 * Any exception from measuring is caught and printed, and the previous text in tv_temp is left
	 * as it was.
	 */
	public void getSize() { // 获得指定文件大小
		try {
			File file = new File(filePath);
			cacheFileSizeString = FormetFileSize(getFileSize(file));
			tv_temp.setText(cacheFileSizeString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}
	
	/**
	 * Only entries directly inside the directory are deleted. A non-empty subdirectory stays,
	 * because File.delete does not remove non-empty directories.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
