/*
 * Computes the K, D and J series of the stochastic indicator, one value per kline, in the
 * constructor. For each bar it takes the highest high and lowest low over the last n bars, or
 * since the first bar when n is 0, and turns the close into a 0 to 100 position in that range.
 * That value is smoothed into K and then D with weight one third, both starting from 50, and J is
 * 3K − 2D clamped to 0..100. Results are built in local lists and then copied into the fields the
 * getters return.
 */
package com.fennetra.cn.myapplication.chartEntity;

import java.util.ArrayList;
import java.util.List;

import qcqs.QuoteMsg;

/**
 * 类名：KDJEntity 随机指标(KDJ)
 */

public class KDJEntity {


    private ArrayList<Float> Ks=new ArrayList<>();
    private ArrayList<Float> Ds=new ArrayList<>();
    private ArrayList<Float> Js=new ArrayList<>();


    public KDJEntity(List<QuoteMsg.Kline> kLineBeens, int n){
        ArrayList<Float> Ks=new ArrayList<>();
        ArrayList<Float> Ds=new ArrayList<>();
        ArrayList<Float> Js=new ArrayList<>();
        float k=50f;
        float d=50f;
        if(kLineBeens!=null && kLineBeens.size()>0){
            float high=0f;
            float low=0f;
            QuoteMsg.Kline kLineBean=kLineBeens.get(0);
            high=(float)kLineBean.getHighPrice();
            low=(float)kLineBean.getLowPrice();
            for (int i=0;i<kLineBeens.size();i++){
                kLineBean=kLineBeens.get(i);
                if(i>0){
                    if(n==0){
                        if(high>(float)kLineBean.getHighPrice()){

                        }else {
                            high=(float)kLineBean.getHighPrice();
                        }
                        if(low<(float)kLineBean.getLowPrice()){

                        }else {
                            low=(float)kLineBean.getLowPrice();
                        }
                    }else {
                        // The window start goes below zero for early bars; getHighAndLowByK clips
                        // it to 0, so bar 2 with n = 5 spans bars 0 to 2.
                        int startIndex=i-n+1;
                        Float[] highAndLowByK = getHighAndLowByK(startIndex, i, kLineBeens);
                        high=highAndLowByK[0];
                        low = highAndLowByK[1];
                    }
                }
                float rsv=0f;
                // A flat range would divide by zero, so RSV stays 0 there.
                if(high!=low){
                    rsv=(float)(kLineBean.getClosePrice()-low)/(high-low)*100f;
                }
                // Worked case: with K and D at 50, a bar closing at its range high gives RSV 100,
                // K = 33.33 + 33.33 = 66.67, D = 33.33 + 22.22 = 55.56 and J = 200 − 111.11 =
                // 88.89.
                k=2*k/3+rsv/3;
                d=2*d/3+k/3;
                float j=3*k-2*d;
                if(j<0f){
                    j=0f;
                }
                if(j>100f){
                    j=100f;
                }
                Ks.add(k);
                Ds.add(d);
                Js.add(j);
            }
            for (int i=0;i<Ks.size();i++){
                this.Ks.add(Ks.get(i));
                this.Ds.add(Ds.get(i));
                this.Js.add(Js.get(i));
            }
        }
    }


    /**
     * Scans the inclusive range startIndex..endIndex and returns {highest high, lowest low} as a
     * two-element array.
     */
    private Float[] getHighAndLowByK(Integer startIndex , Integer endIndex, List<QuoteMsg.Kline>datas){
        if (startIndex < 0)
            startIndex = 0 ;
        QuoteMsg.Kline kLineBean = datas.get(startIndex) ;
        float high = (float)kLineBean.getHighPrice();
        float low = (float)kLineBean.getLowPrice();
        Float wrs[] = new Float[2] ;
        for (int i = startIndex ; i <= endIndex; i++){
            kLineBean = datas.get(i) ;
            if(high > (float)kLineBean.getHighPrice()){

            }else{
                high = (float)kLineBean.getHighPrice();
            }
            if(low < (float)kLineBean.getLowPrice()){

            }else{
                low = (float)kLineBean.getLowPrice();
            }
        }
        wrs[0] = high;
        wrs[1] = low ;
        return wrs ;
    }

    public ArrayList<Float> getK(){
        return Ks;
    }

    public ArrayList<Float> getD(){
        return Ds;
    }

    public ArrayList<Float> getJ(){
        return Js;
    }
}
