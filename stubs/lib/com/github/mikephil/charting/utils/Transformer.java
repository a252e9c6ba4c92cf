// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.utils;

/**
 * Belongs to one axis of a chart and keeps that chart's viewport; the chart does its own
 * value-to-pixel mapping.
 */
public class Transformer {
    private ViewPortHandler mViewPortHandler;

    /**
     * Holds no matrices, unlike the library's Transformer, which maps values to pixels.
     */
    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }
}
