/*
 * Day arithmetic and cell sizing for the horizontal calendar; daysBetween turns each date into a
 * whole-day count through dayNumber.
 */
package com.selvoro.tlq.lib.horizontalcanlendar;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 横向日历的计算工具
 */
class Utils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private Utils() {
    }

    /**
     * 屏幕宽度平分给一屏显示的日期数
     */
    static int calculateCellWidth(Context context, int datesOnScreen) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division drops the remainder, e.g. 1080 px over 7 dates gives 154 px; a count of
        // 0 or less is treated as 1.
        return screenWidth / Math.max(1, datesOnScreen);
    }

    /**
     * 两个日期相差的天数（只看年月日，不看时刻）；end 在 start 之后为正
     */
    static int daysBetween(Calendar start, Calendar end) {
        // E.g. 23:30 on one day and 00:10 on the next are 1 day apart although only 40 minutes
        // differ; the long difference is cast to int.
        return (int) (dayNumber(end) - dayNumber(start));
    }

    static boolean isSameDate(Calendar c1, Calendar c2) {
        // Each calendar's fields are read in its own time zone.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 该日期距 1970-01-01 的天数（按 UTC 的日历日计，避开夏令时）
     */
    private static long dayNumber(Calendar calendar) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields and milliseconds, so only the copied year, month and day
        // remain.
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Midnight UTC is an exact multiple of a day, so the division is exact.
        return utc.getTimeInMillis() / DAY_MILLIS;
    }
}
