/*
 * Packs the data for one growth chart: axis bounds and step sizes, a unit label for the y axis,
 * and three point lists for an upper threshold line, a lower threshold line and the measured line.
 * It is Parcelable: six floats, one string and three lists are written in that order, and the
 * protected constructor reads them back in the same order through CREATOR. The class only carries
 * these values; it does not check that min is below max, that a granularity is positive, or that
 * points fall inside the bounds.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝成长记录图表数据Dto。
 *
 */
public class BabyGrowthRecordDto implements Parcelable {

    /**
     * The six axis floats default to 0 on a fresh instance, so an unset range runs from 0 to 0.
     */
    private float xAxisMin;//X轴最小值
    private float xAxisMax;//X轴最大值
    private float xAxisGranularity;//X轴粒度
    private float yAxisMin;//Y轴最小值
    private float yAxisMax;//Y轴最大值
    private float yAxisGranularity;//Y轴粒度
    private String yAxisUnit;//Y轴单位

    private List<XYCoordinate> lineTopValueList;//上阈值线
    private List<XYCoordinate> lineBottomValueList;//下阈值线

    private List<XYCoordinate> lineValueList;//折线点坐标

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeFloat must pair with a readFloat at the same position. The order is x min,
        // max, granularity, then y min, max, granularity.
        dest.writeFloat(this.xAxisMin);
        dest.writeFloat(this.xAxisMax);
        dest.writeFloat(this.xAxisGranularity);
        dest.writeFloat(this.yAxisMin);
        dest.writeFloat(this.yAxisMax);
        dest.writeFloat(this.yAxisGranularity);
        dest.writeString(this.yAxisUnit);
        // writeList writes each XYCoordinate through Parcel's generic value writing, so
        // XYCoordinate must be a type Parcel can write.
        dest.writeList(this.lineTopValueList);
        dest.writeList(this.lineBottomValueList);
        dest.writeList(this.lineValueList);
    }

    public BabyGrowthRecordDto() {
    }

    protected BabyGrowthRecordDto(Parcel in) {
        this.xAxisMin = in.readFloat();
        this.xAxisMax = in.readFloat();
        this.xAxisGranularity = in.readFloat();
        this.yAxisMin = in.readFloat();
        this.yAxisMax = in.readFloat();
        this.yAxisGranularity = in.readFloat();
        this.yAxisUnit = in.readString();
        // Each list is allocated before readList fills it, so all three list fields are non-null
        // after unparcelling, though they may be empty.
        this.lineTopValueList = new ArrayList<XYCoordinate>();
        in.readList(this.lineTopValueList, XYCoordinate.class.getClassLoader());
        this.lineBottomValueList = new ArrayList<XYCoordinate>();
        in.readList(this.lineBottomValueList, XYCoordinate.class.getClassLoader());
        this.lineValueList = new ArrayList<XYCoordinate>();
        in.readList(this.lineValueList, XYCoordinate.class.getClassLoader());
    }

    /**
     * Creator here is the nested Parcelable.Creator type, visible unqualified because this class
     * implements Parcelable.
     */
    public static final Creator<BabyGrowthRecordDto> CREATOR = new Creator<BabyGrowthRecordDto>() {
        @Override
        public BabyGrowthRecordDto createFromParcel(Parcel source) {
            return new BabyGrowthRecordDto(source);
        }

        @Override
        public BabyGrowthRecordDto[] newArray(int size) {
            return new BabyGrowthRecordDto[size];
        }
    };

    public float getxAxisMin() {
        return xAxisMin;
    }

    public void setxAxisMin(float xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public float getxAxisMax() {
        return xAxisMax;
    }

    public void setxAxisMax(float xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public float getxAxisGranularity() {
        return xAxisGranularity;
    }

    public void setxAxisGranularity(float xAxisGranularity) {
        this.xAxisGranularity = xAxisGranularity;
    }

    public float getyAxisMin() {
        return yAxisMin;
    }

    public void setyAxisMin(float yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public float getyAxisMax() {
        return yAxisMax;
    }

    public void setyAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public float getyAxisGranularity() {
        return yAxisGranularity;
    }

    public void setyAxisGranularity(float yAxisGranularity) {
        this.yAxisGranularity = yAxisGranularity;
    }

    public String getyAxisUnit() {
        return yAxisUnit;
    }

    public void setyAxisUnit(String yAxisUnit) {
        this.yAxisUnit = yAxisUnit;
    }

    /**
     * The list getters return the stored lists themselves, so a caller that edits a returned list
     * changes this object's chart data.
     */
    public List<XYCoordinate> getLineTopValueList() {
        return lineTopValueList;
    }

    public void setLineTopValueList(List<XYCoordinate> lineTopValueList) {
        this.lineTopValueList = lineTopValueList;
    }

    public List<XYCoordinate> getLineBottomValueList() {
        return lineBottomValueList;
    }

    public void setLineBottomValueList(List<XYCoordinate> lineBottomValueList) {
        this.lineBottomValueList = lineBottomValueList;
    }

    public List<XYCoordinate> getLineValueList() {
        return lineValueList;
    }

    public void setLineValueList(List<XYCoordinate> lineValueList) {
        this.lineValueList = lineValueList;
    }
}
