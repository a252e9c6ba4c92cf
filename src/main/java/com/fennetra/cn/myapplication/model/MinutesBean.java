/*
 * One intraday chart point kept as public fields. avprice starts as NaN and color as black until
 * they are set.
 */
package com.fennetra.cn.myapplication.model;

import android.graphics.Color;

public class MinutesBean {
    public String time;
    public float total;
    public float cha;
    public float per;
    public float avprice= Float.NaN;//处理一下NaN
    public int color= Color.BLACK;
    public float cjprice;
    public float cjnum;
}
