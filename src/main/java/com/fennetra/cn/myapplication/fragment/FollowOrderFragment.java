/*
 * Hosts two child pages, a ranking list and follow-order management, in a swipeable pager with a
 * tab bar. Each page is created with its tab title. initView builds the pages and the pager
 * adapter first and the tabs second, because setupWithViewPager repopulates the tabs from the
 * pager adapter. initData does nothing here.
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
import com.fennetra.cn.myapplication.adapter.ReportFormAdapter;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟单
 */
public class FollowOrderFragment extends BaseFragment {
    private CommonActionBar mCommonBar;
    private TabLayout mReportFormTab; //TabLayout布局
    private MainViewPager mViewPager;
    /**
     * Tab titles, indexed the same way as fragmentList: 0 is the ranking page and 1 is the
     * management page.
     */
    private static final String[] ORDER_TYPE = {"排行榜", "跟单管理"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private ReportFormAdapter reportFormAdapter;
    private RankingListFragment rankingListFragment;
    private FollowOrderManagerFragment followOrderManagerFragment;

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_order, container, false);
        mCommonBar = (CommonActionBar) view.findViewById(R.id.common_bar_follow_order);
        // Hides the left image of the shared action bar, since this page shows no back control.
        mCommonBar.getImage_common_actionbar_Left().setVisibility(View.GONE);
        mReportFormTab = (TabLayout) view.findViewById(R.id.tab_fragment_follow_order);
        mViewPager = (MainViewPager) view.findViewById(R.id.vp_fragment_follow_order);
        initFragmentList();
        initTabLayout();
        return view;
    }

    private void initTabLayout() {
        // These two tabs are replaced when setupWithViewPager repopulates the tab bar from the
        // pager adapter.
        mReportFormTab.addTab(mReportFormTab.newTab().setText(ORDER_TYPE[0]));
        mReportFormTab.addTab(mReportFormTab.newTab().setText(ORDER_TYPE[1]));
        mReportFormTab.setupWithViewPager(mViewPager); // 将TabLayout和viewpager关联起来。
        // Titles are set again after linking, because the tabs now come from the pager adapter and
        // may carry no text of their own.
        mReportFormTab.getTabAt(0).setText(ORDER_TYPE[0]);
        mReportFormTab.getTabAt(1).setText(ORDER_TYPE[1]);
    }

    private void initFragmentList() {
        rankingListFragment = RankingListFragment.newInstance(ORDER_TYPE[0]);
        followOrderManagerFragment = FollowOrderManagerFragment.newInstance(ORDER_TYPE[1]);

        fragmentList.add(rankingListFragment);
        fragmentList.add(followOrderManagerFragment);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        reportFormAdapter = new ReportFormAdapter(getChildFragmentManager(), fragmentList);
        // An offscreen limit equal to the page count (2) keeps both pages alive while switching
        // between them.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mViewPager.setAdapter(reportFormAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void initData() {

    }
}
