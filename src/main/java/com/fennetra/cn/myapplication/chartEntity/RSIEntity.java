/*
 * Computes one RSI value per K-line from closing prices. For each bar the constructor asks
 * getAAndB for the summed gains and losses over the trailing window of period bars, turns them
 * into a 0–100 value and stores it in RSIs, which getRSIs returns.
 */
package com.fennetra.cn.myapplication.chartEntity;

import java.util.ArrayList;

import qcqs.QuoteMsg;

public class RSIEntity {
    private ArrayList<Float> RSIs = new ArrayList<>();

    public RSIEntity(ArrayList<QuoteMsg.Kline> kLineBeens, int period) {
        this(kLineBeens, period, 100);
    }

    /**
     * Each value is gains/(gains+losses)*100. For example, window closes 10, 12, 11 give A=2 and
     * B=1, so N=2/3*100≈66.67. With no losses (B is 0), which includes period 0, the value is 100.
     * Bars before index period-1 get defult instead. Null or empty input leaves RSIs empty.
     */
    public RSIEntity(ArrayList<QuoteMsg.Kline> kLineBeens, int period, float defult) {
        int START_POSITION = period - 1;
        if (kLineBeens == null || kLineBeens.size() <= 0) {
            return;
        }

        float A, B, C, N;
        for (int i = 0; i < kLineBeens.size(); i++) {

            if (period == 0) {
                A = 0;
                B = 0;
            } else {
                int start = i - period + 1;
                Float[] ans = getAAndB(start, i, kLineBeens);
                A = ans[0];
                B = ans[1];
            }

            if (B != 0){
                C = (A+B);
                N = (A/C)*100;
            }  else {
                N=100;
            }
            if (i < START_POSITION) N = defult;
            RSIs.add(N);
        }

    }




    /**
     * Adds positive close-to-close changes into A and the size of the others into B, over bars
     * start..end, with start clamped to 0. The first bar only supplies a previous close, so a
     * window of n bars yields n-1 changes.
     */
    private Float[] getAAndB(Integer start, Integer end, ArrayList<QuoteMsg.Kline> kLineBeens) {

        float A = 0;
        float B = 0;
        float C = 0;
        Float[] wrs = new Float[2];
        if (start < 0) start = 0;
        for (int i = start; i <= end; i++) {
            if (i > start) {
                float close = (float) kLineBeens.get(i).getClosePrice();
                float prevClose = (float) kLineBeens.get(i - 1).getClosePrice();
                C = close - prevClose;
                if (C > 0) {
                    A += C;
                } else {
                    B -= C;
                }
                B = Math.abs(B);
            }

        }
        wrs[0] = A;
        wrs[1] = B;
        return wrs;

    }


    public ArrayList<Float> getRSIs() {
        return RSIs;
    }
}
