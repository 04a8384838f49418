/*
 * Holds one food entry as nine strings: an id, a category, a name, two URLs and four flag texts.
 * It makes the entry Parcelable so it can pass between Android components. writeToParcel writes
 * the nine strings in declaration order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Those two lists are the only contract between
 * writer and reader, so they must change together.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodInf implements Parcelable {
    private String foodId;
    private String foodCategory;
    private String foodName;
    private String foodImgUrl;
    private String foodContentUrl;
    private String pregnancyFlag;
    private String confinementFlag;
    private String lactationFlag;
    private String babyFlagText;
    
    /**
     * Any of the nine strings may be null, because writeString records null and readString returns
     * it, so unset fields survive the round trip as null.
     */
    @Override 
    public void writeToParcel(Parcel out, int flagsnumber) {
    	out.writeString(foodId);
    	out.writeString(foodCategory);
    	out.writeString(foodName);
    	out.writeString(foodImgUrl);
    	out.writeString(foodContentUrl);
    	out.writeString(pregnancyFlag);
    	out.writeString(confinementFlag);
    	out.writeString(lactationFlag);
    	out.writeString(babyFlagText);
    }
    
    public FoodInf(){
    
    }
    
    /**
     * The nine reads match the writes one to one. Since all are strings, swapping two of them
     * raises no error and silently puts each value in the other field.
     */
    protected FoodInf( Parcel parcel){
		this.foodId=parcel.readString();
		this.foodCategory=parcel.readString();
		this.foodName=parcel.readString();
		this.foodImgUrl=parcel.readString();
		this.foodContentUrl=parcel.readString();
		this.pregnancyFlag=parcel.readString();
		this.confinementFlag=parcel.readString();
		this.lactationFlag=parcel.readString();
		this.babyFlagText=parcel.readString();
    }

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public String getFoodCategory() {
		return foodCategory;
	}

	public void setFoodCategory(String foodCategory) {
		this.foodCategory = foodCategory;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodImgUrl() {
		return foodImgUrl;
	}

	public void setFoodImgUrl(String foodImgUrl) {
		this.foodImgUrl = foodImgUrl;
	}

	public String getFoodContentUrl() {
		return foodContentUrl;
	}

	public void setFoodContentUrl(String foodContentUrl) {
		this.foodContentUrl = foodContentUrl;
	}

	public String getPregnancyFlag() {
		return pregnancyFlag;
	}

	public void setPregnancyFlag(String pregnancyFlag) {
		this.pregnancyFlag = pregnancyFlag;
	}

	public String getConfinementFlag() {
		return confinementFlag;
	}

	public void setConfinementFlag(String confinementFlag) {
		this.confinementFlag = confinementFlag;
	}

	public String getLactationFlag() {
		return lactationFlag;
	}

	public void setLactationFlag(String lactationFlag) {
		this.lactationFlag = lactationFlag;
	}

	public String getBabyFlagText() {
		return babyFlagText;
	}

	public void setBabyFlagText(String babyFlagText) {
		this.babyFlagText = babyFlagText;
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Parcel and Intent extras call createFromParcel to rebuild an instance and newArray to
	 * allocate a typed array, whose slots start out null.
	 */
	public static final Creator<FoodInf> CREATOR=new Creator<FoodInf>(){
    	@Override
        public FoodInf createFromParcel(Parcel parcel) {
            return new FoodInf(parcel);
        }
        
        @Override
        public FoodInf[] newArray(int size) {
            return new FoodInf[size];
        }
    };

    
}
