/*
 * Holds one entry keyed by recordId and babyId, with its time, mode, colour and status values, all
 * as strings. It is Parcelable, and BabyRaiseRecord embeds it as one of its nested records.
 * writeToParcel and the Parcel constructor walk the seven fields in the same order, and that
 * shared order is the only thing keeping a round trip intact.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝排尿/便数据实体
 */
public class BabyPooRecord implements Parcelable {

  private String recordId;
  private String babyId;
  private String pooTime;
  private String pooMode;
  private String peeColor;
  private String shitStatus;
  private String shitColor;

  /**
   * Writes recordId through shitColor in declaration order; a new field must be added at the same
   * position here and in BabyPooRecord(Parcel).
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.recordId);
    dest.writeString(this.babyId);
    dest.writeString(this.pooTime);
    dest.writeString(this.pooMode);
    dest.writeString(this.peeColor);
    dest.writeString(this.shitStatus);
    dest.writeString(this.shitColor);
  }

  public BabyPooRecord() {
  }

  /**
   * Reads the seven strings back in write order; a dropped or swapped read would shift values,
   * e.g. the pooMode string landing in pooTime.
   */
  protected BabyPooRecord(Parcel in) {
    this.recordId = in.readString();
    this.babyId = in.readString();
    this.pooTime = in.readString();
    this.pooMode = in.readString();
    this.peeColor = in.readString();
    this.shitStatus = in.readString();
    this.shitColor = in.readString();
  }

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

  public String getPooTime() {
    return pooTime;
  }

  public void setPooTime(String pooTime) {
    this.pooTime = pooTime;
  }

  public String getPooMode() {
    return pooMode;
  }

  public void setPooMode(String pooMode) {
    this.pooMode = pooMode;
  }

  public String getPeeColor() {
    return peeColor;
  }

  public void setPeeColor(String peeColor) {
    this.peeColor = peeColor;
  }

  public String getShitStatus() {
    return shitStatus;
  }

  public void setShitStatus(String shitStatus) {
    this.shitStatus = shitStatus;
  }

  public String getShitColor() {
    return shitColor;
  }

  public void setShitColor(String shitColor) {
    this.shitColor = shitColor;
  }

  /**
   * Zero: the record carries only strings, no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Required public static CREATOR; createFromParcel delegates to the Parcel constructor.
   */
  public static final Parcelable.Creator<BabyPooRecord> CREATOR = new Parcelable.Creator<BabyPooRecord>() {
    @Override
    public BabyPooRecord createFromParcel(Parcel source) {
      return new BabyPooRecord(source);
    }

    @Override
    public BabyPooRecord[] newArray(int size) {
      return new BabyPooRecord[size];
    }
  };
}
