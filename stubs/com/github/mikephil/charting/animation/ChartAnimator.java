package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart 3.0's ChartAnimator: the phases renderers scale the drawing by.
 * The app starts no animation, so the phases stay 1 (everything drawn).
 */
public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
