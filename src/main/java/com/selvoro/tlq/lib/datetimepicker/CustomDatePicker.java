/*
 * A bottom dialog of five NumberPickers that lets the user choose a time between beginTime and
 * endTime. The dialog is built on the first show() and reused. Ranges cascade: a year change
 * recomputes the month range, a month change the day range, a day change the hour range, and an
 * hour change the minute range, with each step calling the next. show() picks a starting time and
 * clamps it into the range. Confirm rebuilds a timestamp from the picker values.
 */
package com.selvoro.tlq.lib.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvoro.tlq.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期（可选到时、分）选择框：年、月、日（setCanShowPreciseTime(true) 时再加时、分），
 * 可选范围为构造时给出的开始到结束时间。点“确定”回调所选时间的时间戳；
 * 只选日期时时间戳为当天 00:00。
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    /**
     * Both bounds use the device's default Calendar.
     */
    private final Calendar beginTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    /**
     * Applied when the dialog is built, and also passed straight to the dialog if it already
     * exists.
     */
    private boolean cancelable = true;
    private boolean canShowPreciseTime;

    private Dialog dialog;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;
    private NumberPicker npHour;
    private NumberPicker npMinute;

    /**
     * @param beginTimestamp 可选的最早时间
     * @param endTimestamp   可选的最晚时间
     */
    public CustomDatePicker(Context context, long beginTimestamp, long endTimestamp, Callback callback) {
        this.context = context;
        this.callback = callback;
        beginTime.setTimeInMillis(beginTimestamp);
        // An end earlier than the begin is raised to the begin, so the range is at least a single
        // instant.
        endTime.setTimeInMillis(Math.max(beginTimestamp, endTimestamp));
    }

    /**
     * @param beginDateStr 可选的最早时间
     * @param endDateStr   可选的最晚时间
     * @param withTime     两个时间的格式：true 为 "yyyy-MM-dd HH:mm"，false 为 "yyyy-MM-dd"
     */
    public CustomDatePicker(Context context, String beginDateStr, String endDateStr, boolean withTime, Callback callback) {
        this(context, DateFormatUtils.str2Long(beginDateStr, withTime), DateFormatUtils.str2Long(endDateStr, withTime), callback);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * @param canShowPreciseTime 是否显示并可选时、分
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /**
     * 打开选择框，预选 dateStr（"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"）；为空、无法解析或超出范围时
     * 预选最接近的可选时间
     */
    public void show(String dateStr) {
        // The dialog and its listeners are created once; later calls only reset visibility, ranges
        // and values.
        if (dialog == null) {
            initDialog();
        }
        // show() treats a result of 0 as unparseable. It tries the format with time first, then
        // date only, and falls back to endTime.
        long selected = DateFormatUtils.str2Long(dateStr, true);
        if (selected == 0) {
            selected = DateFormatUtils.str2Long(dateStr, false);
        }
        if (selected == 0) {
            selected = endTime.getTimeInMillis();
        }
        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTimeInMillis(selected);
        // compare works at the current precision, so in date-only mode a time of day past the end
        // is not moved here; the hour and minute ranges still keep the pickers inside the bounds.
        if (compare(selectedTime, beginTime) < 0) {
            selectedTime.setTimeInMillis(beginTime.getTimeInMillis());
        } else if (compare(selectedTime, endTime) > 0) {
            selectedTime.setTimeInMillis(endTime.getTimeInMillis());
        }

        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        dialog.findViewById(R.id.ll_date_picker_time).setVisibility(visibility);
        ((TextView) dialog.findViewById(R.id.tv_date_picker_title)).setText(canShowPreciseTime ? "选择时间" : "选择日期");

        // Each value is set only after the call that fixes its range, because setRange clamps the
        // current value; setting the month before updateMonth could clamp it against the previous
        // year's range. The explicit update calls recompute each dependent range after its parent
        // value is set.
        setRange(npYear, beginTime.get(Calendar.YEAR), endTime.get(Calendar.YEAR));
        npYear.setValue(selectedTime.get(Calendar.YEAR));
        updateMonth();
        npMonth.setValue(selectedTime.get(Calendar.MONTH) + 1);
        updateDay();
        npDay.setValue(selectedTime.get(Calendar.DAY_OF_MONTH));
        updateHour();
        npHour.setValue(selectedTime.get(Calendar.HOUR_OF_DAY));
        updateMinute();
        npMinute.setValue(selectedTime.get(Calendar.MINUTE));
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_date_picker, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        npYear = view.findViewById(R.id.np_year);
        npMonth = view.findViewById(R.id.np_month);
        npDay = view.findViewById(R.id.np_day);
        npHour = view.findViewById(R.id.np_hour);
        npMinute = view.findViewById(R.id.np_minute);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        NumberPicker[] pickers = {npYear, npMonth, npDay, npHour, npMinute};
        for (NumberPicker picker : pickers) {
            // Without wrapping, scrolling past the last value does not jump to the first, which
            // could step outside the begin or end bounds.
            picker.setWrapSelectorWheel(false);
            // Blocking descendant focus keeps the pickers' text fields from taking focus and
            // opening the keyboard.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // The year stays a plain number; the other pickers are padded to two digits, so 5
            // shows as "05".
            if (picker != npYear) {
                picker.setFormatter(twoDigits);
            }
        }

        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonth();
            }
        });
        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDay();
            }
        });
        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateHour();
            }
        });
        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinute();
            }
        });

        view.findViewById(R.id.tv_date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_date_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onTimeSelected(getSelectedTimestamp());
                }
            }
        });
    }

    /**
     * clear() zeroes every field first, so seconds and milliseconds are 0. The picker shows months
     * from 1 to 12 while Calendar counts from 0, hence the - 1.
     */
    private long getSelectedTimestamp() {
        Calendar selected = Calendar.getInstance();
        selected.clear();
        if (canShowPreciseTime) {
            selected.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue(), npHour.getValue(), npMinute.getValue(), 0);
        } else {
            // In date-only mode the hour and minute pickers are ignored, so the timestamp falls at
            // 00:00.
            selected.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue(), 0, 0, 0);
        }
        return selected.getTimeInMillis();
    }

    private void updateMonth() {
        int year = npYear.getValue();
        // Months are limited only in the begin and end years; other years allow 1 to 12.
        int min = year == beginTime.get(Calendar.YEAR) ? beginTime.get(Calendar.MONTH) + 1 : 1;
        int max = year == endTime.get(Calendar.YEAR) ? endTime.get(Calendar.MONTH) + 1 : 12;
        setRange(npMonth, min, max);
        updateDay();
    }

    private void updateDay() {
        int year = npYear.getValue();
        int month = npMonth.getValue();
        Calendar monthCal = Calendar.getInstance();
        // clear() then day 1 gives a clean calendar for that month, so getActualMaximum returns
        // its length, for example 28 or 29 for February depending on the year.
        monthCal.clear();
        monthCal.set(year, month - 1, 1);
        boolean isBeginMonth = year == beginTime.get(Calendar.YEAR) && month == beginTime.get(Calendar.MONTH) + 1;
        boolean isEndMonth = year == endTime.get(Calendar.YEAR) && month == endTime.get(Calendar.MONTH) + 1;
        int min = isBeginMonth ? beginTime.get(Calendar.DAY_OF_MONTH) : 1;
        int max = isEndMonth ? endTime.get(Calendar.DAY_OF_MONTH) : monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(npDay, min, max);
        updateHour();
    }

    private void updateHour() {
        // Hours are limited only on the begin or end day. They are also computed in date-only
        // mode, where the hour picker is hidden.
        int min = isBeginDay() ? beginTime.get(Calendar.HOUR_OF_DAY) : 0;
        int max = isEndDay() ? endTime.get(Calendar.HOUR_OF_DAY) : 23;
        setRange(npHour, min, max);
        updateMinute();
    }

    private void updateMinute() {
        int hour = npHour.getValue();
        // Minutes are limited only when both the day and the chosen hour match a bound.
        int min = isBeginDay() && hour == beginTime.get(Calendar.HOUR_OF_DAY) ? beginTime.get(Calendar.MINUTE) : 0;
        int max = isEndDay() && hour == endTime.get(Calendar.HOUR_OF_DAY) ? endTime.get(Calendar.MINUTE) : 59;
        setRange(npMinute, min, max);
    }

    private boolean isBeginDay() {
        return npYear.getValue() == beginTime.get(Calendar.YEAR)
                && npMonth.getValue() == beginTime.get(Calendar.MONTH) + 1
                && npDay.getValue() == beginTime.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isEndDay() {
        return npYear.getValue() == endTime.get(Calendar.YEAR)
                && npMonth.getValue() == endTime.get(Calendar.MONTH) + 1
                && npDay.getValue() == endTime.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 改变可选范围并把当前值限制在范围内
     */
    private void setRange(NumberPicker picker, int min, int max) {
        // The old value is read first so it can be clamped into the new range afterwards.
        int value = picker.getValue();
        // The order of the two setters keeps min from going above max in between: when the new min
        // lies above the old max, max is raised first. For example, old range 1 to 3 and new range
        // 5 to 8 sets max to 8 before min to 5.
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        // For example, value 31 with a new range of 1 to 30 becomes 30.
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /**
     * 按是否显示时分比较：只选日期时只比较到天，否则比较到分
     */
    private int compare(Calendar a, Calendar b) {
        // Packs the date into one decimal number, year * 10000 + month * 100 + day, so month 3 and
        // day 7 end in 0307 and numeric order matches date order. long is used because the time
        // step below multiplies by 10000 again, which would overflow an int.
        long keyA = a.get(Calendar.YEAR) * 10000L + (a.get(Calendar.MONTH) + 1) * 100L + a.get(Calendar.DAY_OF_MONTH);
        long keyB = b.get(Calendar.YEAR) * 10000L + (b.get(Calendar.MONTH) + 1) * 100L + b.get(Calendar.DAY_OF_MONTH);
        if (canShowPreciseTime) {
            // With time shown, hour * 100 + minute is appended, so 14:05 adds 1405 and the
            // comparison is to the minute.
            keyA = keyA * 10000L + a.get(Calendar.HOUR_OF_DAY) * 100L + a.get(Calendar.MINUTE);
            keyB = keyB * 10000L + b.get(Calendar.HOUR_OF_DAY) * 100L + b.get(Calendar.MINUTE);
        }
        return keyA < keyB ? -1 : (keyA > keyB ? 1 : 0);
    }
}
