/*
 * Carries one trade order record (number, contract, currency, prices, counts, status and report
 * time) as fourteen strings that can cross Android component boundaries as a Parcelable.
 * Serialization packs every field into a Bundle under a key equal to the field name. CREATOR
 * rebuilds the bean by reading that Bundle back into a fresh instance through the setters.
 * Equality depends on the order number alone, while the hash code also parses that number as an
 * integer, so records used in hashed collections need a numeric, non-null number.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 全部记录
 */

public class AllRecordBean implements Parcelable {


    /**
     * 交易单编号
     */
    private String number;

    /**
     * 合约
     */
    private String contract;

    /**
     * 币种
     */
    private String currency;

    /**
     * 类型
     */
    private String trading;

    /**
     * 开仓价格
     */
    private String openPrice;

    /**
     * 状态
     */
    private String state;

    /**
     * Market price as a string, written and restored under the key market_price.
     */
    private String market_price;

    /*
     * 未成交数
     */
    private String no_deal_count;

    /*
     * 委托数
     */
    private String report_count;

    /*
     * 成交数
     */
    private String deal_count;
    /**
     * 平均成交价
     */

    private String average_price;

    /**
     * 订单状态
     */
    private String detail_status;

    /**
     * 委托类型
     */

    private String delegate_type;

    /**
     * 委托时间
     */
    private String report_time;





    /**
     * CREATOR uses this empty constructor and then fills the fields through setters; every field
     * stays null until it is set.
     */
    public AllRecordBean() {
    }

    /**
     * Argument order matches the order the fields are declared in. All fourteen are Strings, so a
     * swapped argument compiles without complaint.
     */
    public AllRecordBean(String number, String contract, String currency, String trading, String openPrice, String state,String market_price,String no_deal_count,String report_count,String deal_count,String average_price,String detail_status,String delegate_type,String report_time) {
        this.number = number;
        this.contract = contract;
        this.currency = currency;
        this.trading = trading;
        this.openPrice = openPrice;
        this.state = state;
        this.market_price=market_price;
        this.no_deal_count = no_deal_count;
        this.report_count = report_count;
        this.deal_count = deal_count;
        this.average_price = average_price;
        this.detail_status = detail_status;
        this.delegate_type = delegate_type;
        this.report_time = report_time;

    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTrading() {
        return trading;
    }

    public void setTrading(String trading) {
        this.trading = trading;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public String getState() {
        return state;
    }

    public String getNo_deal_count() {
        return no_deal_count;
    }

    public void setNo_deal_count(String no_deal_count) {
        this.no_deal_count = no_deal_count;
    }

    public String getReport_count() {
        return report_count;
    }

    public void setReport_count(String report_count) {
        this.report_count = report_count;
    }

    public String getDeal_count() {
        return deal_count;
    }

    public void setDeal_count(String deal_count) {
        this.deal_count = deal_count;
    }

    public String getAverage_price() {
        return average_price;
    }

    public void setAverage_price(String average_price) {
        this.average_price = average_price;
    }

    public String getDetail_status() {
        return detail_status;
    }

    public void setDetail_status(String detail_status) {
        this.detail_status = detail_status;
    }

    public String getDelegate_type() {
        return delegate_type;
    }

    public void setDelegate_type(String delegate_type) {
        this.delegate_type = delegate_type;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    /**
     * Two records are equal when their order numbers are equal, and the other thirteen fields are
     * ignored. This record's number must be non-null, or the call throws NullPointerException. A
     * null argument or one that is not an AllRecordBean yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof AllRecordBean) {
            AllRecordBean bean = (AllRecordBean) obj;

            return this.number.equals(bean.number);
        } else {
            return false;
        }
    }

    /**
     * Parses number with Integer.parseInt, so a null, non-numeric or out-of-int-range number
     * throws NumberFormatException. Example: number "5" with a null contract gives (5 + 84) * 12 =
     * 1068, and a non-null contract adds its String hash code. Int arithmetic wraps on overflow
     * rather than failing.
     */
    @Override
    public int hashCode() {

        return (Integer.parseInt(this.number) + 84) * 12
               + (this.contract == null ? 0 : this.contract.hashCode());

    }



    protected AllRecordBean(Parcel in) {
        number = in.readString();
        contract = in.readString();
        currency = in.readString();
        trading = in.readString();
        openPrice = in.readString();
        state = in.readString();
        market_price=in.readString();
        no_deal_count = in.readString();
        report_count = in.readString();
        deal_count = in.readString();
        average_price = in.readString();
        detail_status = in.readString();
        delegate_type = in.readString();
        report_time = in.readString();

    }


    /**
     * Returns 0 because the parcel carries only strings inside a Bundle, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a single Bundle rather than separate strings. Each key must match the one read in
     * CREATOR exactly, or the restored field comes back null. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        Bundle bundle = new Bundle();
        bundle.putString("number", getNumber());
        bundle.putString("contract", getContract());
        bundle.putString("currency", getCurrency());
        bundle.putString("trading", getTrading());
        bundle.putString("openPrice", getOpenPrice());
        bundle.putString("state", getState());
        bundle.putString("market_price", getMarket_price());
        bundle.putString("no_deal_count", getNo_deal_count());
        bundle.putString("report_count", getReport_count());
        bundle.putString("deal_count", getDeal_count());
        bundle.putString("average_price", getAverage_price());
        bundle.putString("detail_status", getDetail_status());
        bundle.putString("delegate_type", getDelegate_type());
        bundle.putString("report_time", getReport_time());

        // Only the Bundle is written, so the reading side must start with readBundle.
        dest.writeBundle(bundle);

    }

    /**
     * Parcelable requires this static field, and Android looks it up by the name CREATOR to
     * rebuild instances.
     */
    public static final Parcelable.Creator<AllRecordBean> CREATOR = new Parcelable.Creator<AllRecordBean>() {

        @Override
        public AllRecordBean createFromParcel(Parcel in) {
            // Reads the Bundle written by writeToParcel. A key missing from it leaves the matching
            // field null rather than failing.
            Bundle bundle = in.readBundle();
            // Rebuilds through the empty constructor and the setters, so the order of restore is
            // independent of the order the fields are declared in.
            AllRecordBean bean = new AllRecordBean();
            bean.setNumber(bundle.getString("number"));
            bean.setContract(bundle.getString("contract"));
            bean.setCurrency(bundle.getString("currency"));
            bean.setTrading(bundle.getString("trading"));
            bean.setOpenPrice(bundle.getString("openPrice"));
            bean.setState(bundle.getString("state"));
            bean.setMarket_price(bundle.getString("market_price"));
            bean.setNo_deal_count(bundle.getString("no_deal_count"));
            bean.setReport_count(bundle.getString("report_count"));
            bean.setDeal_count(bundle.getString("deal_count"));
            bean.setAverage_price(bundle.getString("average_price"));
            bean.setDetail_status(bundle.getString("detail_status"));
            bean.setDelegate_type(bundle.getString("delegate_type"));
            bean.setReport_time(bundle.getString("report_time"));

            return bean;
        }

        // Returns an array of the requested size with every slot null.
        @Override
        public AllRecordBean[] newArray(int size) {

            return new AllRecordBean[size];
        }
    };
}
