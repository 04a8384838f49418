/*
 * Plain data holder for a family id and name; unlike its Parcelable neighbours it cannot be put
 * into a Parcel.
 */
package com.selvoro.tlq.ui.entity;

/**
 * 家庭信息
 */
public class FamilyInf {

    private String familyId; // 家庭编号
    private String familyName; // 家庭名称

    public FamilyInf() {
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
