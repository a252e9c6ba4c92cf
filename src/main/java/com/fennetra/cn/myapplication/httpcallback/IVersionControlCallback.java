/*
 * Generic callback whose success and failure paths both receive a response of type T.
 */
package com.fennetra.cn.myapplication.httpcallback;

public interface IVersionControlCallback<T> {

    void onSuccess(T response);

    void onFailure(T response);


}
