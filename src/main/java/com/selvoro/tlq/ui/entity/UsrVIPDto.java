/*
 * Bundles a user's auth record with a list of VIP rights. They are parcelled as the nested auth
 * object followed by the list, and the constructor reads them back in that order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UsrVIPDto implements Parcelable {

    /**
     * Nested Parcelable written with flag 1 (PARCELABLE_WRITE_RETURN_VALUE); a null value
     * round-trips as null.
     */
    private UsrAuthInf usrAuthInf;

    private List<VIPRightsInf> vipRightsList;


    public UsrVIPDto() {
    }

    protected UsrVIPDto(Parcel in) {
        usrAuthInf = in.readParcelable(UsrAuthInf.class.getClassLoader());
        // Each element is resolved with the VIPRightsInf class loader, and a null list written by
        // writeList comes back as null.
        vipRightsList = in.readArrayList(VIPRightsInf.class.getClassLoader());
    }

    public static final Creator<UsrVIPDto> CREATOR = new Creator<UsrVIPDto>() {
        @Override
        public UsrVIPDto createFromParcel(Parcel in) {
            return new UsrVIPDto(in);
        }

        @Override
        public UsrVIPDto[] newArray(int size) {
            return new UsrVIPDto[size];
        }
    };

    public UsrAuthInf getUsrAuthInf() {
        return usrAuthInf;
    }

    public void setUsrAuthInf(UsrAuthInf usrAuthInf) {
        this.usrAuthInf = usrAuthInf;
    }

    public List<VIPRightsInf> getVipRightsList() {
        return vipRightsList;
    }

    public void setVipRightsList(List<VIPRightsInf> vipRightsList) {
        this.vipRightsList = vipRightsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(usrAuthInf, 1);
        dest.writeList(vipRightsList);
    }
}
