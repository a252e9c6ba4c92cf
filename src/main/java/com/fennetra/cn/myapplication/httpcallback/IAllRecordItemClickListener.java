package com.fennetra.cn.myapplication.httpcallback;

/**
 * Callback for a record row action, invoked with the row's position.
 */
public interface IAllRecordItemClickListener {
    void doWithDrawForm(int position);

}
