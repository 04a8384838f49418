/*
 * Callbacks for a horizontal calendar: subclasses must handle selection, while long clicks return
 * false and scrolling does nothing unless overridden.
 */
package com.selvoro.tlq.lib.horizontalcanlendar;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);

    public boolean onDateLongClicked(Calendar date, int position) {
        return false;
    }

    public void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy) {}
}
