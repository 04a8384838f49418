package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组织信息
 *
 * No members of it are used yet; it only travels inside UnitInf.
 */
public class OrganizationInf implements Parcelable {

    public OrganizationInf() {
    }

    /**
     * writeToParcel writes nothing, so there is nothing to read back.
     */
    protected OrganizationInf(Parcel in) {
    }

    public static final Creator<OrganizationInf> CREATOR = new Creator<OrganizationInf>() {
        @Override
        public OrganizationInf createFromParcel(Parcel in) {
            return new OrganizationInf(in);
        }

        @Override
        public OrganizationInf[] newArray(int size) {
            return new OrganizationInf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // no fields to write
    }
}
