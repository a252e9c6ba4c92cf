/*
 * Generic callback that delivers a list of T on success, or a failure carrying no data.
 */
package com.fennetra.cn.myapplication.httpcallback;

import java.util.List;

public interface IRankingListDataCallback<T> {

    void onSuccess(List<T> mData);

    void onFailure();
}
