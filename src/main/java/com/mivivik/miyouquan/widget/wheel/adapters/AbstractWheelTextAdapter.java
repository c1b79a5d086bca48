/*
 * Supplies wheel items as single-line, centred TextViews. getItem and getEmptyItem both reuse the
 * convertView the wheel passes in when it is a TextView, otherwise they build a new one, and then
 * they set its text. Subclasses only answer getItemsCount and getItemText. Empty slots get the
 * same kind of view with blank text, so they keep the same look and size as real items.
 */
package com.mivivik.miyouquan.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base for wheel adapters whose items are single lines of text. Subclasses give the count and the
 * text of each index; this class builds and reuses the TextViews.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private static final int TEXT_COLOR = 0xFF333333;
	private static final int TEXT_SIZE_SP = 18;
	private static final int PADDING_DP = 8;

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Text for the item at index, which lies between 0 and getItemsCount() - 1.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Any convertView that is not a TextView is ignored and a fresh view is made, so a
		// recycled view of another type is never cast.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
		textView.setText("");
		return textView;
	}

	// The items never change after the adapter is set, so nobody is told of changes.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	private TextView createTextView() {
		TextView textView = new TextView(context);
		// Converts dp to pixels: 8 dp at density 2.0 gives 16 px of padding on each side.
		int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextColor(TEXT_COLOR);
		textView.setTextSize(TEXT_SIZE_SP);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}
}
