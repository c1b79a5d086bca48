/*
 * Wraps a platform DatePicker in a dialog bounded by copies of the min and max calendars. The
 * constructor moves the starting day into range. onCreate inflates the layout, applies the bounds,
 * seeds the picker from mTime, and keeps mTime and the title in step with each change. OK reads
 * the picker back into mTime, hands a copy to the listener and closes the dialog, while Cancel
 * only closes it. Subclasses change only formatTitle.
 */
package com.obnovan.dateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obnovan.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dialog for picking a day between a lowest and a highest date. The title follows the picker, and
 * the confirm button hands the chosen day to the OnDateSetListener.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final OnDateSetListener onDateSetListener;
	/**
	 * mTime is the one mutable chosen day. getTime hands out copies, so callers cannot alter it.
	 */
	private final Calendar mTime;
	private final Calendar minTime;
	private final Calendar maxTime;

	private DatePicker datePicker;
	private TextView titleText;

	/**
	 * The calendars are copied, so the caller may keep changing its own. A start outside the range
	 * is moved to the nearest end.
	 */
	public DateSlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context);
		this.onDateSetListener = onDateSetListener;
		this.minTime = (Calendar) minTime.clone();
		this.maxTime = (Calendar) maxTime.clone();
		this.mTime = (Calendar) initialTime.clone();
		// Clamping copies the whole instant, so the moved start also takes the bound's time of
		// day. For example, a start in 2030 with a max of 2025-12-31 becomes 2025-12-31.
		if (mTime.before(minTime)) {
			mTime.setTimeInMillis(minTime.getTimeInMillis());
		}
		if (mTime.after(maxTime)) {
			mTime.setTimeInMillis(maxTime.getTimeInMillis());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widgets_date_slider);

		titleText = (TextView) findViewById(R.id.widgets_date_slider_title);
		datePicker = (DatePicker) findViewById(R.id.widgets_date_slider_picker);
		// The limits go in before init, so the picker starts inside them.
		datePicker.setMinDate(minTime.getTimeInMillis());
		datePicker.setMaxDate(maxTime.getTimeInMillis());
		datePicker.init(mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH),
				mTime.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// set changes only year, month and day, so the hour and minute stay as
						// they were. monthOfYear is zero-based, like Calendar.MONTH.
						mTime.set(year, monthOfYear, dayOfMonth);
						updateTitle();
					}
				});

		Button okButton = (Button) findViewById(R.id.widgets_date_slider_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearFocus commits a value still being typed into the picker.
				datePicker.clearFocus();
				mTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				// onDateSetListener is called without a null check, so it must be given. It
				// receives a copy through getTime.
				onDateSetListener.onDateSet(DateSlider.this, getTime());
				dismiss();
			}
		});
		Button cancelButton = (Button) findViewById(R.id.widgets_date_slider_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Fills in the title for the starting day. This can only happen here, because titleText
		// exists only after setContentView.
		updateTitle();
	}

	/**
	 * A copy of the day currently chosen.
	 */
	public Calendar getTime() {
		return (Calendar) mTime.clone();
	}

	/**
	 * Text shown above the picker for the chosen day.
	 */
	protected String formatTitle(Calendar time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(time.getTime());
	}

	private void updateTitle() {
		// Works only after onCreate has looked up titleText.
		titleText.setText(formatTitle(mTime));
	}
}
