/*
 * Drives a video comment input bar made of an edit box, an emoji button and an emoji panel shown
 * in a PopupWindow sized like the soft keyboard. Build it with the four-argument constructor, then
 * call initChatInputBar, which finds the views under the activity root, installs listeners, builds
 * the popup and calls the delegate's initChatInputBarEnd. checkKeyboardHeight must also be called,
 * since its layout listener is the only place that updates the keyboard flag and height. Emoji
 * picks arrive through the CommonEmojiView callbacks, and sending turns the edit text into HTML,
 * filters it and hands the delegate a plain string.
 */
package com.mivivik.miyouquan.utils.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.obnovan.network.androidnetwork.util.StringUtil;

public class VideoCommentInputBar implements CommonEmojiView.CommonEmojiViewDelegate{

	private EditText msgContentEdit; 

	private ViewGroup chatInputBar;
	
	 private CommonEmojiView commonEmojiView;

	private View activityRootView; // 当前activity的根view
	private Context context;
	private CommonInputBar.CommonInputBarDelegate commonInputBarDelegate;
	
	/**
	 * 表情
	 */
	private LinearLayout footerForEmojiPopupView; // 底部父容器

	private ImageView buttonEmoji; // 表情按钮

	private PopupWindow popupWindow; // 软键盘与表情图标转换的popupwindow
	/**
	 * Starts at the keyboard_height dimension in initChatInputBar and then follows the measured
	 * keyboard; the popup takes this height each time it opens.
	 */
	private int keyboardHeight; // 键盘高度

	/**
	 * Written only by the checkKeyboardHeight layout listener; it stays false if that listener is
	 * never registered.
	 */
	private boolean isKeyBoardVisible; 
	private Html.ImageGetter mImageGetterStr; // text img then see this
	private Html.ImageGetter mImageGetterContent;

	/**
	 * Builds only the image getters; activityRootView and the delegate stay null, so
	 * initChatInputBar cannot run on this instance.
	 */
	public VideoCommentInputBar(Context context) {

		this.context = context;

		int emojiSize = context.getResources().getDimensionPixelSize(
				R.dimen.whisper_comment_input_emoji_size);
		mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize,
				emojiSize);
		mImageGetterContent = StringUtil.getImageGetter(context, emojiSize,
				emojiSize);
	}

	/**
	 * Creates the emoji view with this object as its delegate; the image getters are built later
	 * in initChatInputBar, so getReceivedStr and getSendMsgStr need that call first.
	 */
	public VideoCommentInputBar(Context context,LayoutInflater inflater, View activityRootView,CommonInputBar.CommonInputBarDelegate commonInputBarDelegate) {

		this.context = context;
		this.activityRootView = activityRootView;
		this.commonInputBarDelegate = commonInputBarDelegate;
        commonEmojiView=new CommonEmojiView(context,inflater,this);
	}
	
	public void initChatInputBar() {
		
		chatInputBar = ((ViewGroup) activityRootView.findViewById(R.id.video_comment_contaner));

		footerForEmojiPopupView = (LinearLayout) activityRootView
				.findViewById(R.id.footer_for_emoticons);// 底部父容器
		// 键盘弹出前的默认高度
		
		keyboardHeight = context.getResources().getDimensionPixelSize(
				R.dimen.keyboard_height);

		msgContentEdit = (EditText) activityRootView
				.findViewById(R.id.video_comment);// 输入框

		msgContentEdit.setOnEditorActionListener(editlistener);

		msgContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText resets the cursor, so it is moved back to the end after replacing emoji.
				// System emoji are cut from a copy, so the picture emoji spans stay.
				if (StringUtil.isContainEmoji(context,
						msgContentEdit.getText().toString())) {
					SpannableStringBuilder text = new SpannableStringBuilder(s);
					// Walks the text by code point so a surrogate pair is tested and deleted as
					// one unit; after a delete, i stays where it is, so in "a", pair, "b" the pair
					// at index 1 is removed and "b" is checked next at index 1. The setText call
					// below fires this watcher again, but no flagged emoji remain, so it does not
					// repeat.
					for (int i = 0; i < text.length();) {
						int n = Character.charCount(Character.codePointAt(text, i));
						if (StringUtil.isContainEmoji(context, text.subSequence(i, i + n).toString())) {
							text.delete(i, i + n);
						} else {
							i += n;
						}
					}
					msgContentEdit.setText(text);
					msgContentEdit.setSelection(msgContentEdit.getText()
							.toString().length());
				}

			}
		});

		enableMsgContentEditClick();

		int emojiSize = context.getResources().getDimensionPixelSize(
				R.dimen.whisper_comment_input_emoji_size);
		mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize,
				emojiSize);
		mImageGetterContent = StringUtil.getImageGetter(context, emojiSize,
				emojiSize);
		
		createEmojiPopUpView();
		commonInputBarDelegate.initChatInputBarEnd();

	}
	
	public void setHideAndSendVisalbe(boolean isShowSend,boolean isShowHide) {
		commonEmojiView.setHideAndSendVisalbe(isShowSend, isShowHide);
	}

	

	/**
	 * 设置edittext点击事件
	 */
	public void enableMsgContentEditClick() {
		msgContentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonInputBarDelegate.setInputBoxClickListenerEnd();
				setSendBtnEmojiIndicator();
				// Tapping the box closes the emoji panel and its spacer so the keyboard can take
				// over.
				if (isPopupWindowShowing()) {
					dismissPopupWindow();

					setFooterForEmojiPopupViewGone();
				}
			}
		});
	}

	/**
	 * 发送或未指定动作时，已登录且内容不为空则发送
	 */
	TextView.OnEditorActionListener editlistener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;

			// Other actions return false and get default handling; send and unspecified are
			// consumed even when nothing is sent because the user is logged out or the text is
			// blank.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				if (UserInfoPreUtil.getInstance(context).isLogin()
						&& !StringUtil.isEmpty(v.getText().toString().trim())) {

					sendMessage();
				}
				handled = true;
			}
			return handled;
		}
	};
	/**
	 * Tracks only showChatInputBar and hideChatInputBar calls, not the bar's real visibility.
	 */
	protected boolean isBarVisable = false;

	/**
	 * 消息框发送信息事件
	 */
	private void sendMessage() {
		// 关闭输入操作
		closeSoftInput();

		// Html.toHtml writes the picture emoji spans as img tags for FilterSendHtml; the Spanned
		// that getImgStr returns is flattened with toString before it reaches the delegate.
		String orginStr = Html.toHtml(msgContentEdit.getText());

		if (!StringUtil.isEmpty(msgContentEdit.getText().toString().trim())) {
			commonInputBarDelegate.sendMessage(getSendMsgStr(orginStr).toString());		
			// The box is cleared only when a message was passed on.
			getMsgContentEdit().setText(""); 
		}
		

	}

	/**
	 * 聊天text对话框获取接收的string 保持与存入的一致
	 * 
	 * @param orginStr
	 * @return
	 */
	public Spanned getReceivedStr(String orginStr) {
		String filterGetHtml = StringUtil.FilterGetHtml(orginStr);
		return getImgStr(filterGetHtml);
	}

	/**
	 * 聊天text对话框获取发布的string 保持与servc一致
	 * 
	 * @param orginStr
	 * @return
	 */
	public Spanned getSendMsgStr(String orginStr) {
		String filterSendHtml = StringUtil.FilterSendHtml(orginStr);

		return getImgStr(filterSendHtml);

	}
	
	

	private Spanned getImgStr(String orginImgStr) {

		Spanned cs;
		// Same choice as for received text: digit emoticons use the content getter, everything
		// else uses the string getter.
		if (StringUtil.isContainDigitEmoction(orginImgStr)) {
			cs = Html.fromHtml(orginImgStr, mImageGetterContent, null);
		} else {
			cs = Html.fromHtml(orginImgStr, mImageGetterStr, null);
		}
		return cs;
	}

	public Html.ImageGetter getImageGetterContent() {
		return mImageGetterContent;
	}

	public Html.ImageGetter getImageGetterStr() {
		return mImageGetterStr;
	}

	public boolean isBarVisable() {
		return isBarVisable;
	}

	


	/**
	 * Needs initChatInputBar to have set chatInputBar.
	 */
	public void showChatInputBar() {
		isBarVisable = true;
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.botton_in);// 动画资源
		chatInputBar.setAnimation(animation);
		chatInputBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Before initChatInputBar has run, this only clears the flag.
	 */
	public void hideChatInputBar() {
		isBarVisable = false;
		if (chatInputBar != null) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.botton_out);// 动画资源
			chatInputBar.setAnimation(animation);
			chatInputBar.setVisibility(View.GONE);
			HideKeyboradAndemojin();
		}
	}

	/**
	 * Returns a View visibility constant such as VISIBLE or GONE.
	 */
	public int getChatInputBarStatus() {
		return chatInputBar.getVisibility();
	}

	public EditText getMsgContentEdit() {
		return msgContentEdit;
	}

	/* 软键盘监听 */

	/**
	 * 按下该view时关闭软键盘
	 */
	public void setSoftInputListener(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					closeSoftInput();
				}
				// Returning false leaves the touch to the view's own handling after the keyboard
				// closes.
				return false;
			}
		});
	}

	/**
	 * 关闭软键盘和表情
	 */
	public void closeSoftInput() {

		
		// Acts only when the delegate reports the edit box as focused; panel and keyboard are
		// closed only while the box is attached to a window, but the icon is reset either way.
		if (commonInputBarDelegate.getCurrentFocusView() == msgContentEdit) {
			if (msgContentEdit.getWindowToken() != null) {
				dismissPopupWindow();
				setFooterForEmojiPopupViewGone();
				if (isKeyboardShowing()) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commonInputBarDelegate.getCurrentFocusView()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			setSendBtnEmojiIndicator();
		}

	}

	/**
	 * 隐藏表情和键盘
	 */
	public void HideKeyboradAndemojin() {

		dismissPopupWindow();
		coloseSoftInputForce();
	}

	/**
	 * 关闭输入法
	 */
	public void coloseSoftInputForce() {
		// Unlike closeSoftInput, this ignores which view has focus.
		dismissPopupWindow();
		setFooterForEmojiPopupViewGone();
		if (isKeyboardShowing()) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(msgContentEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		setSendBtnEmojiIndicator();

	}

	/**
	 * 显示或者隐藏软件盘
	 * 
	 * @param listViewPosition
	 */
	public void hideOrShowSoftkeyBoard(int listViewPosition) {
		// Toggle: with neither keyboard nor panel up, the delegate gets the tapped row, the box
		// takes focus and the keyboard opens; otherwise both are closed.
		if (!isKeyboardShowing() && !isPopupWindowShowing()) {

			commonInputBarDelegate.listViewItemClickCallBack(listViewPosition);
			inputBoxRequestFocus();
			openSoftKeyboard();
		} else {
			closeSoftInput();
		}
	}

	public boolean isSoftkeyBoardShowing() {
		return isKeyboardShowing() || isPopupWindowShowing();
	}

	private void createEmojiPopUpView() {
		initEmojiLayout();

		popupWindow = new PopupWindow(commonEmojiView.getEmojiView(), ViewGroup.LayoutParams.MATCH_PARENT,
				keyboardHeight, false);

		// Every dismissal, from any path, also hides the bottom spacer.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setFooterForEmojiPopupViewGone();
			}
		});

	}

	private void initEmojiLayout() {
		
		commonEmojiView.initEmojiView();
		
		buttonEmoji = (ImageView) activityRootView.findViewById(R.id.video_comment_change_icon);// 表情按钮
		enableButtonEmoji();

	}

	/**
	 * 绑定表情按钮事件
	 */
	public void enableButtonEmoji() {
		buttonEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				// Opening: with the keyboard up, the popup covers it and the spacer stays gone;
				// without it, the spacer makes room, then the popup opens at the bottom with the
				// latest keyboard height. Closing switches the icon back and opens the keyboard if
				// it is not already up.
				if (!isPopupWindowShowing()) {

					inputBoxRequestFocus(); // input box 获取焦点
					if (isKeyboardShowing()) {
						setFooterForEmojiPopupViewGone();
					} else {
						setFooterForEmojiPopupViewVisible();
					}
					setSendBtnKeyboardIndicator(); // 换成键盘

					popupWindow.setHeight(keyboardHeight);
					popupWindow.showAtLocation(activityRootView, Gravity.BOTTOM,
							0, 0);
				} else {
					setSendBtnEmojiIndicator(); // 换成表情
					dismissPopupWindow();
					if (!isKeyboardShowing()) {
						inputBoxRequestFocus();
						openSoftKeyboard();
					}
				}
			}
		});
	}

	public ImageView getButtonEmoji() {
		return buttonEmoji;
	}

	/**
	 * 上一次布局时的高度差
	 */
	int previousHeightDiffrence = 0;

	public void checkKeyboardHeight() { // 监听软键盘事件
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);
						int screenHeight = activityRootView.getRootView()
								.getHeight();// 获取根布局的高度
						// r.bottom 是可见区域的底部，与根布局高度之差即键盘的高度
						int heightDifference = screenHeight - r.bottom;

						// Example: a root height of 1920 and a visible bottom of 1100 give 820,
						// above 100, so the keyboard counts as visible and 820 becomes the panel
						// height; a later 0 is a drop of 820, more than 50, so the popup is
						// dismissed.
						if (previousHeightDiffrence - heightDifference > 50) {// 表示键盘退去
							dismissPopupWindow();// 键盘收起时关闭表情弹窗
						}

						previousHeightDiffrence = heightDifference;

						if (heightDifference > 100) {
							isKeyBoardVisible = true;
							changeKeyboardHeight(heightDifference);// 改变键盘高度

						} else {
							isKeyBoardVisible = false;
						}

					}
				});

	}

	/**
	 * 改变键盘高度
	 * 
	 * @param height
	 */
	private void changeKeyboardHeight(int height) {

		// The spacer gets RelativeLayout params, which fit only inside a RelativeLayout parent;
		// with no spacer, the new height is not stored.
		if (height > 100 && footerForEmojiPopupView != null) {
			keyboardHeight = height;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
			footerForEmojiPopupView.setLayoutParams(params);
		}
	}

	private void inputBoxRequestFocus() {
		msgContentEdit.requestFocus();
	}

	/**
	 * open default KeyBoard
	 */
	private void openSoftKeyboard() {
		// 启动软键盘
		SoftInputUtils.openInput(context, msgContentEdit);

	}

	private boolean isKeyboardShowing() { // 判断键盘是否在显示
		return isKeyBoardVisible;
	}

	private boolean isPopupWindowShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * 关闭表情弹窗
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void setFooterForEmojiPopupViewVisible() {
		footerForEmojiPopupView.setVisibility(View.VISIBLE);
	}

	private void setFooterForEmojiPopupViewGone() {
		footerForEmojiPopupView.setVisibility(View.GONE);
	}

	private void setSendBtnEmojiIndicator() { // 重置表情按钮
		buttonEmoji.setImageResource(R.drawable.obnovan_emojy_icon);
	}

	private void setSendBtnKeyboardIndicator() { // 重置键盘按钮
		buttonEmoji.setImageResource(R.drawable.obnovan_keyboard_icon);
	}

	
	
	@Override
	public void inputBoxAddEmoji(String emojiName) {
		if (msgContentEdit != null) {
			// The delete key removes the character before the cursor; a picture emoji from
			// Html.fromHtml is one object-replacement character carrying an ImageSpan, so one
			// press removes it whole.
			if (emojiName.equals("common_chat_emoji_delete")) {
				if (!StringUtil.isEmpty(msgContentEdit.getText().toString())
						&& msgContentEdit.getSelectionStart() > 0) {
					msgContentEdit.getText().delete(
							msgContentEdit.getSelectionStart() - 1,
							msgContentEdit.getSelectionStart());
				}
			} else {
				// Any other name becomes an img tag that the string getter resolves; the result is
				// inserted at the selection start.
				CharSequence cs = Html.fromHtml("<img src='" + emojiName + "'/>",
						mImageGetterStr, null);
				msgContentEdit.getText().insert(msgContentEdit.getSelectionStart(),
						cs);
			}
		}
		
	}

	@Override
	public void hideBoxAddEmoji() {
		// The icon is reset only when the panel was actually open.
		if (isPopupWindowShowing()) {
			setSendBtnEmojiIndicator();
			dismissPopupWindow();
		}
	}

	@Override
	public void sendBoxAddEmoji() {
		// Sending from the panel takes the same path as the keyboard action, including closing the
		// keyboard and panel first.
		sendMessage();
	}

}
