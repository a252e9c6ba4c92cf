// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class LimitLine {
    private float mLimit;
    private String mLabel;
    private float mLineWidth = 2f;
    private int mLineColor;
    private Paint.Style mTextStyle = Paint.Style.FILL_AND_STROKE;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    /**
     * Kept as given here; the library clamps the width to 0.2..12 dp and converts it to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setTextStyle(Paint.Style style) {
        mTextStyle = style;
    }
}
