/*
 * Marker that draws only a line view and ignores the entry; its one job is to take a width from
 * the chart.
 */
package com.fennetra.cn.myapplication.mychart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennetra.cn.myapplication.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Horizontal line of the crosshair; the chart sets its width to the content width.
 */
public class MyHMarkerView extends MarkerView {
    private View mLine;

    public MyHMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mLine = findViewById(R.id.mychart_marker_line);
    }

    /**
     * New layout params only take effect at the next measure, which is why the chart measures and
     * lays out right after calling this.
     */
    public void setTvWidth(int width) {
        ViewGroup.LayoutParams lp = mLine.getLayoutParams();
        lp.width = width;
        mLine.setLayoutParams(lp);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }
}
