/*
 * Holds one growth measurement for a baby (a date with height, weight and head size) and parcels
 * its six string fields in declaration order for transfer between Android components. The
 * protected constructor, used by CREATOR, reads them back in the same order. Measurements are
 * stored as text, so units and number formats are whatever the caller supplied; nothing here
 * converts or compares them.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝成长记录实体类
 *
 */
public class BabyGrowthRecord implements Parcelable {
	
	private String recordId;//记录ID
    private String babyId;//宝宝ID
	private String recordDate;//记录时间
	private String height;//身高
	private String weight;//体重
	private String head;//头围

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.recordId);
		dest.writeString(this.babyId);
		dest.writeString(this.recordDate);
		dest.writeString(this.height);
		dest.writeString(this.weight);
		dest.writeString(this.head);
	}

	public BabyGrowthRecord() {
	}

	/**
	 * All six fields are Strings, so a read order that drifts from writeToParcel raises no error.
	 * It just moves values into the wrong fields, for example weight into height.
	 */
	protected BabyGrowthRecord(Parcel in) {
		this.recordId = in.readString();
		this.babyId = in.readString();
		this.recordDate = in.readString();
		this.height = in.readString();
		this.weight = in.readString();
		this.head = in.readString();
	}

	public static final Parcelable.Creator<BabyGrowthRecord> CREATOR = new Parcelable.Creator<BabyGrowthRecord>() {
		@Override
		public BabyGrowthRecord createFromParcel(Parcel source) {
			return new BabyGrowthRecord(source);
		}

		@Override
		public BabyGrowthRecord[] newArray(int size) {
			return new BabyGrowthRecord[size];
		}
	};

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getBabyId() {
		return babyId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
