/*
 * One price bar with its date and volume, kept as public mutable fields.
 */
package com.fennetra.cn.myapplication.model;

public class KLineBean {
    public String date;
    public float open;
    public float low;
    public float high;
    public float close;
    public float vol;
}
