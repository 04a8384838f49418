/*
 * Parcelable pair of a merchant category code and name, written and read as two strings in the
 * same order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商家分类
 */
public class MerchantCategoryInf implements Parcelable {

    private String categoryCode; // 分类编码
    private String categoryName; // 分类名称

    public MerchantCategoryInf() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected MerchantCategoryInf(Parcel in) {
        categoryCode = in.readString();
        categoryName = in.readString();
    }

    /**
     * Found by name during unmarshalling; newArray only allocates an array of nulls.
     */
    public static final Creator<MerchantCategoryInf> CREATOR = new Creator<MerchantCategoryInf>() {
        @Override
        public MerchantCategoryInf createFromParcel(Parcel in) {
            return new MerchantCategoryInf(in);
        }

        @Override
        public MerchantCategoryInf[] newArray(int size) {
            return new MerchantCategoryInf[size];
        }
    };

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, code first then name; null values round-trip as
        // null.
        dest.writeString(categoryCode);
        dest.writeString(categoryName);
    }
}
