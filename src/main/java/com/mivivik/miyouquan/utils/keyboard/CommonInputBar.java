/*
 * Runs a chat input bar: it finds or adds the bar view, sends typed text through the delegate, and
 * switches between the soft keyboard and an emoji panel shown in a PopupWindow at the bottom of
 * the root view. A global layout listener measures the keyboard from the root's visible frame,
 * records whether it is up, and sizes the footer and panel to match. The footer is shown only
 * while the panel is up without the keyboard. Emoji are inserted as image spans built from img
 * tags, and outgoing and incoming text is converted through StringUtil. initChatInputBar must run
 * first, and checkKeyboardHeight should be called once.
 */
package com.mivivik.miyouquan.utils.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;

/**
 * Input bar for chats and comments: emoji button, text box and send button, with an emoji panel
 * that pops up in the keyboard's place and a footer that keeps that space free under the bar.
 * The bar is the view R.id.widgets_input_bar in the screen's root view; a root without one gets
 * R.layout.widgets_common_input_bar added at its end.
 */
public class CommonInputBar implements CommonEmojiView.CommonEmojiViewDelegate {

	public interface CommonInputBarDelegate {
		/**
		 * The view holding focus in the screen.
		 */
		View getCurrentFocusView();

		/**
		 * The text to send, emoji already turned into /IMGnnn codes.
		 */
		void sendMessage(String msgContent);

		/**
		 * A list row asked for the keyboard, e.g. to reply to that row.
		 */
		void listViewItemClickCallBack(int listViewPosition);

		/**
		 * initChatInputBar has finished.
		 */
		void initChatInputBarEnd();

		/**
		 * The text box was tapped.
		 */
		void setInputBoxClickListenerEnd();
	}

	private Context context;
	private LayoutInflater inflater;
	private View activityRootView;
	private CommonInputBarDelegate commonInputBarDelegate;
	private CommonEmojiView commonEmojiView;

	private ViewGroup chatInputBar;
	private EditText msgContentEdit;
	private Button buttonEmoji;
	private Button buttonSend;
	private View footerForEmojiPopupView;

	private PopupWindow popupWindow;
	/**
	 * Panel height in px: the default dimension set in initChatInputBar, replaced by the last
	 * measured keyboard height above 100 px.
	 */
	private int keyboardHeight;
	/**
	 * Set only by the layout listener of checkKeyboardHeight; it stays false if that method is
	 * never called.
	 */
	private boolean isKeyBoardVisible;
	/**
	 * Keyboard height seen at the previous layout pass, used to notice the keyboard going down.
	 */
	private int previousHeightDifference = 0;

	/**
	 * Two getters from StringUtil, both sized to R.dimen.widgets_input_emoji_size; getReceivedStr
	 * chooses between them, and emoji typed in the box use the Str one.
	 */
	private Html.ImageGetter mImageGetterStr;
	private Html.ImageGetter mImageGetterContent;

	/**
	 * Only for turning received text into emoji (getReceivedStr and the image getters); the bar
	 * itself is not usable.
	 */
	public CommonInputBar(Context context) {
		this.context = context;
		initImageGetters();
	}

	public CommonInputBar(Context context, LayoutInflater inflater, View activityRootView,
			CommonInputBarDelegate commonInputBarDelegate) {
		this.context = context;
		this.inflater = inflater;
		this.activityRootView = activityRootView;
		this.commonInputBarDelegate = commonInputBarDelegate;
		this.commonEmojiView = new CommonEmojiView(context, inflater, this);
		initImageGetters();
	}

	private void initImageGetters() {
		int emojiSize = context.getResources().getDimensionPixelSize(R.dimen.widgets_input_emoji_size);
		mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize, emojiSize);
		mImageGetterContent = StringUtil.getImageGetter(context, emojiSize, emojiSize);
	}

	/**
	 * Finds or adds the bar and wires it up. Must run before the show, hide, send and keyboard
	 * methods.
	 */
	public void initChatInputBar() {
		chatInputBar = (ViewGroup) activityRootView.findViewById(R.id.widgets_input_bar);
		// A screen whose layout lacks the bar gets one appended at the end; the cast requires the
		// root to be a ViewGroup.
		if (chatInputBar == null) {
			ViewGroup root = (ViewGroup) activityRootView;
			chatInputBar = (ViewGroup) inflater.inflate(R.layout.widgets_common_input_bar, root, false);
			root.addView(chatInputBar);
		}
		msgContentEdit = (EditText) chatInputBar.findViewById(R.id.widgets_input_bar_edit);
		buttonEmoji = (Button) chatInputBar.findViewById(R.id.widgets_input_bar_emoji_btn);
		buttonSend = (Button) chatInputBar.findViewById(R.id.widgets_input_bar_send_btn);
		footerForEmojiPopupView = chatInputBar.findViewById(R.id.widgets_input_bar_footer);

		// Until the keyboard has been seen, the panel gets a default height.
		keyboardHeight = context.getResources().getDimensionPixelSize(R.dimen.widgets_keyboard_default_height);

		msgContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_ACTION_UNSPECIFIED has the same value as IME_NULL, which a TextView reports
				// for the Enter key, so Enter sends too; returning true keeps the input method
				// from handling the action itself.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					sendIfAllowed();
					return true;
				}
				return false;
			}
		});
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendIfAllowed();
			}
		});
		enableMsgContentEditClick();

		// Needs buttonEmoji and msgContentEdit found above, because enableButtonEmoji sets their
		// listener; the delegate is told the bar is ready only after this.
		createEmojiPopUpView();
		commonInputBarDelegate.initChatInputBarEnd();
	}

	private void sendIfAllowed() {
		// Sends only for a logged-in user with text that is not blank after trimming; otherwise
		// the tap does nothing and the text stays.
		if (UserInfoPreUtil.getInstance(context).isLogin()
				&& msgContentEdit.getText().toString().trim().length() > 0) {
			sendMessage();
		}
	}

	/**
	 * Hands the text to the delegate; clearing the box is left to it, e.g. after the server
	 * accepted the message.
	 */
	private void sendMessage() {
		// toHtml keeps emoji as img tags, which FilterSendHtml turns into /IMGnnn codes.
		String html = Html.toHtml(msgContentEdit.getText());
		// Checked again after conversion because the text changes there; an empty result sends
		// nothing.
		String msg = Html.fromHtml(StringUtil.FilterSendHtml(html)).toString().trim();
		if (msg.length() > 0) {
			commonInputBarDelegate.sendMessage(msg);
		}
	}

	/**
	 * Text from the server with /IMGnnn codes shown as emoji.
	 */
	public Spanned getReceivedStr(String orginStr) {
		// Null becomes an empty string, which yields an empty Spanned.
		String html = StringUtil.FilterGetHtml(orginStr == null ? "" : orginStr);
		// Text that StringUtil reports as containing its numbered emoji is drawn with the Content
		// getter; anything else uses the Str getter.
		if (StringUtil.isContainDigitEmoction(html)) {
			return Html.fromHtml(html, mImageGetterContent, null);
		}
		return Html.fromHtml(html, mImageGetterStr, null);
	}

	public Html.ImageGetter getImageGetterContent() {
		return mImageGetterContent;
	}

	public Html.ImageGetter getImageGetterStr() {
		return mImageGetterStr;
	}

	public EditText getMsgContentEdit() {
		return msgContentEdit;
	}

	public Button getButtonEmoji() {
		return buttonEmoji;
	}

	/**
	 * View.VISIBLE (0) while the bar shows.
	 */
	public int getChatInputBarStatus() {
		// chatInputBar is null until initChatInputBar has run, so calling this earlier throws.
		return chatInputBar.getVisibility();
	}

	public void showChatInputBar() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_in);
		chatInputBar.setAnimation(animation);
		chatInputBar.setVisibility(View.VISIBLE);
	}

	public void hideChatInputBar() {
		if (chatInputBar == null) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_out);
		chatInputBar.setAnimation(animation);
		chatInputBar.setVisibility(View.GONE);
		// Hiding the bar also closes the keyboard and the emoji panel, so neither stays over a
		// hidden box.
		coloseSoftInputForce();
	}

	/**
	 * A tap on the text box closes the emoji panel; the keyboard opens by itself.
	 */
	public void enableMsgContentEditClick() {
		msgContentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonInputBarDelegate.setInputBoxClickListenerEnd();
				// The box now means typing, so the emoji button goes back to its emoji icon.
				setEmojiIndicator();
				if (isPopupWindowShowing()) {
					dismissPopupWindow();
					setFooterGone();
				}
			}
		});
	}

	/**
	 * The emoji button switches between the emoji panel and the keyboard.
	 */
	public void enableButtonEmoji() {
		buttonEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPopupWindowShowing()) {
					// The box takes focus so that it keeps it while the panel is open; the panel
					// itself is not focusable.
					msgContentEdit.requestFocus();
					// With the keyboard up the panel covers it; otherwise the footer makes room.
					if (isKeyBoardVisible) {
						setFooterGone();
					} else {
						setFooterVisible();
					}
					setKeyboardIndicator();
					// Height is set on every show, because keyboardHeight changes once the
					// listener measures the real keyboard, which is after the window was created.
					popupWindow.setHeight(keyboardHeight);
					popupWindow.showAtLocation(activityRootView, Gravity.BOTTOM, 0, 0);
				} else {
					setEmojiIndicator();
					dismissPopupWindow();
					// The panel stood in for the keyboard; bring the keyboard back only if it is
					// not already up.
					if (!isKeyBoardVisible) {
						msgContentEdit.requestFocus();
						SoftInputUtils.openInput(context, msgContentEdit);
					}
				}
			}
		});
	}

	/**
	 * A touch going down on the view closes the keyboard and the emoji panel, e.g. on the list
	 * above the bar. The touch itself carries on.
	 */
	public void setSoftInputListener(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeSoftInput();
				}
				return false;
			}
		});
	}

	/**
	 * Closes the keyboard and the emoji panel when they belong to this bar, i.e. the text box
	 * has focus or the panel is open.
	 */
	public void closeSoftInput() {
		if (msgContentEdit == null) {
			return;
		}
		View focusView = commonInputBarDelegate.getCurrentFocusView();
		// Either focus check is enough, the delegate's focus view or the box's own state; an open
		// panel also counts even when focus lies elsewhere.
		if (focusView == msgContentEdit || msgContentEdit.isFocused() || isPopupWindowShowing()) {
			coloseSoftInputForce();
		}
	}

	/**
	 * Closes the keyboard and the emoji panel whatever has focus.
	 */
	public void coloseSoftInputForce() {
		if (msgContentEdit == null) {
			return;
		}
		dismissPopupWindow();
		setFooterGone();
		// The input method is asked only when the listener saw the keyboard up; without
		// checkKeyboardHeight this flag stays false and the keyboard is not hidden here.
		if (isKeyBoardVisible) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(msgContentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		setEmojiIndicator();
	}

	/**
	 * For a tap on a list row: with nothing open, tells the delegate the row and opens the
	 * keyboard; otherwise closes what is open.
	 */
	public void hideOrShowSoftkeyBoard(int listViewPosition) {
		// With nothing open, the row goes to the delegate and the keyboard opens; requestFocus
		// comes first because openInput expects a focused view.
		if (!isKeyBoardVisible && !isPopupWindowShowing()) {
			commonInputBarDelegate.listViewItemClickCallBack(listViewPosition);
			msgContentEdit.requestFocus();
			SoftInputUtils.openInput(context, msgContentEdit);
		} else {
			closeSoftInput();
		}
	}

	public boolean isSoftkeyBoardShowing() {
		return isKeyBoardVisible || isPopupWindowShowing();
	}

	/**
	 * Watches the root view's visible height to know whether the keyboard is up and how tall it
	 * is. Call once; each call adds a listener.
	 */
	public void checkKeyboardHeight() {
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);
						int screenHeight = activityRootView.getRootView().getHeight();
						// What the visible frame lacks at the bottom is the keyboard.
						int heightDifference = screenHeight - r.bottom;

						// A drop of more than 50 px means the keyboard went down; the panel goes
						// with it.
						if (previousHeightDifference - heightDifference > 50) {
							dismissPopupWindow();
						}
						// Stored before the threshold check, so the next pass compares against
						// this one whether or not the keyboard counts as up.
						previousHeightDifference = heightDifference;

						// Example: root height 1920 and visible bottom 1100 give 820, which is
						// above 100, so the keyboard is up and 820 becomes the panel height; back
						// at bottom 1920 the difference is 0, a drop of 820 that closes the panel.
						if (heightDifference > 100) {
							isKeyBoardVisible = true;
							changeKeyboardHeight(heightDifference);
						} else {
							isKeyBoardVisible = false;
						}
					}
				});
	}

	private void changeKeyboardHeight(int height) {
		keyboardHeight = height;
		// The footer exists only after initChatInputBar; before that, only the stored height
		// changes.
		if (footerForEmojiPopupView != null) {
			ViewGroup.LayoutParams lp = footerForEmojiPopupView.getLayoutParams();
			// The footer follows the keyboard height so that, shown in the keyboard's place, it
			// reserves the same space the panel covers.
			lp.height = keyboardHeight;
			footerForEmojiPopupView.setLayoutParams(lp);
		}
	}

	private void createEmojiPopUpView() {
		// A second call replaces the old popup, so the old one is dismissed first rather than left
		// on screen with no reference to it.
		dismissPopupWindow();
		// Must come before getEmojiView, which returns null until the panel is built.
		commonEmojiView.initEmojiView();
		enableButtonEmoji();
		// Not focusable, so focus and typing stay with the text box.
		popupWindow = new PopupWindow(commonEmojiView.getEmojiView(),
				ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setFooterGone();
			}
		});
	}

	private boolean isPopupWindowShowing() {
		// False before createEmojiPopUpView has run.
		return popupWindow != null && popupWindow.isShowing();
	}

	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void setFooterVisible() {
		footerForEmojiPopupView.setVisibility(View.VISIBLE);
	}

	private void setFooterGone() {
		if (footerForEmojiPopupView != null) {
			footerForEmojiPopupView.setVisibility(View.GONE);
		}
	}

	private void setEmojiIndicator() {
		if (buttonEmoji != null) {
			buttonEmoji.setBackgroundResource(R.drawable.obnovan_emojy_icon);
		}
	}

	private void setKeyboardIndicator() {
		buttonEmoji.setBackgroundResource(R.drawable.obnovan_keyboard_icon);
	}

	@Override
	public void inputBoxAddEmoji(String emojiName) {
		if (msgContentEdit == null) {
			return;
		}
		// This is -1 when the box has no selection; insert clamps that to 0, and the delete branch
		// then does nothing.
		int start = msgContentEdit.getSelectionStart();
		if ("common_chat_emoji_delete".equals(emojiName)) {
			// An emoji is one character, so one press removes one emoji or one letter.
			if (start > 0) {
				msgContentEdit.getText().delete(start - 1, start);
			}
		} else {
			// The img tag names the drawable; Html.fromHtml turns it into an image span, which
			// Html.toHtml writes back as an img tag when sending.
			CharSequence emoji = Html.fromHtml("<img src='" + emojiName + "'/>", mImageGetterStr, null);
			msgContentEdit.getText().insert(Math.max(start, 0), emoji);
		}
	}

	@Override
	public void hideBoxAddEmoji() {
		// Acts only if the panel is open; the dismiss listener hides the footer.
		if (isPopupWindowShowing()) {
			setEmojiIndicator();
			dismissPopupWindow();
		}
	}

	@Override
	public void sendBoxAddEmoji() {
		// Sends under the same login and blank-text rules as the send button.
		sendIfAllowed();
	}
}
