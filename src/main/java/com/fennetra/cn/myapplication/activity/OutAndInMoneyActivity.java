/*
 * Shows the activity_out_and_in_money layout and adds no behavior of its own.
 */
package com.fennetra.cn.myapplication.activity;

import android.os.Bundle;

import com.fennetra.cn.myapplication.R;

public class OutAndInMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_out_and_in_money );

    }
}
