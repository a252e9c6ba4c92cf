/*
 * Holds one ranking row as four strings and implements Parcelable so the row can be put into a
 * Bundle or Intent extra and rebuilt on the other side.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the ranking list. id is the rank number as text. Passed to the follow settings
 * screen as a Parcelable.
 */
public class RankBean implements Parcelable {
    private String id;
    private String name;
    private String profit;
    private String onLine;

    public RankBean(String id, String name, String profit, String onLine) {
        this.id = id;
        this.name = name;
        this.profit = profit;
        this.onLine = onLine;
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; adding or reordering
     * a field means changing both places in step, or values land in the wrong fields.
     */
    protected RankBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        profit = in.readString();
        onLine = in.readString();
    }

    /**
     * Android locates this by its exact name CREATOR when unparcelling, so it must stay public
     * static final.
     */
    public static final Creator<RankBean> CREATOR = new Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel in) {
            return new RankBean(in);
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfit() {
        return profit;
    }

    public String getOnLine() {
        return onLine;
    }

    @Override
    public int describeContents() {
        // 0 because the row holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(profit);
        dest.writeString(onLine);
    }
}
