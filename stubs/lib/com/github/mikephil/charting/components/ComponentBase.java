// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor;
    protected float mTextSize;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * Kept as given here; the library clamps the size to 6..24 dp and converts it to pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }
}
