/*
 * Declares two argument-free callbacks, one for success and one for failure.
 */
package com.fennetra.cn.myapplication.interf;

public interface ILoginGetDataListener {

    void onSuccess();

    void onFailure();
}
