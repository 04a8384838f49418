package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 3.0's Transformer: maps data values of one axis to pixels in the
 * ViewPortHandler's content rectangle.
 */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float yChartMin, float deltaY) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    /** pts holds x, y pairs of values; they become pixel positions */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mXMin) / mXRange * mViewPortHandler.contentWidth();
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYMin) / mYRange * mViewPortHandler.contentHeight();
        }
    }
}
