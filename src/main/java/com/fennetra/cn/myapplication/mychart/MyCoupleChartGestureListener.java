/*
 * Forwards both constructor arguments to the parent and overrides nothing, so every gesture
 * callback behaves exactly as in CoupleChartGestureListener.
 */
package com.fennetra.cn.myapplication.mychart;

import com.github.mikephil.charting.charts.Chart;

/**
 * The same coupling as CoupleChartGestureListener; KLineFragment puts this one on the upper chart.
 */
public class MyCoupleChartGestureListener extends CoupleChartGestureListener {

    public MyCoupleChartGestureListener(Chart srcChart, Chart[] dstCharts) {
        super(srcChart, dstCharts);
    }
}
