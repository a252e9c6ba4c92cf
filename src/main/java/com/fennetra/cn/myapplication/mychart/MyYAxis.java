/*
 * Passes the side straight to YAxis and adds nothing, so it acts as a plain YAxis for that side.
 */
package com.fennetra.cn.myapplication.mychart;

import com.github.mikephil.charting.components.YAxis;

/**
 * Y axis type of MyCombineChartX (price on the left, percent on the right).
 */
public class MyYAxis extends YAxis {

    public MyYAxis(AxisDependency position) {
        super(position);
    }
}
