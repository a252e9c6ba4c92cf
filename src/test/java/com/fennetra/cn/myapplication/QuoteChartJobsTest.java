/*
 * Drives the quotes and chart screens end to end under Robolectric, after setUp signs in through
 * an AppDriver and waits until every contract in MainManager.mStockList holds a nonzero current
 * price. Tests reach the screens through helpers (quotePage, openDetail, minuteChart, kLinePage)
 * that select tabs, idle the main looper and poll with driver.waitFor until views hold data. They
 * then compare what is drawn with values recomputed from MainManager's quotes and session table
 * and from the bars AppDriver.klines returns. State shared across steps lives in MainManager's
 * static lists and in the per-user watchlists read back through SharedPreferenceUtil. Several
 * checks count live threads by name to prove a page replaces its refresh thread rather than adding
 * one.
 */
package com.fennetra.cn.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennetra.cn.myapplication.activity.KLineActivity;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.adapter.IndicatorPagerAdapter;
import com.fennetra.cn.myapplication.fragment.GraphFragment;
import com.fennetra.cn.myapplication.fragment.KLineFragment;
import com.fennetra.cn.myapplication.fragment.NewOptionalContractFragment;
import com.fennetra.cn.myapplication.fragment.QuotesFragment;
import com.fennetra.cn.myapplication.fragment.TimeSharingFragment;
import com.fennetra.cn.myapplication.model.ExchangeTimeDataBean;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.mychart.MyCombineChart;
import com.fennetra.cn.myapplication.mychart.MyCombineChartX;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;
import com.fennetra.cn.myapplication.utils.TimeUtils;
import com.fennetra.cn.myapplication.widget.OperateOrderDialog;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cts.CtsMsg;
import qcqs.QuoteMsg;

/**
 * The quotes and charts jobs (Q1-Q5, C1-C4), each run from the sign-in screen against the
 * stand-in server. Expected values are computed from what the server sent (the quotes in
 * MainManager, the bars of the k-line server), so the tests hold at any time of day. The screen is
 * tall enough for every contract's row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuoteChartJobsTest {
    /**
     * One driver per test, made in setUp and stopped in tearDown; every wait, idle, activity start
     * and back step goes through it.
     */
    private AppDriver driver;
    /**
     * The signed-in main screen; its fragment manager holds the quotes fragment at index 0 and the
     * opened detail as its last fragment, which quotePage and detail() rely on.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.signIn("13800000001", "123456");
        // A zero current price means no quote has reached that contract yet; the row, header and
        // chart checks compare against these prices, so every test waits until none is zero.
        driver.waitFor("quotes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StockBean stock : MainManager.mStockList) {
                    if (stock.getStock_curr_price() == 0) return false;
                }
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void allContractsAreGroupedByMarketWithLivePrices() throws Exception {
        final RecyclerView list = quotePage(1);
        driver.waitFor("every row showing its latest quote", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll first runs a second of the main looper so that row updates posted by
                // the refresh thread are applied before the rows are read.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                for (StockBean stock : MainManager.mStockList) {
                    // row returns null until the RecyclerView has bound a child for the contract,
                    // so an unbound row keeps the wait going rather than failing.
                    View row = row(list, stock.getStockName());
                    if (row == null || !showsQuote(row, stock)) return false;
                }
                return true;
            }
        });
        // The texts come in view-tree order, so comparing indexes checks that each market header
        // precedes its contracts and that one market's contracts precede the next market's header.
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.indexOf("SHFE") < texts.indexOf("沪金"));
        assertTrue(texts.toString(), texts.indexOf("沪铜") < texts.indexOf("HKEX"));
        assertTrue(texts.toString(), texts.indexOf("小恒指") < texts.indexOf("CME"));
        // A NaN anywhere on screen would mean a price or percent was formatted from a value that
        // is not a number.
        assertFalse(texts.toString(), texts.toString().contains("NaN"));
    }

    @Test
    public void longPressAddsTheContractToTheUsersWatchlist() throws Exception {
        addToWatchlist("美原油");
        // Watchlists are saved per user id: the signed-in user's list under "10001" must hold just
        // the one added contract while the list under "10002" stays empty.
        List<StockBean> saved = SharedPreferenceUtil.getDataList("10001", StockBean.class);
        assertEquals(1, saved.size());
        assertEquals("3001", saved.get(0).getStockCode());
        assertTrue(SharedPreferenceUtil.getDataList("10002", StockBean.class).isEmpty());
    }

    @Test
    public void watchlistShowsLivePrices() throws Exception {
        addToWatchlist("沪铜");
        addToWatchlist("美原油");
        final RecyclerView list = quotePage(0);
        driver.waitFor("the watchlist rows showing the latest quotes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // Exactly two children means the two added contracts and no row left over from an
                // earlier bind.
                return list.getChildCount() == 2 && showsQuote(row(list, "沪铜"), stock("1002"))
                        && showsQuote(row(list, "美原油"), stock("3001"));
            }
        });
    }

    @Test
    public void longPressRemovesTheContractFromTheWatchlist() throws Exception {
        addToWatchlist("美黄金");
        RecyclerView list = quotePage(0);
        // On a watchlist row the same long press opens the bubble dialog, whose button now reads
        // 删除 rather than 自选.
        row(list, "美黄金").performLongClick();
        clickBubbleButton("删除");
        driver.idle();
        assertNull(row(list, "美黄金"));
        // Going to all contracts and back makes the watchlist page build its rows again, so the
        // second check shows the removal outlasts the adapter that was on screen.
        quotePage(1);
        list = quotePage(0);
        assertNull(row(list, "美黄金"));
        assertTrue(SharedPreferenceUtil.getDataList("10001", StockBean.class).isEmpty());
    }

    /** The watchlist shown before its view exists: when the pager makes its view again, and as a pager's first page. */
    @Test
    public void watchlistShownBeforeItsViewListsItsContracts() throws Exception {
        addToWatchlist("沪铜");
        quotePage(0);
        // Clearing and setting the same adapter makes the pager destroy and recreate its page
        // views while the fragments remain, so the watchlist fragment is asked for its rows before
        // its new view exists.
        ViewPager pager = (ViewPager) main.findViewById(R.id.quotes_view_pager);
        PagerAdapter adapter = pager.getAdapter();
        pager.setAdapter(null);
        pager.setAdapter(adapter);
        assertNotNull(row(quotePage(0), "沪铜"));

        // Second case: a fresh watchlist fragment as the only page of a new pager; the generated
        // view id gives the pager's fragment pages a container to attach under.
        NewOptionalContractFragment first = new NewOptionalContractFragment();
        pager = new ViewPager(main);
        pager.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(pager);
        pager.setAdapter(new IndicatorPagerAdapter(main.getSupportFragmentManager(), Arrays.<Fragment>asList(first)));
        driver.idle();
        assertNotNull(row((RecyclerView) first.getView().findViewById(R.id.fragment_new_position_contract_lv), "沪铜"));
    }

    @Test
    public void switchingQuotePagesKeepsOneRefreshThreadEach() throws Exception {
        // Threads alive beforehand are ignored, so only threads left by the three round trips
        // count; passing with one of each name means every page ends its old refresh thread when
        // it starts a new one.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 3; i++) {
            quotePage(0);
            quotePage(1);
        }
        driver.waitFor("one refresh thread per page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int watchlist = 0;
                int all = 0;
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (before.contains(thread)) continue;
                    if ("option_contract_thread".equals(thread.getName())) watchlist++;
                    if ("stock_type-in-time-thread".equals(thread.getName())) all++;
                }
                return watchlist == 1 && all == 1;
            }
        });
    }

    @Test
    public void longPressOnAWatchlistRowOpensNoDetail() throws Exception {
        addToWatchlist("美黄金");
        View row = row(quotePage(0), "美黄金");
        long now = SystemClock.uptimeMillis();
        // Press and release are sent by hand with a second of looper time between them, so the
        // gesture counts as a long press and not a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        driver.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A tap would have opened the detail and selected the main_bottom_rl_video item; it must
        // stay unselected while the bubble dialog shows.
        assertFalse(main.findViewById(R.id.main_bottom_rl_video).isSelected());
    }

    @Test
    public void tappingARowOpensTheContractDetailFollowingItsQuotes() throws Exception {
        row(quotePage(1), "美原油").performClick();
        driver.idle();
        final GraphFragment detail = detail();
        // The detail receives the contract code as its "param" argument, and opening it selects
        // the main_bottom_rl_video item of the bottom bar.
        assertEquals("3001", detail.getArguments().getString("param"));
        assertTrue(main.findViewById(R.id.main_bottom_rl_video).isSelected());
        driver.waitFor("the header showing the latest quote", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StockBean oil = stock("3001");
                // The header values are parsed back from text and compared within 1e-6, and the
                // check repeats until the latest tick has been drawn.
                return "美原油".equals(text(detail.getView(), R.id.tv_common_actionbar_center))
                        && Math.abs(number(detail.getView(), R.id.graph_fragment_big_open_quotation) - oil.getLastPrice()) < 1e-6
                        && Math.abs(number(detail.getView(), R.id.graph_fragment_highest_price) - oil.getHighPrice()) < 1e-6;
            }
        });
    }

    @Test
    public void minuteChartFollowsTheSessionsAndLiveQuotes() throws Exception {
        checkMinuteChart(minuteChart("美原油"), "3001");
    }

    /** 分时 chosen as the detail opens, before its pages are laid out, still loads the minute chart. */
    @Test
    public void minuteChartChosenAsTheDetailOpensLoads() throws Exception {
        row(quotePage(1), "美原油").performClick();
        // executePendingTransactions attaches the detail without idling the looper, so the minute
        // tab is chosen before the pager has laid out its pages.
        main.getSupportFragmentManager().executePendingTransactions();
        checkMinuteChart(minuteChart(detail()), "3001");
    }

    /**
     * 分时 shown again reloads its history on one thread in place of the one before; a live tick
     * queued before the reload emptied the bars is dropped.
     */
    @Test
    public void minuteChartShownAgainReloads() throws Exception {
        MyCombineChartX chart = minuteChart("美原油");
        // The history thread count right after the first load; the reload must leave no more than
        // this many alive, meaning the new thread replaced the old one.
        final int threads = threads("m-history-line-thread");
        SystemClock.sleep(1000); // the live loop's next tick, queued for the main thread
        // The real-time pause lets the background loop post its tick, so the tick is still queued
        // when the tab switch empties the bars.
        Thread.sleep(1500);
        TabLayout tabs = (TabLayout) detail().getView().findViewById(R.id.tab_fragment_graph);
        // Leaving 分时 for another tab and coming back makes the minute page load its history again.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        driver.waitFor("the history thread before quit", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return threads("m-history-line-thread") <= threads;
            }
        });
        // A stale tick appended to the reloaded series would break the check that the point count
        // equals the latest quote's slot index plus one.
        checkMinuteChart(chart, "3001");
    }

    /**
     * The gap filling over the session breaks: SHFE's trading day holds a break from 09:00 to 21:00
     * and HKEX's from 13:00 to 09:15, so at any time at least one of them is checked over one.
     */
    @Test
    public void minuteChartCarriesTheLastPriceOverSessionBreaks() throws Exception {
        checkMinuteChart(minuteChart("沪金"), "1001");
        checkMinuteChart(minuteChart("恒指"), "2001");
    }

    /** A live tick joins the last bar of a 1, 5, 15 or 30 min chart only within the same hour. */
    @Test
    public void liveTicksAnHourOrADayApartStartANewBar() {
        // A fixed local time of 10:07: adding 20 seconds stays inside the same hour, while adding
        // 3600 or 86400 seconds lands in another hour or another day.
        String time = Long.toString(new GregorianCalendar(2026, 0, 5, 10, 7).getTimeInMillis() / 1000);
        // Every tag from 0 to 3 must give the same three answers.
        for (int tag = 0; tag <= 3; tag++) {
            assertTrue(TimeUtils.getIntheSameRange(time, Long.toString(Long.parseLong(time) + 20), tag));
            assertFalse(TimeUtils.getIntheSameRange(time, Long.toString(Long.parseLong(time) + 3600), tag));
            assertFalse(TimeUtils.getIntheSameRange(time, Long.toString(Long.parseLong(time) + 86400), tag));
        }
    }

    @Test
    public void kLineChartShowsEachPeriodWithIndicatorsAndCrosshair() throws Exception {
        GraphFragment detail = openDetail("美原油");
        // 1 min is shown first; 日K is chosen directly, the others are reached tab by tab.
        int[] tabs = {1, 5, 4, 3, 2};
        // types[i] is the k-line type AppDriver.klines is asked for when tab tabs[i] shows: tab 1
        // (1分) type 0, tab 5 (日K) type 7, tab 4 type 4, tab 3 type 3, tab 2 (5分) type 1.
        int[] types = {0, 7, 4, 3, 1};
        for (int i = 0; i < tabs.length; i++) {
            ((TabLayout) detail.getView().findViewById(R.id.tab_fragment_graph)).getTabAt(tabs[i]).select();
            driver.idle();
            // Each period is checked fully, including the MA, KDJ and tap-panel values, before the
            // next tab is chosen.
            checkKLineChart(kLinePage(detail, tabs[i]), "3001", types[i]);
        }
    }

    /**
     * A k-line tab shown again reloads its bars, into the same charts (1分 after 5分) or new ones (1分
     * after 日K): both charts keep the zoom they had. Closing the detail ends its k-line threads.
     */
    @Test
    public void kLineTabsShownAgainKeepBothChartsAtOneZoomAndClosingEndsTheirThreads() throws Exception {
        GraphFragment detail = openDetail("美原油");
        // Waits for the 1分 page of the fragment at index 1 of the main manager as well as of the
        // opened detail, so both have loaded their bars before the thread snapshot.
        kLinePage((GraphFragment) main.getSupportFragmentManager().getFragments().get(1), 1);
        kLinePage(detail, 1);
        // Snapshot of the k-line threads with the detail open; after the detail closes, every live
        // k-line thread must be one of these.
        final Set<Thread> before = kLineThreads();
        Map<Integer, Float> zoom = new HashMap<Integer, Float>();
        TabLayout tabs = (TabLayout) detail.getView().findViewById(R.id.tab_fragment_graph);
        // The order 5分, 1分, 日K, 1分 makes the first return to 1分 reuse its charts and the second,
        // after 日K, get new ones.
        for (int tab : new int[]{2, 1, 5, 1}) {
            // The candle data the tab's page draws before selection, or null if it has no view
            // yet, so the wait below can tell when new bars replace it.
            Object drawn = null;
            for (Fragment page : detail.getChildFragmentManager().getFragments()) {
                if (page.getView() != null && tabs.getTabAt(tab).getText().toString().equals(page.getArguments().getString(KLineFragment.KLINE_TYPE))) {
                    drawn = ((MyCombineChart) page.getView().findViewById(R.id.kline_chart_up)).getCandleData();
                }
            }
            final Object shown = drawn;
            tabs.getTabAt(tab).select();
            driver.idle();
            View page = kLinePage(detail, tab);
            final MyCombineChart up = (MyCombineChart) page.findViewById(R.id.kline_chart_up);
            driver.waitFor("the bars drawn again", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A reference compare: any new candle data object set on the chart counts as a
                    // redraw, even with equal values.
                    return up.getCandleData() != shown;
                }
            });
            float[] upper = new float[9];
            float[] lower = new float[9];
            // MSCALE_X of each chart's touch matrix is its horizontal zoom; the upper and lower
            // charts must agree.
            up.getViewPortHandler().getMatrixTouch().getValues(upper);
            ((MyCombineChart) page.findViewById(R.id.kline_chart_down)).getViewPortHandler().getMatrixTouch().getValues(lower);
            assertEquals(lower[Matrix.MSCALE_X], upper[Matrix.MSCALE_X], 1e-4);
            // The first visit to a tab records its zoom; every later visit must find the same
            // value.
            Float first = zoom.put(tab, upper[Matrix.MSCALE_X]);
            assertEquals(first == null ? upper[Matrix.MSCALE_X] : first, upper[Matrix.MSCALE_X], 1e-4);
        }
        // Tapping home closes the detail, which must end the threads its k-line pages started.
        main.findViewById(R.id.main_bottom_rl_home).performClick();
        driver.waitFor("the detail's k-line threads ending", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return before.containsAll(kLineThreads());
            }
        });
    }

    /** 1分 shown again reloads its bars; a live tick queued for the bars before is dropped. */
    @Test
    public void kLineTabShownAgainDropsTheTicksOfTheBarsBefore() throws Exception {
        GraphFragment detail = openDetail("美原油");
        final MyCombineChart up = (MyCombineChart) kLinePage(detail, 1).findViewById(R.id.kline_chart_up);
        final Object shown = up.getCandleData();
        SystemClock.sleep(1000); // the polling thread's next tick, queued for the main thread
        // The real-time pause lets the polling thread post its tick for the bars in view, so the
        // tick is still queued when the reload replaces them.
        Thread.sleep(1500);
        TabLayout tabs = (TabLayout) detail.getView().findViewById(R.id.tab_fragment_graph);
        tabs.getTabAt(2).select();
        tabs.getTabAt(1).select();
        driver.waitFor("the bars drawn again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return up.getCandleData() != shown;
            }
        });
        // Type 0 is the server's 1分 bar type, matching the tabs/types pairing above.
        checkKLineChart(kLinePage(detail, 1), "3001", 0);
    }

    /**
     * A page that switched the detail to another contract (the pages share one, which another chart
     * screen may set) keeps it over a pause: the landscape chart opens on the contract shown.
     */
    @Test
    public void detailKeepsTheContractItsPagesSwitchedToOverAPause() throws Exception {
        GraphFragment detail = openDetail("美原油");
        // The pages share one contract id; setting it to 1001 while the detail shows 3001 makes
        // the 5分 page switch the detail when it is shown, so the header must then read 沪金.
        KLineFragment.setStockId("1001");
        ((TabLayout) detail.getView().findViewById(R.id.tab_fragment_graph)).getTabAt(2).select();
        driver.idle();
        assertEquals("沪金", text(detail.getView(), R.id.tv_common_actionbar_center));
        detail.getView().findViewById(R.id.btn_kline_switch_screen_orientation).performClick();
        // Opening the landscape screen and coming back pauses and resumes the main screen; the
        // next orientation tap must still pass 1001.
        KLineActivity landscape = driver.open(KLineActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        driver.back(landscape, main);
        detail.getView().findViewById(R.id.btn_kline_switch_screen_orientation).performClick();
        assertEquals("1001", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("stockId"));
    }

    @Test
    public void landscapeChartOpensFromTheDetailAndReturns() throws Exception {
        GraphFragment detail = openDetail("美原油");
        detail.getView().findViewById(R.id.btn_kline_switch_screen_orientation).performClick();
        // The orientation button starts KLineActivity for a result, passing the contract code as
        // the "stockId" extra.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(KLineActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("3001", next.intent.getStringExtra("stockId"));
        final KLineActivity landscape = driver.open(KLineActivity.class, next.intent);
        driver.waitFor("the landscape 1 min chart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MyCombineChart up = (MyCombineChart) landscape.findViewById(R.id.kline_chart_up);
                return up != null && up.getCandleData() != null;
            }
        });
        assertEquals("美原油", text(landscape.getWindow().getDecorView(), R.id.activity_kline_land_stock_name));
        landscape.findViewById(R.id.activity_kline_land_switch_screen).performClick();
        assertTrue(landscape.isFinishing());
        // The landscape switch button finishes the activity with result code 10; delivering that
        // code back to the main screen must leave the detail tab selected and the fragment at
        // index 1 visible.
        assertEquals(10, shadowOf(landscape).getResultCode());
        shadowOf(main).receiveResult(next.intent, 10, null);
        driver.idle();
        assertTrue(main.findViewById(R.id.main_bottom_rl_video).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1).isVisible());
    }

    @Test
    public void quickMarketAndLimitOrdersFromTheChartAreAnswered() throws Exception {
        GraphFragment detail = openDetail("美原油");
        final List<CtsMsg.EntrustOrder> orders = new ArrayList<CtsMsg.EntrustOrder>();
        // The order reply arrives as a local broadcast carrying a serialized TS2CAddEntrustRes;
        // the receiver collects every order it lists so the test can read what the server
        // accepted.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    orders.addAll(CtsMsg.TS2CAddEntrustRes.parseFrom(intent.getByteArrayExtra("PROXY_RECORDS_ADD")).getOrderList());
                } catch (Exception e) {
                    // A reply that fails to parse fails the test from inside the receiver.
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter("action_proxy_records_add"));

        // Read before the dialog opens; a tick may land in between, so the shown price may match
        // either this price or the current one within 0.005.
        double before = stock("3001").getStock_curr_price();
        detail.getView().findViewById(R.id.btn_kline_market_price_order).performClick();
        OperateOrderDialog dialog = (OperateOrderDialog) ShadowDialog.getLatestDialog();
        assertEquals("美原油", dialog.mProduct.getText().toString());
        double shown = Double.parseDouble(dialog.mCurrentPrice.getText().toString());
        assertTrue(shown + "", Math.abs(shown - before) < 0.005 || Math.abs(shown - stock("3001").getStock_curr_price()) < 0.005);
        dialog.mCount.setText("2");
        dialog.mBtnSubmit.performClick();
        waitForReplyAndOrder(orders, 1);
        // The market order, submitted without choosing a side, is recorded with buy 0 and the
        // typed quantity 2.
        assertEquals(0, orders.get(0).getBuy());
        assertEquals(2, orders.get(0).getOpenNum());

        detail.getView().findViewById(R.id.btn_kline_commissioned_order).performClick();
        dialog = (OperateOrderDialog) ShadowDialog.getLatestDialog();
        // Limit price is the current price plus one, rounded half up to two decimals, e.g. 71.234
        // gives 72.23.
        String price = new BigDecimal(stock("3001").getStock_curr_price()).add(BigDecimal.ONE)
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
        dialog.mMarketPrice.setText(price);
        dialog.mCount.setText("1");
        dialog.mBuyOut.performClick();
        dialog.mBtnSubmit.performClick();
        waitForReplyAndOrder(orders, 2);
        // Choosing mBuyOut records buy 1, and the order carries the typed limit price.
        assertEquals(1, orders.get(1).getBuy());
        assertEquals(Double.parseDouble(price), orders.get(1).getOpenPrice(), 1e-9);
    }

    // ------------------------------------------------------------------ helpers

    /** The quotes tab's page: 0 the watchlist, 1 all contracts. */
    private RecyclerView quotePage(int index) {
        // Selecting the tab and idling lets the pager create or reattach the chosen page before it
        // is searched.
        QuotesFragment quotes = (QuotesFragment) main.getSupportFragmentManager().getFragments().get(0);
        ((TabLayout) quotes.getView().findViewById(R.id.quotes_tabs)).getTabAt(index).select();
        driver.idle();
        int id = index == 0 ? R.id.fragment_new_position_contract_lv : R.id.fragment_new_stock_item_lv;
        // The two pages are told apart by which list id their view holds, not by their position in
        // the child fragment manager.
        for (Fragment page : quotes.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().findViewById(id) != null) {
                return (RecyclerView) page.getView().findViewById(id);
            }
        }
        // Reached when no attached page holds the list, e.g. when the page was not created by the
        // tab switch.
        throw new AssertionError("no page " + index);
    }

    private void addToWatchlist(String name) {
        // A long press in the all-contracts list opens the bubble dialog whose button adds the
        // contract to the current user's watchlist.
        row(quotePage(1), name).performLongClick();
        clickBubbleButton("自选");
    }

    private void clickBubbleButton(String label) {
        // The bubble dialog is the latest dialog shown; asserting its button's label first proves
        // which action the click will take.
        Button button = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_bubble_collection);
        assertEquals(label, button.getText().toString());
        button.performClick();
        driver.idle();
    }

    /** Opens the contract's detail from the all-contracts list. */
    private GraphFragment openDetail(String name) {
        // Going home first leaves any open detail, so the quotes list is on screen before the row
        // is tapped.
        main.findViewById(R.id.main_bottom_rl_home).performClick();
        driver.idle();
        row(quotePage(1), name).performClick();
        driver.idle();
        return detail();
    }

    /** The minute chart of the contract's detail, once it holds the history. */
    private MyCombineChartX minuteChart(String name) throws Exception {
        return minuteChart(openDetail(name));
    }

    /** The minute chart of the detail, chosen by its tab, once it holds the history. */
    private MyCombineChartX minuteChart(final GraphFragment detail) throws Exception {
        ((TabLayout) detail.getView().findViewById(R.id.tab_fragment_graph)).getTabAt(0).select();
        driver.idle();
        // A one-element array lets the anonymous Callable hand the found chart back.
        final MyCombineChartX[] chart = new MyCombineChartX[1];
        driver.waitFor("the minute chart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment page : detail.getChildFragmentManager().getFragments()) {
                    // Searched again on every poll since the minute page may be created or
                    // replaced while waiting; the wait ends only once its chart has line data.
                    if (page instanceof TimeSharingFragment && page.getView() != null) {
                        chart[0] = (MyCombineChartX) page.getView().findViewById(R.id.time_share_line_chart);
                    }
                }
                return chart[0] != null && chart[0].getLineData() != null;
            }
        });
        return chart[0];
    }

    /**
     * One price point per session slot from the trading day's start up to the minute of the latest
     * quote: the close of the server's bar of that minute, or the price before carried over a slot
     * without a bar; the last point is the latest price; the average line is the running mean.
     */
    private void checkMinuteChart(final MyCombineChartX chart, String code) throws Exception {
        final StockBean stock = stock(code);
        // The expected x positions: slot k is the k-th minute of the contract's sessions.
        final List<String> slots = sessionSlots(stock.getStockName());
        driver.waitFor("the last point at the latest price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                List<Entry> price = entries(chart.getLineData(), 0);
                Entry last = price.get(price.size() - 1);
                // One point per slot up to the latest quote's minute, e.g. a session from 09:00
                // and a quote at 09:05 gives slot index 5 and six points; the average set must
                // match in length and the last point sit at the live price.
                return price.size() == slots.indexOf(minute(stock.getNewTimeStamp())) + 1
                        && entries(chart.getLineData(), 1).size() == price.size()
                        && last.getXIndex() == price.size() - 1 && Math.abs(last.getVal() - stock.getStock_curr_price()) < 1e-3;
            }
        });
        // Type 0 bars, newest first; only bars within a day of the newest are kept, and for each
        // HH:mm the first kept, hence newest, close wins, so an earlier day's bar at the same
        // minute never overrides.
        List<QuoteMsg.Kline> bars = AppDriver.klines(code, 0);
        Map<String, Double> closes = new HashMap<String, Double>();
        for (QuoteMsg.Kline bar : bars) {
            if (bar.getSecond() > bars.get(0).getSecond() - 86400 && !closes.containsKey(minute(bar.getSecond()))) {
                closes.put(minute(bar.getSecond()), bar.getClosePrice());
            }
        }
        List<Entry> price = entries(chart.getLineData(), 0);
        List<Entry> average = entries(chart.getLineData(), 1);
        // Starts as NaN, so a slot before the first bar passes only if the chart holds NaN there
        // too, since JUnit treats two NaNs as equal.
        double expected = Double.NaN;
        double sum = 0;
        // The last point is left out here because it follows the live price, checked in the wait
        // above.
        for (int x = 0; x < price.size() - 1; x++) {
            if (closes.containsKey(slots.get(x))) expected = closes.get(slots.get(x));
            sum += price.get(x).getVal();
            assertEquals(slots.get(x), x, price.get(x).getXIndex());
            assertEquals(slots.get(x), expected, price.get(x).getVal(), 1e-3);
            // The average is the running mean of the points so far, e.g. points 10, 12 and 14 give
            // 10, 11 and 12, within 0.01.
            assertEquals(slots.get(x), sum / (x + 1), average.get(x).getVal(), 0.01);
        }
    }

    /**
     * Counts live threads with exactly this name, for comparing before and after a reload.
     */
    private static int threads(String name) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName()) && thread.isAlive()) count++;
        }
        return count;
    }

    /** "HH:mm" of every minute of the contract's sessions in order; a session from 00:00 starts at 00:01 (00:00 ends the one before). */
    private static List<String> sessionSlots(String name) {
        List<String> slots = new ArrayList<String>();
        for (ExchangeTimeDataBean session : MainManager.exchangeMap.get(name)) {
            int start = minuteOfDay(session.getStartTime());
            // m / 60 % 24 folds minutes past 24:00 back into the day, e.g. 1441 prints 00:01; a
            // session 00:00 to 00:03 yields 00:01, 00:02, 00:03.
            for (int m = start == 0 ? 1 : start; m <= minuteOfDay(session.getEndTime()); m++) {
                slots.add(String.format(Locale.ROOT, "%02d:%02d", m / 60 % 24, m % 60));
            }
        }
        return slots;
    }

    private static int minuteOfDay(String time) {
        // Reads the "HH:mm" prefix as minutes since midnight, e.g. "09:15" gives 555.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    private static String minute(long second) {
        // Formats in the default time zone, the same one the session times are compared in.
        return new SimpleDateFormat("HH:mm").format(new Date(second * 1000));
    }

    /** The view of the detail's k-line page at the tab, once its charts hold the bars. */
    private View kLinePage(final GraphFragment detail, final int tab) throws Exception {
        // Tab index to the page's KLINE_TYPE argument; index 0 is the minute page, which is not a
        // KLineFragment, so only tabs 1 to 5 find a page.
        final String type = new String[]{"分时", "1分", "5分", "30分", "60分", "日K"}[tab];
        final View[] page = new View[1];
        driver.waitFor("the " + type + " chart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                for (Fragment fragment : detail.getChildFragmentManager().getFragments()) {
                    // The page is searched on every poll, since the tab switch may create or
                    // replace it while waiting.
                    if (fragment instanceof KLineFragment && type.equals(fragment.getArguments().getString(KLineFragment.KLINE_TYPE))
                            && fragment.getView() != null) {
                        page[0] = fragment.getView();
                    }
                }
                return page[0] != null && ((MyCombineChart) page[0].findViewById(R.id.kline_chart_up)).getCandleData() != null;
            }
        });
        return page[0];
    }

    /**
     * The page's candles are the server's bars of the type (newest last, at most 280); one MA5, 10,
     * 20 and 30 point and one K, D and J point per candle, the last MA the mean of the last n
     * closes; the last candle follows the latest price; a tap on the chart fills the info panel and
     * the MA and KDJ labels with the tapped candle's values.
     */
    private void checkKLineChart(View page, final String code, final int type) throws Exception {
        final MyCombineChart up = (MyCombineChart) page.findViewById(R.id.kline_chart_up);
        final MyCombineChart down = (MyCombineChart) page.findViewById(R.id.kline_chart_down);
        final StockBean stock = stock(code);
        final List<List<QuoteMsg.Kline>> server = new ArrayList<List<QuoteMsg.Kline>>();
        driver.waitFor("the candles at the server's bars and the last at the latest price", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                List<QuoteMsg.Kline> bars = AppDriver.klines(code, type);
                // Each poll puts its bars first, so after the wait server.get(0) holds the bars of
                // the poll that passed.
                server.add(0, bars);
                List<Entry> candles = entries(up.getCandleData(), 0);
                int count = candles.size();
                // At least min(280, bars) and at most all bars, e.g. 500 server bars need exactly
                // 280 candles; the last candle must equal the current price as a float.
                if (count < Math.min(280, bars.size()) || count > bars.size()
                        || candles.get(count - 1).getVal() != (float) stock.getStock_curr_price()) return false;
                for (int x = 0; x < count - 1; x++) {
                    // Bars come newest first, so candle x is bar count-1-x: with three candles, x
                    // 0 is bars[2], x 1 is bars[1], and x 2 is the live candle.
                    if (candles.get(x).getXIndex() != x || candles.get(x).getVal() != (float) bars.get(count - 1 - x).getClosePrice()) return false;
                }
                for (int n = 0; n < 4; n++) {
                    if (entries(up.getLineData(), n).size() != count) return false;
                }
                for (int n = 0; n < 3; n++) {
                    if (entries(down.getLineData(), n).size() != count) return false;
                }
                return true;
            }
        });
        List<Entry> candles = entries(up.getCandleData(), 0);
        List<QuoteMsg.Kline> bars = server.get(0);
        int[] periods = {5, 10, 20, 30};
        int last = candles.size() - 1;
        // Only the periods that fit are checked; each MA's last point must be the mean of the last
        // n candle values, the live one included, e.g. MA5 over x last-4 to last.
        for (int n = 0; n < 4 && periods[n] <= candles.size(); n++) {
            float sum = 0;
            for (int x = last - periods[n] + 1; x <= last; x++) sum += candles.get(x).getVal();
            assertEquals("MA" + periods[n], sum / periods[n], entries(up.getLineData(), n).get(last).getVal(), 1e-3);
        }

        long now = SystemClock.uptimeMillis();
        // A tap in the middle of the upper chart selects the candle under it and fills the info
        // panel.
        up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, up.getWidth() / 2f, up.getHeight() / 2f, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, up.getWidth() / 2f, up.getHeight() / 2f, 0));
        View panel = page.findViewById(R.id.k_line_info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        int x = -1;
        // The tapped candle is found by matching the panel's time text against each candle's bar
        // time; the last match wins.
        for (int i = 0; i < candles.size(); i++) {
            QuoteMsg.Kline bar = bars.get(candles.size() - 1 - i);
            if (TimeUtils.TimeStamp2Date(Integer.toString(bar.getSecond()), "yyyy-MM-dd HH:mm").equals(text(panel, R.id.mychart_info_time))) x = i;
        }
        QuoteMsg.Kline bar = bars.get(candles.size() - 1 - x);
        // Open and close are shown with two decimals after their labels, e.g. "开 71.20".
        assertEquals("开 " + new DecimalFormat("#0.00").format(bar.getOpenPrice()), text(panel, R.id.mychart_info_open));
        assertEquals("收 " + new DecimalFormat("#0.00").format(bar.getClosePrice()), text(panel, R.id.mychart_info_close));
        int[] maLabels = {R.id.tv_kline_stock_ma5, R.id.tv_kline_tv_ma10, R.id.tv_kline_tv_ma20, R.id.tv_kline_tv_ma30};
        for (int n = 0; n < 4; n++) {
            assertEquals(new DecimalFormat("0.00").format(entries(up.getLineData(), n).get(x).getVal()), text(page, maLabels[n]));
        }
        // The K, D and J labels must show the lower chart's three line values at the tapped
        // candle.
        int[] kdjLabels = {R.id.tv_kline_stock_k, R.id.view_kline_tv_mad, R.id.view_kline_tv_maj};
        for (int n = 0; n < 3; n++) {
            assertEquals(new DecimalFormat("0.00").format(entries(down.getLineData(), n).get(x).getVal()), text(page, kdjLabels[n]));
        }
    }

    /** The live threads the k-line pages start. */
    private static Set<Thread> kLineThreads() {
        // Collects both names the k-line pages give their threads, for the before and after
        // comparison on closing.
        Set<Thread> threads = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("k-line-thread") || thread.getName().equals("kline-in-time-thread")) threads.add(thread);
        }
        return threads;
    }

    @SuppressWarnings("unchecked")
    private static List<Entry> entries(ChartData<?> data, int set) {
        // Casts the data set's y values to Entry, the common type of candle and line entries read
        // by the checks.
        return (List<Entry>) ((DataSet<?>) data.getDataSetByIndex(set)).getYVals();
    }

    private void waitForReplyAndOrder(final List<CtsMsg.EntrustOrder> orders, final int count) throws Exception {
        driver.waitFor("the reply and the new entrust order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog reply = ShadowDialog.getLatestDialog();
                // Waits for both the reply dialog and the broadcast, which arrive independently,
                // and for exactly count orders collected so far.
                return reply instanceof SimpleContentDialog && reply.isShowing() && orders.size() == count;
            }
        });
        SimpleContentDialog reply = (SimpleContentDialog) ShadowDialog.getLatestDialog();
        // The reply names the id of the newest collected order, and confirming it closes the
        // dialog before the next order.
        assertEquals("委托成功，委托单号 " + orders.get(count - 1).getId(), reply.mTextContent.getText().toString());
        assertEquals("美原油", orders.get(count - 1).getName());
        reply.mBtnConfirm.performClick();
    }

    /** The detail screen the last tap opened. */
    private GraphFragment detail() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The detail is the last fragment the main manager added; it must also be visible, which
        // fails if the tap opened nothing.
        Fragment last = fragments.get(fragments.size() - 1);
        assertTrue(last.toString(), last instanceof GraphFragment && last.isVisible());
        return (GraphFragment) last;
    }

    private static StockBean stock(String code) {
        for (StockBean stock : MainManager.mStockList) {
            // Looks up by code in MainManager.mStockList, the same objects the live quotes update,
            // so repeated calls see the latest prices.
            if (stock.getStockCode().equals(code)) return stock;
        }
        throw new AssertionError(code);
    }

    /** The row of the list holding a text view with the name, or null. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any descendant's whole text equals the name, not when it merely
            // contains it.
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Whether the row shows the stock's price and change, and its change percent to the tick's
     * decimals (tick 0.02: 2 decimals).
     */
    private static boolean showsQuote(View row, StockBean stock) {
        if (row == null) return false;
        List<String> texts = texts(row);
        // Tolerance from the tick's decimals: 0.02 has scale 2, tolerance 0.005; 10 strips to
        // scale -1, clamped to 0, tolerance 0.5.
        double scale = Math.pow(10, Math.max(0, BigDecimal.valueOf(stock.getMin_flux()).stripTrailingZeros().scale()));
        // Texts 1 to 3 in view-tree order are compared with price, change and change percent, the
        // percent without its sign.
        return Math.abs(value(texts.get(1)) - stock.getStock_curr_price()) < 1e-6
                && Math.abs(value(texts.get(2)) - stock.getStock_up_down()) < 1e-6
                && Math.abs(value(texts.get(3).replace("%", "")) - Double.parseDouble(stock.getStock_up_down_per())) <= 0.5 / scale + 1e-6;
    }

    /** A shown number; "--" stands for zero. */
    private static double value(String text) {
        return "--".equals(text) ? 0 : Double.parseDouble(text);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Depth-first: a view's own text comes before its children's, so the order follows the
        // layout.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static double number(View root, int id) {
        return value(text(root, id));
    }
}
