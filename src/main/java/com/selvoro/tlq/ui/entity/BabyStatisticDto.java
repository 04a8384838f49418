/*
 * Carries one evaluated statistic item for a baby as five strings: the baby id, the item's id and
 * name, a statistic class id, and an evaluation. It is Parcelable, and writeToParcel and the
 * Parcel constructor use one shared field order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝统计对象
 */
public class BabyStatisticDto implements Parcelable {

  private String babyId;
  /**
   * babyId and statisticClassId also appear as fields of BabyStatisticSummary.
   */
  private String statisticItemId;
  private String statisticItemName;
  private String statisticClassId;
  private String statisticItemEvaluation;

  /**
   * Writes the five strings in declaration order; BabyStatisticDto(Parcel) must read them in this
   * same order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.babyId);
    dest.writeString(this.statisticItemId);
    dest.writeString(this.statisticItemName);
    dest.writeString(this.statisticClassId);
    dest.writeString(this.statisticItemEvaluation);
  }

  public BabyStatisticDto() {
  }

  /**
   * Mirrors writeToParcel read for read; a reordered read would, for example, put the item name
   * into statisticItemId.
   */
  protected BabyStatisticDto(Parcel in) {
    this.babyId = in.readString();
    this.statisticItemId = in.readString();
    this.statisticItemName = in.readString();
    this.statisticClassId = in.readString();
    this.statisticItemEvaluation = in.readString();
  }

  public String getBabyId() {
    return babyId;
  }

  public void setBabyId(String babyId) {
    this.babyId = babyId;
  }

  public String getStatisticItemId() {
    return statisticItemId;
  }

  public void setStatisticItemId(String statisticItemId) {
    this.statisticItemId = statisticItemId;
  }

  public String getStatisticItemName() {
    return statisticItemName;
  }

  public void setStatisticItemName(String statisticItemName) {
    this.statisticItemName = statisticItemName;
  }

  public String getStatisticClassId() {
    return statisticClassId;
  }

  public void setStatisticClassId(String statisticClassId) {
    this.statisticClassId = statisticClassId;
  }

  public String getStatisticItemEvaluation() {
    return statisticItemEvaluation;
  }

  public void setStatisticItemEvaluation(String statisticItemEvaluation) {
    this.statisticItemEvaluation = statisticItemEvaluation;
  }

  /**
   * Returns 0 since only strings are stored.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * CREATOR lets Android rebuild instances and typed arrays from a Parcel.
   */
  public static final Parcelable.Creator<BabyStatisticDto> CREATOR = new Parcelable.Creator<BabyStatisticDto>() {
    @Override
    public BabyStatisticDto createFromParcel(Parcel source) {
      return new BabyStatisticDto(source);
    }

    @Override
    public BabyStatisticDto[] newArray(int size) {
      return new BabyStatisticDto[size];
    }
  };
}
