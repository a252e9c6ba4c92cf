// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        /**
         * Only OUTSIDE_CHART exists in this stub; the library's enum also has INSIDE_CHART.
         */
        OUTSIDE_CHART
    }

    /** Range of the axis, worked out by calculate from the data or taken from the set values. */
    public float mAxisMinimum;
    public float mAxisMaximum = 1f;
    private final AxisDependency mAxisDependency;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mStartAtZero = true;
    private YAxisValueFormatter mValueFormatter;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;

    public YAxis(AxisDependency axis) {
        mAxisDependency = axis;
    }

    public void setLabelCount(int count, boolean force) {
        // The count is stored as given here, while MPAndroidChart clamps it to between 2 and 25.
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mValueFormatter = f;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    /**
     * Sets the axis range from the smallest and largest data value on this axis (min > max when
     * there is none): a value set with setAxisMinValue / setAxisMaxValue wins, otherwise the data
     * range (down to 0 when starting at zero) widened by the top and bottom space percentages.
     */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 0f;
        }
        if (mStartAtZero) {
            dataMin = Math.min(0f, dataMin);
            dataMax = Math.max(0f, dataMax);
        }
        float range = dataMax - dataMin;
        if (range == 0f) {
            range = 1f;
        }
        mAxisMinimum = Float.isNaN(mCustomAxisMin) ? dataMin - range * mSpacePercentBottom / 100f : mCustomAxisMin;
        mAxisMaximum = Float.isNaN(mCustomAxisMax) ? dataMax + range * mSpacePercentTop / 100f : mCustomAxisMax;
    }
}
