/*
 * A combined chart that replaces the library's marker drawing with two custom marker views per
 * highlighted point. The horizontal marker is drawn at the left content edge and spans the full
 * content width. The right marker is drawn at the right content edge and shows the touched y
 * value. Both are centred vertically on the touch y. A highlight is skipped when its x index is
 * past the axis range or the animation phase, when it has no entry at its own x index, or when its
 * marker position falls outside the viewport.
 */
package com.fennetra.cn.myapplication.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.fennetra.cn.myapplication.model.DataParse;

import java.util.List;

public class MyCombineChart extends CombinedChart {
    private List<Integer> mColorList;

    public MyCombineChart(Context context) {
        super(context, null);
    }


    public MyCombineChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyCombineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private MyHMarkerView myHMarkerView;
    private MyRightMarkerView myRightMarkerView;
    private DataParse klineParse;
    /**
     * Markers appear only after this call; passing null for either view turns that marker off.
     */
    public void setMarker(MyRightMarkerView markerRight, MyHMarkerView myHMarkerView, DataParse klineParse) {
        this.myRightMarkerView = markerRight;
        this.myHMarkerView = myHMarkerView;
        this.klineParse = klineParse;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // Nothing is drawn when marker drawing is off or no point is highlighted.
        if (!mDrawMarkerViews || !valuesToHighlight())
            return;
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            int xIndex = mIndicesToHighlight[i].getXIndex();
            // Uses the x axis range when an axis exists, otherwise the x value count minus one;
            // for example, 100 x values give 99.
            float deltaX = mXAxis != null ? mXAxis.mAxisRange : ((mData == null ? 0 : mData
                    .getXValCount()) - 1f);
            if (xIndex > deltaX) {
                continue;
            }
            // During an x animation at phase 0.5 with deltaX 99, only highlights at index 49.5 or
            // below are drawn.
            if (xIndex > deltaX * mAnimator.getPhaseX()) {
                continue;
            }
            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
            // An entry whose x index differs from the highlight's means there is no entry at that
            // x, so no marker is drawn.
            if (e == null || e.getXIndex() != mIndicesToHighlight[i].getXIndex()) {
                continue;
            }
            float[] pos = getMarkerPosition(e, highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            } else {
                if (myHMarkerView != null) {
                    myHMarkerView.refreshContent(e, mIndicesToHighlight[i]);
                    // The horizontal marker is given the full content width, measured
                    // unconstrained, then laid out at that width and its measured height.
                    int tvWidth = (int) mViewPortHandler.contentWidth();
                    myHMarkerView.setTvWidth(tvWidth);
                    myHMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    myHMarkerView.layout(0, 0, tvWidth, myHMarkerView.getMeasuredHeight());
                    // Subtracting half the height centres the marker on the touch point's y.
                    myHMarkerView.draw(canvas,
                            mViewPortHandler.contentLeft(),
                            mIndicesToHighlight[i].getTouchY() - myHMarkerView.getHeight() / 2);
                }
                if (myRightMarkerView != null) {
                    // The touched y value is handed over before refreshContent, so the marker's
                    // refresh can use it.
                    float TouchYValue = mIndicesToHighlight[i].getTouchYValue();
                    myRightMarkerView.setData(TouchYValue);
                    myRightMarkerView.refreshContent(e, mIndicesToHighlight[i]);
                    myRightMarkerView.measure(
                            MeasureSpec.makeMeasureSpec(0,
                                    MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0,
                                    MeasureSpec.UNSPECIFIED));
                    // Laid out at its own measured size, then drawn with its left edge at the
                    // right content edge.
                    myRightMarkerView.layout(0, 0, myRightMarkerView.getMeasuredWidth(),
                            myRightMarkerView.getMeasuredHeight());
                    myRightMarkerView.draw(
                            canvas,
                            mViewPortHandler.contentRight(),
                            mIndicesToHighlight[i].getTouchY() - myRightMarkerView.getHeight()
                                    / 2);
                }
            }
        }
    }
}
