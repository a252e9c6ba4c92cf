/*
 * Registered on the source chart, it turns scale, drag, fling and gesture-end callbacks into one
 * syncCharts call and ignores taps and long presses. syncCharts reads the source viewport's touch
 * matrix and copies its values into each visible destination.
 */
package com.fennetra.cn.myapplication.mychart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Keeps other charts showing the same part of the data as this one: after every drag, zoom or
 * fling on srcChart, each visible destination chart gets srcChart's touch matrix.
 */
public class CoupleChartGestureListener implements OnChartGestureListener {
    private Chart srcChart;
    private Chart[] dstCharts;

    public CoupleChartGestureListener(Chart srcChart, Chart[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    /**
     * Nothing to copy at the start; the matrix only changes once scaling or dragging begins.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // A last copy after the finger lifts, so destinations hold the final matrix even if no
        // move callback came after the last change.
        syncCharts();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        syncCharts();
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    private void syncCharts() {
        Matrix srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        for (Chart dstChart : dstCharts) {
            // Hidden charts are skipped and keep their old matrix, so one made visible later stays
            // out of step until the next gesture on the source.
            if (dstChart.getVisibility() == View.VISIBLE) {
                Matrix dstMatrix = dstChart.getViewPortHandler().getMatrixTouch();
                // set copies the values, so the charts never share one Matrix object.
                dstMatrix.set(srcMatrix);
                dstChart.getViewPortHandler().refresh(dstMatrix, dstChart, true);
            }
        }
    }
}
