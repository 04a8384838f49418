/*
 * Bundles five condition flags about a user, kept as strings: having a baby, being verified,
 * having a profile, having a request in progress and already existing in a family. It makes them
 * Parcelable. writeToParcel and the Parcel constructor, used by CREATOR, must keep the same
 * five-field order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GuestFamilyUsrCondition implements Parcelable {
	
	/**
	 * The flags are strings, not booleans, so this class enforces no allowed values, and an unset
	 * flag is null rather than false.
	 */
	private String flagHasBaby;
	private String flagVerified;
	private String flagHasProfile;
	private String flagHasProcessingRequest;
	private String flagExistedInFamily;

	
    @Override 
    public void writeToParcel(Parcel out, int flagsnumber) {
    	out.writeString(flagHasBaby);
    	out.writeString(flagVerified);
    	out.writeString(flagHasProfile);
    	out.writeString(flagHasProcessingRequest);
    	out.writeString(flagExistedInFamily);
    }
    
    public GuestFamilyUsrCondition(){
    
    }
    
    /**
     * All five fields are strings, so swapping two reads would raise no error but would give each
     * flag another flag's value.
     */
    protected GuestFamilyUsrCondition( Parcel parcel){
		this.flagHasBaby=parcel.readString();
		this.flagVerified=parcel.readString();
		this.flagHasProfile=parcel.readString();
		this.flagHasProcessingRequest=parcel.readString();
		this.flagExistedInFamily=parcel.readString();
    }

   
	public String getFlagHasBaby() {
		return flagHasBaby;
	}

	public void setFlagHasBaby(String flagHasBaby) {
		this.flagHasBaby = flagHasBaby;
	}

	public String getFlagVerified() {
		return flagVerified;
	}

	public void setFlagVerified(String flagVerified) {
		this.flagVerified = flagVerified;
	}

	public String getFlagHasProfile() {
		return flagHasProfile;
	}

	public void setFlagHasProfile(String flagHasProfile) {
		this.flagHasProfile = flagHasProfile;
	}

	public String getFlagHasProcessingRequest() {
		return flagHasProcessingRequest;
	}

	public void setFlagHasProcessingRequest(String flagHasProcessingRequest) {
		this.flagHasProcessingRequest = flagHasProcessingRequest;
	}

	public String getFlagExistedInFamily() {
		return flagExistedInFamily;
	}

	public void setFlagExistedInFamily(String flagExistedInFamily) {
		this.flagExistedInFamily = flagExistedInFamily;
	}

	/**
	 * Returns 0 because none of the written fields is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<GuestFamilyUsrCondition> CREATOR=new Creator<GuestFamilyUsrCondition>(){
    	@Override
        public GuestFamilyUsrCondition createFromParcel(Parcel parcel) {
            return new GuestFamilyUsrCondition(parcel);
        }
        
        @Override
        public GuestFamilyUsrCondition[] newArray(int size) {
            return new GuestFamilyUsrCondition[size];
        }
    };
}
