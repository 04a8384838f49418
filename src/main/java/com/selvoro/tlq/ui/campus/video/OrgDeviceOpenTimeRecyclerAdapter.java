/*
 * Binds each OrgDeviceOpenTime to an item_device_open_time row, turning a three-letter weekday
 * code into its Chinese label and a comma-separated time string into "start-end" ranges. Both text
 * views are written only when the weekday code is known and at least one complete pair exists.
 */
package com.selvoro.tlq.ui.campus.video;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.OrgDeviceOpenTime;

import java.util.ArrayList;

public class OrgDeviceOpenTimeRecyclerAdapter extends BaseQuickAdapter<OrgDeviceOpenTime, BaseViewHolder> {
    public OrgDeviceOpenTimeRecyclerAdapter(Context context, ArrayList<OrgDeviceOpenTime> list) {
        super(R.layout.item_device_open_time,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgDeviceOpenTime item) {
        TextView tvWeekDay = helper.getView(R.id.tv_week_day);
        TextView tvOpenTime = helper.getView(R.id.tv_open_time);
        // A null item returns before any text is set, so the row's views keep whatever they showed
        // before.
        if (item == null) {
            return;
        }

        // Only the seven codes below give a label. Any other code, or a null one, leaves this
        // empty, and then neither view is written.
        String weekDayStr = "";
        String weekDay = item.getWeekDay();
        if ("SUN".equals(weekDay)) {
            weekDayStr = "周日";
        } else if ("MON".equals(weekDay)) {
            weekDayStr = "周一";
        } else if ("TUE".equals(weekDay)) {
            weekDayStr = "周二";
        } else if ("WED".equals(weekDay)) {
            weekDayStr = "周三";
        } else if ("THU".equals(weekDay)) {
            weekDayStr = "周四";
        } else if ("FRI".equals(weekDay)) {
            weekDayStr = "周五";
        } else if ("SAT".equals(weekDay)) {
            weekDayStr = "周六";
        }

        String timeStr = item.getTimeStr();
        // timeStr must be non-null and hold start,end pairs. For example,
        // "08:00,12:00,14:00,18:00" becomes "08:00-12:00 14:00-18:00 ". A trailing value
        // without a partner is skipped.
        String[] timeArray = timeStr.split(",");
        StringBuilder timeBuilder = new StringBuilder();
        // The loop steps two entries at a time, so index i is always a start and i+1 its end. The
        // condition stops before a lone last entry.
        for (int i = 0; i + 1 < timeArray.length; i = i+2) {
            String startTime = timeArray[i];
            String endTime = timeArray[i+1];
            timeBuilder.append(startTime).append("-").append(endTime).append(" ");
        }

        // If either part is missing, both views are left untouched rather than cleared, so a
        // reused row can still show the previous item's texts.
        if (!TextUtils.isEmpty(weekDayStr) && timeBuilder.length() > 0) {
            tvWeekDay.setText(weekDayStr);
            tvOpenTime.setText(timeBuilder.toString());
        }
    }
}
