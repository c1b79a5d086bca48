/*
 * Shows the app label and the installed version name, both read from the package manager for this
 * package.
 */
package com.mivivik.miyouquan.activity.config;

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
		// The version line is the prefix string plus the version name, so a failed lookup leaves
		// only the prefix.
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
		return getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
	}

	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The empty string keeps the version text from reading "null" when the lookup fails.
			return "";
		}
	}
}
