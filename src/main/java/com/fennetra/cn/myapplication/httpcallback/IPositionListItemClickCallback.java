/*
 * Click callback that hands over a row's position together with its PositionBean.
 */
package com.fennetra.cn.myapplication.httpcallback;

import com.fennetra.cn.myapplication.model.PositionBean;

public interface IPositionListItemClickCallback {
    void onPositionItemClick(int position, PositionBean positionBean);
}
