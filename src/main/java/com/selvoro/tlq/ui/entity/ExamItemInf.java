/*
 * Holds one exam item: an id, a name, content text and three label strings named titleYes, titleNo
 * and titleNotSure. writeToParcel and the Parcel constructor move the six strings in the same
 * order, so instances can be rebuilt through CREATOR.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamItemInf implements Parcelable {

  private String examItemId;
  private String examItemName;
  private String examItemContent;
  /**
   * The three labels are independent strings, and each may be null.
   */
  private String titleYes;
  private String titleNo;
  private String titleNotSure;


  /**
   * Writes the six strings in declaration order, which is the order ExamItemInf(Parcel) reads them
   * back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.examItemId);
    dest.writeString(this.examItemName);
    dest.writeString(this.examItemContent);
    dest.writeString(this.titleYes);
    dest.writeString(this.titleNo);
    dest.writeString(this.titleNotSure);
  }

  public ExamItemInf() {
  }

  /**
   * Mirrors writeToParcel exactly; adding a field requires matching edits in both methods.
   */
  protected ExamItemInf(Parcel in) {
    this.examItemId = in.readString();
    this.examItemName = in.readString();
    this.examItemContent = in.readString();
    this.titleYes = in.readString();
    this.titleNo = in.readString();
    this.titleNotSure = in.readString();
  }

  public String getExamItemId() {
    return examItemId;
  }

  public void setExamItemId(String examItemId) {
    this.examItemId = examItemId;
  }

  public String getExamItemName() {
    return examItemName;
  }

  public void setExamItemName(String examItemName) {
    this.examItemName = examItemName;
  }

  public String getExamItemContent() {
    return examItemContent;
  }

  public void setExamItemContent(String examItemContent) {
    this.examItemContent = examItemContent;
  }

  public String getTitleYes() {
    return titleYes;
  }

  public void setTitleYes(String titleYes) {
    this.titleYes = titleYes;
  }

  public String getTitleNo() {
    return titleNo;
  }

  public void setTitleNo(String titleNo) {
    this.titleNo = titleNo;
  }

  public String getTitleNotSure() {
    return titleNotSure;
  }

  public void setTitleNotSure(String titleNotSure) {
    this.titleNotSure = titleNotSure;
  }

  /**
   * Returns 0 because no field is a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The unqualified Creator resolves to Parcelable.Creator because the class implements Parcelable
   * and so inherits that nested interface name; Android finds the field by the name CREATOR.
   */
  public static final Creator<ExamItemInf> CREATOR = new Creator<ExamItemInf>() {
    @Override
    public ExamItemInf createFromParcel(Parcel source) {
      return new ExamItemInf(source);
    }

    @Override
    public ExamItemInf[] newArray(int size) {
      return new ExamItemInf[size];
    }
  };
}
