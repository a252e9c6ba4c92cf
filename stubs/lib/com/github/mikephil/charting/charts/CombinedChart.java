// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

public class CombinedChart extends Chart<CombinedData> {
    /**
     * Only CANDLE and LINE exist in this stub; the library's enum also has BAR, BUBBLE and
     * SCATTER.
     */
    public enum DrawOrder {
        CANDLE, LINE
    }

    private DrawOrder[] mDrawOrder = new DrawOrder[]{DrawOrder.CANDLE, DrawOrder.LINE};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }
}
