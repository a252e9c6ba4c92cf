/*
 * Shows a landscape chart screen for one stock with five KLineFragment tabs covering candle
 * periods from one minute to daily, and no time-sharing tab. onCreate reads the "stockId" extra,
 * then finds views, builds the fragments and pager, and links the tabs; the adapter must be set
 * before the tabs are linked to the pager. Each fragment receives the id and reports stock codes
 * back through onSetStockIdListener, which looks up the display name in MainManager.mStockList.
 * The switch button just finishes.
 */
package com.fennetra.cn.myapplication.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.IndicatorPagerAdapter;
import com.fennetra.cn.myapplication.fragment.KLineFragment;
import com.fennetra.cn.myapplication.interf.StockMessageChangeListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.widget.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class LandScapeActivity extends AppCompatActivity implements StockMessageChangeListener {

    private TextView mStockName;                        //股票名字
    private Button mSwitchScreenToPortrait;             //切换到自然屏幕
    private TabLayout mTabLayout;                       //TabLayout
    private MainViewPager mainViewPager;                //ViewPager
    private IndicatorPagerAdapter mPagerAdapter;

    private List<Fragment> fragments=new ArrayList<>();
    private KLineFragment oneKFragment, fiveKFragment, thirtyKFragment, sixtyKFragment, dayKFragment;
    /**
     * Tab order; index i titles both tab i and pager position i, so the array, fragment list and
     * tab calls must stay aligned.
     */
    private static final String[] tabTitle={"1分","5分","30分","60分","日K"};


    private String stockId;     //股票id
    private String stockCode;   //股票代码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline_land_screen);
        // Null when the caller passed no "stockId" extra.
        stockId=getIntent().getStringExtra("stockId");

        initLandView();
        initFragmentList();
        initTabLayout();

        setLandListener();      //设置监听器
    }


    //设置横屏布局
    private void initLandView() {
        mStockName = (TextView) findViewById(R.id.activity_kline_land_stock_name);
        mSwitchScreenToPortrait = (Button) findViewById(R.id.activity_kline_land_switch_screen);
        mTabLayout = (TabLayout) findViewById(R.id.activity_kline_land_tab_layout);
        mainViewPager = (MainViewPager) findViewById(R.id.activity_kline_land_view_pager);
    }

    //初始化Fragment集合
    private void initFragmentList() {
        oneKFragment = KLineFragment.newInstance(tabTitle[0]);
        fiveKFragment = KLineFragment.newInstance(tabTitle[1]);
        thirtyKFragment = KLineFragment.newInstance(tabTitle[2]);
        sixtyKFragment = KLineFragment.newInstance(tabTitle[3]);
        dayKFragment = KLineFragment.newInstance(tabTitle[4]);

        //传递股票id到fragment
        if (stockId!=null){
            oneKFragment.setStockId(stockId);
            fiveKFragment.setStockId(stockId);
            thirtyKFragment.setStockId(stockId);
            sixtyKFragment.setStockId(stockId);
            dayKFragment.setStockId(stockId);
        }
        //设置监听器
        oneKFragment.setStockMessageChangeListener(this);
        fiveKFragment.setStockMessageChangeListener(this);
        thirtyKFragment.setStockMessageChangeListener(this);
        sixtyKFragment.setStockMessageChangeListener(this);
        dayKFragment.setStockMessageChangeListener(this);

        fragments.add(oneKFragment);
        fragments.add(fiveKFragment);
        fragments.add(thirtyKFragment);
        fragments.add(sixtyKFragment);
        fragments.add(dayKFragment);

        mPagerAdapter = new IndicatorPagerAdapter(getSupportFragmentManager(),fragments);
        mainViewPager.setOffscreenPageLimit(0); //ViewPager缓存刷新为0
        mainViewPager.setAdapter(mPagerAdapter);
        // Position 0 is already the one-minute chart here, because this screen has no time-sharing
        // tab in front of it.
        mainViewPager.setCurrentItem(0);    //默认显示1分钟K线
    }


    //初始化TabLayout
    private void initTabLayout() {
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[2]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[3]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[4]));
        // Rebuilds the tabs from the pager's adapter and discards those added above, so their
        // titles are reapplied below.
        mTabLayout.setupWithViewPager(mainViewPager);       //与ViewPager关联

        // getTabAt returns null past the tab count, so the adapter must expose all five pages.
        mTabLayout.getTabAt(0).setText(tabTitle[0]);
        mTabLayout.getTabAt(1).setText(tabTitle[1]);
        mTabLayout.getTabAt(2).setText(tabTitle[2]);
        mTabLayout.getTabAt(3).setText(tabTitle[3]);
        mTabLayout.getTabAt(4).setText(tabTitle[4]);
    }


    //设置横屏监听器
    private void setLandListener() {
        mSwitchScreenToPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so a caller waiting for a result gets
                // RESULT_CANCELED.
                LandScapeActivity.this.finish();
            }
        });
    }


    //根据股票代码同步股票名字
    @Override
    public void onSetStockIdListener(String stockCode) {
        // Linear scan that stops at the first matching code and leaves the name unchanged when
        // nothing matches; the code passed in must not be null.
        this.stockCode=stockCode;
        int len=MainManager.mStockList.size();
        for(int i=0;i<len;i++){
            StockBean stockBean=MainManager.mStockList.get(i);
            if (this.stockCode.equals(stockBean.getStockCode())){
                mStockName.setText(stockBean.getStockName());
                break;
            }
        }

    }
}
