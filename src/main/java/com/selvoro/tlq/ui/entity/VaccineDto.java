/*
 * Groups an int position, a long day count, one BabyInf and a list of VaccineInf so they can pass
 * through an Android Parcel. Fields are written and read in the fixed order int, long, parcelable,
 * list, and the two methods must stay in step.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VaccineDto implements Parcelable {
    private int currentPosition;
    private long leftDays;
    private BabyInf refBaby;
    private List<VaccineInf> vaccineList;

    public VaccineDto() {
    }

    protected VaccineDto(Parcel in) {
        // currentPosition is written with writeInt and leftDays with writeLong. Reading them with
        // mismatched widths would shift every later value, so changing a field's type means
        // changing both methods.
        this.currentPosition = in.readInt();
        this.leftDays = in.readLong();
        this.refBaby = in.readParcelable(BabyInf.class.getClassLoader());
        this.vaccineList = new ArrayList<>();
        in.readList(vaccineList, VaccineInf.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPosition);
        dest.writeLong(leftDays);
        // A null refBaby is written as a null marker and comes back as null. Flag 1 is
        // PARCELABLE_WRITE_RETURN_VALUE, forwarded to BabyInf's writer.
        dest.writeParcelable(refBaby, 1);
        dest.writeList(vaccineList);
    }

    public static final Parcelable.Creator<VaccineDto> CREATOR = new Parcelable.Creator<VaccineDto>() {
        public VaccineDto createFromParcel(
                Parcel in) {
            return new VaccineDto(in);

        }

        public VaccineDto[] newArray(int size) {
            return new VaccineDto[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(long leftDays) {
        this.leftDays = leftDays;
    }

    public BabyInf getRefBaby() {
        return refBaby;
    }

    public void setRefBaby(BabyInf refBaby) {
        this.refBaby = refBaby;
    }

    public List<VaccineInf> getVaccineList() {
        return vaccineList;
    }

    public void setVaccineList(List<VaccineInf> vaccineList) {
        this.vaccineList = vaccineList;
    }
}
