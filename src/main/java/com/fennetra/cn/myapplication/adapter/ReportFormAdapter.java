/*
 * A pager adapter subclass that adds no behaviour: it passes the fragment manager and the fragment
 * list straight to IndicatorPagerAdapter.
 */
package com.fennetra.cn.myapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the record and follow-order tabs: the same pager adapter as IndicatorPagerAdapter, one
 * given fragment per page.
 */
public class ReportFormAdapter extends IndicatorPagerAdapter {

    public ReportFormAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
