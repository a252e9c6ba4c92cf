package com.fennetra.cn.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.fragment.GraphFragment;
import com.fennetra.cn.myapplication.fragment.QuotesFragment;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The quotes and charts jobs (Q1-Q5, C1-C4), each run from the sign-in screen against the
 * stand-in server. Expected values are computed from what the server sent (the quotes in
 * MainManager, the bars of the k-line server), so the tests hold at any time of day. The screen is
 * tall enough for every contract's row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuoteChartJobsTest {
    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.signIn("13800000001", "123456");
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
                for (StockBean stock : MainManager.mStockList) {
                    View row = row(list, stock.getStockName());
                    if (row == null || !showsQuote(row, stock)) return false;
                }
                return true;
            }
        });
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.indexOf("SHFE") < texts.indexOf("沪金"));
        assertTrue(texts.toString(), texts.indexOf("沪铜") < texts.indexOf("HKEX"));
        assertTrue(texts.toString(), texts.indexOf("小恒指") < texts.indexOf("CME"));
        assertFalse(texts.toString(), texts.toString().contains("NaN"));
    }

    @Test
    public void longPressAddsTheContractToTheUsersWatchlist() throws Exception {
        addToWatchlist("美原油");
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
                return list.getChildCount() == 2 && showsQuote(row(list, "沪铜"), stock("1002"))
                        && showsQuote(row(list, "美原油"), stock("3001"));
            }
        });
    }

    @Test
    public void longPressRemovesTheContractFromTheWatchlist() throws Exception {
        addToWatchlist("美黄金");
        RecyclerView list = quotePage(0);
        row(list, "美黄金").performLongClick();
        clickBubbleButton("删除");
        driver.idle();
        assertNull(row(list, "美黄金"));
        quotePage(1);
        list = quotePage(0);
        assertNull(row(list, "美黄金"));
        assertTrue(SharedPreferenceUtil.getDataList("10001", StockBean.class).isEmpty());
    }

    @Test
    public void tappingARowOpensTheContractDetailFollowingItsQuotes() throws Exception {
        row(quotePage(1), "美原油").performClick();
        driver.idle();
        final GraphFragment detail = detail();
        assertEquals("3001", detail.getArguments().getString("param"));
        assertTrue(main.findViewById(R.id.main_bottom_rl_video).isSelected());
        driver.waitFor("the header showing the latest quote", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StockBean oil = stock("3001");
                return "美原油".equals(text(detail.getView(), R.id.tv_common_actionbar_center))
                        && Math.abs(number(detail.getView(), R.id.graph_fragment_big_open_quotation) - oil.getLastPrice()) < 1e-6
                        && Math.abs(number(detail.getView(), R.id.graph_fragment_highest_price) - oil.getHighPrice()) < 1e-6;
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The quotes tab's page: 0 the watchlist, 1 all contracts. */
    private RecyclerView quotePage(int index) {
        QuotesFragment quotes = (QuotesFragment) main.getSupportFragmentManager().getFragments().get(0);
        ((TabLayout) quotes.getView().findViewById(R.id.quotes_tabs)).getTabAt(index).select();
        driver.idle();
        int id = index == 0 ? R.id.fragment_new_position_contract_lv : R.id.fragment_new_stock_item_lv;
        for (Fragment page : quotes.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().findViewById(id) != null) {
                return (RecyclerView) page.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page " + index);
    }

    private void addToWatchlist(String name) {
        row(quotePage(1), name).performLongClick();
        clickBubbleButton("自选");
    }

    private void clickBubbleButton(String label) {
        Button button = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_bubble_collection);
        assertEquals(label, button.getText().toString());
        button.performClick();
        driver.idle();
    }

    /** The detail screen the last tap opened. */
    private GraphFragment detail() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        Fragment last = fragments.get(fragments.size() - 1);
        assertTrue(last.toString(), last instanceof GraphFragment && last.isVisible());
        return (GraphFragment) last;
    }

    private static StockBean stock(String code) {
        for (StockBean stock : MainManager.mStockList) {
            if (stock.getStockCode().equals(code)) return stock;
        }
        throw new AssertionError(code);
    }

    /** The row of the list holding a text view with the name, or null. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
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
        double scale = Math.pow(10, Math.max(0, java.math.BigDecimal.valueOf(stock.getMin_flux()).stripTrailingZeros().scale()));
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
