/*
 * Lists search results for the keyword passed as the "searchKey" extra, using the double-column
 * layout from WhisperDoubleColumnListBaseActivity. The key is read before super.onCreate, so
 * getViewTitle can return it. An empty key closes the screen without loading anything. Otherwise
 * the key is shown as the title, and getCustomRequestBodyMap sends it as "content".
 */
package com.mivivik.miyouquan.activity.menu;

import android.content.Intent;
import android.os.Bundle;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.StringUtil;

import java.util.HashMap;

public class WhisperSearchResultActivity extends WhisperDoubleColumnListBaseActivity{

	private String searchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent != null){
			searchKey = intent.getStringExtra("searchKey");
		}
		super.onCreate(savedInstanceState);
		// Loading only runs when there is a key. Without one the activity finishes and no request
		// is made.
		if(!StringUtil.isEmpty(searchKey)) {
			title.setText(searchKey);
			loadListData();
		}else{
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_paging_list_view_layout;
	}

	@Override
	protected String getViewTitle() {
		return searchKey;
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("content",searchKey);
		return bodyMap;
	}


	@Override
	public String getCustomRequestType() {
		return "F00.31";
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
