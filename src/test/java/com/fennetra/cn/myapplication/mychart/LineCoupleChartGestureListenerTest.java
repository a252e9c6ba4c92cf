/*
 * Checks that a translate event given to LineCoupleChartGestureListener refits the LineChart's
 * right axis. The chart gets three identical line sets, the listener is called directly with no
 * MotionEvent and zero deltas, and the right axis bounds are read back. It runs once with two
 * points and once with one, so the one-point case must still give a range of non-zero width.
 */
package com.fennetra.cn.myapplication.mychart;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pan of the KDJ line chart fits its right axis to the visible values, padded by 10.
 */
@RunWith(RobolectricTestRunner.class)
public class LineCoupleChartGestureListenerTest {

    @Test
    public void panFitsTheAxisToEveryVisibleValue() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        LineCoupleChartGestureListener listener = new LineCoupleChartGestureListener(chart,
                new Chart[]{new MyCombineChart(RuntimeEnvironment.getApplication())}, Arrays.asList(1f, 50f));
        // Each set holds the values 0 and 1 at x indexes 0 and 1. The chart is never laid out, and
        // with a viewport of no width the stub's visible-index getters give 0 and the last index,
        // so every point counts as visible.
        chart.setData(kdj(2));
        listener.onChartTranslate(null, 0, 0);
        assertEquals(-9f, chart.getAxisRight().mAxisMinimum, 1e-4);
        assertEquals(60f, chart.getAxisRight().mAxisMaximum, 1e-4);
        // one visible point
        chart.setData(kdj(1));
        // Every set now holds only the value 0 at index 0, yet the expected bounds are still 20
        // apart, -9 to 11.
        listener.onChartTranslate(null, 0, 0);
        assertEquals(-9f, chart.getAxisRight().mAxisMinimum, 1e-4);
        assertEquals(11f, chart.getAxisRight().mAxisMaximum, 1e-4);
    }

    /** K, D and J sets of the given number of points. */
    private static LineData kdj(int points) {
        List<String> xVals = new ArrayList<String>();
        List<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        for (int n = 0; n < 3; n++) {
            List<Entry> entries = new ArrayList<Entry>();
            // In this Entry constructor the value comes first and the x index second, so point x
            // has value x.
            for (int x = 0; x < points; x++) entries.add(new Entry(x, x));
            sets.add(new LineDataSet(entries, "kdj" + n));
        }
        // One x label per point; the chart stub takes its x range from this count.
        for (int x = 0; x < points; x++) xVals.add("" + x);
        return new LineData(xVals, sets);
    }
}
