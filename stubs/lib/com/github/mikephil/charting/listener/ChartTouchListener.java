// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.listener;

/**
 * Holds the kinds of gesture a chart reports to its OnChartGestureListener.
 */
public class ChartTouchListener {
    public enum ChartGesture {
        /**
         * The library also has zoom, rotate, double-tap, long-press and fling kinds.
         */
        NONE, DRAG, SINGLE_TAP
    }
}
