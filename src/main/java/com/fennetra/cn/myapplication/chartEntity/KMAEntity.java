/*
 * Computes a simple moving average of closing prices over n bars, one value per kline; bars before
 * the first full window get the first bar's close instead. getLastMA returns only the newest
 * average, or NaN when the data is null, empty or shorter than n.
 */
package com.fennetra.cn.myapplication.chartEntity;

import java.util.ArrayList;

import qcqs.QuoteMsg;

/**
 * 类名：KMAEntity 平均数指标(Moving Average)
 */

public class KMAEntity {

    private ArrayList<Float> MAs=new ArrayList<>();

    public KMAEntity(ArrayList<QuoteMsg.Kline> kLineBeen, int n){
        this(kLineBeen,n,Float.NaN);
    }
    public KMAEntity(ArrayList<QuoteMsg.Kline> kLineBeen, int n,float defult){
        float todayMa=0f;
        // n becomes the offset from the window's first bar to its last, so for n = 5 the value at
        // bar 4 is the sum of closes 0 through 4 divided by 5.
        n=n-1;
        if(kLineBeen!=null && kLineBeen.size()>0){
            for (int i=0;i<kLineBeen.size();i++){
                if(i>=n){
                    float sum=getSum(i-n,i,kLineBeen);
                    todayMa=sum/(n+1);
                }else {
                    todayMa=(float)kLineBeen.get(0).getClosePrice();
                }
                MAs.add(todayMa);
            }
        }
    }


    /**
     * Adds the closes from startIndex through endIndex inclusive.
     */
    private static float getSum(Integer startIndex, Integer endIndex , ArrayList<QuoteMsg.Kline> datas){
        float sum=0f;
        for (int i = startIndex ; i <= endIndex; i++){
            sum=(float)(datas.get(i).getClosePrice()+sum);
        }
        return sum;
    }

    /**
     * 获取最新均线
     */
    public static float getLastMA(ArrayList<QuoteMsg.Kline> datas, int n){
        float Ma=Float.NaN;
        float sum=0;
        if(datas!=null && datas.size()>0){
            int currentIndex=datas.size()-1;
            n=n-1;
            if(datas.size()>=n+1) {
                sum += getSum(currentIndex - n, currentIndex, datas);
                Ma=sum/(n+1);
            }
        }
        return Ma;
    }



    public ArrayList<Float> getMAs(){
        return MAs;
    }
}
