/*
 * Builds the quotes screen: an action bar with its left image hidden, and a two-page pager with a
 * tab strip above it. The first page holds NewOptionalContractFragment and the second holds
 * NewStockItemFragment, in the same order as mTitles. initView must call setupViewPager before
 * initTabLayout, because the tabs are linked to the pager's adapter.
 */
package com.fennetra.cn.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.IndicatorPagerAdapter;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class QuotesFragment extends BaseFragment {


    private TabLayout tabLayout;//TabLayout控件
    private MainViewPager mainViewPager;//MainViewPager
    private IndicatorPagerAdapter mPagerAdapter;//viewpager适配器
    /**
     * Tab labels, indexed the same way as mFragments.
     */
    String[] mTitles = new String[]{"自选合约", "所有合约"};
    List<Fragment> mFragments;
    private NewOptionalContractFragment contractFragment;//自选合约
    private NewStockItemFragment stockItemFragment;//所有的合约
    private CommonActionBar commonActionBar;

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotes, container, false);
        commonActionBar = (CommonActionBar) view.findViewById(R.id.quotes_fragment_common_bar);
        commonActionBar.getImage_common_actionbar_Left().setVisibility(View.GONE);
        tabLayout = (TabLayout) view.findViewById(R.id.quotes_tabs);
        mainViewPager = (MainViewPager) view.findViewById(R.id.quotes_view_pager);

        //创建一个Fragment的集合
        setupViewPager();
        //初始化TabLayout
        initTabLayout();
        return view;
    }

    private void setupViewPager() {

        mFragments = new ArrayList<>();
        //构建自选合约和所有合约的fragment
        contractFragment = new NewOptionalContractFragment();
        stockItemFragment = new NewStockItemFragment();
        mFragments.add(contractFragment);
        mFragments.add(stockItemFragment);
        //适配器
        mPagerAdapter = new IndicatorPagerAdapter(getChildFragmentManager(), mFragments);
        // With two pages, a limit of 1 keeps the other page alive whichever page is shown.
        mainViewPager.setOffscreenPageLimit(1);
        mainViewPager.setAdapter(mPagerAdapter);
        // Index 1 opens on the second page, stockItemFragment.
        mainViewPager.setCurrentItem(1);//默认初始化显示位置
    }

    private void initTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(mTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(mTitles[1]));
        // setupWithViewPager clears the tabs added above and rebuilds them from the adapter, so
        // the titles are set again afterwards. getTabAt(0) and getTabAt(1) rely on the adapter
        // having at least two pages.
        tabLayout.setupWithViewPager(mainViewPager);
        tabLayout.setScrollbarFadingEnabled(true);
        tabLayout.getTabAt(0).setText(mTitles[0]);
        tabLayout.getTabAt(1).setText(mTitles[1]);
    }


    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }
}
