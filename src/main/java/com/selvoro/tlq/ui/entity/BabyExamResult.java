/*
 * Records the score a baby got on one evaluation item and carries it across components as a
 * Parcelable. Its three fields are written as string, string, int, and the protected constructor
 * that CREATOR calls reads them back in that order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝测评结果实体类
 *
 */
public class BabyExamResult implements Parcelable {
	
	private String babyId;//宝宝ID

    private String examItemId;//测试项ID

    /**
     * A primitive, so an unset score reads as 0 and cannot be told apart from a real score of 0.
     */
    private int examItemScore;//测试成绩

	public String getBabyId() {
		return babyId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.babyId);
        dest.writeString(this.examItemId);
        dest.writeInt(this.examItemScore);
    }

    public BabyExamResult() {
    }

    /**
     * Read order must match writeToParcel exactly, since Parcel values carry no field names.
     */
    protected BabyExamResult(Parcel in) {
        this.babyId = in.readString();
        this.examItemId = in.readString();
        this.examItemScore = in.readInt();
    }

    public static final Parcelable.Creator<BabyExamResult> CREATOR = new Parcelable.Creator<BabyExamResult>() {
        @Override
        public BabyExamResult createFromParcel(Parcel source) {
            return new BabyExamResult(source);
        }

        @Override
        public BabyExamResult[] newArray(int size) {
            return new BabyExamResult[size];
        }
    };

    public String getExamItemId() {
        return examItemId;
    }

    public void setExamItemId(String examItemId) {
        this.examItemId = examItemId;
    }

    public int getExamItemScore() {
        return examItemScore;
    }

    public void setExamItemScore(int examItemScore) {
        this.examItemScore = examItemScore;
    }
}
