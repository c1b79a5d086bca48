/*
 * Hosts the other-user profile fragment and acts as its delegate. The activity copies the intent
 * extras into the fragment's arguments, adds the fragment once, and finds it again after a
 * recreate. The fragment calls setTitle when the profile arrives, which reveals the more-menu
 * button, and calls activityBack when the load fails. finish lets the fragment hand back its state
 * before the activity closes.
 */
package com.mivivik.miyouquan.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseFragmentActivity;

/**
 * 他人资料页：承载OtherUserProfileFragment，实现其标题与返回回调
 * Intent extras: "userId" (String, required), "position" (int, handed back in the result).
 */
public class OtherUserProfileFragmentActivity extends TopBarBaseFragmentActivity implements
		OtherUserProfileFragment.OtherDetailFragmentDelegate {

	/**
	 * Holds either the newly added fragment or the one the fragment manager restored; the button
	 * click and finish both use it.
	 */
	private OtherUserProfileFragment profileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The more menu reads the loaded profile, so the button shows only after setTitle.
		next.setVisibility(View.INVISIBLE);
		next.setImageResource(R.drawable.activity_chat_report_user_indicator);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileFragment.showMoreMenu(OtherUserProfileFragmentActivity.this, v);
			}
		});

		// On a recreate the fragment manager has already restored the fragment, so adding another
		// would stack a second copy in the container.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			Bundle args = new Bundle();
			args.putString("userId", intent.getStringExtra("userId"));
			// Only passed on when given, so the fragment keeps -1 as "no list position".
			if (intent.hasExtra("position")) {
				args.putInt("position", intent.getIntExtra("position", -1));
			}
			profileFragment = new OtherUserProfileFragment();
			profileFragment.setArguments(args);
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.replace(R.id.other_user_profile_fragment_container, profileFragment);
			t.commit();
		} else {
			profileFragment = (OtherUserProfileFragment) getSupportFragmentManager()
					.findFragmentById(R.id.other_user_profile_fragment_container);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_other_user_profile_fragment;
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.activity_other_user_profile_view_title);
	}

	/**
	 * Called by the fragment once the profile is loaded.
	 */
	@Override
	public void setTitle(String title) {
		this.title.setText(title);
		next.setVisibility(View.VISIBLE);
	}

	/**
	 * The profile request failed: nothing to show, so the screen closes.
	 */
	@Override
	public void activityBack() {
		finish();
	}

	/**
	 * Every way out (back key, back button, failed load) hands the follow state back to the caller.
	 */
	@Override
	public void finish() {
		// Runs before super.finish so whatever the fragment hands back is set before the activity
		// closes.
		profileFragment.activityFinish(this);
		super.finish();
	}
}
