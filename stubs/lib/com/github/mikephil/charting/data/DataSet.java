// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries. The list handed in is kept (not copied), so later changes to it
 * show in the set.
 */
public abstract class DataSet<E extends Entry> {
    protected List<E> mYVals;
    private String mLabel;
    private boolean mHighlightEnabled = true;
    private int mHighLightColor;
    private boolean mDrawValues = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor;
    private int mValueTextColor;
    private float mValueTextSize;

    public DataSet(List<E> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<E>() : yVals;
        mLabel = label;
    }

    public List<E> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    /**
     * The first entry at xIndex, or null when there is none.
     */
    public E getEntryForXIndex(int xIndex) {
        for (E e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    /**
     * The value at xIndex, or NaN when there is no entry there.
     */
    public float getYValForXIndex(int xIndex) {
        E e = getEntryForXIndex(xIndex);
        return e == null ? Float.NaN : e.getVal();
    }

    public void addEntry(E e) {
        mYVals.add(e);
    }

    /**
     * Removes the first entry at xIndex; false when there is none.
     */
    public boolean removeEntry(int xIndex) {
        E e = getEntryForXIndex(xIndex);
        return e != null && mYVals.remove(e);
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        // The size is kept as given here, while the library converts it from dp to pixels.
        mValueTextSize = size;
    }
}
