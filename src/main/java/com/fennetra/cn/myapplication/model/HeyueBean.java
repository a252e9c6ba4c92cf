/*
 * Holds a contract name with its two fee values as strings and passes it through a Parcel by way
 * of a Bundle. writeToParcel and CREATOR share the keys heYueName, inFee and outFee, so renaming a
 * key means changing both sides. Equality and hashing depend on the name alone, so two beans with
 * the same name but different fees are treated as equal.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class HeyueBean implements Parcelable {
    private String heYueName;
    private String inFee;
    private String outFee;


    protected HeyueBean(Parcel in) {
        heYueName = in.readString();
        inFee = in.readString();
        outFee = in.readString();
    }

    public static final Creator<HeyueBean> CREATOR = new Creator<HeyueBean>() {
        @Override
        public HeyueBean createFromParcel(Parcel in) {
            // Rebuilds the bean from the Bundle with the no-argument constructor and setters. A
            // missing key gives a null field.
            Bundle bundle=in.readBundle();
            HeyueBean bean = new HeyueBean();
            bean.setHeYueName(bundle.getString("heYueName"));
            bean.setInFee(bundle.getString("inFee"));
            bean.setOutFee(bundle.getString("outFee"));
            return bean;
        }

        @Override
        public HeyueBean[] newArray(int size) {
            return new HeyueBean[size];
        }
    };

    public HeyueBean() {
    }

    public HeyueBean(String heYueName, String inFee, String outFee) {
        this.heYueName = heYueName;
        this.inFee = inFee;
        this.outFee = outFee;
    }

    public String getHeYueName() {
        return heYueName;
    }

    public void setHeYueName(String heYueName) {
        this.heYueName = heYueName;
    }

    public String getInFee() {
        return inFee;
    }

    public void setInFee(String inFee) {
        this.inFee = inFee;
    }

    public String getOutFee() {
        return outFee;
    }

    public void setOutFee(String outFee) {
        this.outFee = outFee;
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if(this==obj){
            flag=true;
            return flag;
        }
        if (obj instanceof HeyueBean){

            HeyueBean bean= (HeyueBean)obj;

            // Only names are compared, and fees are ignored. heYueName must be non-null on this
            // object, because equals is called on it directly.
            flag=this.heYueName.equals(bean.heYueName);

        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, as equals does. A null name gives 84, and any other name gives
        // its String hash plus 84.
        return (heYueName == null ? 0 : heYueName.hashCode()) + 84;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle=new Bundle();
        bundle.putString("heYueName",getHeYueName());
        bundle.putString("inFee",getInFee());
        bundle.putString("outFee",getOutFee());
        // 将bundle对象放入Parcel中
        dest.writeBundle(bundle);
    }

}
