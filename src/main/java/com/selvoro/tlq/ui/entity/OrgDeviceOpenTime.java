/*
 * Holds one organisation's opening time for a week day as three strings. It is parcelled by
 * writing orgId, weekDay and timeStr, then reading them back in the same order through CREATOR.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机构设备每天的开放时间
 */
public class OrgDeviceOpenTime implements Parcelable {
    private String orgId;
    /**
     * weekDay and timeStr are plain strings; nothing here checks their format or parses the time
     * range.
     */
    private String weekDay;
    private String timeStr; // eg 09:00-18:00

    public OrgDeviceOpenTime() {
    }

    /**
     * Reads by position, so swapping two reads would silently exchange values, for example weekDay
     * and timeStr. Null values come back as null.
     */
    protected OrgDeviceOpenTime(Parcel in) {
        orgId = in.readString();
        weekDay = in.readString();
        timeStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgId);
        dest.writeString(weekDay);
        dest.writeString(timeStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrgDeviceOpenTime> CREATOR = new Creator<OrgDeviceOpenTime>() {
        @Override
        public OrgDeviceOpenTime createFromParcel(Parcel in) {
            return new OrgDeviceOpenTime(in);
        }

        @Override
        public OrgDeviceOpenTime[] newArray(int size) {
            return new OrgDeviceOpenTime[size];
        }
    };

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
