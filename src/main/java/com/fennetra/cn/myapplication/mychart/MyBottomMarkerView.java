/*
 * Marker whose text comes from a stored time string instead of the highlighted entry.
 */
package com.fennetra.cn.myapplication.mychart;

import android.content.Context;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Label at the bottom edge showing the time set with setData.
 */
public class MyBottomMarkerView extends MarkerView {
    private TextView mText;
    /**
     * Null until setData is called.
     */
    private String mTime;

    public MyBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mText = (TextView) findViewById(R.id.mychart_marker_text);
    }

    public void setData(String time) {
        this.mTime = time;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Ignores the entry and shows mTime, so setData has to run before each refresh;
        // MyCombineChartX does it in that order.
        mText.setText(mTime);
    }
}
