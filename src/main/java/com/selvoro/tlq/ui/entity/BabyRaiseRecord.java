/*
 * Wraps one timeline entry for a baby: three strings for type, time and content, plus four nested
 * Parcelable record objects. writeToParcel writes the strings first and then each nested object
 * with writeParcelable, which stores the object's class name ahead of its data. The Parcel
 * constructor reads everything back in the same order, using each nested type's class loader. A
 * null nested record is written as a null marker and comes back as null, so any subset of the four
 * may be set.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 育儿记录实体
 */
public class BabyRaiseRecord implements Parcelable {

  private String recordType;
  private String recordTime;
  private String recordContent;
  private BabyFeedRecord babyFeedRecord;
  private BabyFoodRecord babyFoodRecord;
  private BabyPooRecord babyPooRecord;
  private BabySleepRecord babySleepRecord;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.recordType);
    dest.writeString(this.recordTime);
    dest.writeString(this.recordContent);
    // The four nested writes must stay in the same order as the four readParcelable calls in
    // BabyRaiseRecord(Parcel); each call writes a class name followed by that object's own
    // writeToParcel output.
    dest.writeParcelable(this.babyFeedRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeParcelable(this.babyFoodRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeParcelable(this.babyPooRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeParcelable(this.babySleepRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
  }

  public BabyRaiseRecord() {
  }

  /**
   * Strings are read first, mirroring the writes, before any nested record.
   */
  protected BabyRaiseRecord(Parcel in) {
    this.recordType = in.readString();
    this.recordTime = in.readString();
    this.recordContent = in.readString();
    // Each nested type's class loader is passed so that the class name stored by writeParcelable
    // can be resolved to that type's CREATOR.
    this.babyFeedRecord = in.readParcelable(BabyFeedRecord.class.getClassLoader());
    this.babyFoodRecord = in.readParcelable(BabyFoodRecord.class.getClassLoader());
    this.babyPooRecord = in.readParcelable(BabyPooRecord.class.getClassLoader());
    this.babySleepRecord = in.readParcelable(BabySleepRecord.class.getClassLoader());
  }

  public String getRecordType() {
    return recordType;
  }

  public void setRecordType(String recordType) {
    this.recordType = recordType;
  }

  public String getRecordTime() {
    return recordTime;
  }

  public void setRecordTime(String recordTime) {
    this.recordTime = recordTime;
  }

  public String getRecordContent() {
    return recordContent;
  }

  public void setRecordContent(String recordContent) {
    this.recordContent = recordContent;
  }

  public BabyFeedRecord getBabyFeedRecord() {
    return babyFeedRecord;
  }

  public void setBabyFeedRecord(BabyFeedRecord babyFeedRecord) {
    this.babyFeedRecord = babyFeedRecord;
  }

  public BabyFoodRecord getBabyFoodRecord() {
    return babyFoodRecord;
  }

  public void setBabyFoodRecord(BabyFoodRecord babyFoodRecord) {
    this.babyFoodRecord = babyFoodRecord;
  }

  public BabyPooRecord getBabyPooRecord() {
    return babyPooRecord;
  }

  public void setBabyPooRecord(BabyPooRecord babyPooRecord) {
    this.babyPooRecord = babyPooRecord;
  }

  public BabySleepRecord getBabySleepRecord() {
    return babySleepRecord;
  }

  public void setBabySleepRecord(BabySleepRecord babySleepRecord) {
    this.babySleepRecord = babySleepRecord;
  }

  /**
   * Returns 0, declaring no special contents such as file descriptors for this object itself.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Rebuilds a record, including its nested records, by delegating to the Parcel constructor;
   * newArray returns an array of nulls.
   */
  public static final Parcelable.Creator<BabyRaiseRecord> CREATOR = new Parcelable.Creator<BabyRaiseRecord>() {
    @Override
    public BabyRaiseRecord createFromParcel(Parcel source) {
      return new BabyRaiseRecord(source);
    }

    @Override
    public BabyRaiseRecord[] newArray(int size) {
      return new BabyRaiseRecord[size];
    }
  };
}
