/*
 * Models a family link, holding ids, status, two timestamps, an update remark, and an access level
 * and action flag for the current user. It also holds two UsrBasicInf and two GuestFamilyUsr
 * objects. writeToParcel writes each nested object with writeParcelable, which stores the concrete
 * class name ahead of that object's own fields. The Parcel constructor, used by CREATOR, reads the
 * same twelve values in the same order. It passes each nested type's class loader so that type's
 * CREATOR can be found.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GuestFamilyInf implements Parcelable {
	
	private String familyId;
	private String toUsrId;
	private String createTime;
	private String familyStatus;
	private String updateTime;
	private String updateRemark;
	private UsrBasicInf fromUsr;
	private UsrBasicInf toUsr;
	private GuestFamilyUsr fromGuestFamilyUsr;
	private GuestFamilyUsr toGuestFamilyUsr;
	/**
	 * A plain int, so it is 0 when the no-argument constructor is used and the setter is never
	 * called.
	 */
	private int  currentUsrAccessLevel;
	private String currentUsrActionFlag;
	
    /**
     * The four nested objects sit between the six leading strings and the trailing int and string.
     * Any of them may be null, which writeParcelable records and readParcelable returns as null.
     */
    @Override 
    public void writeToParcel(Parcel out, int flagsnumber) {
    	
    	out.writeString(familyId);
    	out.writeString(toUsrId);
    	out.writeString(createTime);
    	out.writeString(familyStatus);
    	out.writeString(updateTime);
    	out.writeString(updateRemark);
    	out.writeParcelable(fromUsr,1);
    	out.writeParcelable(toUsr,1);
    	out.writeParcelable(fromGuestFamilyUsr,1);
    	out.writeParcelable(toGuestFamilyUsr,1);
    	out.writeInt(currentUsrAccessLevel);
    	out.writeString(currentUsrActionFlag);
 
    }
    
    public GuestFamilyInf(){
    
    }
    
    /**
     * Each nested object is rebuilt by its own CREATOR, so reading a GuestFamilyUsr here runs that
     * class's Parcel constructor. Any mismatch inside it misplaces every value read afterwards,
     * including currentUsrAccessLevel and currentUsrActionFlag.
     */
    protected GuestFamilyInf( Parcel parcel){

    	this.familyId=parcel.readString();
    	this.toUsrId=parcel.readString();
    	this.createTime=parcel.readString();
    	this.familyStatus=parcel.readString();
    	this.updateTime=parcel.readString();
    	this.updateRemark=parcel.readString();
    	this.fromUsr=parcel.readParcelable(UsrBasicInf.class.getClassLoader());
    	this.toUsr=parcel.readParcelable(UsrBasicInf.class.getClassLoader());
    	this.fromGuestFamilyUsr=parcel.readParcelable(GuestFamilyUsr.class.getClassLoader());
    	this.toGuestFamilyUsr=parcel.readParcelable(GuestFamilyUsr.class.getClassLoader());
    	this.currentUsrAccessLevel=parcel.readInt();
    	this.currentUsrActionFlag=parcel.readString();
    }

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getToUsrId() {
		return toUsrId;
	}

	public void setToUsrId(String toUsrId) {
		this.toUsrId = toUsrId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFamilyStatus() {
		return familyStatus;
	}

	public void setFamilyStatus(String familyStatus) {
		this.familyStatus = familyStatus;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public UsrBasicInf getFromUsr() {
		return fromUsr;
	}

	
	public String getUpdateRemark() {
		return updateRemark;
	}

	public void setUpdateRemark(String updateRemark) {
		this.updateRemark = updateRemark;
	}

	public void setFromUsr(UsrBasicInf fromUsr) {
		this.fromUsr = fromUsr;
	}

	public UsrBasicInf getToUsr() {
		return toUsr;
	}

	public void setToUsr(UsrBasicInf toUsr) {
		this.toUsr = toUsr;
	}

	public GuestFamilyUsr getFromGuestFamilyUsr() {
		return fromGuestFamilyUsr;
	}

	public void setFromGuestFamilyUsr(GuestFamilyUsr fromGuestFamilyUsr) {
		this.fromGuestFamilyUsr = fromGuestFamilyUsr;
	}

	public GuestFamilyUsr getToGuestFamilyUsr() {
		return toGuestFamilyUsr;
	}

	public void setToGuestFamilyUsr(GuestFamilyUsr toGuestFamilyUsr) {
		this.toGuestFamilyUsr = toGuestFamilyUsr;
	}

	public int getCurrentUsrAccessLevel() {
		return currentUsrAccessLevel;
	}

	public void setCurrentUsrAccessLevel(int currentUsrAccessLevel) {
		this.currentUsrAccessLevel = currentUsrAccessLevel;
	}

	public String getCurrentUsrActionFlag() {
		return currentUsrActionFlag;
	}

	public void setCurrentUsrActionFlag(String currentUsrActionFlag) {
		this.currentUsrActionFlag = currentUsrActionFlag;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Used by Parcel and Intent extras to rebuild an instance or to allocate a typed array of null
	 * slots.
	 */
	public static final Creator<GuestFamilyInf> CREATOR=new Creator<GuestFamilyInf>(){
    	@Override
        public GuestFamilyInf createFromParcel(Parcel parcel) {
            return new GuestFamilyInf(parcel);
        }
        
        @Override
        public GuestFamilyInf[] newArray(int size) {
            return new GuestFamilyInf[size];
        }
    };
    
}
