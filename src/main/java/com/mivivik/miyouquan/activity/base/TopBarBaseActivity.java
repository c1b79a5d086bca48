/*
 * onCreate builds the screen in one of two ways, chosen by isInitTopbar. Either it uses the common
 * top bar layout, inflating the subclass layout into its content container and making back call
 * finish, or it uses the subclass layout alone. The flag is read once inside onCreate, so NoTopBar
 * must run before super.onCreate in the subclass. getViewTitle is called during that same
 * onCreate, before the subclass's own onCreate code continues.
 */
package com.mivivik.miyouquan.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.obnovan.socialsdk.activity.UMActivity;

/**
 * 带顶部栏的界面基类：返回按钮、标题(getViewTitle)、右边的 next 按钮(默认隐藏)，
 * getLayoutId 的布局放在顶部栏下面。
 * 在 super.onCreate 之前调用 NoTopBar() 则只显示 getLayoutId 的布局，back/title/next 为 null。
 */
public abstract class TopBarBaseActivity extends UMActivity {
	protected ImageButton back;
	protected TextView title;
	protected ImageButton next;
	/**
	 * Read in onCreate, so it must be changed before super.onCreate.
	 */
	protected boolean isInitTopbar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isInitTopbar) {
			setContentView(R.layout.common_top_bar_layout);
			ViewGroup contentContainer = (ViewGroup) findViewById(R.id.common_top_bar_content);
			// A layout id of 0 leaves the content area empty.
			if (getLayoutId() != 0) {
				getLayoutInflater().inflate(getLayoutId(), contentContainer, true);
			}
			initTopBar(findViewById(R.id.common_top_bar));
		} else if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
	}

	private void initTopBar(View topBar) {
		back = (ImageButton) topBar.findViewById(R.id.btn_back);
		title = (TextView) topBar.findViewById(R.id.title);
		next = (ImageButton) topBar.findViewById(R.id.btn_next);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String viewTitle = getViewTitle();
		if (viewTitle != null) {
			// A null title keeps whatever text the layout gives.
			title.setText(viewTitle);
		}
	}

	/**
	 * 不显示顶部栏，须在 super.onCreate 之前调用
	 */
	protected void NoTopBar() {
		isInitTopbar = false;
	}

	/**
	 * 返回 layout id resource
	 */
	protected abstract int getLayoutId();

	/**
	 * 顶部栏标题，null 时不设置
	 */
	protected String getViewTitle() {
		return null;
	}
}
