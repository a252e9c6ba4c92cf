/*
 * Marker whose text is refreshed from each highlighted entry.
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
 * Label at the left edge showing the highlighted entry's value (the price).
 */
public class MyLeftMarkerView extends MarkerView {
    private TextView mText;

    public MyLeftMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mText = (TextView) findViewById(R.id.mychart_marker_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Two decimals with at least one integer digit, e.g. a value of 3.1 shows as "3.10"; a new
        // formatter is made on every refresh.
        mText.setText(new DecimalFormat("#0.00").format(e.getVal()));
    }
}
