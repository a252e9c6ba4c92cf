/*
 * Callback offering two order actions, each given the same detail position index.
 */
package com.fennetra.cn.myapplication.httpcallback;

public interface PriceItemClickListener {
    void marketPriceOrder(int detailPosition);

    void delegatePriceOrder(int detailPosition);
}
