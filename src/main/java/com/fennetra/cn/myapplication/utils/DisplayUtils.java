/*
 * Reads the display metrics at each call and returns their pixel width and height, so the result
 * reflects the metrics of that moment.
 */
package com.fennetra.cn.myapplication.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * 屏幕宽高(px): {width, height}
     */
    public static int[] getWidthHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
