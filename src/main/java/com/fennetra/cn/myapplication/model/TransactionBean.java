/*
 * Holds one trade's details as plain values: id, name, buy and open markers, deal price, quantity
 * and time, open price, profit and currency. The constructor fills every field except type.
 * Setters can change any field afterwards, and no value is checked or derived.
 */
package com.fennetra.cn.myapplication.model;

public class TransactionBean {
    /**
     * type is not a constructor parameter, so it stays 0 until setType is called.
     */
    private int type, id;
    private String name;    //股票名称
    private int buy;    //买卖色
    private int open;   //开平色
    private double dealPrice, profit, openPrice;
    private int dealNum, dealTime, dealCodeNum, openCodeNum, currencyID;

    /**
     * The parameter order differs from the field declaration order: dealNum and dealTime come
     * between dealPrice and openPrice, and profit follows openPrice. Many neighbouring parameters
     * are int, so arguments passed out of order compile and silently fill the wrong fields.
     */
    public TransactionBean(int id, String name, int buy, int open, double dealPrice, int dealNum, int dealTime, int dealCodeNum, double openPrice, double profit, int openCodeNum, int currencyID) {
        this.id = id;
        this.name = name;
        this.buy = buy;
        this.open = open;
        this.dealPrice = dealPrice;
        this.dealNum = dealNum;
        this.dealTime = dealTime;
        this.dealCodeNum = dealCodeNum;
        this.openPrice = openPrice;
        this.profit = profit;
        this.openCodeNum = openCodeNum;
        this.currencyID = currencyID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public double getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(double dealPrice) {
        this.dealPrice = dealPrice;
    }

    public int getDealNum() {
        return dealNum;
    }

    public void setDealNum(int dealNum) {
        this.dealNum = dealNum;
    }

    public int getDealTime() {
        return dealTime;
    }

    public void setDealTime(int dealTime) {
        this.dealTime = dealTime;
    }

    public int getDealCodeNum() {
        return dealCodeNum;
    }

    public void setDealCodeNum(int dealCodeNum) {
        this.dealCodeNum = dealCodeNum;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public int getOpenCodeNum() {
        return openCodeNum;
    }

    public void setOpenCodeNum(int openCodeNum) {
        this.openCodeNum = openCodeNum;
    }

    public int getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(int currencyID) {
        this.currencyID = currencyID;
    }
}
