/*
 * Describes one kind of raising record in a list: its id, name, icon and type, plus the time and
 * remark of when it was last done, all as strings. Instances can be put into a Parcel.
 * writeToParcel and the Parcel constructor share one field order, and a mismatch would silently
 * assign values to the wrong fields rather than raise an error.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 育儿记录项目信息
 */
public class BabyRaiseRecordItemInf implements Parcelable {

  private String raiseRecordItemId;
  private String raiseRecordItemName;
  private String raiseRecordItemIcon;
  private String raiseRecordItemType;
  /**
   * Last-done time and remark are plain strings; this class applies no format, so parsing them is
   * left to the code that reads them.
   */
  private String raiseRecordItemLastDoneTime;
  private String raiseRecordItemLastDoneRemark;

  /**
   * Six writeString calls in declaration order; writeString accepts null, so unset fields come
   * back as null after a round trip.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.raiseRecordItemId);
    dest.writeString(this.raiseRecordItemName);
    dest.writeString(this.raiseRecordItemIcon);
    dest.writeString(this.raiseRecordItemType);
    dest.writeString(this.raiseRecordItemLastDoneTime);
    dest.writeString(this.raiseRecordItemLastDoneRemark);
  }

  public BabyRaiseRecordItemInf() {
  }

  /**
   * Reads the six values in exactly the order writeToParcel wrote them; inserting a field in only
   * one of the two methods misaligns every field after it.
   */
  protected BabyRaiseRecordItemInf(Parcel in) {
    this.raiseRecordItemId = in.readString();
    this.raiseRecordItemName = in.readString();
    this.raiseRecordItemIcon = in.readString();
    this.raiseRecordItemType = in.readString();
    this.raiseRecordItemLastDoneTime = in.readString();
    this.raiseRecordItemLastDoneRemark = in.readString();
  }

  public String getRaiseRecordItemId() {
    return raiseRecordItemId;
  }

  public void setRaiseRecordItemId(String raiseRecordItemId) {
    this.raiseRecordItemId = raiseRecordItemId;
  }

  public String getRaiseRecordItemName() {
    return raiseRecordItemName;
  }

  public void setRaiseRecordItemName(String raiseRecordItemName) {
    this.raiseRecordItemName = raiseRecordItemName;
  }

  public String getRaiseRecordItemIcon() {
    return raiseRecordItemIcon;
  }

  public void setRaiseRecordItemIcon(String raiseRecordItemIcon) {
    this.raiseRecordItemIcon = raiseRecordItemIcon;
  }

  public String getRaiseRecordItemType() {
    return raiseRecordItemType;
  }

  public void setRaiseRecordItemType(String raiseRecordItemType) {
    this.raiseRecordItemType = raiseRecordItemType;
  }

  public String getRaiseRecordItemLastDoneTime() {
    return raiseRecordItemLastDoneTime;
  }

  public void setRaiseRecordItemLastDoneTime(String raiseRecordItemLastDoneTime) {
    this.raiseRecordItemLastDoneTime = raiseRecordItemLastDoneTime;
  }

  public String getRaiseRecordItemLastDoneRemark() {
    return raiseRecordItemLastDoneRemark;
  }

  public void setRaiseRecordItemLastDoneRemark(String raiseRecordItemLastDoneRemark) {
    this.raiseRecordItemLastDoneRemark = raiseRecordItemLastDoneRemark;
  }

  /**
   * Returns 0 because only strings are stored.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android unmarshals this type through this CREATOR field; newArray returns an array of the
   * requested size filled with nulls.
   */
  public static final Parcelable.Creator<BabyRaiseRecordItemInf> CREATOR = new Parcelable.Creator<BabyRaiseRecordItemInf>() {
    @Override
    public BabyRaiseRecordItemInf createFromParcel(Parcel source) {
      return new BabyRaiseRecordItemInf(source);
    }

    @Override
    public BabyRaiseRecordItemInf[] newArray(int size) {
      return new BabyRaiseRecordItemInf[size];
    }
  };
}
