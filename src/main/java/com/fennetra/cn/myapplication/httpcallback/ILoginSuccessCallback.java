/*
 * Callback with two outcomes, each handed a raw byte array.
 */
package com.fennetra.cn.myapplication.httpcallback;

public interface ILoginSuccessCallback {

    void onSuccess(byte[] bytes);

    void onFailure(byte[] bytes);
}
