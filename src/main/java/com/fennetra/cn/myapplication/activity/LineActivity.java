/*
 * Hosts three stock pages (minute chart, K-line graph and trading) in one container and switches
 * between them from a bottom bar of three tabs. onCreate reads a StockBean from the launching
 * intent, builds the pages from its stock code or the bean itself, adds all three to the container
 * and then opens the trading page. Switching never removes or re-adds a page: selectBottomItem
 * marks one tab selected and showFragment shows the page at the same index while hiding the
 * others, so a hidden page keeps its state. Tab clicks reach onViewClicked through the view
 * binding.
 */
package com.fennetra.cn.myapplication.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.fragment.GraphFragment;
import com.fennetra.cn.myapplication.fragment.MinuteLineFragment;
import com.fennetra.cn.myapplication.fragment.TradeFragment;
import com.fennetra.cn.myapplication.model.StockBean;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LineActivity extends BaseActivity {
    @BindView(R.id.line_fragment_content)
    FrameLayout fragmentContent;
    @BindView(R.id.iv_icon_minute)
    ImageView ivIconMinute;
    @BindView(R.id.tv_minute)
    TextView tvMinute;
    @BindView(R.id.line_bottom_minute)
    AutoRelativeLayout lineBottomMinute;
    @BindView(R.id.iv_icon_k)
    ImageView ivIconK;
    @BindView(R.id.tv_k_line)
    TextView tvKLine;
    @BindView(R.id.line_bottom_rl_k)
    AutoRelativeLayout lineBottomRlK;
    @BindView(R.id.iv_icon_trade)
    ImageView ivIconTrade;
    @BindView(R.id.tv_line_trade)
    TextView tvLineTrade;
    @BindView(R.id.line_bottom_rl_trade)
    AutoRelativeLayout lineBottomRlTrade;
    @BindView(R.id.llBottom)
    AutoLinearLayout llBottom;

    private FragmentManager mFm;
    /**
     * The order is the index contract: 0 minute, 1 K-line, 2 trade, matching the tags that
     * selectBottomItem and showFragment accept.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private MinuteLineFragment minuteLineFragment;

    private GraphFragment secondKLineFragment;

    private TradeFragment tradeFragment;

    public StockBean stockBean;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The pages are not brought back from a saved state (they would lack their stock next to
        // the three new ones initFragmentList adds).
        super.onCreate( null );
        setContentView( R.layout.activity_line );
        ButterKnife.bind( this );
        // The extra must be present, because initFragmentList dereferences stockBean at once; an
        // intent without it ends in a NullPointerException.
        stockBean = getIntent().getParcelableExtra( "StockBean" );
        // Pages must be added before the first selectBottomItem, whose show/hide transaction
        // refers to them; both commits are queued and run in this order.
        initFragmentList();
        // Tag 2 opens the trading page first.
        selectBottomItem( 2 );
    }

    private void initFragmentList() {
        mFm = getSupportFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();

        minuteLineFragment = new MinuteLineFragment();
        minuteLineFragment.setStockCode( stockBean.getStockCode() );
        secondKLineFragment = new GraphFragment();
        secondKLineFragment.setStockCode( stockBean.getStockCode() );
        tradeFragment = new TradeFragment();
        tradeFragment.setStock( stockBean );

        mFragmentList.add( minuteLineFragment );
        mFragmentList.add( secondKLineFragment );
        mFragmentList.add( tradeFragment );

        // All pages share one container and are added in a single transaction, so they stack and
        // visibility alone decides which one is seen.
        for ( int i = 0; i < mFragmentList.size(); i++ ) {
            ft.add( R.id.line_fragment_content, mFragmentList.get( i ) );
        }

        ft.commitAllowingStateLoss();
    }

    public void selectBottomItem( int tag ) {
        resetView();
        // The count is read once before the switch, and each case pops at most one entry,
        // immediately, so the page is shown only after that back stack change is applied; a tag
        // outside 0 to 2 only clears the tab selection.
        int backStackEntryCount = mFm.getBackStackEntryCount();
        switch ( tag ) {
            case 0:
                if ( backStackEntryCount != 0 ) {
                    mFm.popBackStackImmediate();
                }
                lineBottomMinute.setSelected( true );
                showFragment( 0 );
                break;
            case 1:
                if ( backStackEntryCount != 0 ) {
                    mFm.popBackStackImmediate();
                }
                lineBottomRlK.setSelected( true );
                showFragment( 1 );
                break;
            case 2:
                if ( backStackEntryCount != 0 ) {
                    mFm.popBackStackImmediate();
                }
                lineBottomRlTrade.setSelected( true );
                showFragment( 2 );
                break;
        }
    }

    private void resetView() {
        lineBottomMinute.setSelected( false );
        lineBottomRlK.setSelected( false );
        lineBottomRlTrade.setSelected( false );
    }

    public void showFragment( int index ) {
        FragmentTransaction ft = mFm.beginTransaction();
        // For an index from 0 to 2 exactly one page is shown; any other index hides all three.
        for ( int i = 0; i < mFragmentList.size(); i++ ) {
            if ( index == i ) {
                ft.show( mFragmentList.get( i ) );
            } else {
                ft.hide( mFragmentList.get( i ) );
            }
        }

        ft.commitAllowingStateLoss();
    }

    @OnClick( { R.id.line_bottom_minute, R.id.line_bottom_rl_k, R.id.line_bottom_rl_trade } )
    public void onViewClicked( View view ) {
        // Maps each tab container's id to its page index, the same index used in mFragmentList.
        switch ( view.getId() ) {
            case R.id.line_bottom_minute:
                selectBottomItem( 0 );
                showFragment( 0 );
                break;
            case R.id.line_bottom_rl_k:
                selectBottomItem( 1 );
                showFragment( 1 );
                break;
            case R.id.line_bottom_rl_trade:
                selectBottomItem( 2 );
                showFragment( 2 );
                break;
        }
    }
}
