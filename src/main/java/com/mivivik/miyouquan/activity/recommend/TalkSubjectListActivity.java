/*
 * A two-page swipeable screen. The postcard and feedback titles go to the base class in the same
 * order as addFragment adds PostcardFragment and then FeedbackFragment. Paging is turned on after
 * super.onCreate.
 */
package com.mivivik.miyouquan.activity.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.BaseFragmentActivity;
import com.mivivik.miyouquan.fragment.postcard.FeedbackFragment;
import com.mivivik.miyouquan.fragment.postcard.PostcardFragment;

import java.util.ArrayList;

public class TalkSubjectListActivity extends BaseFragmentActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setFragmentActivityTitle(getResources().getString(R.string.home_honeyfriend_title_postcard),
				getResources().getString(R.string.home_honeyfriend_title_feedback));
		
		setPagingEnabled(true);
	}
	
	@Override
	protected void addFragment(ArrayList<Fragment> fragments) {
		// The list order must match the title order given in onCreate, so the postcard page is
		// first.
		fragments.add(new PostcardFragment());
		fragments.add(new FeedbackFragment());
	}

}
