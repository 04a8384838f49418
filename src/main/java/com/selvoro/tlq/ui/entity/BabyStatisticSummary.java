/*
 * Records one summarised evaluation for a baby within a statistic class on a statistic date, as
 * four strings. They are written to and read from a Parcel in a fixed order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝统计汇总
 */
public class BabyStatisticSummary implements Parcelable {

  private String babyId;
  private String statisticClassId;
  private String evaluation;
  /**
   * statisticDate is kept as a string; this class does not parse or check any date format.
   */
  private String statisticDate;

  /**
   * Four strings in declaration order; the Parcel constructor must read them in the same order or
   * values land in the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.babyId);
    dest.writeString(this.statisticClassId);
    dest.writeString(this.evaluation);
    dest.writeString(this.statisticDate);
  }

  public BabyStatisticSummary() {
  }

  /**
   * Reads babyId, statisticClassId, evaluation and statisticDate back in write order.
   */
  protected BabyStatisticSummary(Parcel in) {
    this.babyId = in.readString();
    this.statisticClassId = in.readString();
    this.evaluation = in.readString();
    this.statisticDate = in.readString();
  }

  public String getBabyId() {
    return babyId;
  }

  public void setBabyId(String babyId) {
    this.babyId = babyId;
  }

  public String getStatisticClassId() {
    return statisticClassId;
  }

  public void setStatisticClassId(String statisticClassId) {
    this.statisticClassId = statisticClassId;
  }

  public String getEvaluation() {
    return evaluation;
  }

  public void setEvaluation(String evaluation) {
    this.evaluation = evaluation;
  }

  public String getStatisticDate() {
    return statisticDate;
  }

  public void setStatisticDate(String statisticDate) {
    this.statisticDate = statisticDate;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Public static CREATOR, found by Android under this exact name, that delegates to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<BabyStatisticSummary> CREATOR = new Parcelable.Creator<BabyStatisticSummary>() {
    @Override
    public BabyStatisticSummary createFromParcel(Parcel source) {
      return new BabyStatisticSummary(source);
    }

    @Override
    public BabyStatisticSummary[] newArray(int size) {
      return new BabyStatisticSummary[size];
    }
  };
}
