/*
 * Parcelable holder for one ad: its numeric id, picture URL, link URL, duration, description and
 * creation time, so it can travel in Intents and Bundles and be nested inside AppDto.
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order
 * with the same types, or every later field is read wrong. CREATOR is the hook the framework uses
 * to rebuild instances.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AdInf implements Parcelable {
    private int adId;
    private String adPicUrl;
    private String adUrl;
    /**
     * Kept as a String, like createTime, so no number or date parsing happens in this class.
     */
    private String adDuration;
    private String adDesc;
    private String createTime;

    /**
     * The write order here (int, then five strings) is what the Parcel constructor reads back; add
     * or reorder fields in both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.adId);
        dest.writeString(this.adPicUrl);
        dest.writeString(this.adUrl);
        dest.writeString(this.adDuration);
        dest.writeString(this.adDesc);
        dest.writeString(this.createTime);
    }

    public AdInf() {
    }

    /**
     * Used only by CREATOR, which rebuilds an ad from a parcel made by writeToParcel.
     */
    protected AdInf(Parcel in) {
        this.adId = in.readInt();
        this.adPicUrl = in.readString();
        this.adUrl = in.readString();
        this.adDuration = in.readString();
        this.adDesc = in.readString();
        this.createTime = in.readString();
    }

    public static final Parcelable.Creator<AdInf> CREATOR = new Parcelable.Creator<AdInf>() {
        @Override
        public AdInf createFromParcel(Parcel source) {
            return new AdInf(source);
        }

        @Override
        public AdInf[] newArray(int size) {
            return new AdInf[size];
        }
    };

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
