/*
 * A RecyclerView subclass with only the two-argument constructor that layout inflation calls, so
 * it is created from XML.
 */
package com.selvoro.tlq.lib.horizontalcanlendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向日期条的列表控件，由 HorizontalCalendar 设置横向布局和 DaysAdapter
 */
public class HorizontalCalendarView extends RecyclerView {

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
