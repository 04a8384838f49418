/*
 * Holds eight string fields of one item and flattens them to an Android Parcel as eight
 * consecutive strings. Each string is read back by position only, so the Parcel constructor and
 * writeToParcel must list the fields in the same order. A new field has to be added at the same
 * place in both methods.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VIPRightsInf implements Parcelable {
    /**
     * All eight fields, itemWeight and itemStatus included, are kept as strings with no parsing or
     * validation here, so a reader gets back exactly the text that was set.
     */
    private String itemId;
    private String itemImg;
    private String itemTitle;
    private String itemSubTitle;
    private String itemClassName;
    private String itemControllerName;
    private String itemStatus;
    private String itemWeight;

    public VIPRightsInf() {
    }

    /**
     * Reads strings strictly by position. Swapping two lines here without swapping them in
     * writeToParcel silently moves text between fields, for example putting itemTitle's text into
     * itemImg. A null field round-trips as null because writeString and readString both accept
     * null.
     */
    protected VIPRightsInf(Parcel in) {
        this.itemId = in.readString();
        this.itemImg = in.readString();
        this.itemTitle = in.readString();
        this.itemSubTitle = in.readString();
        this.itemClassName = in.readString();
        this.itemControllerName = in.readString();
        this.itemStatus = in.readString();
        this.itemWeight = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(itemImg);
        dest.writeString(itemTitle);
        dest.writeString(itemSubTitle);
        dest.writeString(itemClassName);
        dest.writeString(itemControllerName);
        dest.writeString(itemStatus);
        dest.writeString(itemWeight);
    }

    /**
     * Used by the platform, and by lists read with VIPRightsInf's class loader, to turn a Parcel
     * back into an instance or to allocate a typed array of a given size.
     */
    public static final Parcelable.Creator<VIPRightsInf> CREATOR = new Parcelable.Creator<VIPRightsInf>() {
        public VIPRightsInf createFromParcel(
                Parcel in) {
            return new VIPRightsInf(in);

        }

        public VIPRightsInf[] newArray(int size) {
            return new VIPRightsInf[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemImg() {
        return itemImg;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemSubTitle() {
        return itemSubTitle;
    }

    public void setItemSubTitle(String itemSubTitle) {
        this.itemSubTitle = itemSubTitle;
    }

    public String getItemClassName() {
        return itemClassName;
    }

    public void setItemClassName(String itemClassName) {
        this.itemClassName = itemClassName;
    }

    public String getItemControllerName() {
        return itemControllerName;
    }

    public void setItemControllerName(String itemControllerName) {
        this.itemControllerName = itemControllerName;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemWeight() {
        return itemWeight;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }
}
