/*
 * Builds a horizontal strip of days. The Builder collects the host view, the view id, the date
 * range and the days per screen, and build() rejects a missing range before init wires the found
 * HorizontalCalendarView to a horizontal LinearLayoutManager and a DaysAdapter over that range.
 * The calendar passes itself to the adapter and exposes getContext, getNumberOfDatesOnScreen and
 * notifyDateClicked as public methods. The listener can be set at any time after build, because
 * the scroll and selection paths read the field each time they fire.
 */
package com.selvoro.tlq.lib.horizontalcanlendar;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

/**
 * 横向日历：在 root 中 id 为 calendarViewId 的 HorizontalCalendarView 上横向列出 range 给出的每一天，
 * 一屏显示 datesNumberOnScreen 天，初始显示并选中最后一天。点击日期时回调
 * HorizontalCalendarListener.onDateSelected。
 */
public class HorizontalCalendar {

    private final View rootView;
    private final int calendarId;
    private final Calendar startDate;
    private final Calendar endDate;
    private final int numberOfDatesOnScreen;

    /**
     * Assigned in init; the constructor is private and build() calls init right after it, so every
     * instance handed out already has these set.
     */
    private HorizontalCalendarView calendarView;
    private DaysAdapter daysAdapter;
    /**
     * May stay null; every use checks it first, so with no listener set, scrolls and clicks simply
     * go unreported.
     */
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        this.rootView = builder.rootView;
        this.calendarId = builder.viewId;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.numberOfDatesOnScreen = builder.numberOfDatesOnScreen;
    }

    private void init() {
        calendarView = rootView.findViewById(calendarId);
        // Fixed size tells RecyclerView that changes in adapter contents don't change its own
        // size, so it can skip re-measuring itself.
        calendarView.setHasFixedSize(true);
        calendarView.setHorizontalScrollBarEnabled(false);
        calendarView.setLayoutManager(new LinearLayoutManager(calendarView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        daysAdapter = new DaysAdapter(calendarView.getContext(), this, startDate, endDate);
        calendarView.setAdapter(daysAdapter);
        calendarView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (calendarListener != null) {
                    calendarListener.onCalendarScroll(calendarView, dx, dy);
                }
            }
        });
        // The last date (the end of the range) starts selected, so it is scrolled into view.
        if (daysAdapter.getItemCount() > 0) {
            calendarView.scrollToPosition(daysAdapter.getItemCount() - 1);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public HorizontalCalendarListener getCalendarListener() {
        return calendarListener;
    }

    public Context getContext() {
        return calendarView.getContext();
    }

    public int getNumberOfDatesOnScreen() {
        return numberOfDatesOnScreen;
    }

    /**
     * 日期被选中（点击，或首次显示时选中最后一天），通知监听者
     */
    public void notifyDateClicked(int position) {
        // daysAdapter is null only before init; position goes to getItem unchecked, so it must be
        // an index the adapter holds.
        if (calendarListener != null && daysAdapter != null) {
            calendarListener.onDateSelected(daysAdapter.getItem(position), position);
        }
    }

    public static class Builder {

        private final View rootView;
        private final int viewId;
        private Calendar startDate;
        private Calendar endDate;
        /**
         * Five days per screen unless datesNumberOnScreen overrides it; the value isn't
         * range-checked here.
         */
        private int numberOfDatesOnScreen = 5;

        /**
         * @param rootView 包含日历控件的布局
         * @param viewId   HorizontalCalendarView 的 id
         */
        public Builder(View rootView, int viewId) {
            this.rootView = rootView;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int numberOfItemsOnScreen) {
            this.numberOfDatesOnScreen = numberOfItemsOnScreen;
            return this;
        }

        public HorizontalCalendar build() {
            // Only the range is required; the id must name a HorizontalCalendarView under
            // rootView, since init uses the found view directly.
            if (startDate == null || endDate == null) {
                throw new IllegalStateException("HorizontalCalendar needs a range");
            }
            HorizontalCalendar horizontalCalendar = new HorizontalCalendar(this);
            // init runs before the instance is returned, so by the time build() returns the
            // adapter is set and a scroll to the last item has been requested.
            horizontalCalendar.init();
            return horizontalCalendar;
        }
    }
}
