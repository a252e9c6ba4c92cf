/*
 * A chart gesture listener that only logs: each of its eight callbacks writes one error-level line
 * under the tag "TAG", naming the event. None of them changes the chart or reads the event
 * arguments.
 */
package com.fennetra.cn.myapplication.mychart;

import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class TimeChartGestureListener implements OnChartGestureListener {

    /**
     * The same fixed text follows the event name in every callback, so only the leading words tell
     * the events apart.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.e("TAG", "on Gesture Start 哇、你摸我干嘛，流氓！！");

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.e("TAG", "on Gesture End 哇、你摸我干嘛，流氓！！");
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.e("TAG", "on Gesture Long Pressed 哇、你摸我干嘛，流氓！！");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.e("TAG", "on Gesture Double Tap 哇、你摸我干嘛，流氓！！");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.e("TAG", "on Gesture Single Tap 哇、你摸我干嘛，流氓！！");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.e("TAG", "on Gesture Fling 哇、你摸我干嘛，流氓！！");
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.e("TAG", "on Gesture Scale 哇、你摸我干嘛，流氓！！");

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.e("TAG", "on Gesture Translate 哇、你摸我干嘛，流氓！！");
    }
}
