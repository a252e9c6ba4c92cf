/*
 * Callback set for a position record row. Most methods take the clicked View or nothing,
 * doClosePosition takes an item position and a code number, and doJumpToStockView takes an id
 * string.
 */
package com.fennetra.cn.myapplication.httpcallback;

import android.view.View;

public interface IPositionRecordItemClickListener {
    void doAdd(View view);

    void doSub(View view);

    void onClickView(View view);

    void onClickItem(View view);

    void onClickLimitNum();

    void onClickCloseNumBtn();

    void onClickZhiSun();

    void onClickZhiYing();

    void submit();

    void doClosePosition(int itemPosition, int codeNum);

    void doJumpToStockView(String id);
}
