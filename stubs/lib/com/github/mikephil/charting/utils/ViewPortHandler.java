// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/**
 * The chart's size, the offsets of its content area and the touch matrix (x scale and x
 * translation) that says which part of the data is in view.
 */
public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();
    private float mChartWidth;
    private float mChartHeight;
    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;
    private float mMaxScaleX = Float.MAX_VALUE;

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    /**
     * Takes over newMatrix, keeps the x scale between 1 and the maximum and the translation
     * inside the content, and redraws the chart if asked to.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        if (newMatrix != mMatrixTouch) {
            mMatrixTouch.set(newMatrix);
        }
        float[] vals = new float[9];
        mMatrixTouch.getValues(vals);
        // Only the x scale and x translation are limited here, with a fixed minimum scale of 1;
        // the library also limits the y scale and y translation.
        float scaleX = Math.min(Math.max(1f, vals[Matrix.MSCALE_X]), mMaxScaleX);
        float minTrans = -contentWidth() * (scaleX - 1f);
        vals[Matrix.MSCALE_X] = scaleX;
        vals[Matrix.MTRANS_X] = Math.min(Math.max(minTrans, vals[Matrix.MTRANS_X]), 0f);
        mMatrixTouch.setValues(vals);
        if (newMatrix != mMatrixTouch) {
            newMatrix.set(mMatrixTouch);
        }
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }

    public void setMaximumScaleX(float xScale) {
        mMaxScaleX = Math.max(1f, xScale);
    }

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void setOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
    }

    public float offsetRight() {
        return mOffsetRight;
    }

    public float contentLeft() {
        return mOffsetLeft;
    }

    public float contentRight() {
        return mChartWidth - mOffsetRight;
    }

    public float contentTop() {
        return mOffsetTop;
    }

    public float contentBottom() {
        return mChartHeight - mOffsetBottom;
    }

    public float contentWidth() {
        return Math.max(0f, contentRight() - contentLeft());
    }

    public float contentHeight() {
        return Math.max(0f, contentBottom() - contentTop());
    }

    public boolean isInBounds(float x, float y) {
        return x >= contentLeft() && x <= contentRight() && y >= contentTop() && y <= contentBottom();
    }
}
