/*
 * Holds one open position's numbers (counts, prices, profit figures and ids) and passes it between
 * Android components as a Parcelable. writeToParcel puts every field, type included, into a
 * Bundle, and CREATOR rebuilds a new bean by reading the same keys through the setters. Each key
 * is written as a literal on both sides, so renaming one requires the matching change on the
 * other. No equals or hashCode is defined, so two beans compare by identity.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PositionBean implements Parcelable {
    /**
     * Neither the field constructor nor the Parcel constructor sets this field. Only setType, and
     * CREATOR through setType, assign it; otherwise it stays 0.
     */
    private int type;
    private int id;
    private String name;
    private int buy;
    private int holdNum;
    private int canCloseNum;
    private double holdPrice;
    private double holdProfit;
    private int currencyID;
    private double profitMoney;
    private double lossMoney;
    private int profitType;
    private int profitPoint;

    public PositionBean() {
    }

    /**
     * Sets every field except type, which keeps its default of 0 until setType is called.
     */
    public PositionBean(int id, String name, int buy, int holdNum, int canCloseNum, double holdPrice, double holdProfit, int currencyID, double profitMoney, double lossMoney, int profitType, int profitPoint) {
        this.id = id;
        this.name = name;
        this.buy = buy;
        this.holdNum = holdNum;
        this.canCloseNum = canCloseNum;
        this.holdPrice = holdPrice;
        this.holdProfit = holdProfit;
        this.currencyID = currencyID;
        this.profitMoney = profitMoney;
        this.lossMoney = lossMoney;
        this.profitType = profitType;
        this.profitPoint = profitPoint;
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

    public int getHoldNum() {
        return holdNum;
    }

    public void setHoldNum(int holdNum) {
        this.holdNum = holdNum;
    }

    public int getCanCloseNum() {
        return canCloseNum;
    }

    public void setCanCloseNum(int canCloseNum) {
        this.canCloseNum = canCloseNum;
    }

    public double getHoldPrice() {
        return holdPrice;
    }

    public void setHoldPrice(double holdPrice) {
        this.holdPrice = holdPrice;
    }

    public double getHoldProfit() {
        return holdProfit;
    }

    public void setHoldProfit(double holdProfit) {
        this.holdProfit = holdProfit;
    }

    public int getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(int currencyID) {
        this.currencyID = currencyID;
    }

    public double getProfitMoney() {
        return profitMoney;
    }

    public void setProfitMoney(double profitMoney) {
        this.profitMoney = profitMoney;
    }

    public double getLossMoney() {
        return lossMoney;
    }

    public void setLossMoney(double lossMoney) {
        this.lossMoney = lossMoney;
    }

    public int getProfitType() {
        return profitType;
    }

    public void setProfitType(int profitType) {
        this.profitType = profitType;
    }

    public int getProfitPoint() {
        return profitPoint;
    }

    public void setProfitPoint(int profitPoint) {
        this.profitPoint = profitPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads twelve values straight from the Parcel in this fixed order and leaves type at 0.
     * Parcel values carry no names, so the reads must match the order in which they were written.
     */
    protected PositionBean(Parcel in) {

        this.id = in.readInt();
        this.name = in.readString();
        this.buy =  in.readInt();
        this.holdNum =  in.readInt();
        this.canCloseNum =  in.readInt();
        this.holdPrice=in.readDouble();
        this.holdProfit=in.readDouble();
        this.currencyID = in.readInt();
        this.profitMoney = in.readDouble();
        this.lossMoney  =in.readDouble();
        this.profitType = in.readInt();
        this.profitPoint = in.readInt();
    }

    public static final Creator<PositionBean> CREATOR = new Creator<PositionBean>() {
        @Override
        public PositionBean createFromParcel(Parcel in) {
             // Bundle lookups are by key, so the order of these setter calls does not matter. A
             // missing int or double key gives 0 or 0.0, which are the Bundle defaults.
             Bundle bundle= in.readBundle();
            PositionBean bean = new PositionBean();
            bean.setId(bundle.getInt("id"));
            bean.setName(bundle.getString("name"));
            bean.setBuy(bundle.getInt("buy"));
            bean.setHoldNum(bundle.getInt("holdNum"));
            // Most keys are all lower case, such as "canclosenum" and "holdprice". "holdNum" is
            // the only key with mixed case, and it is spelled that way on both sides.
            bean.setCanCloseNum(bundle.getInt("canclosenum"));
            bean.setHoldPrice(bundle.getDouble("holdprice"));
            bean.setHoldProfit(bundle.getDouble("holdprofit"));
            bean.setCurrencyID(bundle.getInt("currencyid"));
            bean.setProfitMoney(bundle.getDouble("profitmoney"));
            bean.setLossMoney(bundle.getDouble("lossmoney"));
            bean.setProfitType(bundle.getInt("profittype"));
            bean.setProfitPoint(bundle.getInt("profitpoint"));
            bean.setType(bundle.getInt("type"));
            return bean;
        }

        @Override
        public PositionBean[] newArray(int size) {
            return new PositionBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Stores every field, type included, so a bean that is written and then read back through
        // CREATOR keeps all thirteen values. The put order is free, because the reader looks each
        // value up by key.
        Bundle bundle=new Bundle();

        bundle.putString("name",getName());
        bundle.putInt("id",getId());
        bundle.putInt("buy",getBuy());
        bundle.putInt("holdNum",getHoldNum());
        bundle.putInt("canclosenum",getCanCloseNum());
        bundle.putDouble("holdprice",getHoldPrice());
        bundle.putDouble("holdprofit",getHoldProfit());
        bundle.putInt("currencyid",getCurrencyID());
        bundle.putDouble("profitmoney",getProfitMoney());
        bundle.putDouble("lossmoney",getLossMoney());
        bundle.putInt("profittype",getProfitType());
        bundle.putInt("profitpoint",getProfitPoint());
        bundle.putInt("type",getType());
        // 将bundle对象放入Parcel中
        dest.writeBundle(bundle);


    }
}
