/*
 * Carries a title string and a list of VIPRightsInf items across an Android Parcel, writing the
 * title and then the list, with the Parcel constructor reading them back in that same order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VIPRightsDto implements Parcelable {
    private String title;
    private List<VIPRightsInf> vipRightsInfList;

    public VIPRightsDto() {
    }

    protected VIPRightsDto(Parcel in) {
        this.title = in.readString();
        // readList adds into the list passed to it, so an empty ArrayList is created first; each
        // element is rebuilt through the VIPRightsInf class loader, which lets Android find that
        // class's CREATOR.
        this.vipRightsInfList = new ArrayList<>();
        in.readList(vipRightsInfList, VIPRightsInf.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(vipRightsInfList);
    }

    public static final Parcelable.Creator<VIPRightsDto> CREATOR = new Parcelable.Creator<VIPRightsDto>() {
        public VIPRightsDto createFromParcel(
                Parcel in) {
            return new VIPRightsDto(in);

        }

        public VIPRightsDto[] newArray(int size) {
            return new VIPRightsDto[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<VIPRightsInf> getVipRightsInfList() {
        return vipRightsInfList;
    }

    public void setVipRightsInfList(List<VIPRightsInf> vipRightsInfList) {
        this.vipRightsInfList = vipRightsInfList;
    }
}
