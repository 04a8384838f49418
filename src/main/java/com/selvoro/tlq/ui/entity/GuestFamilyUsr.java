/*
 * Carries a user's family profile and makes it Parcelable. It holds role, age, job and hobby; an
 * address from province down to building; optional latitude and longitude; income and a motto;
 * spouse age, job and hobby; a creation time; a children text; and a distance text. GuestFamilyInf
 * embeds two of these through writeParcelable, so this class's write and read order is also part
 * of that class's layout. The protected Parcel constructor is called from CREATOR and mirrors
 * writeToParcel field for field.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GuestFamilyUsr implements Parcelable {
	
	/**
	 * Every field except the two coordinates is a string, including age, income and distance, so
	 * this class does no number parsing or range checking.
	 */
	private String usrId;
	private String familyRole;
	private String age;
	private String job;
	private String hobby;
	private String locProvince;
	private String locCity;
	private String locDistrict;
	private String locAddress;
	private String locBuilding;
	/**
	 * The coordinates are boxed Doubles and may be null; a Parcel keeps them as they are.
	 */
	private Double locCoordinateLatitude;
	private Double locCoordinateLongitude;
	private String familyIncome;
	private String requestMotto;
	private String spouseAge;
	private String spouseJob;
	private String spouseHobby;
	private String createTime;
	private String usrChildrenTxt;
	/**
	 * Stored as text. This class never derives it from the coordinates; it only carries whatever a
	 * setter or the Parcel supplied.
	 */
	private String distanceFromCurrentLocation;
	
    /**
     * Eighteen strings, with the two coordinates written as values right after locBuilding. The
     * Parcel constructor must keep this exact order.
     */
    @Override 
    public void writeToParcel(Parcel out, int flagsnumber) {
    	out.writeString(usrId);
    	out.writeString(familyRole);
    	out.writeString(age);
    	out.writeString(job);
    	out.writeString(hobby);
    	out.writeString(locProvince);
    	out.writeString(locCity);
    	out.writeString(locDistrict);
    	out.writeString(locAddress);
    	out.writeString(locBuilding);
    	// writeValue, unlike writeDouble, also writes a null latitude or longitude.
    	out.writeValue(locCoordinateLatitude);
    	out.writeValue(locCoordinateLongitude);
    	// Any new field must be added at the same position both here and in the Parcel
    	// constructor, because reads follow the writes strictly by position.
    	out.writeString(familyIncome);
    	out.writeString(requestMotto);
    	out.writeString(spouseAge);
    	out.writeString(spouseJob);
    	out.writeString(spouseHobby);
    	out.writeString(createTime);
    	out.writeString(usrChildrenTxt);
    	out.writeString(distanceFromCurrentLocation);
    }
    
    public GuestFamilyUsr(){
    
    }
    
    /**
     * The coordinate reads use readValue, which returns null when writeValue stored null, and the
     * cast to Double then yields null rather than throwing.
     */
    protected GuestFamilyUsr( Parcel parcel){
    	this.usrId=parcel.readString();
    	this.familyRole=parcel.readString();
    	this.age=parcel.readString();
    	this.job=parcel.readString();
    	this.hobby=parcel.readString();
    	this.locProvince=parcel.readString();
    	this.locCity=parcel.readString();
    	this.locDistrict=parcel.readString();
    	this.locAddress=parcel.readString();
    	this.locBuilding=parcel.readString();
    	// readDouble would misread here, because writeValue prefixes the number with a type tag,
    	// so these two reads must stay paired with writeValue.
    	this.locCoordinateLatitude=(Double) parcel.readValue(Double.class.getClassLoader());
    	this.locCoordinateLongitude=(Double) parcel.readValue(Double.class.getClassLoader());
    	this.familyIncome=parcel.readString();
    	this.requestMotto=parcel.readString();
    	this.spouseAge=parcel.readString();
    	this.spouseJob=parcel.readString();
    	this.spouseHobby=parcel.readString();
    	this.createTime=parcel.readString();
    	this.usrChildrenTxt=parcel.readString();
    	this.distanceFromCurrentLocation=parcel.readString();
    	
    }

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getFamilyRole() {
		return familyRole;
	}

	public void setFamilyRole(String familyRole) {
		this.familyRole = familyRole;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getLocProvince() {
		return locProvince;
	}

	public void setLocProvince(String locProvince) {
		this.locProvince = locProvince;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public String getLocDistrict() {
		return locDistrict;
	}

	public void setLocDistrict(String locDistrict) {
		this.locDistrict = locDistrict;
	}

	public String getLocAddress() {
		return locAddress;
	}

	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}

	public String getLocBuilding() {
		return locBuilding;
	}

	public void setLocBuilding(String locBuilding) {
		this.locBuilding = locBuilding;
	}

	/**
	 * Returns null when no latitude was set, so a caller that unboxes it to double must check
	 * first or get a NullPointerException.
	 */
	public Double getLocCoordinateLatitude() {
		return locCoordinateLatitude;
	}

	public void setLocCoordinateLatitude(Double locCoordinateLatitude) {
		this.locCoordinateLatitude = locCoordinateLatitude;
	}

	public Double getLocCoordinateLongitude() {
		return locCoordinateLongitude;
	}

	public void setLocCoordinateLongitude(Double locCoordinateLongitude) {
		this.locCoordinateLongitude = locCoordinateLongitude;
	}

	public String getFamilyIncome() {
		return familyIncome;
	}

	public void setFamilyIncome(String familyIncome) {
		this.familyIncome = familyIncome;
	}

	public String getRequestMotto() {
		return requestMotto;
	}

	public void setRequestMotto(String requestMotto) {
		this.requestMotto = requestMotto;
	}

	public String getSpouseAge() {
		return spouseAge;
	}

	public void setSpouseAge(String spouseAge) {
		this.spouseAge = spouseAge;
	}

	public String getSpouseJob() {
		return spouseJob;
	}

	public void setSpouseJob(String spouseJob) {
		this.spouseJob = spouseJob;
	}

	public String getSpouseHobby() {
		return spouseHobby;
	}

	public void setSpouseHobby(String spouseHobby) {
		this.spouseHobby = spouseHobby;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUsrChildrenTxt() {
		return usrChildrenTxt;
	}

	public void setUsrChildrenTxt(String usrChildrenTxt) {
		this.usrChildrenTxt = usrChildrenTxt;
	}

	public String getDistanceFromCurrentLocation() {
		return distanceFromCurrentLocation;
	}

	public void setDistanceFromCurrentLocation(String distanceFromCurrentLocation) {
		this.distanceFromCurrentLocation = distanceFromCurrentLocation;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * createFromParcel is what GuestFamilyInf's readParcelable invokes when it finds this class
	 * named in the stream.
	 */
	public static final Creator<GuestFamilyUsr> CREATOR=new Creator<GuestFamilyUsr>(){
    	@Override
        public GuestFamilyUsr createFromParcel(Parcel parcel) {
            return new GuestFamilyUsr(parcel);
        }
        
        @Override
        public GuestFamilyUsr[] newArray(int size) {
            return new GuestFamilyUsr[size];
        }
    };
    
}
