/*
 * Gson target for a bundled daily price list: the outer object's content array becomes a list of
 * StockBean, one per day.
 */
package com.fennetra.cn.myapplication.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson form of a bundled daily price series: {"content":[{"Date":..,"Open":"8.79",..},..]}.
 * The prices are quoted strings in the JSON; Gson reads them into the float fields.
 */
public class StockListBean {
    /**
     * Null, not empty, when the JSON has no content key, since Gson leaves absent fields unset.
     */
    private List<StockBean> content;

    public List<StockBean> getContent() {
        return content;
    }

    /**
     * One trading day. The JSON keys are capitalised, hence the SerializedName on each field.
     */
    public static class StockBean {
        /**
         * Keys with no matching field, such as Date, are skipped by Gson.
         */
        @SerializedName("Open")
        private float open;
        @SerializedName("High")
        private float high;
        @SerializedName("Low")
        private float low;
        @SerializedName("Close")
        private float close;

        public float getOpen() {
            return open;
        }

        public float getHigh() {
            return high;
        }

        public float getLow() {
            return low;
        }

        public float getClose() {
            return close;
        }
    }
}
