/*
 * Holds a unit's id, type, name, image, description and organization, and moves them through a
 * Parcel. The five strings go first in declaration order, and the OrganizationInf object goes last
 * as a nested Parcelable. The protected constructor reads them back in that exact sequence.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UnitInf implements Parcelable {

    private String unitId;//单位id
    private String unitType;//单位类型
    private String unitName;//单位名称
    private String unitImg;//单位图片
    private String unitDesc;//单位描述
    /**
     * May be null; writeParcelable records a null marker, and readParcelable returns null for it.
     */
    private OrganizationInf organization;//组织信息


    public UnitInf() {
    }

    protected UnitInf(Parcel in) {
        unitId = in.readString();
        unitType = in.readString();
        unitName = in.readString();
        unitImg = in.readString();
        unitDesc = in.readString();
        // The OrganizationInf class loader lets the Parcel find the nested type from the class
        // name written with it.
        organization = in.readParcelable(OrganizationInf.class.getClassLoader());
    }

    public static final Creator<UnitInf> CREATOR = new Creator<UnitInf>() {
        @Override
        public UnitInf createFromParcel(Parcel in) {
            return new UnitInf(in);
        }

        @Override
        public UnitInf[] newArray(int size) {
            return new UnitInf[size];
        }
    };

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitImg() {
        return unitImg;
    }

    public void setUnitImg(String unitImg) {
        this.unitImg = unitImg;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public OrganizationInf getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInf organization) {
        this.organization = organization;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitId);
        dest.writeString(unitType);
        dest.writeString(unitName);
        dest.writeString(unitImg);
        dest.writeString(unitDesc);
        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, passed through to OrganizationInf's
        // writeToParcel.
        dest.writeParcelable(organization, 1);
    }
}
