/*
 * Does float add, subtract, multiply and rounding on the decimal string forms. Also formats
 * volumes to two places and counts the decimal digits of a numeric string.
 */
package com.fennetra.cn.myapplication.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Float arithmetic through the decimal string forms.
 */
public class FloatUtils {
    public static float add(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2))).floatValue();
    }

    public static float sub(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
    }

    public static float mul(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2))).floatValue();
    }

    public static float round(float v, int scale) {
        // Float.toString(2.345f) is "2.345", so scale 2 rounds to 2.35 before the value turns back
        // into a float.
        return new BigDecimal(Float.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String getDecimalFormatVol(float vol) {
        // DecimalFormat rounds HALF_EVEN by default and uses the default locale's decimal
        // separator.
        return new DecimalFormat("0.00").format(vol);
    }

    /**
     * 小数位数: "0.01" -> 2, "0.5" -> 1, "1.0" -> 0
     */
    public static int getNumberDecimalDigits(String number) {
        int point = number.indexOf('.');
        // A string ending in "." leaves an empty fraction, and new BigDecimal("") throws
        // NumberFormatException.
        if (point < 0 || new BigDecimal(number.substring(point + 1)).signum() == 0) {
            return 0;
        }
        // Trailing zeros still count when the fraction is non-zero: "0.50" gives 2.
        return number.length() - point - 1;
    }
}
