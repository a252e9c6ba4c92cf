/*
 * Extends the chart library's YAxisRenderer with three display settings; the constructor only
 * hands its arguments to the parent, and each setter just stores its value.
 */
package com.fennetra.cn.myapplication.mychart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Y axis renderer whose labels each have their own colour (labelColor[i] for the i-th label from
 * the bottom), optionally drawn inside the content area and without the default x offset.
 */
public class ColorContentYAxisRenderer extends YAxisRenderer {
    /**
     * Null until setLabelColor is called; setLabelColor stores the caller's array itself, so later
     * edits to that array show up here.
     */
    private int[] mLabelColor;
    private boolean mLabelInContent;
    /**
     * Starts true, unlike mLabelInContent, which starts false.
     */
    private boolean mUseDefaultLabelXOffset = true;

    public ColorContentYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    public void setLabelColor(int[] labelColor) {
        this.mLabelColor = labelColor;
    }

    public void setLabelInContent(boolean labelInContent) {
        this.mLabelInContent = labelInContent;
    }

    public void setUseDefaultLabelXOffset(boolean useDefaultLabelXOffset) {
        this.mUseDefaultLabelXOffset = useDefaultLabelXOffset;
    }
}
