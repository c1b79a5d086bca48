/*
 * Shows a date slider for picking a birthday and converts birthdays between "yyyy-MM-dd" strings
 * and Calendar. The slider is built once on the first show and bounded to a range of ages. Each
 * date the user sets is handed to the delegate's updateSelectDate. The two conversion methods
 * share one SimpleDateFormat and give null when parsing or formatting fails.
 */
package com.mivivik.miyouquan.utils.user;

import android.content.Context;

import com.obnovan.dateSlider.AlternativeDateSlider;
import com.obnovan.dateSlider.DateSlider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 生日选择器的包裹类
 */
public class UserBirthdaySelectDialogWrap {

    private Context context;

    private UserBirthdaySelectDialogWrapDelegate userBirthdaySelectDialogWrapDelegate;

    public UserBirthdaySelectDialogWrap(Context context, UserBirthdaySelectDialogWrapDelegate userBirthdaySelectDialogWrapDelegate) {
        this.context = context;
        this.userBirthdaySelectDialogWrapDelegate = userBirthdaySelectDialogWrapDelegate;
    }

    /**
     * 弹框选择时间
     */
    public void showBirthdaySelectDialog(Calendar selectTime) {
        // The slider is cached, so later calls reopen the first one and ignore their selectTime.
        if (alternativeDateSlider == null) {
            Calendar alterMaxTime = Calendar.getInstance();
            // The newest selectable birthday is one day before the date exactly 10 years ago, and
            // the oldest is one day after the date exactly 50 years ago.
            alterMaxTime.add(Calendar.YEAR, -10);
            alterMaxTime.add(Calendar.DAY_OF_YEAR, -1);
            Calendar alterMinTime = Calendar.getInstance();
            alterMinTime.add(Calendar.YEAR, -50);
            alterMinTime.add(Calendar.DAY_OF_YEAR, 1);
            Calendar calendar = null;
            if (selectTime != null) {
                calendar = selectTime;
            } else {

                // With no previous selection the slider opens on the newest allowed date.
                calendar = alterMaxTime;
            }
            alternativeDateSlider = new AlternativeDateSlider(context, mDateSetListener, calendar, alterMinTime, alterMaxTime);
        }
        alternativeDateSlider.show();
    }

    private AlternativeDateSlider alternativeDateSlider;
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // The delegate is called without a null check, so it must be supplied.
            userBirthdaySelectDialogWrapDelegate.updateSelectDate(selectedDate);
        }
    };

    /**
     * One instance is shared by both conversions; SimpleDateFormat is not thread-safe, so call
     * them from one thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 通过出生日期的字符串获得Calendar
     */
    public Calendar getCalendarFromString(String birthDateStr) {
        Calendar calendar = null;
        try {
            Date date = sdf.parse(birthDateStr);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparsable text gives null, so callers must handle a missing Calendar.
            calendar = null;
        }
        return calendar;
    }

    /**
     * 通过Calendar获得生日的字符串
     */
    public String getDateStrFromCalendar(Calendar calendar) {
        String dateStr = null;
        try {
            // A null calendar or any formatting exception leaves dateStr null.
            dateStr = sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return dateStr;
    }

    public interface UserBirthdaySelectDialogWrapDelegate {
        public void updateSelectDate(Calendar selectDate);
    }

}
