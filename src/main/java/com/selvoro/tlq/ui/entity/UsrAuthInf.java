/*
 * Membership authentication state for a user: a status code and a validity end time, both strings.
 * It is Parcelable so it can nest inside UsrBasicInf, which writes it with writeParcelable and
 * reads it back through this class's CREATOR.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户会员认证信息
 */
public class UsrAuthInf implements Parcelable {

    /**
     * Stored as given; nothing here checks the code or compares validEndTime with the clock.
     */
    private String authStatus; // 认证状态 01:有效 02:已过期
    private String validEndTime; // 有效截止时间

    public UsrAuthInf() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected UsrAuthInf(Parcel in) {
        authStatus = in.readString();
        validEndTime = in.readString();
    }

    public static final Creator<UsrAuthInf> CREATOR = new Creator<UsrAuthInf>() {
        @Override
        public UsrAuthInf createFromParcel(Parcel in) {
            return new UsrAuthInf(in);
        }

        @Override
        public UsrAuthInf[] newArray(int size) {
            return new UsrAuthInf[size];
        }
    };

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: status first, then end time.
        dest.writeString(authStatus);
        dest.writeString(validEndTime);
    }
}
