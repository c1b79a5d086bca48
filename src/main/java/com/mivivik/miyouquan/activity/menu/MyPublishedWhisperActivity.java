/*
 * Lists the whispers the current user published, using the double-column base class for rows,
 * paging and requests with its own request type. It gathers whether any opened detail screen
 * changed the user's stats. It always returns that flag in a RESULT_OK intent when the screen
 * closes.
 */
package com.mivivik.miyouquan.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.global.InterfaceUrlDefine;

/**
 * 我发布过的密语
 */
public class MyPublishedWhisperActivity extends WhisperDoubleColumnListBaseActivity {

	/**
	 * Set when a detail screen reports changed stats, so the menu header reloads its counts.
	 */
	private boolean isNeedUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loads the first page at creation; rows, paging and requests are handled by the
		// double-column base class.
		loadListData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_paging_list_view_layout;
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.my_published_whisper_activity_view_title);
	}

	@Override
	public String getCustomRequestType() {
		return InterfaceUrlDefine.MYQ_SERVER_MYPUBLISHLIST_TYPE;
	}

	@Override
	protected boolean isMyselfPublished() {
		// Tells the base class that the listed whispers are the user's own.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen reports whether the user stats changed (for example after a delete).
		if (requestCode == REQUEST_SCAN_WHISPER_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			// The OR keeps an earlier true: if one detail screen returns true and a later one
			// false, the flag stays true.
			isNeedUpdate = isNeedUpdate || data.getBooleanExtra("isNeedUpdate", false);
		}
	}

	/**
	 * MainMenuFragment opens this screen for a result and refreshes its header on "isNeedUpdate".
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("isNeedUpdate", isNeedUpdate);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
