package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0's LineChart (MPAndroidChart is not served): a View that keeps
 * the LineData, axes, description and renderer it is given and draws them plainly: the grid
 * background, grid lines (dashed when asked) and labels of the x axis and the enabled y axes
 * over the axis ranges (set, or taken from the data), the axis lines, then the data through the
 * renderer (a LineChartRenderer unless setRenderer gave another), then the description at the
 * bottom right. Without data it shows the no-data text. No touch, zoom or animation.
 */
public class LineChart extends View implements LineDataProvider {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * This stub keeps the legend but never draws it, whereas the library draws an enabled legend.
     */
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    private DataRenderer mRenderer;

    private boolean mDrawGridBackground = false;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint();
    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLabelPaint.setTextSize(10f * mDensity);
        mLabelPaint.setColor(Color.DKGRAY);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** after the data's values changed: works out the ranges again and redraws */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        // Redraws at once here, whereas the library's notifyDataSetChanged does not invalidate, so
        // callers there call invalidate() themselves.
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightTransformer : mLeftTransformer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        mViewPortHandler.setChartDimens(width, height);

        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mLabelPaint.setColor(mNoDataTextColor);
                mLabelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, width / 2f, height / 2f, mLabelPaint);
            }
            return;
        }

        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin();
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax();
        float[] left = yRange(mAxisLeft);
        float[] right = yRange(mAxisRight);

        float textHeight = mLabelPaint.getTextSize();
        float spacing = 6f * mDensity;
        float offsetLeft = mAxisLeft.isEnabled() ? widestLabel(mAxisLeft, left) + 2 * spacing : 2 * spacing;
        float offsetRight = mAxisRight.isEnabled() ? widestLabel(mAxisRight, right) + 2 * spacing : 2 * spacing;
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabelSpace = mXAxis.isEnabled() ? textHeight + 2 * spacing : 2 * spacing;
        float offsetTop = xBottom ? 2 * spacing : xLabelSpace;
        float offsetBottom = xBottom ? xLabelSpace : 2 * spacing;
        mViewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
        mLeftTransformer.prepareMatrixValuePx(xMin, xMax - xMin, left[0], left[1] - left[0]);
        mRightTransformer.prepareMatrixValuePx(xMin, xMax - xMin, right[0], right[1] - right[0]);

        if (mDrawGridBackground) {
            mBackgroundPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mViewPortHandler.getContentRect(), mBackgroundPaint);
        }

        float contentLeft = mViewPortHandler.contentLeft();
        float contentRight = mViewPortHandler.contentRight();
        float contentTop = mViewPortHandler.contentTop();
        float contentBottom = mViewPortHandler.contentBottom();

        if (mXAxis.isEnabled()) {
            mLabelPaint.setColor(Color.DKGRAY);
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            float labelY = xBottom ? contentBottom + spacing + textHeight : contentTop - spacing;
            for (float value : ticks(xMin, xMax, mXAxis.getGranularity())) {
                float[] pt = {value, left[0]};
                mLeftTransformer.pointValuesToPixel(pt);
                drawGridLine(canvas, mXAxis, pt[0], contentTop, pt[0], contentBottom);
                canvas.drawText(label(mXAxis, value), pt[0], labelY, mLabelPaint);
            }
            setAxisLinePaint(mXAxis);
            float axisY = xBottom ? contentBottom : contentTop;
            canvas.drawLine(contentLeft, axisY, contentRight, axisY, mGridPaint);
        }
        drawYAxis(canvas, mAxisLeft, left, mLeftTransformer, xMin, true);
        drawYAxis(canvas, mAxisRight, right, mRightTransformer, xMin, false);

        mRenderer.drawData(canvas);
        mRenderer.drawValues(canvas);

        if (mDescription != null && mDescription.isEnabled() && !TextUtils.isEmpty(mDescription.getText())) {
            mLabelPaint.setColor(Color.DKGRAY);
            mLabelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), contentRight - spacing, contentBottom - spacing, mLabelPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, Transformer transformer, float xMin, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float spacing = 6f * mDensity;
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = isLeft ? mViewPortHandler.contentLeft() - spacing : mViewPortHandler.contentRight() + spacing;
        for (float value : ticks(range[0], range[1], axis.getGranularity())) {
            float[] pt = {xMin, value};
            transformer.pointValuesToPixel(pt);
            drawGridLine(canvas, axis, mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1]);
            canvas.drawText(label(axis, value), labelX, pt[1] + mLabelPaint.getTextSize() / 3f, mLabelPaint);
        }
        if (axis.isDrawZeroLineEnabled() && range[0] <= 0 && range[1] >= 0) {
            float[] zero = {xMin, 0f};
            transformer.pointValuesToPixel(zero);
            mGridPaint.setPathEffect(null);
            mGridPaint.setColor(Color.GRAY);
            mGridPaint.setStrokeWidth(mDensity);
            canvas.drawLine(mViewPortHandler.contentLeft(), zero[1], mViewPortHandler.contentRight(), zero[1], mGridPaint);
        }
        setAxisLinePaint(axis);
        float axisX = isLeft ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        canvas.drawLine(axisX, mViewPortHandler.contentTop(), axisX, mViewPortHandler.contentBottom(), mGridPaint);
    }

    private void drawGridLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        mGridPaint.setColor(axis.getGridColor());
        mGridPaint.setStrokeWidth(mDensity);
        float[] dash = axis.getGridDash();
        mGridPaint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{dash[0] * mDensity, dash[1] * mDensity}, axis.getGridDashPhase()));
        canvas.drawLine(x1, y1, x2, y2, mGridPaint);
    }

    private void setAxisLinePaint(AxisBase axis) {
        mGridPaint.setPathEffect(null);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(axis.getAxisLineWidth() * mDensity);
    }

    /** {min, max} of a y axis: the set range, else the data's with some room */
    private float[] yRange(YAxis axis) {
        float dataMin = mData.getYMin(axis.getAxisDependency());
        float dataMax = mData.getYMax(axis.getAxisDependency());
        float room = (dataMax - dataMin) * 0.1f;
        if (room == 0f) {
            // A flat range gets max(1, 10% of |max|) room in this stub, whereas the library widens
            // it by 1 on each side and then adds 10% of the widened range.
            room = Math.max(1f, Math.abs(dataMax) * 0.1f);
        }
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin - room;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax + room;
        return new float[]{min, max};
    }

    private float widestLabel(AxisBase axis, float[] range) {
        float widest = 0f;
        for (float value : ticks(range[0], range[1], axis.getGranularity())) {
            widest = Math.max(widest, mLabelPaint.measureText(label(axis, value)));
        }
        return widest;
    }

    private static String label(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return new DecimalFormat("#.##").format(value);
    }

    /** the label values from min to max: multiples of the granularity (or of a round step), at most 12 */
    private static List<Float> ticks(float min, float max, float granularity) {
        List<Float> values = new ArrayList<Float>();
        float range = max - min;
        if (range <= 0f) {
            values.add(min);
            return values;
        }
        double step = granularity > 0f ? granularity : roundStep(range / 6.0);
        while (range / step > 12) {
            step *= 2;
        }
        double first = Math.ceil(min / step) * step;
        for (double v = first; v <= max + step * 1e-4; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private static double roundStep(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        if (residual > 5) {
            return 10 * magnitude;
        } else if (residual > 2) {
            return 5 * magnitude;
        } else if (residual > 1) {
            return 2 * magnitude;
        }
        return magnitude;
    }
}
