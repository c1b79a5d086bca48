/*
 * Formats user data for display. It joins two city parts with a space or a bullet and turns a
 * "yyyy-MM-dd HH:mm:ss" visit time into a relative label or a same-day check. Both time methods
 * compute local day numbers since the epoch by adding the zone and DST offsets to the UTC millis
 * and dividing by one day's millis. A day boundary is therefore local midnight. Unparsable times
 * give null from getShowTime and false from isToady.
 */
package com.mivivik.miyouquan.utils.user;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivivik.miyouquan.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 用户信息转换类
 */
public class UserInfoTrasformUtil {

    /**
     * For example, "A" and "B" give "A B", only "B" gives " B" with a leading space, and both
     * empty give "".
     */
    public static String getTrasformCity(String city1, String city2, Context cxt) {
        StringBuilder cityStr = new StringBuilder();
        boolean isNull = true;
        if (!StringUtil.isEmpty(city1)) {
            cityStr.append(city1);
            isNull = false;
        }
        if (!StringUtil.isEmpty(city2)) {
            cityStr.append(" " + city2);
            isNull = false;
        }
        return isNull ? "" : cityStr.toString();
    }

    /**
     * Same as getTrasformCity, but an empty city gives "未知" instead of "".
     */
    public static String getTrasformCityNotNUll(String city1, String city2, Context cxt) {
        String city = getTrasformCity(city1, city2, cxt);
        return city.length() == 0 ? "未知" : city;
    }

    /**
     * Same rules as getTrasformCity but with "•" between the parts, so only city2 gives "•"
     * followed by city2.
     */
    public static String getTrasformCity2(String city1, String city2, Context cxt) {
        StringBuilder cityStr = new StringBuilder();
        boolean isNull = true;
        if (!StringUtil.isEmpty(city1)) {
            cityStr.append(city1);
            isNull = false;
        }
        if (!StringUtil.isEmpty(city2)) {
            cityStr.append("•" + city2);
            isNull = false;
        }
        return isNull ? "" : cityStr.toString();
    }

    /**
     * @param visitTime 对应的访问时间
     *               比较当天时间与对应的访问时间，转化为几天前，几小时前，几分钟前，刚刚
     */
    public static String getShowTime(String visitTime, Context cxt) {
        // Stays null when the time cannot be parsed.
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(visitTime);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                // For example, at UTC+8, 01:00 local time is 17:00 UTC of the previous day, and
                // adding the 8-hour offset moves it onto the local day before dividing.
                int curDay = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS);//获取自1970年起的第几天（当地时间）
                int curHour = calendar.get(Calendar.HOUR_OF_DAY);//获取一天中的第几个小时
                int curMin = calendar.get(Calendar.MINUTE);//获取当前分钟

                // The same Calendar is reused for the visit time, keeping the default time zone so
                // both day numbers use the same offsets.
                calendar.clear();
                calendar.setTime(date);

                int visitDay = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS);
                int visitHour = calendar.get(Calendar.HOUR_OF_DAY);
                int visitMin = calendar.get(Calendar.MINUTE);

                int difDay = curDay - visitDay;
                int difHour = curHour - visitHour;
                int difMin = curMin - visitMin;

                if (difDay > 0) {//之前的某一天
                    if (difDay <= 5) {//5天之内
                        result = difDay + "天前";
                    } else {
                        // Older than five days shows year-month-day without zero padding, so month
                        // 3 and day 7 end in "-3-7".
                        result = String.valueOf(new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-").append(calendar.get(Calendar.MONTH) + 1).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)));
                    }
                } else {//当天某一刻
                    // For example, now 11:30 and visit 10:20 give difHour 1 and difMin 10, so
                    // "1小时前"; now 10:45 and visit 10:20 give difHour 0, so the minute branch shows
                    // "25分钟前".
                    if (difHour > 1 || difHour == 1 && difMin > 0) {//超过一个小时
                        result = difHour + "小时前";
                    } else {
                        // The same minute, or a visit time later than now, shows "刚刚".
                        if (difMin <= 0) {
                            result = "刚刚";
                        } else {
                            result = difMin + "分钟前";
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否是当天
     *
     * @param visitTime 对应的访问时间
     */
    public static boolean isToady(String visitTime, Context cxt) {
        // Stays false when the time cannot be parsed.
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(visitTime);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                int curDay = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS);//获取自1970年起的第几天（当地时间）

                calendar.clear();
                calendar.setTime(date);

                int visitDay = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS);

                int difDay = curDay - visitDay;

                // Any visit whose day is not before today counts as today.
                if (difDay <= 0) {//当天
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
