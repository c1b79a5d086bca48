/*
 * Shows the whispers the user has commented on, in the two-column grid of its base class, and
 * starts loading the first page as soon as the activity is created.
 */
package com.mivivik.miyouquan.activity.menu;

import android.os.Bundle;

import com.mivivik.miyouquan.R;

/**
 * 我评论过的密语
 */
public class MyCommentedWhisperActivity extends WhisperDoubleColumnListBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate, which computes the cell sizes the grid rows are built
        // with.
        loadListData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_paging_list_view_layout;
    }

    @Override
    protected String getViewTitle() {
        return getResources().getString(R.string.my_commented_whisper_activity_view_title);
    }

    @Override
    public String getCustomRequestType() {
        return "F00.30";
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
