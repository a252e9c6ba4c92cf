// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals);
        mDataSets.addAll(dataSets);
    }

    public LineData(String[] xVals, List<ILineDataSet> dataSets) {
        this(Arrays.asList(xVals), dataSets);
    }
}
