/*
 * Builds an emoji keyboard panel and reports taps to a delegate. initEmojiView inflates the
 * layout, fills its grid from two index-aligned tables of names and drawables, and wires the hide
 * and send buttons to the delegate. Until initEmojiView runs, getEmojiView returns null and button
 * visibility is only stored. setHideAndSendVisalbe may be called before or after initEmojiView,
 * because updateButtons re-applies the stored flags once the view exists. A tap on grid cell p
 * always reports the name at index p, so the delete key is simply the last cell.
 */
package com.mivivik.miyouquan.utils.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.mivivik.miyouquan.R;

/**
 * Emoji panel: a grid of emoji and a delete key, with optional hide and send buttons. Choices go
 * to the delegate by name; an emoji's name is also its drawable name, which is what the input
 * bars put in an img tag.
 */
public class CommonEmojiView {

	public interface CommonEmojiViewDelegate {
		/**
		 * An emoji was chosen, or "common_chat_emoji_delete" for the delete key.
		 */
		void inputBoxAddEmoji(String emojiName);

		void hideBoxAddEmoji();

		void sendBoxAddEmoji();
	}

	private static final String EMOJI_DELETE = "common_chat_emoji_delete";

	/**
	 * Index-aligned with EMOJI_ICONS: cell p shows EMOJI_ICONS[p] and reports EMOJI_NAMES[p], so
	 * both arrays must keep the same length and order; the delete key is entry 12 of 13.
	 */
	private static final String[] EMOJI_NAMES = { "e000", "e001", "e002", "e003", "e004", "e005",
			"e006", "e007", "e008", "e009", "e010", "e011", EMOJI_DELETE };

	private static final int[] EMOJI_ICONS = { R.drawable.e000, R.drawable.e001, R.drawable.e002,
			R.drawable.e003, R.drawable.e004, R.drawable.e005, R.drawable.e006, R.drawable.e007,
			R.drawable.e008, R.drawable.e009, R.drawable.e010, R.drawable.e011,
			R.drawable.common_chat_emoji_delete };

	private Context context;
	private LayoutInflater inflater;
	private CommonEmojiViewDelegate delegate;

	private View emojiView;
	private Button hideButton;
	private Button sendButton;
	// Both buttons stay hidden unless asked for.
	private boolean isShowSend = false;
	private boolean isShowHide = false;

	public CommonEmojiView(Context context, LayoutInflater inflater, CommonEmojiViewDelegate delegate) {
		this.context = context;
		this.inflater = inflater;
		this.delegate = delegate;
	}

	/**
	 * Builds the panel; getEmojiView is null before this runs.
	 */
	public void initEmojiView() {
		emojiView = inflater.inflate(R.layout.widgets_common_emoji_view, null);

		GridView grid = (GridView) emojiView.findViewById(R.id.widgets_emoji_grid);
		grid.setAdapter(new EmojiAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the grid cell, which the adapter maps one to one onto EMOJI_NAMES.
				delegate.inputBoxAddEmoji(EMOJI_NAMES[position]);
			}
		});

		hideButton = (Button) emojiView.findViewById(R.id.widgets_emoji_hide_btn);
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.hideBoxAddEmoji();
			}
		});
		sendButton = (Button) emojiView.findViewById(R.id.widgets_emoji_send_btn);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.sendBoxAddEmoji();
			}
		});
		// Applies any flags that setHideAndSendVisalbe stored before the view existed.
		updateButtons();
	}

	public View getEmojiView() {
		return emojiView;
	}

	/**
	 * Shows or hides the send and hide buttons under the grid.
	 */
	public void setHideAndSendVisalbe(boolean isShowSend, boolean isShowHide) {
		this.isShowSend = isShowSend;
		this.isShowHide = isShowHide;
		updateButtons();
	}

	private void updateButtons() {
		// Before initEmojiView the buttons are null; the flags stay stored and are applied when
		// the panel is built.
		if (emojiView == null) {
			return;
		}
		sendButton.setVisibility(isShowSend ? View.VISIBLE : View.GONE);
		hideButton.setVisibility(isShowHide ? View.VISIBLE : View.GONE);
		View bar = emojiView.findViewById(R.id.widgets_emoji_button_bar);
		// The bar is hidden only when both buttons are; with either one on, it shows.
		bar.setVisibility(isShowSend || isShowHide ? View.VISIBLE : View.GONE);
	}

	private class EmojiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return EMOJI_NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return EMOJI_NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Reuses a recycled cell only when it is an ImageView; any other view, or null on the
			// first pass, gets a new one.
			if (convertView instanceof ImageView) {
				imageView = (ImageView) convertView;
			} else {
				int size = context.getResources().getDimensionPixelSize(R.dimen.widgets_emoji_cell_size);
				// A fifth of the cell size goes on each side: a 40 px cell gets 8 px of padding,
				// leaving 24 px for the icon.
				int padding = size / 5;
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				imageView.setPadding(padding, padding, padding, padding);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			imageView.setImageResource(EMOJI_ICONS[position]);
			return imageView;
		}
	}
}
