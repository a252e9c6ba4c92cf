/*
 * Callback that delivers a list of ExchangeTimeDataBean on success, or signals failure carrying no
 * data.
 */
package com.fennetra.cn.myapplication.httpcallback;

import com.fennetra.cn.myapplication.model.ExchangeTimeDataBean;

import java.util.List;

public interface IMinuteChartDataCallbackLintener {
    void onSuccess(List<ExchangeTimeDataBean> mData);

    void onFailure();
}
