/*
 * Notice centre screen with two pages, notices and private messages, built on
 * BaseFragmentActivity. onCreate passes the two page titles and turns on the right button.
 * addFragment supplies the pages in the same order as those titles, notices first.
 */
package com.mivivik.miyouquan.activity.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.BaseFragmentActivity;
import com.mivivik.miyouquan.fragment.notice.NoticeFragment;
import com.mivivik.miyouquan.fragment.notice.PrivateMsgFragment;

import java.util.ArrayList;

/**
 * 通知中心，分为通知与私信两页
 * 
 */
public class NoticeCenterActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setFragmentActivityTitle(getResources().getString(R.string.activity_notice_center_notice_title), getResources().getString(R.string.activity_notice_center_private_title));

		isShowRightBtn(true);

	}

	@Override
	protected void addFragment(ArrayList<Fragment> fragments) {
		fragments.add(new NoticeFragment());
		fragments.add(new PrivateMsgFragment());
	}
}
