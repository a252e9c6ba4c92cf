/*
 * Row callbacks for a StockBean list, covering single click, add and delete, each given that row's
 * StockBean.
 */
package com.fennetra.cn.myapplication.httpcallback;

import com.fennetra.cn.myapplication.model.StockBean;

public interface IStockItemClickListener {
    void onItemSingleClick(StockBean stock);

    void onItemAddClick(StockBean stock);

    void onItemDeleteClick(StockBean stockBean);
}
