/*
 * Shows the user agreement screen: it gives TopBarBaseActivity a layout id and a title, fills the
 * agreement text from a string resource on creation, and onResume and onPause only call the base
 * class.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.os.Bundle;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;

public class UserAgreementActivity extends TopBarBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up after super.onCreate; if the current content view has no view with this id,
		// the lookup yields null and setText throws.
		TextView tv = (TextView) this.findViewById(R.id.activity_shake_setting_agreement_tx);
		String content = this.getResources().getString(R.string.activity_shake_setting_agreement_tx);
		tv.setText(content);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_protocol_layout;
	}

	@Override
	protected String getViewTitle() {
		return this.getResources().getString(R.string.activity_user_protocol_view_title);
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
