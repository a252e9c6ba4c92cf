/*
 * Every constructor swaps in the custom axes after the parent builds its defaults. drawMarkers
 * then handles each highlight: it finds the entry and its pixel position and draws up to three
 * marker views, each refreshed, measured and laid out right before drawing.
 */
package com.fennetra.cn.myapplication.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.fennetra.cn.myapplication.model.DataParse;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.YAxisRenderer;

/**
 * CombinedChart of the time-sharing screens, with MyXAxis / MyYAxis axes. For a highlighted
 * minute it draws a horizontal line through the point, the price at the left edge and the
 * minute's time at the bottom edge.
 */
public class MyCombineChartX extends CombinedChart {
    private MyLeftMarkerView myMarkerViewLeft;
    private MyBottomMarkerView mMyBottomMarkerView;
    private MyHMarkerView myMarkerViewH;
    private DataParse minuteHelper;

    public MyCombineChartX(Context context) {
        super(context);
        initAxis();
    }

    public MyCombineChartX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAxis();
    }

    public MyCombineChartX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAxis();
    }

    /**
     * Runs after the parent constructor has built default axes and renderers; the renderers are
     * rebuilt too because the old ones still point at the replaced axes.
     */
    private void initAxis() {
        mXAxis = new MyXAxis();
        mAxisLeft = new MyYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new MyYAxis(YAxis.AxisDependency.RIGHT);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }

    @Override
    public MyXAxis getXAxis() {
        // The cast holds because every constructor runs initAxis, which assigns a MyXAxis; the two
        // Y axis getters rely on the same.
        return (MyXAxis) mXAxis;
    }

    @Override
    public MyYAxis getAxisLeft() {
        return (MyYAxis) mAxisLeft;
    }

    @Override
    public MyYAxis getAxisRight() {
        return (MyYAxis) mAxisRight;
    }

    /**
     * Any of the views may be null; drawMarkers then skips it. minuteHelper gives the time of each
     * minute for the bottom marker.
     */
    public void setMarker(MyLeftMarkerView markerLeft, MyBottomMarkerView markerBottom, MyHMarkerView markerH, DataParse minuteHelper) {
        this.myMarkerViewLeft = markerLeft;
        this.mMyBottomMarkerView = markerBottom;
        this.myMarkerViewH = markerH;
        this.minuteHelper = minuteHelper;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        if (!mDrawMarkerViews || !valuesToHighlight())
            return;
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            Entry e = mData.getEntryForHighlight(highlight);
            // Skips a highlight whose lookup returns no entry or one at another x index, so a
            // marker never sits on the wrong minute.
            if (e == null || e.getXIndex() != highlight.getXIndex()) {
                continue;
            }
            float[] pos = getMarkerPosition(e, highlight);
            // pos is [x, y] in pixels; a point scrolled or zoomed outside the content area gets no
            // markers.
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }
            if (myMarkerViewH != null) {
                myMarkerViewH.refreshContent(e, highlight);
                // The width is set before measuring so the line spans the whole content width;
                // drawing at pos[1] minus half the height centres it, e.g. y 300 and height 4 put
                // the top at 298.
                myMarkerViewH.setTvWidth((int) mViewPortHandler.contentWidth());
                measureAndLayout(myMarkerViewH);
                myMarkerViewH.draw(canvas, mViewPortHandler.contentLeft(), pos[1] - myMarkerViewH.getHeight() / 2);
            }
            if (myMarkerViewLeft != null) {
                myMarkerViewLeft.refreshContent(e, highlight);
                measureAndLayout(myMarkerViewLeft);
                myMarkerViewLeft.draw(canvas, mViewPortHandler.contentLeft(), pos[1] - myMarkerViewLeft.getHeight() / 2);
            }
            if (mMyBottomMarkerView != null && minuteHelper != null) {
                // Needs minuteHelper to turn the x index into a time, and setData must precede
                // refreshContent, which only copies the stored time into the text.
                mMyBottomMarkerView.setData(minuteHelper.getMinuteTime(e.getXIndex()));
                mMyBottomMarkerView.refreshContent(e, highlight);
                measureAndLayout(mMyBottomMarkerView);
                // Centred on the point's x and resting on the content bottom, e.g. x 500 and width
                // 80 put its left edge at 460.
                mMyBottomMarkerView.draw(canvas, pos[0] - mMyBottomMarkerView.getWidth() / 2,
                        mViewPortHandler.contentBottom() - mMyBottomMarkerView.getHeight());
            }
        }
    }

    /**
     * Unspecified specs let the view take its natural size; without this measure and layout its
     * width and height stay 0 and the offsets above would be wrong.
     */
    private void measureAndLayout(View marker) {
        marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
    }
}
