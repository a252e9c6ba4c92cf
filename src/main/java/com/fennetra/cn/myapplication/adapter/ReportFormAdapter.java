package com.fennetra.cn.myapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the record and follow-order tabs, one given fragment per page. The tab titles are set
 * by the caller after setupWithViewPager.
 */
public class ReportFormAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public ReportFormAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
