/*
 * Stores one food entry for a baby (when, what and a description) as five strings. writeToParcel
 * writes them in declaration order, and the protected constructor reads them back in the same
 * order for CREATOR. No field is parsed or checked, so foodTime keeps whatever text it was given.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝食谱实体类。
 *
 */
public class BabyFoodRecord implements Parcelable {
	
	private String recordId;//记录ID

    private String babyId;//宝宝ID
	
	private String foodTime;//食物摄入时间
	
	private String foodName;//食物名字
	
	private String foodDesc;//食物描述

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.recordId);
		dest.writeString(this.babyId);
		dest.writeString(this.foodTime);
		dest.writeString(this.foodName);
		dest.writeString(this.foodDesc);
	}

	/**
	 * A fresh instance has all five fields null until setters run.
	 */
	public BabyFoodRecord() {
	}

	/**
	 * Read order is the wire format. Swapping two reads here would, for example, put the food name
	 * into foodTime with no error, since both are strings.
	 */
	protected BabyFoodRecord(Parcel in) {
		this.recordId = in.readString();
		this.babyId = in.readString();
		this.foodTime = in.readString();
		this.foodName = in.readString();
		this.foodDesc = in.readString();
	}

	public static final Parcelable.Creator<BabyFoodRecord> CREATOR = new Parcelable.Creator<BabyFoodRecord>() {
		@Override
		public BabyFoodRecord createFromParcel(Parcel source) {
			return new BabyFoodRecord(source);
		}

		@Override
		public BabyFoodRecord[] newArray(int size) {
			return new BabyFoodRecord[size];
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

	public String getFoodTime() {
		return foodTime;
	}

	public void setFoodTime(String foodTime) {
		this.foodTime = foodTime;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodDesc() {
		return foodDesc;
	}

	public void setFoodDesc(String foodDesc) {
		this.foodDesc = foodDesc;
	}
}
