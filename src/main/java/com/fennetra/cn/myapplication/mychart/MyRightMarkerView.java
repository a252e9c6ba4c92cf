/*
 * Marker that shows a stored float rather than anything from the entry it is given.
 */
package com.fennetra.cn.myapplication.mychart;

import android.content.Context;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * Label at the right edge showing the value set with setData (the axis value at the touch).
 */
public class MyRightMarkerView extends MarkerView {
    private TextView mText;
    /**
     * 0 until setData is called, so an unset marker shows "0.00".
     */
    private float mData;

    public MyRightMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mText = (TextView) findViewById(R.id.mychart_marker_text);
    }

    public void setData(float data) {
        this.mData = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entry and highlight are ignored; e.g. after setData(12.5f) the label reads "12.50".
        mText.setText(new DecimalFormat("#0.00").format(mData));
    }
}
