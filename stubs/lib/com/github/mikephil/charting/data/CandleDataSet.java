// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    private boolean mDrawHorizontalHighlightIndicator = true;
    private float mHighlightLineWidth;
    private int mShadowColor;
    private boolean mShadowColorSameAsCandle;
    private float mShadowWidth;
    private int mDecreasingColor;
    private Paint.Style mDecreasingPaintStyle;
    private int mIncreasingColor;
    private Paint.Style mIncreasingPaintStyle;
    private int mNeutralColor;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public void setHighlightLineWidth(float width) {
        // The width is kept as given here, while the library converts it from dp to pixels.
        mHighlightLineWidth = width;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public void setShadowColorSameAsCandle(boolean enabled) {
        mShadowColorSameAsCandle = enabled;
    }

    public void setShadowWidth(float width) {
        // The width is kept as given here, while the library converts it from dp to pixels.
        mShadowWidth = width;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }
}
