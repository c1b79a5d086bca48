/*
 * Checks the birthday picker of the base info screen. It opens on the day ten years and one day
 * ago, and any picked date is held between that day and the day fifty years less one day ago. A
 * pick shows in the slider's title in one format and, after OK, in the field as yyyy-MM-dd.
 */
package com.obnovan.dateSlider;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.userguide.UserBaseInfoCompleteActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The birthday slider of the base info screen and the birthday string the app sends. */
public class DateSliderTest extends AppTest {

	private static String pick(UserBaseInfoCompleteActivity screen, int year, int month, int day) {
		// Opening the slider through the field each time gives a new dialog, read as the latest
		// one.
		screen.findViewById(R.id.et_number).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		((DatePicker) slider.findViewById(R.id.widgets_date_slider_picker)).updateDate(year, month, day);
		String title = ((TextView) slider.findViewById(R.id.widgets_date_slider_title)).getText().toString();
		slider.findViewById(R.id.widgets_date_slider_ok).performClick();
		// Joins the title and the field text with a space, so callers can split off either part.
		return title + " " + ((TextView) screen.findViewById(R.id.et_number)).getText();
	}

	@Test
	public void birthdayOpensAtTheLatestDayAndStaysBetweenFiftyAndTenYearsAgo() throws Exception {
		Calendar latest = Calendar.getInstance();
		latest.add(Calendar.YEAR, -10);
		// The latest allowed birthday is ten years and one day before today.
		latest.add(Calendar.DAY_OF_YEAR, -1);
		Calendar earliest = Calendar.getInstance();
		earliest.add(Calendar.YEAR, -50);
		// The earliest is fifty years ago plus one day.
		earliest.add(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat title = new SimpleDateFormat("yyyy年M月d日");
		SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-dd");
		UserBaseInfoCompleteActivity screen = start(UserBaseInfoCompleteActivity.class);

		screen.findViewById(R.id.et_number).performClick();
		assertEquals(title.format(latest.getTime()),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widgets_date_slider_title)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		assertEquals("1985年3月5日 1985-03-05", pick(screen, 1985, 2, 5));
		Calendar now = Calendar.getInstance();
		// January 1 of this year is too late and is moved to the latest day.
		assertEquals(sent.format(latest.getTime()), pick(screen, now.get(Calendar.YEAR), 0, 1).split(" ")[1]);
		// 1900 is too early and is moved to the earliest day.
		assertEquals(sent.format(earliest.getTime()), pick(screen, 1900, 0, 1).split(" ")[1]);
	}
}
