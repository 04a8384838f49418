/*
 * Holds one merchant product as three strings (name, price, remark) and lets it cross Android
 * component boundaries as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR passes the Parcel to the protected constructor. That constructor reads the same order
 * back, so the two lists must change together.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商家商品
 */
public class MerchantProductInf implements Parcelable {

    private String productName; // 商品名称
    /**
     * Price is kept as text, so nothing here parses or rounds it.
     */
    private String productPrice; // 商品价格
    private String productRemark; // 商品备注

    public MerchantProductInf() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected MerchantProductInf(Parcel in) {
        productName = in.readString();
        productPrice = in.readString();
        productRemark = in.readString();
    }

    /**
     * Android looks this field up by name when unparceling; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<MerchantProductInf> CREATOR = new Creator<MerchantProductInf>() {
        @Override
        public MerchantProductInf createFromParcel(Parcel in) {
            return new MerchantProductInf(in);
        }

        @Override
        public MerchantProductInf[] newArray(int size) {
            return new MerchantProductInf[size];
        }
    };

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(productPrice);
        dest.writeString(productRemark);
    }
}
