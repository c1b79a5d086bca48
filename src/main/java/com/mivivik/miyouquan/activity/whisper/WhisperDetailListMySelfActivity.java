/*
 * Runs the detail page for the user's own whispers, with a top menu that has back and delete
 * buttons. The delete button opens a confirmation dialog. Confirming saves the position being
 * shown and posts request "F00.33" with that whisper's wid. On success, the inner delegate removes
 * the entry at the saved position and sets a preference flag. The back key reads that flag and
 * returns it to the caller as the "isNeedUpdate" result extra.
 */
package com.mivivik.miyouquan.activity.whisper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

public class WhisperDetailListMySelfActivity extends WhisperDetailListBaseActivity {
	
	private LinearLayout topMenuLayout;
	
	private AlertDialog whisperDelDialog;
	
	/**
	 * Saved when the delete request is sent, so the success callback removes the entry that was on
	 * screen then, not whatever is shown when the response arrives.
	 */
	private int delWhisperPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutViewId() {
		return  R.layout.activity_whisper_detail_list_my;
	}

	@Override
	public void initTopMenuLayout(View topMenuContainer) {
		// The passed container is not used; views are looked up on the activity's own layout.
		topMenuLayout = (LinearLayout)findViewById(R.id.top_menu_layout);
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityBack();
			}
		});
		ImageButton delWhisperBtn = (ImageButton)findViewById(R.id.del_whisper_btn);
		delWhisperBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
	}
	
	/**
	 * 显示删除轻语提示对话框
	 */
	private void showSelectDialog() {
		// A new dialog is built on each tap and kept in whisperDelDialog so the button handlers
		// can dismiss it. The positive button uses the cancel string and only dismisses. The
		// negative button uses the confirm string and starts the deletion.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.activity_whisper_detail_list_myself_delete_tip_message);
		builder.setPositiveButton(R.string.activity_whisper_detail_list_myself_delete_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				whisperDelDialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.activity_whisper_detail_list_myself_delete_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				whisperDelDialog.dismiss();
				delWhisper();
			}
		});
		whisperDelDialog = builder.create();
		whisperDelDialog.show();
	}

	/**
	 * 删除轻语
	 */
	private void delWhisper() {
		delWhisperPosition = getCurrentShowPosition();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The wid is read from the entry shown now, at the same moment as the position, so the two
		// always describe the same whisper.
		bodyMap.put("wid", getCurrentShowVo().getWid());
		final CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this, "F00.33", bodyMap, 
				R.string.progress_dialog_tip_type1, new DelWhisperRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();      
	}

	@Override
	public void updateTopMenuLayout(HomeWhisperVo vo) {
		// do nothing
	}

	@Override
	public void hiddenTopMenuLayout() {
		topMenuLayout.setVisibility(View.GONE);
	}

	@Override
	public void showTopMenuLayout() {
		topMenuLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before the event goes on to super, so the caller receives the flag
		// when the page closes through the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isNeedUpdate", prefUtil.isNeedUpdateUserStatCount());
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 删除轻语网络请求回调处理类
	 */
	private class DelWhisperRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(final CommonResultBody resultBody) {
			delWhisperSuccess(delWhisperPosition);
			// Sets the flag that onKeyDown later sends back as "isNeedUpdate".
			prefUtil.enableUpdateUserStatCount();
		}
	}
}
