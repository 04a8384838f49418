/*
 * Converts between epoch milliseconds and date text in the device's default time zone, with
 * withTime choosing the date-only or the date-and-minute pattern for both directions.
 */
package com.selvoro.tlq.lib.datetimepicker;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳与日期字符串互转：withTime 为 true 时格式为 "yyyy-MM-dd HH:mm"，否则为 "yyyy-MM-dd"
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    public static String long2Str(long timestamp, boolean withTime) {
        // A new formatter is made on each call, so no formatter state is shared between threads;
        // seconds and milliseconds are dropped, so converting the text back gives the start of
        // that minute.
        return new SimpleDateFormat(withTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA)
                .format(new Date(timestamp));
    }

    /**
     * 解析失败（含空串）返回 0
     */
    public static long str2Long(String dateStr, boolean withTime) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(withTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over
        // into the next year.
        format.setLenient(false);
        try {
            // parse reads from the start of the text, so trailing text, such as a time after a
            // date-only pattern, is ignored rather than rejected.
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
