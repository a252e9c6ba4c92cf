/*
 * Carries one pending order from the protobuf message to the order list. The constructor copies
 * every message field and nothing changes them afterwards; the only mutable state is type, which
 * the list flips to mark the row the user picked.
 */
package com.fennetra.cn.myapplication.model;

import com.google.protobuf.ByteString;

/**
 * One entrust (pending) order row, copied field for field from CtsMsg.EntrustOrder. type is for
 * the list only: 1 marks the selected row.
 */
public class DelegateRecordBean {
    private int id;
    private String name;
    private int buy;
    private int open;
    private double openPrice;
    private int openNum;
    private int unDealNum;
    private int state;
    private double dealPrice;
    private int openTime;
    private int dealTime;
    private int operateType;
    private int currencyID;
    /**
     * Left as the protobuf ByteString instead of text, so whoever displays it chooses how to
     * decode the bytes.
     */
    private ByteString notes;
    private double profitPrice;
    private double lossPrice;
    private int profitType;
    private int profitPoint;
    /**
     * The constructor never sets this, so every new row starts at 0, meaning not selected, until
     * setType is called.
     */
    private int type;

    /**
     * Arguments in the field order of CtsMsg.EntrustOrder.
     */
    public DelegateRecordBean(int id, String name, int buy, int open, double openPrice, int openNum,
                              int unDealNum, int state, double dealPrice, int openTime, int dealTime,
                              int operateType, int currencyID, ByteString notes, double profitPrice,
                              double lossPrice, int profitType, int profitPoint) {
        // Arguments go to the same-named fields with no checks, so swapping two neighbouring int
        // or double arguments still compiles and silently mixes up the fields.
        this.id = id;
        this.name = name;
        this.buy = buy;
        this.open = open;
        this.openPrice = openPrice;
        this.openNum = openNum;
        this.unDealNum = unDealNum;
        this.state = state;
        this.dealPrice = dealPrice;
        this.openTime = openTime;
        this.dealTime = dealTime;
        this.operateType = operateType;
        this.currencyID = currencyID;
        this.notes = notes;
        this.profitPrice = profitPrice;
        this.lossPrice = lossPrice;
        this.profitType = profitType;
        this.profitPoint = profitPoint;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getBuy() {
        return buy;
    }

    public int getOpen() {
        return open;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public int getOpenNum() {
        return openNum;
    }

    public int getUnDealNum() {
        return unDealNum;
    }

    public int getState() {
        return state;
    }

    public double getDealPrice() {
        return dealPrice;
    }

    public int getOpenTime() {
        return openTime;
    }

    public int getOperateType() {
        return operateType;
    }

    public int getCurrencyID() {
        return currencyID;
    }

    public ByteString getNotes() {
        return notes;
    }

    public int getType() {
        return type;
    }

    /**
     * The bean does not ensure that only one row holds 1; whoever selects a new row has to reset
     * the previously selected one.
     */
    public void setType(int type) {
        this.type = type;
    }
}
