/*
 * Holds a statistics row for one raising-record item: the item's id, name, icon and type, plus
 * five generic statistic slots, all strings. The slots are numbered rather than named, so the code
 * that fills and shows them decides what each one means; this class only stores them. The object
 * is Parcelable: writeToParcel emits nine strings in declaration order, and the Parcel
 * constructor, called from CREATOR, reads the same nine back in that order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 育儿记录统计项目信息
 */
public class BabyRaiseStatisticItemInf implements Parcelable {

  private String raiseRecordItemId;
  private String raiseRecordItemName;
  private String raiseRecordItemIcon;
  private String raiseRecordItemType;
  /**
   * The five statistic slots are independent strings; any of them may be null, and a null stays
   * null across a Parcel round trip.
   */
  private String raiseRecordItemStatistic1;
  private String raiseRecordItemStatistic2;
  private String raiseRecordItemStatistic3;
  private String raiseRecordItemStatistic4;
  private String raiseRecordItemStatistic5;

  /**
   * The four identity fields come first, then Statistic1 to Statistic5. If a field is inserted
   * after Statistic1 here but not in the Parcel constructor, the constructor reads that field's
   * value into Statistic2 and Statistic2's value into Statistic3.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.raiseRecordItemId);
    dest.writeString(this.raiseRecordItemName);
    dest.writeString(this.raiseRecordItemIcon);
    dest.writeString(this.raiseRecordItemType);
    dest.writeString(this.raiseRecordItemStatistic1);
    dest.writeString(this.raiseRecordItemStatistic2);
    dest.writeString(this.raiseRecordItemStatistic3);
    dest.writeString(this.raiseRecordItemStatistic4);
    dest.writeString(this.raiseRecordItemStatistic5);
  }

  public BabyRaiseStatisticItemInf() {
  }

  /**
   * Reads the nine strings back in the same order writeToParcel wrote them.
   */
  protected BabyRaiseStatisticItemInf(Parcel in) {
    this.raiseRecordItemId = in.readString();
    this.raiseRecordItemName = in.readString();
    this.raiseRecordItemIcon = in.readString();
    this.raiseRecordItemType = in.readString();
    this.raiseRecordItemStatistic1 = in.readString();
    this.raiseRecordItemStatistic2 = in.readString();
    this.raiseRecordItemStatistic3 = in.readString();
    this.raiseRecordItemStatistic4 = in.readString();
    this.raiseRecordItemStatistic5 = in.readString();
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

  /**
   * The accessors for the numbered slots pass values through unchanged, with no conversion or
   * checks.
   */
  public String getRaiseRecordItemStatistic1() {
    return raiseRecordItemStatistic1;
  }

  public void setRaiseRecordItemStatistic1(String raiseRecordItemStatistic1) {
    this.raiseRecordItemStatistic1 = raiseRecordItemStatistic1;
  }

  public String getRaiseRecordItemStatistic2() {
    return raiseRecordItemStatistic2;
  }

  public void setRaiseRecordItemStatistic2(String raiseRecordItemStatistic2) {
    this.raiseRecordItemStatistic2 = raiseRecordItemStatistic2;
  }

  public String getRaiseRecordItemStatistic3() {
    return raiseRecordItemStatistic3;
  }

  public void setRaiseRecordItemStatistic3(String raiseRecordItemStatistic3) {
    this.raiseRecordItemStatistic3 = raiseRecordItemStatistic3;
  }

  public String getRaiseRecordItemStatistic4() {
    return raiseRecordItemStatistic4;
  }

  public void setRaiseRecordItemStatistic4(String raiseRecordItemStatistic4) {
    this.raiseRecordItemStatistic4 = raiseRecordItemStatistic4;
  }

  public String getRaiseRecordItemStatistic5() {
    return raiseRecordItemStatistic5;
  }

  public void setRaiseRecordItemStatistic5(String raiseRecordItemStatistic5) {
    this.raiseRecordItemStatistic5 = raiseRecordItemStatistic5;
  }

  /**
   * Returns 0: there are no file descriptors among the fields.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Public static CREATOR that Android requires for unmarshalling; it delegates to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<BabyRaiseStatisticItemInf> CREATOR = new Parcelable.Creator<BabyRaiseStatisticItemInf>() {
    @Override
    public BabyRaiseStatisticItemInf createFromParcel(Parcel source) {
      return new BabyRaiseStatisticItemInf(source);
    }

    @Override
    public BabyRaiseStatisticItemInf[] newArray(int size) {
      return new BabyRaiseStatisticItemInf[size];
    }
  };
}
