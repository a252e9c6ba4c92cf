/*
 * Computes a Williams %R style series from K-lines: each value is how far the close sits below the
 * highest high of a look-back range, as a percentage of that range's high-low spread. The
 * constructor builds the values in a local list, using getHighAndLowByK for fixed windows, then
 * copies them into WRs, which getWRs returns.
 */
package com.fennetra.cn.myapplication.chartEntity;

import java.util.ArrayList;
import java.util.List;

import qcqs.QuoteMsg;

public class WREntity {
    private ArrayList<Float> WRs = new ArrayList<>();

    public WREntity(List<QuoteMsg.Kline> kLineBeens,int period) {
        this(kLineBeens,period,Float.NaN);
    }

    /**
     * With period 0 the range is the running high and low since the first bar. Otherwise it is the
     * trailing period bars found by getHighAndLowByK, so for a non-zero period the list must be an
     * ArrayList because of the cast. Example: high 12, low 8 and close 9 give (12-9)/(12-8)*100 =
     * 75. Bars before index period-1 get defult, which the shorter constructor sets to NaN. When
     * high equals low, wms is not recomputed, so the previous value is added again.
     */
    public WREntity(List<QuoteMsg.Kline> kLineBeens,int period,float defult) {
        QuoteMsg.Kline kLineBean;
        float high = 0;
        float low = 0;
        float wms = 0;
        ArrayList<Float> wRs = new ArrayList<>();
        int START_POSITION = period - 1;
        if (kLineBeens == null || kLineBeens.size() <= 0) {
            return;
        }
        // Seeds high and low from the first bar, so index 0 is computed from that bar alone when
        // START_POSITION is 0 or less.
        kLineBean = kLineBeens.get(0);
        high = (float) kLineBean.getHighPrice();
        low = (float) kLineBean.getLowPrice();
        for (int i = 0; i < kLineBeens.size(); i++) {
            if (i > 0) {
                if (period == 0) {
                    kLineBean = kLineBeens.get(i);
                    if (high <= (float) kLineBean.getHighPrice()) {
                        high = (float) kLineBean.getHighPrice();
                    }
                    if (low >= (float) kLineBean.getLowPrice()) {
                        low = (float) kLineBean.getLowPrice();
                    }
                } else {
                    kLineBean = kLineBeens.get(i);
                    int start = i - period + 1;
                    Float[] ans = getHighAndLowByK(start, i, (ArrayList<QuoteMsg.Kline>) kLineBeens);
                    high = ans[0];
                    low = ans[1];
                }
            }
            // START_POSITION is period-1, so for period 0 it is -1 and every bar, including the
            // first, is computed rather than given defult.
            if (i >= START_POSITION) {
                if (high != low) wms = (high - (float) kLineBean.getClosePrice()) / (high - low) * 100;
            } else {
                wms = defult;
            }
            wRs.add(wms);
        }
        for (int i = 0; i < wRs.size(); i++) {
            WRs.add(wRs.get(i));
        }
    }

    /**
     * Scans bars start..end inclusive, with start clamped to 0, and returns {highest high, lowest
     * low}, seeded from the window's first bar.
     */
    private Float[] getHighAndLowByK(Integer start, Integer end, ArrayList<QuoteMsg.Kline> kLineBeens) {

        QuoteMsg.Kline kLineBean;
        float high = 0;
        float low = 0;
        Float[] wrs = new Float[2];
        if (start < 0) start = 0;
        kLineBean = kLineBeens.get(start);
        high = (float) kLineBean.getHighPrice();
        low = (float) kLineBean.getLowPrice();
        for (int i = start; i <= end; i++) {
            kLineBean = kLineBeens.get(i);
            if (high <= (float) kLineBean.getHighPrice()) {
                high = (float) kLineBean.getHighPrice();
            }
            if (low >= (float) kLineBean.getLowPrice()) {
                low = (float) kLineBean.getLowPrice();
            }
        }
        wrs[0] = high;
        wrs[1] = low;
        return wrs;

    }


    public ArrayList<Float> getWRs() {
        return WRs;
    }
}
