/*
 * Holds the chat partner for a chat screen and builds the top-right popup with black and report
 * entries. A subclass sets chatFriend, calls initMoreMenu once, and then calls showMoreMenu from
 * its button; both read chatFriend, so it must be set by then. Each entry checks the friend's
 * flag. When the flag is already "1" it shows an information dialog; otherwise it hands off to the
 * subclass's blackUser or reportUser.
 */
package com.mivivik.miyouquan.activity.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.obnovan.Dialog.CustomDialog;

/**
 * 聊天页基类：聊天对象与右上角的拉黑/举报菜单
 */
public abstract class ChatBaseActivity extends TopBarBaseActivity {

	/**
	 * The friend being chatted with; the subclass sets it in onCreate from the "chatFriend" extra.
	 */
	protected ChatFriendVo chatFriend;

	/**
	 * Null until initMoreMenu runs, so showMoreMenu and the subclass actions that dismiss it need
	 * that call first.
	 */
	protected PopupWindow moreMenu;
	private TextView blackText;
	private TextView reportText;

	/**
	 * Builds the black/report popup. Call after chatFriend is set.
	 */
	protected void initMoreMenu() {
		View vPopupWindow = LayoutInflater.from(this).inflate(R.layout.activity_chat_menu, null, false);
		// The last argument makes the popup focusable, so it takes key and touch input while open.
		moreMenu = new PopupWindow(vPopupWindow,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		blackText = (TextView) vPopupWindow.findViewById(R.id.black_text_tip);
		reportText = (TextView) vPopupWindow.findViewById(R.id.report_text_tip);

		vPopupWindow.findViewById(R.id.black_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" means already blacklisted: an information dialog instead of a second request.
				if ("1".equals(chatFriend.getBlack())) {
					moreMenu.dismiss();
					showInfoDialog(getResources().getString(R.string.public_already_balck_user));
				} else {
					blackUser();
				}
			}
		});
		vPopupWindow.findViewById(R.id.report_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(chatFriend.getReport())) {
					moreMenu.dismiss();
					showInfoDialog(getResources().getString(R.string.public_already_report_user));
				} else {
					reportUser();
				}
			}
		});
		// Sets the labels right away so the first showing already matches the flags.
		updateMoreMenu();
	}

	/**
	 * Labels follow the "1" flags for black and report.
	 */
	private void updateMoreMenu() {
		blackText.setText("1".equals(chatFriend.getBlack()) ? "已拉黑" : "拉黑");
		reportText.setText("1".equals(chatFriend.getReport()) ? "已举报" : "举报");
	}

	/**
	 * Drops the popup below the anchor, shifted by the margin dimension.
	 */
	protected void showMoreMenu(Context context, View parent) {
		// Relabels on every showing, since the flags on chatFriend may have changed after a black
		// or report call.
		updateMoreMenu();
		// A background drawable lets the popup close on an outside touch.
		moreMenu.setBackgroundDrawable(new BitmapDrawable());
		moreMenu.setAnimationStyle(R.style.AnimationPreview);
		moreMenu.setFocusable(true);
		moreMenu.update();

		// This is the x offset of showAsDropDown, so the popup moves right from the anchor's left
		// edge by that many pixels.
		int marginRight = getResources().getDimensionPixelOffset(R.dimen.chat_more_menu_margin_right);
		moreMenu.showAsDropDown(parent, marginRight, 0);
	}

	private void showInfoDialog(String msg) {
		// Both button callbacks are empty, so the dialog only shows the message.
		CustomDialog.showRadioDialog(this, "", msg, "确定", new CustomDialog.CustomDialogClickListener() {
			@Override
			public void rightButtonClicked() {
			}

			@Override
			public void leftButtonClicked() {
			}
		});
	}

	/**
	 * 拉黑当前聊天对象；实现需先关闭moreMenu
	 */
	abstract void blackUser();

	/**
	 * 举报当前聊天对象；实现需先关闭moreMenu
	 */
	abstract void reportUser();
}
