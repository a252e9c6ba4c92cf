/*
 * Computes an exponential moving average of closing prices, one value per kline in input order,
 * once in the constructor; null or empty input leaves the list empty.
 */
package com.fennetra.cn.myapplication.chartEntity;

import java.util.ArrayList;

import qcqs.QuoteMsg;

/**
 * 类名：EXPMAEntity 指数平均数指标(Exponential Moving Average)
 */

public class EXPMAEntity {


    private ArrayList<Float> EXPMAs=new ArrayList<>();;

    public EXPMAEntity(ArrayList<QuoteMsg.Kline> kLineBeens, int n){
        float yestodayEMA=0f;
        // Smoothing weight 2/(n+1): for n = 12 each new close counts about 0.154 and the previous
        // average about 0.846.
        float yz=2f/(n+1);
        if(kLineBeens!=null && kLineBeens.size()>0){
            for (int i=0;i<kLineBeens.size();i++){
                float todayEMA;
                if(i==0){
                    // The first bar seeds the average with its own close, so the series has no
                    // warm-up gap.
                    todayEMA=(float)kLineBeens.get(i).getClosePrice();
                }else {
                    todayEMA= (float) (kLineBeens.get(i).getClosePrice()*yz)+yestodayEMA*(1-yz);
                }
                yestodayEMA=todayEMA;
                EXPMAs.add(todayEMA);
            }
        }
    }

    public ArrayList<Float> getEXPMAs(){
        return EXPMAs;
    }
}
