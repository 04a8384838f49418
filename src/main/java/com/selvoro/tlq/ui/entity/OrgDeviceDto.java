/*
 * Bundles an organisation's device list with one opening-time record and passes both as a
 * Parcelable. writeToParcel writes the list and then the nested time object, and the Parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 幼儿园（机构)的设备信息，与客户端交互使用
 */
public class OrgDeviceDto implements Parcelable {
    private List<YSDeviceInf> deviceList;
    private OrgDeviceOpenTime orgDeviceOpenTime;  // 对应机构的每天开放时间

    public OrgDeviceDto() {
    }

    protected OrgDeviceDto(Parcel in) {
        // readArrayList rebuilds each element from its own written type using YSDeviceInf's class
        // loader. A null list written below comes back as null.
        deviceList = in.readArrayList(YSDeviceInf.class.getClassLoader());
        orgDeviceOpenTime = in.readParcelable(OrgDeviceOpenTime.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList requires each element to be a type Parcel can write, such as Parcelable or
        // Serializable, and throws otherwise.
        dest.writeList(deviceList);
        dest.writeParcelable(orgDeviceOpenTime, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrgDeviceDto> CREATOR = new Creator<OrgDeviceDto>() {
        @Override
        public OrgDeviceDto createFromParcel(Parcel in) {
            return new OrgDeviceDto(in);
        }

        @Override
        public OrgDeviceDto[] newArray(int size) {
            return new OrgDeviceDto[size];
        }
    };

    public List<YSDeviceInf> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<YSDeviceInf> deviceList) {
        this.deviceList = deviceList;
    }

    public OrgDeviceOpenTime getOrgDeviceOpenTime() {
        return orgDeviceOpenTime;
    }

    public void setOrgDeviceOpenTime(OrgDeviceOpenTime orgDeviceOpenTime) {
        this.orgDeviceOpenTime = orgDeviceOpenTime;
    }
}
