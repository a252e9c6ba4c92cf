// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * The x values (labels) and the data sets of a chart. The x-value list handed in is kept, so
 * labels added to it later count.
 */
public abstract class ChartData<T> {
    protected List<String> mXVals;
    protected List<T> mDataSets = new ArrayList<>();

    protected ChartData(List<String> xVals) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /**
     * Null when there is no set at index.
     */
    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public void addDataSet(T d) {
        mDataSets.add(d);
    }

    /**
     * An index with no set throws here, while the library logs an error and adds nothing.
     */
    public void addEntry(Entry e, int dataSetIndex) {
        ((DataSet) mDataSets.get(dataSetIndex)).addEntry(e);
    }

    /**
     * Removes the entry at xIndex from the set at dataSetIndex; false when there is none.
     */
    public boolean removeEntry(int xIndex, int dataSetIndex) {
        T set = getDataSetByIndex(dataSetIndex);
        return set != null && ((DataSet) set).removeEntry(xIndex);
    }

    /**
     * The entry of the highlighted set at the highlighted x index, or null.
     */
    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : ((DataSet) set).getEntryForXIndex(highlight.getXIndex());
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) {
            ((DataSet) set).setHighlightEnabled(enabled);
        }
    }
}
