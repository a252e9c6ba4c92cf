/*
 * Generic click callback that passes the clicked item, typed as T.
 */
package com.fennetra.cn.myapplication.httpcallback;

public interface IRankingOrderClickCallback<T> {
    void onClick(T t);

}
