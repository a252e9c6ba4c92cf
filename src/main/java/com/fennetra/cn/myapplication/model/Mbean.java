/*
 * Plain holder of two doubles for one chart minute, settable either at construction or later
 * through its setters.
 */
package com.fennetra.cn.myapplication.model;

/**
 * One minute slot of the time-sharing chart: the price at that minute and the running average
 * price up to it.
 */
public class Mbean {
    private double currPrice;
    private double avPrice;

    /**
     * Leaves both prices at 0.0 until the setters fill them, so an unfilled slot reads as price
     * 0.0.
     */
    public Mbean() {
    }

    public Mbean(double currPrice, double avPrice) {
        this.currPrice = currPrice;
        this.avPrice = avPrice;
    }

    public double getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(double currPrice) {
        this.currPrice = currPrice;
    }

    public double getAvPrice() {
        return avPrice;
    }

    public void setAvPrice(double avPrice) {
        this.avPrice = avPrice;
    }
}
