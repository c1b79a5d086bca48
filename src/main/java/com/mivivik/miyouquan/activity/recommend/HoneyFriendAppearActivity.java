/*
 * A two-page swipeable screen. The two title strings go to the base class in the same order as the
 * fragments added by addFragment: first HoneyFriendFragment, then NearByFragment. Swiping between
 * the pages is turned on after super.onCreate. onKeyDown only passes the key on to the base class.
 */
package com.mivivik.miyouquan.activity.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.BaseFragmentActivity;
import com.mivivik.miyouquan.fragment.honeyfriendappear.HoneyFriendFragment;
import com.mivivik.miyouquan.fragment.honeyfriendappear.NearByFragment;

import java.util.ArrayList;

public class HoneyFriendAppearActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setFragmentActivityTitle(getResources().getString(R.string.activity_honeyfriend_appear_title_meet), 
				getResources().getString(R.string.activity_honeyfriend_appear_title_nearby));
		// Paging is switched on after the titles are set; both calls go to BaseFragmentActivity
		// once super.onCreate has run.
		setPagingEnabled(true);
	}

	@Override
	protected void addFragment(ArrayList<Fragment> fragments) {
		// The list order sets the page order, so index 0 is the first title and index 1 is the
		// second.
		fragments.add(new HoneyFriendFragment());
		fragments.add(new NearByFragment());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
