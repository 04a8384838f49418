package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0's LineData: the chart's data sets and their value ranges
 * (worked out again by notifyDataChanged), and whether the values are written at the points.
 */
public class LineData {

    private final List<ILineDataSet> mDataSets;
    private boolean mDrawValues = true;
    private float mXMin;
    private float mXMax;
    private float mLeftMin;
    private float mLeftMax;
    private float mRightMin;
    private float mRightMax;
    private int mEntryCount;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public void setDrawValues(boolean enabled) {
        // Kept on the LineData in this stub, whereas the library's setDrawValues passes the switch
        // on to each data set.
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /** works out the ranges again after the data sets' values changed */
    public void notifyDataChanged() {
        mEntryCount = 0;
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mLeftMin = Float.MAX_VALUE;
        mLeftMax = -Float.MAX_VALUE;
        mRightMin = Float.MAX_VALUE;
        mRightMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mEntryCount++;
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                if (set.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
                    mRightMin = Math.min(mRightMin, e.getY());
                    mRightMax = Math.max(mRightMax, e.getY());
                } else {
                    mLeftMin = Math.min(mLeftMin, e.getY());
                    mLeftMax = Math.max(mLeftMax, e.getY());
                }
            }
        }
        // an axis without sets of its own follows the other one
        if (mLeftMin == Float.MAX_VALUE) {
            mLeftMin = mRightMin;
            mLeftMax = mRightMax;
        }
        if (mRightMin == Float.MAX_VALUE) {
            mRightMin = mLeftMin;
            mRightMax = mLeftMax;
        }
    }

    public int getEntryCount() {
        return mEntryCount;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightMin : mLeftMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightMax : mLeftMax;
    }
}
