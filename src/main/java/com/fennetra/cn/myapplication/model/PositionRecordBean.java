/*
 * Holds one position record as eight strings and passes it through a Parcel by way of a Bundle
 * keyed by the field names. writeToParcel and CREATOR use the same eight keys, so a record comes
 * back with all of its fields. Equality and hashing rest on id alone: id must be non-null for
 * equals and a decimal integer string for hashCode.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PositionRecordBean implements Parcelable {
    private String id;
    private String contract;
    private String currency;
    private String trading;
    private String can_flat;
    private String position_record;
    private String average_price;
    private String profit_loss;

    /**
     * Sets all eight fields, including profit_loss.
     */
    public PositionRecordBean(String id, String contract, String currency, String trading, String can_flat, String position_record, String average_price, String profit_loss) {
        this.id = id;
        this.contract = contract;
        this.currency = currency;
        this.trading = trading;
        this.can_flat = can_flat;
        this.position_record = position_record;
        this.average_price = average_price;
        this.profit_loss=profit_loss;
    }

    protected PositionRecordBean(Parcel in) {
        id = in.readString();
        contract = in.readString();
        currency = in.readString();
        trading = in.readString();
        can_flat = in.readString();
        position_record = in.readString();
        average_price = in.readString();
        profit_loss=in.readString();
    }

    public static final Creator<PositionRecordBean> CREATOR = new Creator<PositionRecordBean>() {
        @Override
        public PositionRecordBean createFromParcel(Parcel in) {
            // Rebuilds the record with the no-argument constructor and setters, looking up each
            // field by its own name. A key absent from the Bundle leaves that field null.
            Bundle bundle=in.readBundle();
            PositionRecordBean bean=new PositionRecordBean();
            bean.setId(bundle.getString("id"));
            bean.setContract(bundle.getString("contract"));
            bean.setCurrency(bundle.getString("currency"));
            bean.setTrading(bundle.getString("trading"));
            bean.setCan_flat(bundle.getString("can_flat"));
            bean.setPosition_record(bundle.getString("position_record"));
            bean.setAverage_price(bundle.getString("average_price"));
            bean.setProfit_loss(bundle.getString("profit_loss"));
            return bean;
        }

        @Override
        public PositionRecordBean[] newArray(int size) {
            return new PositionRecordBean[size];
        }
    };

    public PositionRecordBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCan_flat() {
        return can_flat;
    }

    public void setCan_flat(String can_flat) {
        this.can_flat = can_flat;
    }

    public String getPosition_record() {
        return position_record;
    }

    public void setPosition_record(String position_record) {
        this.position_record = position_record;
    }

    public String getAverage_price() {
        return average_price;
    }

    public void setAverage_price(String average_price) {
        this.average_price = average_price;
    }

    public String getProfit_loss() {
        return profit_loss;
    }

    public void setProfit_loss(String profit_loss) {
        this.profit_loss = profit_loss;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns true for the same instance; otherwise it is true only for another
        // PositionRecordBean with an equal id string. A null obj or another type gives false.
        // Example: ids "5" and "05" are unequal here even though both give 1068 in hashCode.
        // Sharing a hash is allowed for unequal objects, so the equals and hashCode contract still
        // holds.
        boolean flag = false;
        if(this==obj){
            flag=true;
            return flag;
        }
        if (obj instanceof PositionRecordBean){

            PositionRecordBean bean= (PositionRecordBean)obj;


            // Only id is compared; every other field is ignored. this.id must be non-null, because
            // equals is called on it directly.
            flag=this.id.equals(bean.id);

        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Uses only the id, as equals does. id must be a decimal integer string, or parseInt throws
        // NumberFormatException. Example: id "5" gives (5 + 84) * 12 = 1068.
        return (Integer.parseInt(id) + 84) * 12;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Puts all eight fields under keys spelled exactly like the field names. CREATOR reads the
        // same keys, so both sides must be changed together.
        Bundle bundle=new Bundle();
        bundle.putString("id",getId());
        bundle.putString("contract",getContract());
        bundle.putString("currency",getCurrency());
        bundle.putString("trading",getTrading());
        bundle.putString("can_flat",getCan_flat());
        bundle.putString("position_record",getPosition_record());
        bundle.putString("average_price",getAverage_price());
        bundle.putString("profit_loss",getProfit_loss());

        // 将bundle对象放入Parcel中
        dest.writeBundle(bundle);

    }

}
