/*
 * Full-screen viewer for one photo, whose address comes from the intent extra "userPhotoUrl". A
 * progress bar is shown while the image loads and hidden once loading completes. Tapping anywhere
 * on the root layout, or pressing back, closes the screen with a zoom animation.
 */
package com.mivivik.miyouquan.activity.others;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mivivik.miyouquan.R;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class OtherUserPhotoActivity extends Activity {

	private RelativeLayout rl_all;
	private ImageView iv_show;

	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_photo);

		initView();
	}

	private ProgressBar loading_progressBar;

	private void initView() {
		// The progress bar is shown before any load starts. With no "userPhotoUrl" extra, nothing
		// is loaded and the bar stays visible.
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		String url = getIntent().getStringExtra("userPhotoUrl");
		// full-size image is obtained by swapping the thumbnail size token, where the address has one
		if (url != null) {
			String saveUrl = url.replace("100x100", "0_0");
			ImageLoader.getInstance().displayImage(saveUrl, iv_show,
					userPhotoOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							loading_progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							loading_progressBar.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		}
		// rl_all is the root layout, so a tap anywhere closes the viewer.
		rl_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// The zoom transition must be set right after finish() to apply to this closing.
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count ensures a held back key closes the screen only once, on its
		// first press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

		}

		return false;
	}

}
