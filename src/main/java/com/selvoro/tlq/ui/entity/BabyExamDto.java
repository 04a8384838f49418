/*
 * Bundles a baby's evaluation data into one Parcelable: a list of statistic entries, a count of
 * evaluated items, a summary object and a list of per-item results. writeToParcel and the
 * protected constructor must agree on the order list, int, parcelable, list. The lists go through
 * writeList/readList, so their elements must be values Parcel can write. The constructor allocates
 * fresh ArrayLists before reading, so both list fields are non-null after unparcelling.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 测评实体类
 *
 */
public class BabyExamDto implements Parcelable {

    private List<BabyStatisticDto> babyStatisticDtoList;

    private int cntExamItemForBaby;//被评测项数量

    private BabyStatisticSummary babyStatisticSummary;//统计结果

    //测评项统计结果
    private List<ExamStatisticResult> examStatisticResultList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.babyStatisticDtoList);
        dest.writeInt(this.cntExamItemForBaby);
        // The literal 1, not this method's flags, is handed to the summary's writeToParcel as its
        // flags.
        dest.writeParcelable(this.babyStatisticSummary, 1);

        dest.writeList(this.examStatisticResultList);
    }

    public BabyExamDto() {
    }

    protected BabyExamDto(Parcel in) {
        this.babyStatisticDtoList = new ArrayList<BabyStatisticDto>();
        // readList appends into the list it is given. The class loader lets the element classes be
        // resolved, and with the wrong loader those classes may not be found.
        in.readList(this.babyStatisticDtoList, BabyStatisticDto.class.getClassLoader());
        this.cntExamItemForBaby = in.readInt();
        this.babyStatisticSummary = in.readParcelable(BabyStatisticSummary.class.getClassLoader());

        this.examStatisticResultList = new ArrayList<ExamStatisticResult>();
        in.readList(this.examStatisticResultList, ExamStatisticResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<BabyExamDto> CREATOR = new Parcelable.Creator<BabyExamDto>() {
        @Override
        public BabyExamDto createFromParcel(Parcel source) {
            return new BabyExamDto(source);
        }

        @Override
        public BabyExamDto[] newArray(int size) {
            return new BabyExamDto[size];
        }
    };

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<BabyStatisticDto> getBabyStatisticDtoList() {
        return babyStatisticDtoList;
    }

    public void setBabyStatisticDtoList(List<BabyStatisticDto> babyStatisticDtoList) {
        this.babyStatisticDtoList = babyStatisticDtoList;
    }

    public int getCntExamItemForBaby() {
        return cntExamItemForBaby;
    }

    public void setCntExamItemForBaby(int cntExamItemForBaby) {
        this.cntExamItemForBaby = cntExamItemForBaby;
    }

    public BabyStatisticSummary getBabyStatisticSummary() {
        return babyStatisticSummary;
    }

    public void setBabyStatisticSummary(BabyStatisticSummary babyStatisticSummary) {
        this.babyStatisticSummary = babyStatisticSummary;
    }

    public List<ExamStatisticResult> getExamStatisticResultList() {
        return examStatisticResultList;
    }

    public void setExamStatisticResultList(List<ExamStatisticResult> examStatisticResultList) {
        this.examStatisticResultList = examStatisticResultList;
    }
}
