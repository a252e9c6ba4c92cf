/*
 * Holds one transaction record as nine strings and passes it between Android components as a
 * Parcelable. writeToParcel puts each field into a Bundle under its own name.
 * CREATOR.createFromParcel reads those keys back into a bean made by the no-argument constructor,
 * so the two key lists must match. Identity rests on id alone: equals compares the id strings and
 * hashCode parses id as an int. The id must therefore be set, and must parse, before a record goes
 * into a hash-based collection.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRecordBean implements Parcelable{
    /**
     * Every field, including the price, count, fee and time, is kept as text. Only hashCode parses
     * a value, and only the id.
     */
    private String id;                  //                    id
    private String contract;            //                    合约名称
    private String currency;            //                    交易币别
    private String trading;             //                    交易方向
    private String openAndClose;        //                    开平仓属性
    private String deal;                //                    委托价格
    private String count;               //                    委托手数
    private String fee;                 //                    手续费
    private String tradTime;            //                    交易时间

    /**
     * Stores the nine arguments as given. All are String, so arguments passed out of order still
     * compile.
     */
    public TransactionRecordBean(String id, String contract, String currency, String trading,String openAndClose, String deal, String count, String fee,String tradTime) {
        super();
        this.id = id;
        this.contract = contract;
        this.currency = currency;
        this.trading = trading;
        this.openAndClose = openAndClose;
        this.deal = deal;
        this.count = count;
        this.fee = fee;
        this.tradTime=tradTime;
    }

    /**
     * Leaves every field null. CREATOR uses this constructor and then fills each field through its
     * setter.
     */
    public TransactionRecordBean() {
        super();
    }

    protected TransactionRecordBean(Parcel in) {
        id = in.readString();
        contract = in.readString();
        currency = in.readString();
        trading = in.readString();
        openAndClose = in.readString();
        deal = in.readString();
        count = in.readString();
        fee = in.readString();
        tradTime = in.readString();
    }

    public String getTradTime() {
        return tradTime;
    }

    public void setTradTime(String tradTime) {
        this.tradTime = tradTime;
    }

    public String getContract() {
        return contract;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getOpenAndClose() {
        return openAndClose;
    }

    public void setOpenAndClose(String openAndClose) {
        this.openAndClose = openAndClose;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    /**
     * Equality depends only on id, so two records with the same id but different contents are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
            return result;
        }

        if (obj instanceof TransactionRecordBean) {
            TransactionRecordBean other = (TransactionRecordBean) obj;
            // this.id must be non-null here, or the call throws NullPointerException. A null
            // other.id simply gives false. A null obj, or an object of another class, fails
            // instanceof and also gives false.
            result = this.id.equals(other.id);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses only the id, as equals does. id must be a decimal int string, or parseInt throws
        // NumberFormatException. For id "16": (16 + 84) * 12 = 1200.
        return (Integer.parseInt(this.id) + 84) * 12;
    }

    /**
     * Only strings go into the bundle, so no file descriptors need to be reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all nine fields into one Bundle keyed by field name, so reads need not follow the
     * order of these puts. A null field is stored as a null string. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("id", getId());
        bundle.putString("contract", getContract());
        bundle.putString("currency", getCurrency());
        bundle.putString("trading", getTrading());
        bundle.putString("openAndClose", getOpenAndClose());
        bundle.putString("deal", getDeal());
        bundle.putString("count", getCount());
        bundle.putString("fee", getFee());
        bundle.putString("tradTime", getTradTime());
        dest.writeBundle(bundle);
    }

    /**
     * Rebuilds a record from the bundle written by writeToParcel. Reading fee before count, the
     * reverse of the write order, is harmless because each value is found by its key. A missing
     * key leaves that field null.
     */
    public static final Creator<TransactionRecordBean> CREATOR = new Creator<TransactionRecordBean>() {
        @Override
        public TransactionRecordBean createFromParcel(Parcel in) {
            // Reads the single bundle entry that writeToParcel wrote. Every value below is taken
            // from it by key.
            Bundle bundle = in.readBundle();
            TransactionRecordBean bean = new TransactionRecordBean();
            bean.setId(bundle.getString("id"));
            bean.setContract(bundle.getString("contract"));
            bean.setCurrency(bundle.getString("currency"));
            bean.setTrading(bundle.getString("trading"));
            bean.setOpenAndClose(bundle.getString("openAndClose"));
            bean.setDeal(bundle.getString("deal"));
            bean.setFee(bundle.getString("fee"));
            bean.setCount(bundle.getString("count"));
            bean.setTradTime(bundle.getString("tradTime"));
            return bean;
        }

        // Lets the platform allocate a typed array when unparcelling several records. Every slot
        // starts as null.
        @Override
        public TransactionRecordBean[] newArray(int size) {
            return new TransactionRecordBean[size];
        }
    };
}
