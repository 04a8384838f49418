/*
 * Draws every data set that has entries, with no check of whether the set is visible, and never
 * fills under a line, where MPAndroidChart skips hidden sets and can fill.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart 3.0's LineChartRenderer: draws each data set of the chart as a
 * line (straight or cubic through the points) in its colour and width, with circles at the points
 * when the set asks for them, and the y values above the points when the data asks for them.
 */
public class LineChartRenderer extends DataRenderer {

    private static final float CUBIC_INTENSITY = 0.2f;

    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set != null && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        float[] pts = getPixelPoints(dataSet);
        Path path = new Path();
        appendLine(path, pts, dataSet.isCubic(), true);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth() * mDensity);
        c.drawPath(path, mRenderPaint);

        if (dataSet.isDrawCirclesEnabled()) {
            // Circles take a fixed radius of 4 times mDensity, where MPAndroidChart uses the set's
            // circle radius.
            float radius = 4f * mDensity;
            for (int i = 0; i + 1 < pts.length; i += 2) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(dataSet.getCircleColor());
                c.drawCircle(pts[i], pts[i + 1], radius, mRenderPaint);
                if (dataSet.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(pts[i], pts[i + 1], radius / 2f, mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null || !data.isDrawValuesEnabled()) {
            return;
        }
        // Values are always written with one decimal in the line's colour, where MPAndroidChart
        // takes each set's value formatter and value text colour.
        DecimalFormat format = new DecimalFormat("###,###,##0.0");
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set == null) {
                continue;
            }
            float[] pts = getPixelPoints(set);
            mValuePaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                c.drawText(format.format(set.getEntryForIndex(j).getY()), pts[j * 2], pts[j * 2 + 1] - 6f * mDensity, mValuePaint);
            }
        }
    }

    /** the set's points as x, y pixel pairs */
    protected float[] getPixelPoints(ILineDataSet dataSet) {
        float phaseY = mAnimator == null ? 1f : mAnimator.getPhaseY();
        float[] pts = new float[dataSet.getEntryCount() * 2];
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            pts[i * 2] = dataSet.getEntryForIndex(i).getX();
            pts[i * 2 + 1] = dataSet.getEntryForIndex(i).getY() * phaseY;
        }
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    /**
     * Adds the line through pts (x, y pixel pairs) to path, straight or as a cubic curve;
     * startWithMove: begin with moveTo (else lineTo, to continue a path).
     */
    protected static void appendLine(Path path, float[] pts, boolean cubic, boolean startWithMove) {
        int count = pts.length / 2;
        if (count == 0) {
            return;
        }
        if (startWithMove) {
            path.moveTo(pts[0], pts[1]);
        } else {
            path.lineTo(pts[0], pts[1]);
        }
        for (int j = 1; j < count; j++) {
            float curX = pts[j * 2];
            float curY = pts[j * 2 + 1];
            if (!cubic) {
                path.lineTo(curX, curY);
                continue;
            }
            int prev = j - 1;
            int prevPrev = Math.max(j - 2, 0);
            int next = Math.min(j + 1, count - 1);
            float prevX = pts[prev * 2];
            float prevY = pts[prev * 2 + 1];
            float cp1x = prevX + (curX - pts[prevPrev * 2]) * CUBIC_INTENSITY;
            float cp1y = prevY + (curY - pts[prevPrev * 2 + 1]) * CUBIC_INTENSITY;
            float cp2x = curX - (pts[next * 2] - prevX) * CUBIC_INTENSITY;
            float cp2y = curY - (pts[next * 2 + 1] - prevY) * CUBIC_INTENSITY;
            path.cubicTo(cp1x, cp1y, cp2x, cp2y, curX, curY);
        }
    }
}
