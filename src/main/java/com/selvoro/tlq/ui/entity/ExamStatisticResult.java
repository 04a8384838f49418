/*
 * Carries one exam item's average-score record between Android components as a Parcelable.
 * writeToParcel flattens three strings and one int in a fixed order. The protected Parcel
 * constructor reads them back in that same order. CREATOR is what the platform calls to run that
 * constructor or to allocate typed arrays.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamStatisticResult implements Parcelable {
	private String examItemId; 
	private String examItemName; 
	private int avgScore;   
	private String statisticItemId;
	
    /**
     * The order of these writes is the wire format, so adding or reordering a field without the
     * same change in the Parcel constructor shifts every later read onto the wrong field.
     */
    @Override 
    public void writeToParcel(Parcel out, int flagsnumber) {
    	out.writeString(examItemId);
    	out.writeString(examItemName);
    	out.writeInt(avgScore);
    	out.writeString(statisticItemId);
    }
    
    public ExamStatisticResult(){
    
    }
    
    /**
     * A null string comes back as null. avgScore, being an int, is 0 whenever it was never set
     * before writing.
     */
    protected ExamStatisticResult( Parcel parcel){
		this.examItemId=parcel.readString();
		this.examItemName=parcel.readString();
		this.avgScore=parcel.readInt();
		this.statisticItemId=parcel.readString();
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

	public int getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(int avgScore) {
		this.avgScore = avgScore;
	}

	public String getStatisticItemId() {
		return statisticItemId;
	}

	public void setStatisticItemId(String statisticItemId) {
		this.statisticItemId = statisticItemId;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<ExamStatisticResult> CREATOR=new Creator<ExamStatisticResult>(){
    	@Override
        public ExamStatisticResult createFromParcel(Parcel parcel) {
            return new ExamStatisticResult(parcel);
        }
        
        @Override
        public ExamStatisticResult[] newArray(int size) {
            return new ExamStatisticResult[size];
        }
    };
}
