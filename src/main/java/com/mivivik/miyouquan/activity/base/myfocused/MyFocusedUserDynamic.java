/*
 * Shows a two-page fragment screen whose tabs are titled "focus" and "active", backed by
 * FocusedFragment and DynamicFragment in that order. A notice icon is shown only when a stored
 * dynamic count is positive. Every finish, including the one triggered by the back key, broadcasts
 * the collected list of cancelled ids so that other screens can update.
 */
package com.mivivik.miyouquan.activity.base.myfocused;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.BaseFragmentActivity;
import com.mivivik.miyouquan.fragment.myfocused.DynamicFragment;
import com.mivivik.miyouquan.fragment.myfocused.FocusedFragment;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;

import java.util.ArrayList;

public class MyFocusedUserDynamic extends BaseFragmentActivity {

    public ImageView iv_notice_icon;
    private ProjectSettingInfoPreUtl infoPreUtl;
    /**
     * Public and filled outside this class; its contents go out in the broadcast when the activity
     * finishes.
     */
    public ArrayList<String> cancel_myfocused_id = new ArrayList<>();	//  取消关注的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title order matches the order of the fragments added in addFragment.
        setFragmentActivityTitle(getResources().getString(R.string.activity_focus_on), getResources().getString(R.string.activity_active_on));
        setPagingEnabled(true);
        initView();
    }

    @Override
    protected void addFragment(ArrayList<Fragment> mFragmentsList) {
        mFragmentsList.add(new FocusedFragment());
        mFragmentsList.add(new DynamicFragment());
    }

    private void initView() {
        iv_notice_icon = (ImageView) findViewById(R.id.iv_notice_icon);

        infoPreUtl = ProjectSettingInfoPreUtl.getInstance(this);

        // A count of zero or less hides the icon.
        if (infoPreUtl.getSpUserRecevierDynamicNum() > 0) {
            iv_notice_icon.setVisibility(View.VISIBLE);
        } else {
            iv_notice_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The broadcast is sent on every finish, even when the list is empty.
        Intent intent = new Intent();
        intent.putExtra("cancel_myfocused_id", cancel_myfocused_id);
        intent.setAction(Global.MY_FOCUSED_STATE);
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finish so that the broadcast is not skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
