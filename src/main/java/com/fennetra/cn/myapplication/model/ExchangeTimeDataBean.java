/*
 * Holds one contract's trading-time row as four strings and carries it between Android components
 * as a Parcelable. writeToParcel packs the fields into a Bundle under fixed keys and CREATOR
 * unpacks that Bundle by the same keys, so the two sides must change together. Equality and
 * hashing look at the contract name only, so rows with the same name but different times or order
 * count as one entry in sets and map keys.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ExchangeTimeDataBean implements Parcelable{
    private String ContractName;
    private String StartTime;
    private String EndTime;
    private String ExchangeOrder;

    public ExchangeTimeDataBean() {
    }

    public ExchangeTimeDataBean(String contractName, String startTime, String endTime, String exchangeOrder) {
        ContractName = contractName;
        StartTime = startTime;
        EndTime = endTime;
        ExchangeOrder = exchangeOrder;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getExchangeOrder() {
        return ExchangeOrder;
    }

    public void setExchangeOrder(String exchangeOrder) {
        ExchangeOrder = exchangeOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ExchangeTimeDataBean(Parcel in) {
        ContractName = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        ExchangeOrder = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if(this==obj){
            flag=true;
            return flag;
        }
        if (obj instanceof ExchangeTimeDataBean){

            ExchangeTimeDataBean exchangeBean= (ExchangeTimeDataBean)obj;

            flag=TextUtils.equals(this.ContractName, exchangeBean.getContractName());

        }
        return flag;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 84, any other name to its String hash plus 84. Equal names always
        // give equal hashes.
        return (ContractName == null ? 0 : ContractName.hashCode()) + 84;
    }

    public static final Creator<ExchangeTimeDataBean> CREATOR = new Creator<ExchangeTimeDataBean>() {
        @Override
        public ExchangeTimeDataBean createFromParcel(Parcel in) {
            // Reads the Bundle that writeToParcel wrote and copies each value back by key onto a
            // bean made with the no-argument constructor. A key absent from the Bundle leaves that
            // field null, because Bundle.getString returns null for it.
            Bundle bundle=in.readBundle();
            ExchangeTimeDataBean exchangeTimeDataBean = new ExchangeTimeDataBean();
            exchangeTimeDataBean.setContractName(bundle.getString("contract"));
            exchangeTimeDataBean.setEndTime(bundle.getString("endTime"));
            exchangeTimeDataBean.setStartTime(bundle.getString("startTime"));
            exchangeTimeDataBean.setExchangeOrder(bundle.getString("order"));
            return exchangeTimeDataBean;
        }

        @Override
        public ExchangeTimeDataBean[] newArray(int size) {
            return new ExchangeTimeDataBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The keys here ("contract", "endTime", "startTime", "order") must match those read in
        // CREATOR. The order of puts does not matter, because a Bundle is read by key and not by
        // position.
        Bundle bundle=new Bundle();
        bundle.putString("contract",getContractName());
        bundle.putString("endTime",getEndTime());
        bundle.putString("startTime",getStartTime());
        bundle.putString("order",getExchangeOrder());

        // 将bundle对象放入Parcel中
        dest.writeBundle(bundle);


    }

}
