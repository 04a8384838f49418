/*
 * Holds one tab's id, name, category and one extra argument, all Strings, and parcels them in
 * declaration order. The constructor and writeToParcel must stay in step: the four values share
 * one type, so only their position tells them apart.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TabInf implements Parcelable {

    private String tabId;
    private String tabName;
    private String tabCategory;
    /**
     * Free-form extra value; this class gives it no meaning or format.
     */
    private String tabArg1;
    public TabInf() {
    }

    protected TabInf(Parcel in) {
        tabId = in.readString();
        tabName = in.readString();
        tabCategory = in.readString();
        tabArg1 = in.readString();
    }

    public static final Creator<TabInf> CREATOR = new Creator<TabInf>() {
        @Override
        public TabInf createFromParcel(Parcel in) {
            return new TabInf(in);
        }

        @Override
        public TabInf[] newArray(int size) {
            return new TabInf[size];
        }
    };

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabCategory() {
        return tabCategory;
    }

    public void setTabCategory(String tabCategory) {
        this.tabCategory = tabCategory;
    }

    public String getTabArg1() {
        return tabArg1;
    }

    public void setTabArg1(String tabArg1) {
        this.tabArg1 = tabArg1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as a null string and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabId);
        dest.writeString(tabName);
        dest.writeString(tabCategory);
        dest.writeString(tabArg1);
    }
}
