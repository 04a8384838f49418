/*
 * Holds one payment channel's details as ten text fields and lets them pass between Android
 * components inside a Parcel. writeToParcel flattens the fields in a fixed order, and CREATOR
 * hands the Parcel to the protected constructor, which reads them back in that same order. The two
 * sequences must stay in step or values land in the wrong fields. Every field, including the
 * availability flags and the sort number, is a String, and this class neither parses nor checks
 * any of them.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PayChannelInf
 * @Description: 服务信息 类
 */
public class PayChannelInf implements Parcelable {

    /**
     * The class does not check this id for null or uniqueness.
     */
    private String channelId;       //服务编号
    private String channelType;     //服务类型  字典PAY_CHANNEL_TYPE
    private String channelName;     //服务描述
    private String channelIcon;     //服务logo（icon）
    private String channelStatus;   //服务状态  字典PAY_CHANNEL_STATUS
    private String availableIos;    //ios端可用标志
    private String availableAndroid;//android端可用标志
    private String availableWxmp;   //微信端可用标志
    /**
     * Kept as text like the three availability flags above; nothing here interprets the value, so
     * the code that reads it decides which channel counts as the default.
     */
    private String defaultSelected; //默认选中标志
    /**
     * The sort position is text, so a plain String comparison puts "10" before "9"; only parsing
     * it as a number gives 9 before 10.
     */
    private String ordNo;           //排序序号

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor or other special
        // object.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the constructor below reads the same ten strings in the
        // same sequence, so a field must be added, removed or moved in both places together.
        // writeString accepts null and the matching readString returns null, so unset fields
        // survive the trip.
        dest.writeString(this.channelId);
        dest.writeString(this.channelType);
        dest.writeString(this.channelName);
        dest.writeString(this.channelIcon);
        dest.writeString(this.channelStatus);
        dest.writeString(this.availableIos);
        dest.writeString(this.availableAndroid);
        dest.writeString(this.availableWxmp);
        dest.writeString(this.defaultSelected);
        dest.writeString(this.ordNo);
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public PayChannelInf() {
    }

    /**
     * Must read exactly as many strings as writeToParcel wrote. If the channelType read were
     * dropped, the value written for channelType would land in channelName and every later field
     * would shift by one.
     */
    protected PayChannelInf(Parcel in) {
        this.channelId = in.readString();
        this.channelType = in.readString();
        this.channelName = in.readString();
        this.channelIcon = in.readString();
        this.channelStatus = in.readString();
        this.availableIos = in.readString();
        this.availableAndroid = in.readString();
        this.availableWxmp = in.readString();
        this.defaultSelected = in.readString();
        this.ordNo = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild instances. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<PayChannelInf> CREATOR = new Parcelable.Creator<PayChannelInf>() {
        @Override
        public PayChannelInf createFromParcel(Parcel source) {
            return new PayChannelInf(source);
        }

        @Override
        public PayChannelInf[] newArray(int size) {
            return new PayChannelInf[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getAvailableIos() {
        return availableIos;
    }

    public void setAvailableIos(String availableIos) {
        this.availableIos = availableIos;
    }

    public String getAvailableAndroid() {
        return availableAndroid;
    }

    public void setAvailableAndroid(String availableAndroid) {
        this.availableAndroid = availableAndroid;
    }

    public String getAvailableWxmp() {
        return availableWxmp;
    }

    public void setAvailableWxmp(String availableWxmp) {
        this.availableWxmp = availableWxmp;
    }

    public String getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(String defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }
}
