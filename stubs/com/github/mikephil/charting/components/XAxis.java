package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0's XAxis: the horizontal axis, drawn at the top or bottom.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
