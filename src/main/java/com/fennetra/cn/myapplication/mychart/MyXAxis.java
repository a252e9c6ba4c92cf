/*
 * XAxis subclass that only adds a replaceable map of slot labels.
 */
package com.fennetra.cn.myapplication.mychart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/**
 * X axis of the time-sharing charts: its labels sit at chosen slot indexes (index -> "HH:mm")
 * instead of one per x value.
 */
public class MyXAxis extends XAxis {
    /**
     * Starts empty rather than null; setXLabels keeps the caller's own SparseArray, not a copy.
     */
    private SparseArray<String> mLabels = new SparseArray<>();

    public void setXLabels(SparseArray<String> labels) {
        this.mLabels = labels;
    }
}
