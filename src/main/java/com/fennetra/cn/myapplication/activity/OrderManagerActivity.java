/*
 * A screen that only hosts ReportFormFragment in fl_order_manager_content and adds it on a fresh
 * start.
 */
package com.fennetra.cn.myapplication.activity;

import android.os.Bundle;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.fragment.ReportFormFragment;

/**
 * 订单管理: hosts ReportFormFragment, the four order-record tabs (holds, closed trades, deals,
 * entrust orders).
 */
public class OrderManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        // After a restore the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            // Adding the fragment again after a restore would put a second copy in the same
            // container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_order_manager_content, new ReportFormFragment())
                    .commit();
        }
    }
}
