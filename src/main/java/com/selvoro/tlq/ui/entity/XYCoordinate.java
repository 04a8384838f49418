/*
 * Stores an x and y float pair and flattens it to an Android Parcel as two floats, x first, with
 * the Parcel constructor reading them back in the same order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class XYCoordinate implements Parcelable {
    private float xVal;
    private float yVal;

    public XYCoordinate() {
    }

    /**
     * Swapping these two reads without also swapping the writes would transpose the point, so
     * (3.0, 5.0) would come back as (5.0, 3.0).
     */
    protected XYCoordinate(Parcel in) {
        this.xVal = in.readFloat();
        this.yVal = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(xVal);
        dest.writeFloat(yVal);
    }

    public static final Parcelable.Creator<XYCoordinate> CREATOR = new Parcelable.Creator<XYCoordinate>() {
        public XYCoordinate createFromParcel(
                Parcel in) {
            return new XYCoordinate(in);

        }

        public XYCoordinate[] newArray(int size) {
            return new XYCoordinate[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public float getxVal() {
        return xVal;
    }

    public void setxVal(float xVal) {
        this.xVal = xVal;
    }

    public float getyVal() {
        return yVal;
    }

    public void setyVal(float yVal) {
        this.yVal = yVal;
    }
}
