/*
 * Parcelable pair of a category id and name, written and read as two strings in the same order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 里程碑分类
 */
public class CategoryInf implements Parcelable {

    private String categoryId; // 分类编号
    private String categoryName; // 分类名称

    public CategoryInf() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected CategoryInf(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
    }

    /**
     * Looked up by name during unmarshalling; without it the class cannot be read back from a
     * Parcel.
     */
    public static final Creator<CategoryInf> CREATOR = new Creator<CategoryInf>() {
        @Override
        public CategoryInf createFromParcel(Parcel in) {
            return new CategoryInf(in);
        }

        @Override
        public CategoryInf[] newArray(int size) {
            return new CategoryInf[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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
        // Null fields round-trip as null, since writeString and readString both handle null.
        dest.writeString(categoryId);
        dest.writeString(categoryName);
    }
}
