/*
 * Holds one baby's profile together with the family and user it is linked to, as eleven string
 * fields that can be put into an Android Parcel. writeToParcel flattens the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two lists must always be edited together. The getters and setters are plain field access
 * with no validation or conversion.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝基本信息
 */
public class BabyInf implements Parcelable {

  /**
   * Any field may be null; Parcel.writeString accepts null and readString returns it as null, so
   * unset values survive a round trip.
   */
  private String babyId;
  private String babySex;
  private String babyNick;
  private String babyRealName;
  private String babyBirthday;
  private String babyImgAvatar;
  private String createTime;
  private String familyId;
  private String familyName;
  private String usrId;
  private String usrFamilyRole;

  /**
   * The sequence of writes here is the wire format: it must match the reads in BabyInf(Parcel) one
   * for one, or every later value shifts into the wrong field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.babyId);
    dest.writeString(this.babySex);
    dest.writeString(this.babyNick);
    dest.writeString(this.babyRealName);
    dest.writeString(this.babyBirthday);
    dest.writeString(this.babyImgAvatar);
    dest.writeString(this.createTime);
    dest.writeString(this.familyId);
    dest.writeString(this.familyName);
    dest.writeString(this.usrId);
    dest.writeString(this.usrFamilyRole);
  }

  /**
   * Leaves every field null, for callers that fill the object through setters.
   */
  public BabyInf() {
  }

  /**
   * Sets nine of the eleven fields; babyRealName and createTime stay null until their setters are
   * called.
   */
  public BabyInf(String babyId, String babySex, String babyNick, String babyBirthday, String babyImgAvatar, String familyId, String familyName, String usrId, String usrFamilyRole) {
    this.babyId = babyId;
    this.babySex = babySex;
    this.babyNick = babyNick;
    this.babyBirthday = babyBirthday;
    this.babyImgAvatar = babyImgAvatar;
    this.familyId = familyId;
    this.familyName = familyName;
    this.usrId = usrId;
    this.usrFamilyRole = usrFamilyRole;
  }

  /**
   * Rebuilds an instance by reading the eleven strings in exactly the sequence writeToParcel wrote
   * them; CREATOR.createFromParcel calls this.
   */
  protected BabyInf(Parcel in) {
    this.babyId = in.readString();
    this.babySex = in.readString();
    this.babyNick = in.readString();
    this.babyRealName = in.readString();
    this.babyBirthday = in.readString();
    this.babyImgAvatar = in.readString();
    this.createTime = in.readString();
    this.familyId = in.readString();
    this.familyName = in.readString();
    this.usrId = in.readString();
    this.usrFamilyRole = in.readString();
  }

  public String getBabyId() {
    return babyId;
  }

  public void setBabyId(String babyId) {
    this.babyId = babyId;
  }

  public String getBabySex() {
    return babySex;
  }

  public void setBabySex(String babySex) {
    this.babySex = babySex;
  }

  public String getBabyNick() {
    return babyNick;
  }

  public void setBabyNick(String babyNick) {
    this.babyNick = babyNick;
  }

  public String getBabyRealName() {
    return babyRealName;
  }

  public void setBabyRealName(String babyRealName) {
    this.babyRealName = babyRealName;
  }

  public String getBabyBirthday() {
    return babyBirthday;
  }

  public void setBabyBirthday(String babyBirthday) {
    this.babyBirthday = babyBirthday;
  }

  public String getBabyImgAvatar() {
    return babyImgAvatar;
  }

  public void setBabyImgAvatar(String babyImgAvatar) {
    this.babyImgAvatar = babyImgAvatar;
  }

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getFamilyId() {
    return familyId;
  }

  public void setFamilyId(String familyId) {
    this.familyId = familyId;
  }

  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  public String getUsrId() {
    return usrId;
  }

  public void setUsrId(String usrId) {
    this.usrId = usrId;
  }

  public String getUsrFamilyRole() {
    return usrFamilyRole;
  }

  public void setUsrFamilyRole(String usrFamilyRole) {
    this.usrFamilyRole = usrFamilyRole;
  }

  /**
   * Returns 0 because no field holds a file descriptor or other special object.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android looks up this public static field by the name CREATOR to rebuild instances from a
   * Parcel; newArray returns a typed array of nulls of the requested size.
   */
  public static final Parcelable.Creator<BabyInf> CREATOR = new Parcelable.Creator<BabyInf>() {
    @Override
    public BabyInf createFromParcel(Parcel source) {
      return new BabyInf(source);
    }

    @Override
    public BabyInf[] newArray(int size) {
      return new BabyInf[size];
    }
  };
}
