// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.animation;

/**
 * Nothing is animated, so the shown part of the x range is always all of it.
 */
public class ChartAnimator {
    private float mPhaseX = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }
}
