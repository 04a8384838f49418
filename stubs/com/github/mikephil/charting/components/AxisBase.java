package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart 3.0's AxisBase: an axis' range (set or taken from the data), label
 * step, label formatter, grid lines (solid or dashed) and axis line.
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mAxisValueFormatter;
    private int mGridColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private float[] mGridDash;
    private float mGridDashPhase;
    private float mGranularity = 0f;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 0f;

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        // The stub's chart scales these lengths by screen density when drawing, whereas the
        // library hands them to DashPathEffect unscaled, as pixels.
        mGridDash = new float[]{lineLength, spaceLength};
        mGridDashPhase = phase;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    /** {lineLength, spaceLength} in dp, or null for solid grid lines */
    public float[] getGridDash() {
        return mGridDash;
    }

    public float getGridDashPhase() {
        return mGridDashPhase;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
