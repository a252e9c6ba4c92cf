// Stand-in for the chart library MPAndroidChart (old 2.x API): keeps what it is given, does not draw.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the colours and labels it is given with setCustom.
 */
public class Legend extends ComponentBase {
    private int[] mColors = new int[0];
    private List<String> mLabels = new ArrayList<>();

    public int[] getColors() {
        return mColors;
    }

    /**
     * There is no size check here; the library throws IllegalArgumentException when the two lists
     * differ in length.
     */
    public void setCustom(List<Integer> colors, List<String> labels) {
        mColors = new int[colors.size()];
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = colors.get(i);
        }
        mLabels = new ArrayList<>(labels);
    }
}
