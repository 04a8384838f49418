/*
 * Parcelable holder for one sleep record, keeping all four values as strings so it can be passed
 * between screens in a Parcel. The Parcel constructor must read the fields in the same order
 * writeToParcel writes them, so a new field goes at the same position in both methods.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝睡眠数据实体
 */
public class BabySleepRecord implements Parcelable {

    private String recordId; // 记录编号
    private String startTime; // 开始时间
    private String endTime; // 结束时间
    /**
     * Stored as text; nothing here parses it or checks that it is numeric.
     */
    private String duration; // 睡眠时长（分钟），数字字符串

    public BabySleepRecord() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected BabySleepRecord(Parcel in) {
        recordId = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        duration = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<BabySleepRecord> CREATOR = new Creator<BabySleepRecord>() {
        @Override
        public BabySleepRecord createFromParcel(Parcel in) {
            return new BabySleepRecord(in);
        }

        @Override
        public BabySleepRecord[] newArray(int size) {
            return new BabySleepRecord[size];
        }
    };

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset fields round-trip as null.
        dest.writeString(recordId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(duration);
    }
}
