// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        /**
         * Only BOTTOM exists in this stub; the library's enum also has TOP, BOTH_SIDED, TOP_INSIDE
         * and BOTTOM_INSIDE.
         */
        BOTTOM
    }

    /** Highest x index of the chart's data (x-value count - 1), set by the chart. */
    public float mAxisRange;
    protected XAxisPosition mPosition = XAxisPosition.BOTTOM;
    protected boolean mAvoidFirstLastClipping;
    protected int mSpaceBetweenLabels;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }
}
