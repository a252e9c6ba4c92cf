/*
 * Holds chart series as mutable state: callers fill it, then read it through getters that return
 * the internal lists, not copies, so the next fill changes what a caller already holds. For the
 * k-line path, initKLineDatas, initKLineMA and initKDJ each clear and refill their own lists from
 * the same bars, so index i means bar i in every list. For the time-sharing path, set the three
 * reference prices, then call parseMinutesData, then initMinutesLineData; addMinutePriceL and
 * updateMinutePriceL keep closeSum in step with live ticks.
 */
package com.fennetra.cn.myapplication.model;

import com.fennetra.cn.myapplication.chartEntity.KDJEntity;
import com.fennetra.cn.myapplication.chartEntity.KMAEntity;
import com.fennetra.cn.myapplication.utils.TimeUtils;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

import qcqs.QuoteMsg;

/**
 * Turns k-line bars (oldest first) into chart entries. For the k-line chart: one candle and one
 * "yyyy-MM-dd HH:mm:ss" x value per bar, MA5/10/20/30 and KDJ(9). For the time-sharing chart: one
 * Mbean per minute (price and running average of the closes so far), the price and average
 * entries, and the axis range, which is symmetric around the base price (yesterday's settlement,
 * else yesterday's close, else the latest price) so that the middle label is the base.
 */
public class DataParse {
    /**
     * The window length in bars passed to KDJEntity.
     */
    private static final int KDJ_N = 9;

    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<CandleEntry> candleEntries = new ArrayList<>();
    private ArrayList<Entry> ma5DataL = new ArrayList<>();
    private ArrayList<Entry> ma10DataL = new ArrayList<>();
    private ArrayList<Entry> ma20DataL = new ArrayList<>();
    private ArrayList<Entry> ma30DataL = new ArrayList<>();
    private List<Entry> kData = new ArrayList<>();
    private List<Entry> dData = new ArrayList<>();
    private List<Entry> jData = new ArrayList<>();
    private List<BarEntry> barDatasKDJ = new ArrayList<>();

    private double preClosePrice;
    private double preSetteledPrice;
    private double latestPrice;
    private ArrayList<Mbean> mDatas = new ArrayList<>();
    private ArrayList<String> minuteTimes = new ArrayList<>();
    /**
     * The sum of every close in mDatas. Each Mbean's average is this sum divided by the minute
     * count when that Mbean was made, so add and update must keep it exact.
     */
    private double closeSum;
    private ArrayList<Entry> mClosePriceL = new ArrayList<>();
    private ArrayList<Entry> mAvPriceL = new ArrayList<>();
    private double baseValue;
    private double min;
    private double max;
    private double percentMin;
    private double percentMax;

    /**
     * One candle (x = position) and one x value per bar.
     */
    public void initKLineDatas(ArrayList<QuoteMsg.Kline> datas) {
        xVals.clear();
        candleEntries.clear();
        for (int i = 0; i < datas.size(); i++) {
            QuoteMsg.Kline kline = datas.get(i);
            // The bar's seconds value is passed to TimeUtils as a decimal string.
            xVals.add(TimeUtils.TimeStamp2Date(Integer.toString(kline.getSecond()), "yyyy-MM-dd HH:mm:ss"));
            // x = i lines each candle up with xVals[i] and with the MA and KDJ entries at i; the
            // arguments are high, low, open, close.
            candleEntries.add(new CandleEntry(i, (float) kline.getHighPrice(), (float) kline.getLowPrice(),
                    (float) kline.getOpenPrice(), (float) kline.getClosePrice()));
        }
    }

    /**
     * One MA5/10/20/30 entry per bar (KMAEntity's values).
     */
    public void initKLineMA(ArrayList<QuoteMsg.Kline> datas) {
        fillMA(ma5DataL, datas, 5);
        fillMA(ma10DataL, datas, 10);
        fillMA(ma20DataL, datas, 20);
        fillMA(ma30DataL, datas, 30);
    }

    private static void fillMA(ArrayList<Entry> target, ArrayList<QuoteMsg.Kline> datas, int n) {
        target.clear();
        // Each value goes in as Entry(value, index), so the MA lines stay aligned with the candles
        // only if KMAEntity returns one value per bar.
        ArrayList<Float> mas = new KMAEntity(datas, n).getMAs();
        for (int i = 0; i < mas.size(); i++) {
            target.add(new Entry(mas.get(i), i));
        }
    }

    /**
     * One K, D and J entry per bar, and a bar per bar as high as the largest of the three, so the
     * lower chart has something to select at every x.
     */
    public void initKDJ(ArrayList<QuoteMsg.Kline> datas) {
        kData.clear();
        dData.clear();
        jData.clear();
        barDatasKDJ.clear();
        KDJEntity kdj = new KDJEntity(datas, KDJ_N);
        for (int i = 0; i < kdj.getK().size(); i++) {
            float k = kdj.getK().get(i);
            float d = kdj.getD().get(i);
            float j = kdj.getJ().get(i);
            kData.add(new Entry(k, i));
            dData.add(new Entry(d, i));
            jData.add(new Entry(j, i));
            // Example: k 60, d 55, j 70 give a bar of height 70.
            barDatasKDJ.add(new BarEntry(Math.max(k, Math.max(d, j)), i));
        }
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<CandleEntry> getCandleEntries() {
        return candleEntries;
    }

    public ArrayList<Entry> getMa5DataL() {
        return ma5DataL;
    }

    public ArrayList<Entry> getMa10DataL() {
        return ma10DataL;
    }

    public ArrayList<Entry> getMa20DataL() {
        return ma20DataL;
    }

    public ArrayList<Entry> getMa30DataL() {
        return ma30DataL;
    }

    public List<Entry> getkData() {
        return kData;
    }

    public List<Entry> getdData() {
        return dData;
    }

    public List<Entry> getjData() {
        return jData;
    }

    public List<BarEntry> getBarDatasKDJ() {
        return barDatasKDJ;
    }

    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public void setPreSetteledPrice(double preSetteledPrice) {
        this.preSetteledPrice = preSetteledPrice;
    }

    public void setLatestPrice(double latestPrice) {
        this.latestPrice = latestPrice;
    }

    /**
     * One Mbean per minute bar: its close and the average of all closes up to it.
     */
    public void parseMinutesData(List<QuoteMsg.Kline> datas) {
        mDatas.clear();
        minuteTimes.clear();
        closeSum = 0;
        for (QuoteMsg.Kline kline : datas) {
            addMinutePriceL(kline);
        }
    }

    /**
     * Price and average entries for the minutes, and the axis range: base +- the largest distance
     * of a price or average from the base (1% of the base when all sit on it), in price on the
     * left and in percent of the base on the right.
     */
    public void initMinutesLineData(List<Mbean> datas) {
        mClosePriceL.clear();
        mAvPriceL.clear();
        // A zero counts as missing. Example: settlement 0 and previous close 100 give a base of
        // 100; if both are 0, the latest price is used.
        baseValue = preSetteledPrice != 0 ? preSetteledPrice : (preClosePrice != 0 ? preClosePrice : latestPrice);
        double delta = 0;
        for (int i = 0; i < datas.size(); i++) {
            Mbean mbean = datas.get(i);
            mClosePriceL.add(new Entry((float) mbean.getCurrPrice(), i));
            mAvPriceL.add(new Entry((float) mbean.getAvPrice(), i));
            // Example: base 100, closes 101 and 98.5, averages 101 and 99.75, give delta 1.5, a
            // range of 98.5 to 101.5 and ±1.5 percent.
            delta = Math.max(delta, Math.abs(mbean.getCurrPrice() - baseValue));
            delta = Math.max(delta, Math.abs(mbean.getAvPrice() - baseValue));
        }
        if (delta == 0) {
            // Example: every value at 100 gives delta 1, a range of 99 to 101 and ±1%. If the base
            // is also 0, delta stays 0 and percentMax becomes 0/0, which is NaN.
            delta = baseValue * 0.01;
        }
        max = baseValue + delta;
        min = baseValue - delta;
        percentMax = delta / baseValue * 100;
        percentMin = -percentMax;
    }

    /**
     * The last minute becomes kline; its average is worked out again.
     */
    public void updateMinutePriceL(QuoteMsg.Kline kline) {
        // Needs at least one minute already added; with mDatas empty, last is -1 and get throws.
        int last = mDatas.size() - 1;
        // Swaps the old close for the new one in the sum. Example: sum 300 over 3 minutes with a
        // last close of 101 replaced by 103 gives sum 302 and an average of about 100.67.
        closeSum += kline.getClosePrice() - mDatas.get(last).getCurrPrice();
        // Divides by the full count because the replaced minute still counts; the earlier Mbeans
        // keep their own averages.
        mDatas.set(last, new Mbean(kline.getClosePrice(), closeSum / mDatas.size()));
        minuteTimes.set(last, minuteTime(kline));
    }

    /**
     * Appends kline as a new minute.
     */
    public void addMinutePriceL(QuoteMsg.Kline kline) {
        closeSum += kline.getClosePrice();
        // Example: closes of 100 then 102 give averages of 100 and 101.
        mDatas.add(new Mbean(kline.getClosePrice(), closeSum / (mDatas.size() + 1)));
        minuteTimes.add(minuteTime(kline));
    }

    private static String minuteTime(QuoteMsg.Kline kline) {
        // minuteTimes runs parallel to mDatas, so entry i labels minute i.
        return TimeUtils.TimeStamp2Date(Integer.toString(kline.getSecond()), "HH:mm");
    }

    /**
     * "HH:mm" of the minute at index.
     */
    public String getMinuteTime(int index) {
        return minuteTimes.get(index);
    }

    public ArrayList<Mbean> getmDatas() {
        return mDatas;
    }

    public ArrayList<Entry> getmClosePriceL() {
        return mClosePriceL;
    }

    public ArrayList<Entry> getmAvPriceL() {
        return mAvPriceL;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getPercentMin() {
        return percentMin;
    }

    public double getPercentMax() {
        return percentMax;
    }
}
