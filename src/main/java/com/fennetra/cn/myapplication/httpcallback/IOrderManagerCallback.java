/*
 * Row callback keyed by position: an update passes a FollowOrderBean, while a delete passes only
 * the position.
 */
package com.fennetra.cn.myapplication.httpcallback;

import com.fennetra.cn.myapplication.model.FollowOrderBean;

public interface IOrderManagerCallback {
    void onUpdate(FollowOrderBean followOrderBean, int position);

    void onDelete(int position);
}
