// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Line, bar and candle data shown in one chart. Each kind is one part; parts are numbered in the
 * order they were first set, and a Highlight's data index is that number.
 */
public class CombinedData extends ChartData<Object> {
    private final List<ChartData> mParts = new ArrayList<>();
    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public CombinedData(String[] xVals) {
        this(Arrays.asList(xVals));
    }

    public void setData(LineData data) {
        putPart(mLineData, data);
        mLineData = data;
    }

    public void setData(BarData data) {
        putPart(mBarData, data);
        mBarData = data;
    }

    public void setData(CandleData data) {
        putPart(mCandleData, data);
        mCandleData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    public List<ChartData> getAllData() {
        // Returns the kept list in first-set order; the library builds a new list on each call in
        // the fixed order line, bar, scatter, candle, bubble.
        return mParts;
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        int index = highlight.getDataIndex();
        if (index < 0 || index >= mParts.size()) {
            return null;
        }
        return mParts.get(index).getEntryForHighlight(highlight);
    }

    private void putPart(ChartData old, ChartData data) {
        int index = mParts.indexOf(old);
        if (index >= 0) {
            mParts.set(index, data);
        } else {
            mParts.add(data);
        }
    }
}
