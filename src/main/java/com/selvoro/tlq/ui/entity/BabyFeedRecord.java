/*
 * Describes one feeding entry for a baby, with mode, type, start and end times, duration and
 * volume, and passes it between components as a Parcelable. Every field is a String, so the class
 * does no parsing or unit handling and does not check that end comes after start; values leave
 * exactly as they were set. writeToParcel writes the eight strings in declaration order, and the
 * protected constructor reads them back in that order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝喂养记录实体类
 *
 */
public class BabyFeedRecord implements Parcelable {
	
	private String recordId;//记录ID

    private String babyId;//宝宝ID
	
	private String feedMode;//喂养方式
	
	private String feedType;//喂养类型
	
	private String startTime;//开始时间
	
	private String endTime;//结束时间

	/**
	 * Nothing in this class computes duration from startTime and endTime; it is stored and
	 * parcelled as given.
	 */
	private String duration;//时长

	private String feedVolume;//喂养量

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.recordId);
		dest.writeString(this.babyId);
		dest.writeString(this.feedMode);
		dest.writeString(this.feedType);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.duration);
		dest.writeString(this.feedVolume);
	}

	public BabyFeedRecord() {
	}

	/**
	 * Each readString must line up with the writeString at the same position, so a new field must
	 * be added at the same position in both methods.
	 */
	protected BabyFeedRecord(Parcel in) {
		this.recordId = in.readString();
		this.babyId = in.readString();
		this.feedMode = in.readString();
		this.feedType = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.duration = in.readString();
		this.feedVolume = in.readString();
	}

	public static final Parcelable.Creator<BabyFeedRecord> CREATOR = new Parcelable.Creator<BabyFeedRecord>() {
		@Override
		public BabyFeedRecord createFromParcel(Parcel source) {
			return new BabyFeedRecord(source);
		}

		@Override
		public BabyFeedRecord[] newArray(int size) {
			return new BabyFeedRecord[size];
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

	public String getFeedMode() {
		return feedMode;
	}

	public void setFeedMode(String feedMode) {
		this.feedMode = feedMode;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFeedVolume() {
		return feedVolume;
	}

	public void setFeedVolume(String feedVolume) {
		this.feedVolume = feedVolume;
	}
}
