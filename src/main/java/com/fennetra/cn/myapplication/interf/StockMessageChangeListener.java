/*
 * Declares one callback that receives a stock identifier as a string.
 */
package com.fennetra.cn.myapplication.interf;

public interface StockMessageChangeListener {

    void onSetStockIdListener(String stockId);


}
