/*
 * Bundles one UsrAuthInf with a list of PriceInf and a list of PayChannelInf so the three can
 * travel together through an Android Parcel. The Parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them. CREATOR is the entry point Android uses to rebuild
 * instances.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UsrVIPPayDto implements Parcelable {
    private UsrAuthInf usrAuthInf;
    private List<PriceInf> priceList;
    private List<PayChannelInf> payChannelList;

    public UsrVIPPayDto() {
    }

    protected UsrVIPPayDto(Parcel in) {
        // This read must stay first because values are consumed in the order writeToParcel
        // produced them, so reordering either side corrupts every later field.
        this.usrAuthInf = in.readParcelable(UsrAuthInf.class.getClassLoader());
        // readList adds into the list it is given, so an empty ArrayList must exist first; each
        // element is rebuilt with the PriceInf class loader.
        this.priceList = new ArrayList<>();
        in.readList(priceList, PriceInf.class.getClassLoader());
        this.payChannelList = new ArrayList<>();
        in.readList(payChannelList, PayChannelInf.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE and is passed on to UsrAuthInf's own
        // writer; a null usrAuthInf is written as a null marker and read back as null.
        dest.writeParcelable(usrAuthInf, 1);
        dest.writeList(priceList);
        dest.writeList(payChannelList);
    }

    public static final Parcelable.Creator<UsrVIPPayDto> CREATOR = new Parcelable.Creator<UsrVIPPayDto>() {
        public UsrVIPPayDto createFromParcel(
                Parcel in) {
            return new UsrVIPPayDto(in);

        }

        public UsrVIPPayDto[] newArray(int size) {
            return new UsrVIPPayDto[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public UsrAuthInf getUsrAuthInf() {
        return usrAuthInf;
    }

    public void setUsrAuthInf(UsrAuthInf usrAuthInf) {
        this.usrAuthInf = usrAuthInf;
    }

    public List<PriceInf> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<PriceInf> priceList) {
        this.priceList = priceList;
    }

    public List<PayChannelInf> getPayChannelList() {
        return payChannelList;
    }

    public void setPayChannelList(List<PayChannelInf> payChannelList) {
        this.payChannelList = payChannelList;
    }
}
