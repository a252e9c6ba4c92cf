/*
 * A fixed-list pager adapter: page i is fragment i of the given list, and the page count is the
 * size of that list.
 */
package com.fennetra.cn.myapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed ViewPager, one given fragment per page. The tab titles
 * are set by the caller after setupWithViewPager.
 */
public class IndicatorPagerAdapter extends FragmentPagerAdapter {

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment is not already in the
     * manager, so replacing a list entry later does not replace a page that has already been
     * created.
     */
    private List<Fragment> mFragments;

    public IndicatorPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
