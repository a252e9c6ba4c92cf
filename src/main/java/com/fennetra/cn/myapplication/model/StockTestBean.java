/*
 * Holds four display strings for one stock row: name, current price, change and change percent.
 * Every value is text, so any number formatting is done before the values arrive here. Nothing
 * checks for null or empty values.
 */
package com.fennetra.cn.myapplication.model;

public class StockTestBean {
    private String stockName;
    private String currentPrice;
    private String upAndDown;
    private String upAndDownPer;

    /**
     * Stores the arguments in the order given. All four are String, so arguments passed out of
     * order still compile.
     */
    public StockTestBean(String stockName, String currentPrice, String upAndDown, String upAndDownPer) {
        this.stockName = stockName;
        this.currentPrice = currentPrice;
        this.upAndDown = upAndDown;
        this.upAndDownPer = upAndDownPer;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getUpAndDown() {
        return upAndDown;
    }

    public void setUpAndDown(String upAndDown) {
        this.upAndDown = upAndDown;
    }

    public String getUpAndDownPer() {
        return upAndDownPer;
    }

    public void setUpAndDownPer(String upAndDownPer) {
        this.upAndDownPer = upAndDownPer;
    }
}
