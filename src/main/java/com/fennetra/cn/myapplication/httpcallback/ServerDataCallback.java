/*
 * Single-method callback that hands a byte array over through setData.
 */
package com.fennetra.cn.myapplication.httpcallback;

public interface ServerDataCallback {
    void setData(byte[] bytes);
}
