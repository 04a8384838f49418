/*
 * Holds ten string fields plus two nested objects, a YSAppInf and a UnitInf, and moves them
 * through an Android Parcel. writeToParcel emits the ten strings first and the two parcelables
 * last, and the Parcel constructor consumes them in that same sequence. The nested objects are
 * rebuilt through their own CREATORs, so their classes must keep matching read and write orders of
 * their own.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class YSDeviceInf implements Parcelable {
    private String deviceId;
    private String deviceSerialNo;
    private String deviceVerifyCode;
    private String deviceModeNo;
    private String deviceChannel;
    /**
     * videoEncryptionFlag, videoSaveDays and createTime are stored as raw strings. Nothing here
     * turns them into booleans, numbers or dates, so the parcelled text is exactly what was set.
     */
    private String videoEncryptionFlag;
    private String videoLevel;
    private String videoSaveType;
    private String videoSaveDays;
    private String createTime;
    private YSAppInf ysApp;
    private UnitInf unit;

    public YSDeviceInf() {
    }

    /**
     * The ten strings come first, in the same order writeToParcel uses. A new string field keeps
     * this layout only if both methods insert it at the same position.
     */
    protected YSDeviceInf(Parcel in) {
        this.deviceId = in.readString();
        this.deviceSerialNo = in.readString();
        this.deviceVerifyCode = in.readString();
        this.deviceModeNo = in.readString();
        this.deviceChannel = in.readString();
        this.videoEncryptionFlag = in.readString();
        this.videoLevel = in.readString();
        this.videoSaveType = in.readString();
        this.videoSaveDays = in.readString();
        this.createTime = in.readString();
        // Each nested object is read with its own class's loader so that its CREATOR can be found;
        // a null written by writeParcelable is read back as null.
        this.ysApp = in.readParcelable(YSAppInf.class.getClassLoader());
        this.unit = in.readParcelable(UnitInf.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceSerialNo);
        dest.writeString(deviceVerifyCode);
        dest.writeString(deviceModeNo);
        dest.writeString(deviceChannel);
        dest.writeString(videoEncryptionFlag);
        dest.writeString(videoLevel);
        dest.writeString(videoSaveType);
        dest.writeString(videoSaveDays);
        dest.writeString(createTime);
        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE and is forwarded to each nested writer. ysApp
        // must be written before unit because the constructor reads them in that order.
        dest.writeParcelable(ysApp, 1);
        dest.writeParcelable(unit, 1);
    }

    public static final Parcelable.Creator<YSDeviceInf> CREATOR = new Parcelable.Creator<YSDeviceInf>() {
        public YSDeviceInf createFromParcel(
                Parcel in) {
            return new YSDeviceInf(in);

        }

        public YSDeviceInf[] newArray(int size) {
            return new YSDeviceInf[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public String getDeviceVerifyCode() {
        return deviceVerifyCode;
    }

    public void setDeviceVerifyCode(String deviceVerifyCode) {
        this.deviceVerifyCode = deviceVerifyCode;
    }

    public String getDeviceModeNo() {
        return deviceModeNo;
    }

    public void setDeviceModeNo(String deviceModeNo) {
        this.deviceModeNo = deviceModeNo;
    }

    public String getDeviceChannel() {
        return deviceChannel;
    }

    public void setDeviceChannel(String deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    public String getVideoEncryptionFlag() {
        return videoEncryptionFlag;
    }

    public void setVideoEncryptionFlag(String videoEncryptionFlag) {
        this.videoEncryptionFlag = videoEncryptionFlag;
    }

    public String getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(String videoLevel) {
        this.videoLevel = videoLevel;
    }

    public String getVideoSaveType() {
        return videoSaveType;
    }

    public void setVideoSaveType(String videoSaveType) {
        this.videoSaveType = videoSaveType;
    }

    public String getVideoSaveDays() {
        return videoSaveDays;
    }

    public void setVideoSaveDays(String videoSaveDays) {
        this.videoSaveDays = videoSaveDays;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public YSAppInf getYsApp() {
        return ysApp;
    }

    public void setYsApp(YSAppInf ysApp) {
        this.ysApp = ysApp;
    }

    public UnitInf getUnit() {
        return unit;
    }

    public void setUnit(UnitInf unit) {
        this.unit = unit;
    }
}
