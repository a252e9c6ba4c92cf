package com.fennetra.cn.myapplication.httpcallback;

/**
 * Callback for a record row action, invoked with no arguments.
 */
public interface IAllRecordItemClickListener {
    void doWithDrawForm();

}
