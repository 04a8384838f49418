/*
 * Holds ten string fields and flattens them to an Android Parcel as ten consecutive strings.
 * Values are matched by position only, so the Parcel constructor and writeToParcel must list the
 * fields in the same order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VaccineInf implements Parcelable {
    private String vaccineId;
    private String parentId;
    private String vaccineName;//疫苗名称
    /**
     * vaccineTimes is kept as a raw string, like the mandatory flag, the status and both dates.
     * Nothing here parses or checks these values, so a malformed value is stored and parcelled
     * unchanged.
     */
    private String vaccineTimes;
    private String vaccineMandatory;//是否必须注射
    private String vaccineDesc;//预防疾病
    private String vaccineRemark;//注意事项
    private String vaccineCategoryDate;//疫苗类别日期
    private String vaccineStatus;//疫苗状态
    private String vaccineDate;//疫苗日期

    public VaccineInf() {
    }

    /**
     * Reads the ten strings in the same order writeToParcel writes them. parentId sits second, so
     * inserting a new field ahead of it on only one side would shift every later field's text into
     * the wrong member.
     */
    protected VaccineInf(Parcel in) {
        this.vaccineId = in.readString();
        this.parentId = in.readString();
        this.vaccineName = in.readString();
        this.vaccineTimes = in.readString();
        this.vaccineMandatory = in.readString();
        this.vaccineDesc = in.readString();
        this.vaccineRemark = in.readString();
        this.vaccineCategoryDate = in.readString();
        this.vaccineStatus = in.readString();
        this.vaccineDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and the matching readString returns null, so unset fields
        // survive the round trip as null rather than as empty strings.
        dest.writeString(vaccineId);
        dest.writeString(parentId);
        dest.writeString(vaccineName);
        dest.writeString(vaccineTimes);
        dest.writeString(vaccineMandatory);
        dest.writeString(vaccineDesc);
        dest.writeString(vaccineRemark);
        dest.writeString(vaccineCategoryDate);
        dest.writeString(vaccineStatus);
        dest.writeString(vaccineDate);
    }

    /**
     * Lets the platform, and list readers such as VaccineDto that pass VaccineInf's class loader,
     * rebuild instances from a Parcel or allocate a typed array of a given size.
     */
    public static final Parcelable.Creator<VaccineInf> CREATOR = new Parcelable.Creator<VaccineInf>() {
        public VaccineInf createFromParcel(
                Parcel in) {
            return new VaccineInf(in);

        }

        public VaccineInf[] newArray(int size) {
            return new VaccineInf[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVaccineId() {
        return vaccineId;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getVaccineName() {
        return vaccineName;
    }

    public void setVaccineName(String vaccineName) {
        this.vaccineName = vaccineName;
    }

    public String getVaccineTimes() {
        return vaccineTimes;
    }

    public void setVaccineTimes(String vaccineTimes) {
        this.vaccineTimes = vaccineTimes;
    }

    public String getVaccineMandatory() {
        return vaccineMandatory;
    }

    public void setVaccineMandatory(String vaccineMandatory) {
        this.vaccineMandatory = vaccineMandatory;
    }

    public String getVaccineDesc() {
        return vaccineDesc;
    }

    public void setVaccineDesc(String vaccineDesc) {
        this.vaccineDesc = vaccineDesc;
    }

    public String getVaccineRemark() {
        return vaccineRemark;
    }

    public void setVaccineRemark(String vaccineRemark) {
        this.vaccineRemark = vaccineRemark;
    }

    public String getVaccineCategoryDate() {
        return vaccineCategoryDate;
    }

    public void setVaccineCategoryDate(String vaccineCategoryDate) {
        this.vaccineCategoryDate = vaccineCategoryDate;
    }

    public String getVaccineStatus() {
        return vaccineStatus;
    }

    public void setVaccineStatus(String vaccineStatus) {
        this.vaccineStatus = vaccineStatus;
    }

    public String getVaccineDate() {
        return vaccineDate;
    }

    public void setVaccineDate(String vaccineDate) {
        this.vaccineDate = vaccineDate;
    }
}
