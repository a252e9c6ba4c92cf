/*
 * Builds the report screen: an action bar with its left image hidden, and a four-tab pager of
 * record lists. initFragmentList creates one child fragment for each entry of REPORT_TITLES,
 * passes each its title through newInstance, and attaches them through ReportFormAdapter.
 * initTabLayout then links the tab strip to that pager, so the two calls must run in this order.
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
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ReportFormFragment extends BaseFragment {

    private CommonActionBar mCommonBar;
    private TabLayout mReportFormTab;
    private MainViewPager mViewPager;
    /**
     * The order of these titles fixes both the page order and the tab order.
     */
    private static final String[] REPORT_TITLES = {"持仓单", "平仓记录", "成交记录", "委托记录"};
    private PositionRecordsFragment mPositionRecordsFragment;
    private CloseRecordsFragment mCloseRecordFragment;
    private TransactionRecordFragment mTransactionRecordFragment;
    private IAllRecordsFragment mAllRecordFragment;

    private ReportFormAdapter reportFormAdapter;
    /**
     * Holds the pages in title order; this list is handed to the adapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_report_form, container, false);
        mCommonBar = (CommonActionBar) mView.findViewById(R.id.report_form_common_bar);
        mCommonBar.getImage_common_actionbar_Left().setVisibility(View.GONE);
        mReportFormTab = (TabLayout) mView.findViewById(R.id.tab_fragment_report_form);
        mViewPager = (MainViewPager) mView.findViewById(R.id.fragment_report_form_pager);
        initFragmentList();
        initTabLayout();
        LogUtil.e("TAG", "ReportFormFragment  initView.....");
        return mView;
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

    private void initTabLayout() {
        mReportFormTab.addTab(mReportFormTab.newTab().setText(REPORT_TITLES[0]));
        mReportFormTab.addTab(mReportFormTab.newTab().setText(REPORT_TITLES[1]));
        mReportFormTab.addTab(mReportFormTab.newTab().setText(REPORT_TITLES[2]));
        mReportFormTab.addTab(mReportFormTab.newTab().setText(REPORT_TITLES[3]));
        // setupWithViewPager replaces the four tabs added above with tabs built from the adapter,
        // so the titles are applied again. getTabAt(3) needs the adapter to report at least four
        // pages.
        mReportFormTab.setupWithViewPager(mViewPager);
        mReportFormTab.getTabAt(0).setText(REPORT_TITLES[0]);
        mReportFormTab.getTabAt(1).setText(REPORT_TITLES[1]);
        mReportFormTab.getTabAt(2).setText(REPORT_TITLES[2]);
        mReportFormTab.getTabAt(3).setText(REPORT_TITLES[3]);
    }

    private void initFragmentList() {
        // The view is rebuilt on a return from the back stack while this fragment lives on.
        fragmentList.clear();
        // New child instances are made each time the view is built. They are added through the
        // child fragment manager, so this fragment owns them.
        mPositionRecordsFragment = PositionRecordsFragment.newInstance(REPORT_TITLES[0]);
        mCloseRecordFragment = CloseRecordsFragment.newInstance(REPORT_TITLES[1]);
        mTransactionRecordFragment = TransactionRecordFragment.newInstance(REPORT_TITLES[2]);
        mAllRecordFragment = IAllRecordsFragment.newInstance(REPORT_TITLES[3]);
        fragmentList.add(mPositionRecordsFragment);
        fragmentList.add(mCloseRecordFragment);
        fragmentList.add(mTransactionRecordFragment);
        fragmentList.add(mAllRecordFragment);
        reportFormAdapter = new ReportFormAdapter(getChildFragmentManager(), fragmentList);
        // A limit equal to the page count (4) keeps every other page alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mViewPager.setAdapter(reportFormAdapter);
        // Opens on the first tab, REPORT_TITLES[0].
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
