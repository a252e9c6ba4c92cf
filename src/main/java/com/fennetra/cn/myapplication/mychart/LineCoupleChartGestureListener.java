/*
 * Keeps a group of charts panning together with a line chart, and refreshes the line chart's own
 * axis and legend as it moves. Each translate callback does three things in order: it recomputes
 * the right axis range from the source values in the visible window, rewrites the legend with the
 * values of data sets 0 to 2 at the rightmost visible index, and copies the source touch matrix
 * into every visible destination chart. Gesture start and end raise and clear a flag, and the
 * translate is passed on to the first destination chart's own gesture listener only while that
 * flag is raised.
 */
package com.fennetra.cn.myapplication.mychart;

import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.fennetra.cn.myapplication.utils.FloatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public class LineCoupleChartGestureListener implements OnChartGestureListener {
    private static final String TAG = LineCoupleChartGestureListener.class.getSimpleName();
    private Chart srcChart;
    private Chart[] dstCharts;
    private MyCombineChart combineChart;
    /**
     * Read by chart x index in onChartMoved, so it needs at least highest visible x index plus one
     * values.
     */
    private List<Float> mSrcData;
    private LineChart lineChart;
    /**
     * Filled once from the legend at construction and reused for every custom legend, so each
     * color stays paired with the label at the same position.
     */
    private List<Integer> mColorList = new ArrayList<>();
    /**
     * 1 between onChartGestureStart and onChartGestureEnd, 0 otherwise.
     */
    private int translateTag;
    private List<String> labels;

    public LineCoupleChartGestureListener(Chart srcChart, Chart[] dstCharts, List<Float> mdata) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
        this.mSrcData = mdata;
        initChart();
    }

    /**
     * srcChart must be a LineChart and dstCharts[0] a MyCombineChart, or these casts throw
     * ClassCastException; dstCharts also needs at least one element.
     */
    private void initChart() {
        lineChart = (LineChart) srcChart;
        combineChart = (MyCombineChart) dstCharts[0];
        int[] colors = lineChart.getLegend().getColors();
        int len = colors.length;
        for (int i = 0; i < len; i++) {
            mColorList.add(colors[i]);
        }
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        translateTag = 1;
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        translateTag = 0;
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
        Log.e("TAG", "Line Chart Gesture Fling.");
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        // Axis range and legend are set before the matrices are synced and the chart invalidated,
        // so the redraw already uses the new values.
        onChartMoved();
        onChartLegend();
        syncCharts();
        lineChart.invalidate();
        // Translate events that come while no gesture is running are handled here but not passed
        // on.
        if (translateTag == 1) {
            combineChart.getOnChartGestureListener().onChartTranslate(me, dX, dY);
        }
    }

    private void onChartLegend() {
        int highestVisibleXIndex = lineChart.getHighestVisibleXIndex();
        // Needs data sets 0, 1 and 2; all three are read at the same highest visible x index.
        float valK = lineChart.getLineData().getDataSetByIndex(0).getYValForXIndex(highestVisibleXIndex);
        float valD = lineChart.getLineData().getDataSetByIndex(1).getYValForXIndex(highestVisibleXIndex);
        float valJ = lineChart.getLineData().getDataSetByIndex(2).getYValForXIndex(highestVisibleXIndex);

        // Created on first use and cleared afterwards, so each call leaves exactly three labels.
        if (labels == null) {
            labels = new ArrayList<>();
        } else labels.clear();
        labels.add("K:" + FloatUtils.round(valK, 2));
        labels.add("D:" + FloatUtils.round(valD, 2));
        labels.add("J:" + FloatUtils.round(valJ, 2));

        // setCustom replaces the legend entries, and notifyDataSetChanged makes the chart
        // recompute with them.
        lineChart.getLegend().setCustom(mColorList, labels);
        lineChart.notifyDataSetChanged();
    }

    private void onChartMoved() {
        List<Float> newData = new ArrayList<>();
        int highestVisibleXIndex = lineChart.getHighestVisibleXIndex();
        int lowestVisibleXIndex = lineChart.getLowestVisibleXIndex();
        int i = highestVisibleXIndex;
        // Walks back from the highest visible index to the lowest, both included. For example,
        // highest 59 and lowest 30 give 30 values, indexes 59 down to 30; equal ones give one.
        for (int j = 0; j <= highestVisibleXIndex - lowestVisibleXIndex; j++) {
            newData.add(mSrcData.get(i));
            i--;
        }
        // Pads the visible range by 10 on each side; for example, visible values from 42.5 to 87
        // give a right axis from 32.5 to 97.
        lineChart.getAxisRight().setAxisMaxValue(FloatUtils.add(Collections.max(newData),10));
        lineChart.getAxisRight().setAxisMinValue(FloatUtils.sub(Collections.min(newData),10));
    }

    public void syncCharts() {
        float[] srcVals = new float[9];
        float[] dstVals = new float[9];
        Matrix srcMatrix;
        Matrix dstMatrix;

        srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        srcMatrix.getValues(srcVals);

        for (Chart dstChart : dstCharts) {
            // Hidden charts are skipped and keep their previous matrix.
            if (dstChart.getVisibility() == View.VISIBLE) {
                dstMatrix = dstChart.getViewPortHandler().getMatrixTouch();
                dstMatrix.getValues(dstVals);
                // All nine matrix values are overwritten, so each destination ends up with exactly
                // the source's scale, skew, translation and perspective.
                dstVals[Matrix.MSCALE_X] = srcVals[Matrix.MSCALE_X];
                dstVals[Matrix.MSKEW_X] = srcVals[Matrix.MSKEW_X];
                dstVals[Matrix.MTRANS_X] = srcVals[Matrix.MTRANS_X];

                dstVals[Matrix.MSKEW_Y] = srcVals[Matrix.MSKEW_Y];
                dstVals[Matrix.MSCALE_Y] = srcVals[Matrix.MSCALE_Y];
                dstVals[Matrix.MTRANS_Y] = srcVals[Matrix.MTRANS_Y];

                dstVals[Matrix.MPERSP_0] = srcVals[Matrix.MPERSP_0];
                dstVals[Matrix.MPERSP_1] = srcVals[Matrix.MPERSP_1];
                dstVals[Matrix.MPERSP_2] = srcVals[Matrix.MPERSP_2];

                dstMatrix.setValues(dstVals);
                // With invalidate set to true, refresh applies the matrix to the chart's viewport
                // and redraws it.
                dstChart.getViewPortHandler().refresh(dstMatrix, dstChart, true);
            }
        }
    }
}
