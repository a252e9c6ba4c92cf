// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Collections;
import java.util.List;

/**
 * A chart view with an x axis, a left and a right y axis and data. It draws nothing but the
 * marker views of subclasses (drawMarkers). x index i of the data sits at
 * contentLeft + i / (x-value count - 1) * contentWidth * scaleX + transX, with scale and
 * translation from the viewport's touch matrix; a value v sits at
 * contentBottom - (v - axisMin) / (axisMax - axisMin) * contentHeight on its set's y axis.
 * A tap selects the highlightable value under it, a drag moves the chart sideways.
 */
public abstract class Chart<T extends ChartData> extends View {
    protected T mData;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected Highlight[] mIndicesToHighlight;
    protected boolean mDrawMarkerViews = true;

    private final Legend mLegend = new Legend();
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private String mDescription = "";
    private String mNoDataText = "";
    private int mMaxVisibleCount = 100;
    private boolean mDrawBorders;
    private float mBorderWidth = 1f;
    private int mBorderColor;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private boolean mScaleEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mAutoScaleMinMaxEnabled;
    private boolean mDragDecelerationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mExtraRightOffset;
    private boolean mCustomViewPortEnabled;
    private float mPendingMoveX = Float.NaN;
    private float mDownX;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    /**
     * Works out the x range and both y axis ranges again from the data.
     */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.mAxisRange = Math.max(0, mData.getXValCount() - 1);
        calcAxis(mAxisLeft, YAxis.AxisDependency.LEFT);
        calcAxis(mAxisRight, YAxis.AxisDependency.RIGHT);
    }

    private void calcAxis(YAxis axis, YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ChartData part : dataParts()) {
            for (int i = 0; i < part.getDataSetCount(); i++) {
                DataSet<?> set = (DataSet<?>) part.getDataSetByIndex(i);
                if (set.getAxisDependency() != dependency) {
                    continue;
                }
                for (Entry e : set.getYVals()) {
                    float v = e.getVal();
                    if (Float.isNaN(v) || Float.isInfinite(v)) {
                        continue;
                    }
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        axis.calculate(min, max);
    }

    private List<ChartData> dataParts() {
        if (mData instanceof CombinedData) {
            return ((CombinedData) mData).getAllData();
        }
        return Collections.<ChartData>singletonList(mData);
    }

    private DataSet<?> dataSetOf(Highlight h) {
        List<ChartData> parts = dataParts();
        int dataIndex = mData instanceof CombinedData ? h.getDataIndex() : 0;
        if (dataIndex < 0 || dataIndex >= parts.size()) {
            return null;
        }
        return (DataSet<?>) parts.get(dataIndex).getDataSetByIndex(h.getDataSetIndex());
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer rendererLeftYAxis) {
        mAxisRendererLeft = rendererLeftYAxis;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public void setRendererRightYAxis(YAxisRenderer rendererRightYAxis) {
        mAxisRendererRight = rendererRightYAxis;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /**
     * Only stored here, so the visible range is never limited. The library turns this into a
     * minimum x scale, so that zooming out cannot show more than this many x values.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /**
     * Only stored: this stub has no pinch or double-tap zoom at all, which the library gives while
     * scaling is enabled.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Only stored: both y axes stay fitted to all of the data by notifyDataSetChanged. The
     * library, when this is on, refits them to the visible x range on each draw.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    /**
     * Only stored: a drag stops when the finger lifts, whereas the library keeps the chart sliding
     * after a fling while deceleration is on.
     */
    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /**
     * Extra space in dp right of the content; not used once setViewPortOffsets has fixed the
     * offsets.
     */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
        if (!mCustomViewPortEnabled) {
            // Here the left, top and bottom offsets become 0, and the right offset is only the
            // extra space. The library instead adds the extra space to the offsets it works out
            // itself for labels and legend.
            mViewPortHandler.setOffsets(0f, 0f, offset * getResources().getDisplayMetrics().density, 0f);
        }
    }

    /**
     * Fixes the content offsets in pixels.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mViewPortHandler.setOffsets(left, top, right, bottom);
    }

    /**
     * Moves the view so that xIndex is at the left edge of the content (as far as the data
     * reaches). Before the chart has a size, the move waits for it.
     */
    public void moveViewToX(float xIndex) {
        if (mViewPortHandler.contentWidth() <= 0f) {
            mPendingMoveX = xIndex;
            return;
        }
        Matrix m = mViewPortHandler.getMatrixTouch();
        m.postTranslate(mViewPortHandler.contentLeft() - xToPixel(xIndex), 0f);
        mViewPortHandler.refresh(m, this, true);
    }

    public int getLowestVisibleXIndex() {
        if (mData == null || mViewPortHandler.contentWidth() <= 0f) {
            return 0;
        }
        int x = (int) Math.ceil(pixelToX(mViewPortHandler.contentLeft()) - 0.001f);
        return Math.min(Math.max(0, x), lastXIndex());
    }

    public int getHighestVisibleXIndex() {
        if (mData == null || mViewPortHandler.contentWidth() <= 0f) {
            return lastXIndex();
        }
        int x = (int) Math.floor(pixelToX(mViewPortHandler.contentRight()) + 0.001f);
        return Math.min(Math.max(0, x), lastXIndex());
    }

    private int lastXIndex() {
        return mData == null ? 0 : Math.max(0, mData.getXValCount() - 1);
    }

    /**
     * The highlightable value at the x index nearest to pixel x whose point is closest to pixel
     * y, with touchY = y and touchYValue = the value at y on that value's axis; null when there is
     * no such value.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float xValue = pixelToX(x);
        if (Float.isNaN(xValue) || Float.isInfinite(xValue)) {
            return null;
        }
        int xIndex = Math.round(xValue);
        if (xIndex < 0 || xIndex > lastXIndex()) {
            return null;
        }
        List<ChartData> parts = dataParts();
        Highlight best = null;
        YAxis.AxisDependency bestAxis = null;
        float bestDistance = Float.MAX_VALUE;
        for (int d = 0; d < parts.size(); d++) {
            ChartData part = parts.get(d);
            for (int s = 0; s < part.getDataSetCount(); s++) {
                DataSet<?> set = (DataSet<?>) part.getDataSetByIndex(s);
                if (!set.isHighlightEnabled()) {
                    continue;
                }
                Entry e = set.getEntryForXIndex(xIndex);
                if (e == null || Float.isNaN(e.getVal())) {
                    continue;
                }
                float distance = Math.abs(yToPixel(e.getVal(), set.getAxisDependency()) - y);
                if (best == null || distance < bestDistance) {
                    best = new Highlight(xIndex, e.getVal(), d, s);
                    bestAxis = set.getAxisDependency();
                    bestDistance = distance;
                }
            }
        }
        if (best != null) {
            best.setTouchY(y);
            best.setTouchYValue(pixelToY(y, bestAxis));
        }
        return best;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        mIndicesToHighlight = high == null ? null : new Highlight[]{high};
        invalidate();
    }

    protected boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /**
     * Pixel position {x, y} of entry e of the highlighted set.
     */
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        DataSet<?> set = dataSetOf(highlight);
        YAxis.AxisDependency dependency = set == null ? YAxis.AxisDependency.LEFT : set.getAxisDependency();
        return new float[]{xToPixel(e.getXIndex()), yToPixel(e.getVal(), dependency)};
    }

    /**
     * Subclasses draw their marker views here.
     */
    protected void drawMarkers(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData != null) {
            drawMarkers(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (!Float.isNaN(mPendingMoveX)) {
            float x = mPendingMoveX;
            mPendingMoveX = Float.NaN;
            moveViewToX(x);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = event.getX();
                mLastY = event.getY();
                mDragging = false;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && mDragEnabled) {
                    float dX = event.getX() - mLastX;
                    float dY = event.getY() - mLastY;
                    Matrix m = mViewPortHandler.getMatrixTouch();
                    m.postTranslate(dX, 0f);
                    mViewPortHandler.refresh(m, this, true);
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event, dX, dY);
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    selectAt(event.getX(), event.getY());
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mDragging
                            ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            default:
                return true;
        }
    }

    private void selectAt(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h == null) {
            highlightValue(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            highlightValues(new Highlight[]{h});
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(mData.getEntryForHighlight(h), h.getDataSetIndex(), h);
            }
        }
    }

    private float[] touchValues() {
        float[] vals = new float[9];
        mViewPortHandler.getMatrixTouch().getValues(vals);
        return vals;
    }

    private float xToPixel(float xIndex) {
        float[] vals = touchValues();
        return mViewPortHandler.contentLeft()
                + xIndex / Math.max(1f, mXAxis.mAxisRange) * mViewPortHandler.contentWidth() * vals[Matrix.MSCALE_X]
                + vals[Matrix.MTRANS_X];
    }

    private float pixelToX(float px) {
        float[] vals = touchValues();
        return (px - mViewPortHandler.contentLeft() - vals[Matrix.MTRANS_X])
                / (mViewPortHandler.contentWidth() * vals[Matrix.MSCALE_X]) * Math.max(1f, mXAxis.mAxisRange);
    }

    private float yToPixel(float value, YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
        return mViewPortHandler.contentBottom() - (value - axis.mAxisMinimum)
                / (axis.mAxisMaximum - axis.mAxisMinimum) * mViewPortHandler.contentHeight();
    }

    private float pixelToY(float py, YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
        return axis.mAxisMinimum + (mViewPortHandler.contentBottom() - py)
                / mViewPortHandler.contentHeight() * (axis.mAxisMaximum - axis.mAxisMinimum);
    }
}
