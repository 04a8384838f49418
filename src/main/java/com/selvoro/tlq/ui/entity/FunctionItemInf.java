/*
 * Describes one function item: nine string attributes, including name, image name, two class
 * names, status, weight, category and background colour, plus an open map of extra parameters.
 * Three partial constructors fill the name and image, and optionally the class name and colour,
 * leaving the rest null for setters. writeToParcel emits the nine strings and then the map. The
 * Parcel constructor, reached through CREATOR, reads them back in exactly that sequence.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class FunctionItemInf implements Parcelable {
    private String functionItemId;
    private String functionItemName;
    private String functionItemImgName;
    private String functionItemClassName;
    private String functionItemStatus;
    private String functionItemWeight;
    private String fragmentClassName;
    private String functionItemCategory;
    private String functionItemBgColor;
    private HashMap<String,Object> extraParams;

    /**
     * Sets only the name and image name; id, status, weight, both class names, category, colour
     * and extraParams all stay null.
     */
    public FunctionItemInf(String functionName, String functionImgName) {
    	this.functionItemName=functionName;
    	this.functionItemImgName=functionImgName;
    }
    
    public FunctionItemInf(String functionName, String functionImgName, String functionItemClassName) {
    	this.functionItemName=functionName;
    	this.functionItemImgName=functionImgName;
    	this.functionItemClassName=functionItemClassName;
    }   
    
    /**
     * The fullest constructor still leaves functionItemId, status, weight, fragmentClassName,
     * category and extraParams null.
     */
    public FunctionItemInf(String functionName, String functionImgName, String functionItemClassName,String functionItemBgColor) {
    	this.functionItemName=functionName;
    	this.functionItemImgName=functionImgName;
    	this.functionItemClassName=functionItemClassName;
    	this.functionItemBgColor=functionItemBgColor;
    }
    
    /**
     * The map goes last, after the nine strings, and uses Parcel's generic value encoding, so each
     * value must be a type Parcel can marshal or writeMap throws a RuntimeException. A null map is
     * written as a length marker and read back as null.
     */
    @Override 
    public void writeToParcel(Parcel out, int flagsnumber) {
    	out.writeString(functionItemId);
    	out.writeString(functionItemName);
    	out.writeString(functionItemImgName);
    	out.writeString(functionItemClassName);
    	out.writeString(functionItemStatus);
    	out.writeString(functionItemWeight);
    	out.writeString(fragmentClassName);
    	out.writeString(functionItemCategory);
    	out.writeString(functionItemBgColor);
    	out.writeMap(extraParams);
    }
    
    public FunctionItemInf(){
    
    }
    
    /**
     * The Parcel is consumed strictly in sequence, so the nine string reads must precede the map.
     * Because all nine are strings, swapping any two assigns values to the wrong fields without
     * any error.
     */
    protected FunctionItemInf( Parcel parcel){
		this.functionItemId=parcel.readString();
		this.functionItemName=parcel.readString();
		this.functionItemImgName=parcel.readString();
		this.functionItemClassName=parcel.readString();
		this.functionItemStatus=parcel.readString();
		this.functionItemWeight=parcel.readString();
		this.fragmentClassName=parcel.readString();
		this.functionItemCategory=parcel.readString();
		this.functionItemBgColor=parcel.readString();
		this.extraParams=parcel.readHashMap(Object.class.getClassLoader());
    }

	public String getFunctionItemId() {
		return functionItemId;
	}

	public void setFunctionItemId(String functionItemId) {
		this.functionItemId = functionItemId;
	}

	public String getFunctionItemName() {
		return functionItemName;
	}

	public void setFunctionItemName(String functionItemName) {
		this.functionItemName = functionItemName;
	}

	public String getFunctionItemImgName() {
		return functionItemImgName;
	}

	public void setFunctionItemImgName(String functionItemImgName) {
		this.functionItemImgName = functionItemImgName;
	}

	public String getFunctionItemClassName() {
		return functionItemClassName;
	}

	public void setFunctionItemClassName(String functionItemClassName) {
		this.functionItemClassName = functionItemClassName;
	}

	public String getFunctionItemStatus() {
		return functionItemStatus;
	}

	public void setFunctionItemStatus(String functionItemStatus) {
		this.functionItemStatus = functionItemStatus;
	}

	public String getFunctionItemWeight() {
		return functionItemWeight;
	}

	public void setFunctionItemWeight(String functionItemWeight) {
		this.functionItemWeight = functionItemWeight;
	}

	public String getFragmentClassName() {
		return fragmentClassName;
	}

	public void setFragmentClassName(String fragmentClassName) {
		this.fragmentClassName = fragmentClassName;
	}

	public String getFunctionItemCategory() {
		return functionItemCategory;
	}

	public void setFunctionItemCategory(String functionItemCategory) {
		this.functionItemCategory = functionItemCategory;
	}

	public String getFunctionItemBgColor() {
		return functionItemBgColor;
	}

	public void setFunctionItemBgColor(String functionItemBgColor) {
		this.functionItemBgColor = functionItemBgColor;
	}

	/**
	 * Returns the held map itself rather than a copy, so a caller that mutates it changes this
	 * item's extra parameters.
	 */
	public HashMap<String, Object> getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(HashMap<String, Object> extraParams) {
		this.extraParams = extraParams;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<FunctionItemInf> CREATOR=new Creator<FunctionItemInf>(){
    	@Override
        public FunctionItemInf createFromParcel(Parcel parcel) {
            return new FunctionItemInf(parcel);
        }
        
        @Override
        public FunctionItemInf[] newArray(int size) {
            return new FunctionItemInf[size];
        }
    };
    
}
