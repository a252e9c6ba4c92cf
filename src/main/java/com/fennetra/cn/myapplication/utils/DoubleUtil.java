/*
 * Adds, subtracts and rounds doubles on their shortest decimal string forms instead of their
 * binary values.
 */
package com.fennetra.cn.myapplication.utils;

import java.math.BigDecimal;

/**
 * Double arithmetic through the decimal string forms, so 0.1 + 0.2 gives 0.3.
 */
public class DoubleUtil {
    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 保留两位小数: 3.14159 -> "3.14", 2 -> "2.00"
     */
    public static String big2(double v) {
        // Double.toString(2.675) is "2.675", so HALF_UP gives "2.68" from the decimal digits.
        // toPlainString keeps large values out of exponent form.
        return new BigDecimal(Double.toString(v)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
