package com.mivivik.miyouquan.activity.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;

/**
 * 关于：应用名称与版本号，均取自PackageManager
 */
public class AboutActivity extends TopBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView appNameView = (TextView) findViewById(R.id.about_app_name);
		TextView versionView = (TextView) findViewById(R.id.about_app_version);
		appNameView.setText(getAppName());
		versionView.setText(getResources().getString(R.string.activity_about_version_prefix) + getVersionName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.activity_about_view_title);
	}

	private String getAppName() {
		PackageManager pm = getPackageManager();
		ApplicationInfo info = getApplicationInfo();
		CharSequence label = info == null ? null : pm.getApplicationLabel(info);
		return label == null ? "" : label.toString();
	}

	/**
	 * An unknown package (not expected for our own) gives an empty version.
	 */
	private String getVersionName() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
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
