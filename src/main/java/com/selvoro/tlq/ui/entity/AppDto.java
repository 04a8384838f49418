/*
 * Parcelable pair that bundles an AdInf and an AppInf so both can be passed in one Intent extra;
 * each part is written and rebuilt as a nested Parcelable in the same order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppDto  implements Parcelable {
    private AdInf adInf;
    private AppInf appInf;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either part may be null; writeParcelable records a null marker and the constructor then
        // reads null for that part.
        dest.writeParcelable(this.adInf, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.appInf, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public AppDto() {
    }

    protected AppDto(Parcel in) {
        // Reads ad first and app second, the order in which writeToParcel writes them.
        this.adInf = in.readParcelable(AdInf.class.getClassLoader());
        this.appInf = in.readParcelable(AppInf.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppDto> CREATOR = new Parcelable.Creator<AppDto>() {
        @Override
        public AppDto createFromParcel(Parcel source) {
            return new AppDto(source);
        }

        @Override
        public AppDto[] newArray(int size) {
            return new AppDto[size];
        }
    };

    public AdInf getAdInf() {
        return adInf;
    }

    public void setAdInf(AdInf adInf) {
        this.adInf = adInf;
    }

    public AppInf getAppInf() {
        return appInf;
    }

    public void setAppInf(AppInf appInf) {
        this.appInf = appInf;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
