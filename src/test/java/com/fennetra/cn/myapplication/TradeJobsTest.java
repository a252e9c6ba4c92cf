/*
 * Drives the main screen's trade tab through its own views and its keypad and contract bottom
 * sheets. Each test starts with openTradeTab. Its helpers click views and idle the driver, then
 * compare screen text with values computed from MainManager's quotes, holds and entrust orders.
 * Time moves through second(), which advances the main looper one second and sleeps briefly so the
 * tab's refresh thread can post. Rows are read with getChildAt, which sees only rows already laid
 * out, so the tall screen configured for the class matters. setUp collects exceptions that no
 * thread catches, and tearDown fails the test on any of them.
 */
package com.fennetra.cn.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.activity.OrderManagerActivity;
import com.fennetra.cn.myapplication.activity.ProfitAndLossSettingActivity;
import com.fennetra.cn.myapplication.fragment.TradeFragment;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;
import com.fennetra.cn.myapplication.widget.ProxyOrderDialog;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;
import com.google.protobuf.InvalidProtocolBufferException;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cts.CtsMsg;

/**
 * The trade jobs (T1-T10), each run from the sign-in screen against the stand-in server through
 * the trade tab (tab 2 of the main screen), then the rules they rest on. 美原油 (CME, 23 h a day,
 * tick 0.01, multiplier 1000, USD) is chosen through the tab's own bottom sheet; expected prices
 * and profits are computed from the quotes the app holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TradeJobsTest {
    /**
     * main and trade are set by openTradeTab; every helper that reads the tab needs it to have run
     * first.
     */
    private AppDriver driver;
    private MainActivity main;
    private TradeFragment trade;
    /** A device ends the app on an exception no thread catches (the trade tab refreshes on its own thread). */
    private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
    /**
     * The handler in place before the test, kept so tearDown can put it back.
     */
    private Thread.UncaughtExceptionHandler systemHandler;

    @Before
    public void setUp() throws Exception {
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread, including the tab's refresh thread, are recorded
        // instead of passed on, so tearDown can report them.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                uncaught.add(e);
            }
        });
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // The driver is stopped while the collecting handler is still installed, so exceptions
        // raised during shutdown are counted too. The original handler is restored before the
        // assertion, so a failure here cannot leave the collector in place for later tests.
        driver.stop();
        Thread.setDefaultUncaughtExceptionHandler(systemHandler);
        // List equality compares contents, so this passes only when nothing was collected, and the
        // failure message prints the throwables.
        assertEquals("exceptions no thread caught", new ArrayList<Throwable>(), uncaught);
    }

    @Test
    public void quotePanelFollowsTheChosenContractEachSecond() throws Exception {
        openTradeTab();
        // The tab opens on 沪金 before any choice is made, then switches to the chosen contract's
        // name and quotes.
        assertEquals("沪金", text(R.id.tv_trade_stock_name));
        panelShowsQuotesOf("沪金");
        chooseContract("美原油");
        assertEquals("美原油", text(R.id.tv_trade_stock_name));
        panelShowsQuotesOf("美原油");
    }

    @Test
    public void priceAndLotKeypads() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        // Opening the price keypad for 美原油 shows its minimum tick in the title.
        click(R.id.all_trade_price);
        assertEquals("最小变动价位为0.01", keypadText(R.id.tv_trade_title));
        // Digits and the dot are pressed one key each, and "+" adds one tick (70.5 becomes 70.51).
        // "--" is two minus presses, giving 70.49.
        press("70.5");
        assertEquals("70.5", text(R.id.tv_trade_price));
        press("+");
        assertEquals("70.51", text(R.id.tv_trade_price));
        press("--");
        assertEquals("70.49", text(R.id.tv_trade_price));
        // 跟盘价 is pressed as one whole label and replaces the typed price.
        press("跟盘价");
        assertEquals("跟盘价", text(R.id.tv_trade_price));
        closeKeypad();
        // With the follow price, the buy-long button shows the sell-one (ask) price and the
        // sell-short button the buy-one (bid) price, as Double.toString writes them.
        waitForPanel("follow prices on the order buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.tv_trade_buy_more).equals(Double.toString(stock("美原油").getSellOnePrice()))
                        && text(R.id.tv_trade_sell_empty).equals(Double.toString(stock("美原油").getBuyOnePrice()));
            }
        });
        click(R.id.all_trade_count);
        // The lot keypad hides its dot key, so lots stay whole.
        assertEquals(View.GONE, keypad().findViewById(R.id.btn_keyboard_dort).getVisibility());
        // "3" then "+" gives 4. The delete key then leaves "1", not "" or a shorter number.
        press("3");
        assertEquals("3", text(R.id.tv_trade_count));
        press("+");
        assertEquals("4", text(R.id.tv_trade_count));
        keypad().findViewById(R.id.all_keyboard_delete).performClick();
        assertEquals("1", text(R.id.tv_trade_count));
        closeKeypad();
    }

    @Test
    public void opensBuyLongAndSellShortAtMarketFollowAndTypedPrice() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        // A market order's confirmation says 市价 and 1 lot, and the server answers with order
        // number 1.
        assertEquals(Arrays.asList("美原油, 市价,买入开仓1手", "委托成功，委托单号 1"), order(R.id.all_buy_more));
        waitForHolds(1);

        // The follow sell-short uses the bid the sell button shows. Order 2 stores that bid as its
        // open price and carries getBuy() value 1.
        choosePrice("跟盘价");
        String bid = text(R.id.tv_trade_sell_empty);
        assertEquals(Arrays.asList("美原油, " + bid + "元,卖出开仓1手", "委托成功，委托单号 2"), order(R.id.all_sell_empty));
        assertEquals(Double.parseDouble(bid), entrustOrder(2).getOpenPrice(), 1e-9);
        assertEquals(1, entrustOrder(2).getBuy());

        // A typed price one dollar under the bid, rounded to the tick by price(): with a bid of
        // 70.5 that is 69.5. Order 3 keeps that price and is in state 3.
        String low = price(stock("美原油").getBuyOnePrice() - 1);
        choosePrice(low);
        assertEquals(Arrays.asList("美原油, " + low + "元,买入开仓1手", "委托成功，委托单号 3"), order(R.id.all_buy_more));
        assertEquals(Double.parseDouble(low), entrustOrder(3).getOpenPrice(), 1e-9);
        assertEquals(3, entrustOrder(3).getState());
    }

    @Test
    public void aLotKeyKeepsTheFollowPrice() throws Exception {
        // The follow price is chosen first and the lot count after. The order must still go at the
        // ask shown on the buy button, with 2 lots, so typing lots does not reset the price mode.
        openTradeTab();
        chooseContract("美黄金");
        choosePrice("跟盘价");
        click(R.id.all_trade_count);
        press("2");
        closeKeypad();
        second();
        String ask = text(R.id.tv_trade_buy_more);
        assertEquals(Arrays.asList("美黄金, " + ask + "元,买入开仓2手", "委托成功，委托单号 1"), order(R.id.all_buy_more));
        assertEquals(Double.parseDouble(ask), entrustOrder(1).getOpenPrice(), 1e-9);
        assertEquals(2, entrustOrder(1).getOpenNum());
    }

    @Test
    public void plusAndMinusOnThePriceKeypadSetATypedPrice() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        // Pressing "+" while the price is 市价 steps up from zero, to 0.01.
        stepPrice("+", "0.01");
        String low = price(stock("美原油").getBuyOnePrice() - 1);
        choosePrice(low);
        // One tick down from the typed price: 69.5 becomes 69.49, and the order is placed at that
        // price.
        String lower = price(Double.parseDouble(low) - 0.01);
        stepPrice("-", lower);
        assertEquals(Arrays.asList("美原油, " + lower + "元,买入开仓1手", "委托成功，委托单号 1"), order(R.id.all_buy_more));
        assertEquals(Double.parseDouble(lower), entrustOrder(1).getOpenPrice(), 1e-9);
    }

    @Test
    public void oneRefreshThreadWhileShownAndNoneOnceClosed() throws Exception {
        // Threads alive before the test are excluded, so only the refresh threads this test
        // started are counted.
        List<Thread> before = refreshThreads();
        openTradeTab();
        // Leaving for the me tab and returning must not start a second refresh thread.
        main.findViewById(R.id.main_bottom_rl_me).performClick();
        driver.idle();
        main.findViewById(R.id.main_bottom_rl_attention).performClick();
        driver.idle();
        List<Thread> threads = refreshThreads();
        threads.removeAll(before);
        assertEquals(1, threads.size());
        // Going back from the main screen must end the remaining thread within five seconds.
        driver.back(main, null);
        threads.get(0).join(5000);
        assertFalse(threads.get(0).isAlive());
    }

    @Test
    public void holdsPageShowsLiveFloatingProfitOfLongAndShort() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        order(R.id.all_buy_more);
        order(R.id.all_sell_empty);
        waitForHolds(2);
        final double longPrice = hold(0).getHoldPrice();
        final double shortPrice = hold(1).getHoldPrice();
        // Floating profit uses the price each side would close at: the bid for the long and the
        // ask for the short. For example, long at 70.00 with a bid of 70.05 gives (70.05 - 70.00)
        // x 1 x 1000 = +50.0.
        waitForPanel("live floating profits", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StockBean oil = stock("美原油");
                return holdRows().equals(Arrays.asList(
                        Arrays.asList("美原油", "买", Double.toString(longPrice), profit(oil.getBuyOnePrice(), longPrice, 1)),
                        Arrays.asList("美原油", "卖", Double.toString(shortPrice), profit(shortPrice, oil.getSellOnePrice(), 1))));
            }
        });
    }

    @Test
    public void closesTheSelectedHoldInParts() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        click(R.id.all_trade_count);
        press("3");
        closeKeypad();
        // Three lots are opened, and selecting the hold copies its 3 lots into the count. "-"
        // lowers this to 2 before closing.
        order(R.id.all_buy_more);
        waitForHolds(1);
        selectHold(0);
        assertEquals("3", text(R.id.tv_trade_count));
        click(R.id.all_trade_count);
        press("-");
        assertEquals("2", text(R.id.tv_trade_count));
        closeKeypad();
        click(R.id.all_close_stock);
        // Closing 2 of 3 lots must leave one hold with 1 lot; the second close then removes the
        // hold from both the model and the page.
        driver.waitFor("two lots closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainManager.mHoldOrderList.size() == 1 && MainManager.mHoldOrderList.get(0).getHoldNum() == 1;
            }
        });
        selectHold(0);
        assertEquals("1", text(R.id.tv_trade_count));
        click(R.id.all_close_stock);
        driver.waitFor("the hold removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainManager.mHoldOrderList.isEmpty() && holdRows().isEmpty();
            }
        });
    }

    @Test
    public void takeProfitAndStopLossAreSetOnAHold() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        order(R.id.all_buy_more);
        waitForHolds(1);
        double held = hold(0).getHoldPrice();
        selectHold(0);
        holdRow(0).findViewById(R.id.btn_position_list_profit_loss).performClick();
        // The setting screen is opened from the recorded intent, which the parcel check at the end
        // also reads.
        Intent next = shadowOf(main).getNextStartedActivity();
        ProfitAndLossSettingActivity screen = driver.open(ProfitAndLossSettingActivity.class, next);
        assertEquals("美原油", ((TextView) screen.findViewById(R.id.tv_profit_loss_stock_name)).getText().toString());
        assertEquals(Double.toString(held), ((TextView) screen.findViewById(R.id.tv_profit_loss_average_price)).getText().toString());

        String profitPrice = price(held + 0.5);
        String lossPrice = price(held - 0.25);
        // a tap on a field that shows a price, then + or -, steps from that price
        assertEquals(price(held + 0.49), onSettingKeypad(screen, R.id.tv_profit_loss_profit_price, price(held + 0.49)));
        assertEquals(profitPrice, onSettingKeypad(screen, R.id.tv_profit_loss_profit_price, "+"));
        assertEquals(price(held - 0.24), onSettingKeypad(screen, R.id.tv_profit_loss_loss_price, price(held - 0.24)));
        assertEquals(lossPrice, onSettingKeypad(screen, R.id.tv_profit_loss_loss_price, "-"));
        // The money shown is the distance times 1000 times 1 lot: 0.5 x 1000 = 500.0 and 0.25 x
        // 1000 = 250.0.
        assertEquals("500.0", ((TextView) screen.findViewById(R.id.tv_profit_loss_profit_money)).getText().toString());
        assertEquals("250.0", ((TextView) screen.findViewById(R.id.tv_profit_loss_loss_money)).getText().toString());
        screen.findViewById(R.id.btn_profit_loss_confirm).performClick();
        driver.waitFor("the reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "止盈止损设置成功".equals(shownMessage());
            }
        });
        // The levels are parsed from the same strings that were typed, so the hold's values are
        // compared exactly.
        final double profit = Double.parseDouble(profitPrice);
        final double loss = Double.parseDouble(lossPrice);
        driver.waitFor("the levels on the hold", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hold(0).getProfitPrice() == profit && hold(0).getLossPrice() == loss;
            }
        });
        // the hold handed to the setting screen keeps its type through a parcel
        PositionBean sent = next.getParcelableExtra("positionBean");
        sent.setType(1);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The parcel is rewound after writing; otherwise createFromParcel would read from the end.
        parcel.setDataPosition(0);
        assertEquals(1, PositionBean.CREATOR.createFromParcel(parcel).getType());
    }

    @Test
    public void entrustPageCancelsAPendingOrder() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        order(R.id.all_buy_more);
        placeLimitBuyBelowMarket();
        showRecordPage(3);
        final ListView list = waitForEntrustRows(2);
        // The entrust page lists the newest order first: the queued limit order 2 above the filled
        // market order 1.
        assertEquals(Arrays.asList("2", "已排队"), entrustRow(list, 0));
        assertEquals(Arrays.asList("1", "完全成交"), entrustRow(list, 1));
        // Selecting the row reveals its withdraw button. Once cancelled, the row shows 完全撤单 and
        // its button is gone.
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.idle();
        list.getChildAt(0).findViewById(R.id.btn_withdraw_single).performClick();
        driver.waitFor("the cancel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "撤单成功".equals(shownMessage()) && entrustRow(list, 0).equals(Arrays.asList("2", "完全撤单"));
            }
        });
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_withdraw_single).getVisibility());
    }

    @Test
    public void withdrawOnARowCancelsThatRowsOrder() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        order(R.id.all_buy_more);
        placeLimitBuyBelowMarket();
        showRecordPage(3);
        final ListView list = waitForEntrustRows(2);
        // Row 1, the filled order, is selected, yet the withdraw on row 0 still cancels row 0's
        // order: the button acts on its own row, not on the selected one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        driver.idle();
        list.getChildAt(0).findViewById(R.id.btn_withdraw_single).performClick();
        driver.waitFor("the pending order cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "撤单成功".equals(shownMessage()) && entrustRow(list, 0).equals(Arrays.asList("2", "完全撤单"));
            }
        });
    }

    @Test
    public void entrustPageShowsAnOrderCancelledOnAnotherScreen() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        placeLimitBuyBelowMarket();
        showRecordPage(3);
        final ListView list = waitForEntrustRows(1);
        assertEquals(Arrays.asList("1", "已排队"), entrustRow(list, 0));

        // order management (M5) opens over the paused main screen and cancels the order there
        main.findViewById(R.id.main_bottom_rl_me).performClick();
        driver.idle();
        main.findViewById(R.id.all_order_manager).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The main screen is paused before order management is opened over it. After driver.back
        // returns to main, the trade tab's list must show the cancel made while main was paused.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        OrderManagerActivity orders = driver.open(OrderManagerActivity.class, next);
        ((TabLayout) orders.findViewById(R.id.tab_fragment_report_form)).getTabAt(3).select();
        final ListView managed = (ListView) orders.findViewById(R.id.all_records_lv);
        driver.waitFor("the order in order management", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return managed.getAdapter().getCount() == 1;
            }
        });
        // The withdraw button comes from a row the adapter builds on demand, not from the list's
        // laid-out children.
        managed.performItemClick(null, 0, 0);
        managed.getAdapter().getView(0, null, managed).findViewById(R.id.btn_withdraw_single).performClick();
        driver.waitFor("the cancel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "撤单成功".equals(shownMessage());
            }
        });
        driver.back(orders, main);
        main.findViewById(R.id.main_bottom_rl_attention).performClick();
        driver.waitFor("the cancelled order on the trade tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A layout still pending would leave children showing older data, so rows are read
                // only once none is requested.
                return !list.isLayoutRequested() && list.getChildCount() == 1
                        && entrustRow(list, 0).equals(Arrays.asList("1", "完全撤单"));
            }
        });
    }

    @Test
    public void closedTradesPageListsOnlyClosingDeals() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        order(R.id.all_buy_more);
        waitForHolds(1);
        double opened = hold(0).getHoldPrice();
        selectHold(0);
        click(R.id.all_close_stock);
        waitForHolds(0);
        showRecordPage(1);
        // Page 1 of the record tabs lists closed trades.
        final RecyclerView list = (RecyclerView) trade.getView().findViewById(R.id.rv_close_position);
        driver.waitFor("the closed trade", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        View row = list.getChildAt(0);
        double closed = Double.parseDouble(text(row, R.id.close_record_close_price));
        // Closing a long hold is a sell. The open price is written with two decimals, e.g. 70.5
        // becomes "70.50".
        assertEquals(Arrays.asList("美原油", "美元", "卖", new BigDecimal(Double.toString(opened)).setScale(2).toPlainString(), "1"),
                Arrays.asList(text(row, R.id.close_record_contract), text(row, R.id.close_record_currency),
                        text(row, R.id.close_record_trading), text(row, R.id.close_record_open_price),
                        text(row, R.id.close_record_count)));
        // Profit is (close - open) x 1000 in two decimals, e.g. 70.55 - 70.50 gives "50.00".
        assertEquals(new BigDecimal(Double.toString(closed)).subtract(new BigDecimal(Double.toString(opened)))
                .multiply(new BigDecimal(1000)).setScale(2).toPlainString(), text(row, R.id.close_record_profit_loss));
    }

    @Test
    public void dealsPageShowsOpeningAndClosingDealsWithFees() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        click(R.id.all_trade_count);
        press("3");
        closeKeypad();
        order(R.id.all_sell_empty);
        waitForHolds(1);
        double opened = hold(0).getHoldPrice();
        selectHold(0);
        click(R.id.all_close_stock);
        waitForHolds(0);
        // Page 2 lists deals, newest first, so the closing deal is child 0 and the opening deal is
        // child 1.
        showRecordPage(2);
        final RecyclerView list = (RecyclerView) trade.getView().findViewById(R.id.rv_transaction_position);
        driver.waitFor("both deals", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        View closing = list.getChildAt(0);
        View opening = list.getChildAt(1);
        // Opening a short is a sell and closing it is a buy; each 3-lot deal shows a fee of 60.0.
        assertEquals(Arrays.asList("美原油", "卖", "开仓", Double.toString(opened), "3", "60.0"), dealRow(opening));
        List<String> closingRow = dealRow(closing);
        assertEquals(Arrays.asList("美原油", "买", "平仓", "3", "60.0"), Arrays.asList(closingRow.get(0), closingRow.get(1),
                closingRow.get(2), closingRow.get(4), closingRow.get(5)));
        // The closing price is not known in advance, so the check is only that it is written in
        // the tick's rounded form.
        assertEquals(price(Double.parseDouble(closingRow.get(3))), closingRow.get(3));
    }

    @Test
    public void closedTradesAndDealsPagesListEachDealOnceWhenOtherPagesAskForDeals() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        order(R.id.all_buy_more);
        waitForHolds(1);
        selectHold(0);
        click(R.id.all_close_stock);
        waitForHolds(0);
        showRecordPage(2);
        final RecyclerView.Adapter deals = ((RecyclerView) trade.getView().findViewById(R.id.rv_transaction_position)).getAdapter();
        driver.waitFor("both deals", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deals.getItemCount() == 2;
            }
        });
        showRecordPage(1);
        final RecyclerView.Adapter closed = ((RecyclerView) trade.getView().findViewById(R.id.rv_close_position)).getAdapter();
        driver.waitFor("the closed trade", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return closed.getItemCount() == 1;
            }
        });
        // Switching pages must not add the deals again.
        assertEquals(2, deals.getItemCount());

        // order management (M5) asks for the deals while the closed-trades page is still the shown page
        main.findViewById(R.id.main_bottom_rl_me).performClick();
        driver.idle();
        main.findViewById(R.id.all_order_manager).performClick();
        OrderManagerActivity orders = driver.open(OrderManagerActivity.class, shadowOf(main).getNextStartedActivity());
        ((TabLayout) orders.findViewById(R.id.tab_fragment_report_form)).getTabAt(1).select();
        final ListView records = (ListView) orders.findViewById(R.id.close_records_lv);
        driver.waitFor("order management's closed trade", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return records.getAdapter().getCount() == 1;
            }
        });
        // After order management's own request, the trade tab's pages must still hold one closed
        // trade and two deals.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(closed.getItemCount(), deals.getItemCount()));
    }

    @Test
    public void accountTotalsFollowTheChosenCurrencyHoldsAndOrders() throws Exception {
        openTradeTab();
        // With no holds or orders, the yuan account shows 500000.00 total and available with a
        // 0.0% risk rate; choosing 美原油 switches to the dollar account.
        waitForPanel("the yuan account", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.asList("500000.00", "500000.00", "0.0%").equals(totals());
            }
        });
        chooseContract("美原油");
        waitForPanel("the dollar account", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.asList("100000.00", "100000.00", "0.0%").equals(totals());
            }
        });
        order(R.id.all_buy_more);
        waitForHolds(1);
        placeLimitBuyBelowMarket();
        final double held = hold(0).getHoldPrice();
        waitForPanel("totals with a hold and a pending order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The total is 100000 plus the long's floating profit, and available is the total
                // minus 2 x 5000. The risk rate is 2 x 2500 x 100 / total, rounded half up to two
                // decimals. With +50 profit: 100050.00, 90050.00 and 500000 / 100050 = 4.9975,
                // shown as "5.0%".
                BigDecimal total = new BigDecimal(100000).add(new BigDecimal(profit(stock("美原油").getBuyOnePrice(), held, 1)));
                String risk = Double.toString(new BigDecimal(2 * 2500 * 100).divide(total, 2, BigDecimal.ROUND_HALF_UP).doubleValue());
                return Arrays.asList(total.setScale(2).toPlainString(), total.subtract(new BigDecimal(2 * 5000)).setScale(2).toPlainString(),
                        risk + "%").equals(totals());
            }
        });
    }

    @Test
    public void refusedRequestsAreAnsweredAndChangeNothing() throws Exception {
        openTradeTab();
        chooseContract("美原油");
        click(R.id.all_trade_count);
        press("20");
        closeKeypad();
        // 20 lots is refused for lack of funds and leaves no entrust order.
        assertEquals(Arrays.asList("美原油, 市价,买入开仓20手", "可用资金不足"), order(R.id.all_buy_more));
        assertTrue(MainManager.entrustOrderList.isEmpty());

        click(R.id.all_trade_count);
        // The delete key brings the count back to 1, so the next order opens 1 lot.
        keypad().findViewById(R.id.all_keyboard_delete).performClick();
        closeKeypad();
        order(R.id.all_buy_more);
        waitForHolds(1);
        selectHold(0);
        click(R.id.all_trade_count);
        // "+" on the selected 1-lot hold sets the count to 2, asking to close more than can be
        // closed.
        press("+");
        closeKeypad();
        final List<String> closeAnswers = new ArrayList<String>();
        // The close answer is read from the local broadcast the app receives, decoded as a
        // TS2CCloseRes, and its describe text is checked.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    closeAnswers.add(CtsMsg.TS2CCloseRes.parseFrom(intent.getByteArrayExtra("CLOSE_ORDER")).getDescribe().toStringUtf8());
                } catch (InvalidProtocolBufferException e) {
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter("action_close_order"));
        click(R.id.all_close_stock);
        driver.waitFor("the answer to closing 2 of 1 lots", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return closeAnswers.size() == 1;
            }
        });
        assertEquals("平仓手数超出可平手数 1", closeAnswers.get(0));
        // After one more tick the refusal must have changed nothing: one hold, 1 closable lot, and
        // still only the single entrust order.
        second();
        assertEquals(1, MainManager.mHoldOrderList.size());
        assertEquals(1, hold(0).getCanCloseNum());
        assertEquals(1, MainManager.entrustOrderList.size());

        placeLimitBuyBelowMarket();
        showRecordPage(3);
        final ListView list = waitForEntrustRows(2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.idle();
        View withdraw = list.getChildAt(0).findViewById(R.id.btn_withdraw_single);
        // Withdraw is tapped twice. The second tap gets the not-cancellable answer, and the row
        // stays cancelled.
        withdraw.performClick();
        withdraw.performClick();
        driver.waitFor("the second answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "委托单不存在或已不可撤销".equals(shownMessage()) && entrustRow(list, 0).equals(Arrays.asList("2", "完全撤单"));
            }
        });
    }

    // ------------------------------------------------------------------ the trade tab, driven

    /** Signs in, keeps 美原油 and 美黄金 in the watchlist (as the quotes tab stores it) and opens the trade tab. */
    private void openTradeTab() throws Exception {
        // Waits for the currencies and a 美原油 quote before writing the watchlist, which is stored
        // under the user id as a string. The trade fragment is the one at index 2.
        main = driver.signIn("13800000001", "123456");
        driver.waitFor("currencies and quotes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainManager.mCurrencyList.size() == 4 && stock("美原油").getBuyOnePrice() != 0;
            }
        });
        SharedPreferenceUtil.setDataList(Integer.toString(MainManager.userID), Arrays.asList(stock("美原油"), stock("美黄金")));
        main.findViewById(R.id.main_bottom_rl_attention).performClick();
        driver.idle();
        trade = (TradeFragment) main.getSupportFragmentManager().getFragments().get(2);
    }

    /** Taps the contract name and the contract's tag in the bottom sheet. */
    private void chooseContract(String name) throws Exception {
        // Tapping the name opens the bottom sheet tagged collect_stock_bottom. Every tag whose
        // text matches is clicked; if none does, the tab keeps its contract.
        click(R.id.tv_trade_stock_name);
        Fragment sheet = trade.getChildFragmentManager().findFragmentByTag("collect_stock_bottom");
        ViewGroup tags = sheet.getView().findViewById(R.id.tfl_collect);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
            }
        }
        ((DialogFragment) sheet).dismiss();
        driver.idle();
    }

    private void panelShowsQuotesOf(final String name) throws Exception {
        waitForPanel("the quotes of " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StockBean stock = stock(name);
                return text(R.id.tv_trade_new_price).equals(Double.toString(stock.getStock_curr_price()))
                        && text(R.id.tv_trade_sell_price).equals(Double.toString(stock.getSellOnePrice()))
                        && text(R.id.tv_trade_buy_price).equals(Double.toString(stock.getBuyOnePrice()));
            }
        });
    }

    /** Lets seconds pass (the screens' refresh ticks) until the condition holds, at most ten. */
    private void waitForPanel(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each second, so a condition already true costs no time.
        // After ten seconds the final check fails with the screen's visible texts.
        for (int i = 0; i < 10 && !condition.call(); i++) {
            second();
        }
        assertTrue("timed out waiting for " + what + ": " + AppDriver.visibleTexts(main), condition.call());
    }

    private void second() throws Exception {
        // The clock move fires posted ticks, the 50 ms sleep lets the refresh thread run, and idle
        // then runs what it posted to the main thread.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(50);
        driver.idle();
    }

    private void click(int id) {
        trade.getView().findViewById(id).performClick();
        driver.idle();
    }

    private View keypad() {
        // The price and lot keypads are both the sheet tagged bottom_price_count. There is none
        // unless a field was tapped first.
        return trade.getChildFragmentManager().findFragmentByTag("bottom_price_count").getView();
    }

    private String keypadText(int id) {
        return ((TextView) keypad().findViewById(id)).getText().toString();
    }

    /** Presses keypad keys by their labels: one character each, or a whole label such as 跟盘价. */
    private void press(String keys) {
        List<String> labels = new ArrayList<String>();
        // A label is pressed whole when it is longer than one character and starts with neither a
        // digit nor '-'. So 跟盘价 and 市价 are single presses, while "70.5" is four presses and "--"
        // is two.
        if (keys.length() > 1 && !Character.isDigit(keys.charAt(0)) && keys.charAt(0) != '-') {
            labels.add(keys);
        } else {
            for (char key : keys.toCharArray()) {
                labels.add(String.valueOf(key));
            }
        }
        for (String label : labels) {
            pressLabel(keypad(), label);
        }
        driver.idle();
    }

    private static void pressLabel(View view, String label) {
        // Searches the view tree depth first and clicks every clickable TextView whose text equals
        // the label.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString()) && view.isClickable()) {
            view.performClick();
        } else if (view instanceof ViewGroup && !(view instanceof TextView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pressLabel(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    private void closeKeypad() {
        ((DialogFragment) trade.getChildFragmentManager().findFragmentByTag("bottom_price_count")).dismiss();
        driver.idle();
    }

    /** Taps an order button, confirms, and returns the confirmation text and the server's answer. */
    private List<String> order(int button) throws Exception {
        // The confirmation text is read before confirming. The result is, for example, ["美原油,
        // 市价,买入开仓1手", "委托成功，委托单号 1"].
        click(button);
        ProxyOrderDialog confirm = (ProxyOrderDialog) ShadowDialog.getLatestDialog();
        String content = confirm.mTvContent.getText().toString();
        confirm.mBtnConfirm.performClick();
        driver.waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownMessage() != null;
            }
        });
        // The answer dialog is confirmed before returning, after its text is read.
        String answer = shownMessage();
        ((SimpleContentDialog) ShadowDialog.getLatestDialog()).mBtnConfirm.performClick();
        driver.idle();
        return Arrays.asList(content, answer);
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null unless the latest dialog is a SimpleContentDialog that is still showing.
        return dialog instanceof SimpleContentDialog && dialog.isShowing()
                ? ((SimpleContentDialog) dialog).mTextContent.getText().toString() : null;
    }

    /** A typed-price buy one dollar under the bid: it stays queued. */
    private void placeLimitBuyBelowMarket() throws Exception {
        // One dollar under the bid, rounded to the tick, so the buy stays queued. The price goes
        // back to 市价 afterwards, so later orders are not typed-price orders.
        choosePrice(price(stock("美原油").getBuyOnePrice() - 1));
        order(R.id.all_buy_more);
        choosePrice("市价");
    }

    /** Chooses market, follow or a typed price on the keypad and waits for the order buttons to show it. */
    private void choosePrice(final String keys) throws Exception {
        click(R.id.all_trade_price);
        press(keys);
        closeKeypad();
        waitForPanel("the price on the order buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = text(R.id.tv_trade_buy_more);
                // A follow price shows a quote, not a fixed string, so that case only requires the
                // button to stop showing 市价. Typed prices must match exactly.
                return "跟盘价".equals(keys) ? !"市价".equals(shown) : keys.equals(shown);
            }
        });
    }

    private void waitForHolds(final int count) throws Exception {
        driver.waitFor(count + " holds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the model and the holds page must reach the count, so the rows read next
                // are already drawn.
                return MainManager.mHoldOrderList.size() == count && holdRows().size() == count;
            }
        });
    }

    /** Holds in the order the holds page shows them (newest first). */
    private static CtsMsg.HoldOrder hold(int row) {
        // Row 0 is the last element of mHoldOrderList, row 1 the one before it.
        return MainManager.mHoldOrderList.get(MainManager.mHoldOrderList.size() - 1 - row);
    }

    private View holdRow(int row) {
        RecyclerView list = trade.getView().findViewById(R.id.rv_fragment_position_list);
        // Children are indexed from the end, matching hold(row).
        return list.getChildAt(list.getChildCount() - 1 - row);
    }

    /** Taps a row of the holds page: the trade tab takes its contract, lots and id for closing. */
    private void selectHold(int row) {
        holdRow(row).findViewById(R.id.all_position_list_item).performClick();
        driver.idle();
    }

    /** Oldest first: contract, side, average price, floating profit. */
    private List<List<String>> holdRows() {
        RecyclerView list = trade.getView().findViewById(R.id.rv_fragment_position_list);
        List<List<String>> rows = new ArrayList<List<String>>();
        // Children are walked from last to first.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View row = list.getChildAt(i);
            rows.add(Arrays.asList(text(row, R.id.tv_position_list_contract), text(row, R.id.tv_position_list_trading),
                    text(row, R.id.tv_position_list_average_price), text(row, R.id.tv_position_list_profit_loss)));
        }
        return rows;
    }

    private static CtsMsg.EntrustOrder entrustOrder(int id) {
        for (CtsMsg.EntrustOrder order : MainManager.entrustOrderList) {
            // Looked up by the server's order number; a missing number fails the test instead of
            // returning null.
            if (order.getId() == id) return order;
        }
        throw new AssertionError("no entrust order " + id);
    }

    /** The entrust page asks for the whole list each time it is shown; waits for that answer on screen. */
    private ListView waitForEntrustRows(final int count) throws Exception {
        final ListView list = (ListView) trade.getView().findViewById(R.id.all_records_lv);
        driver.waitFor(count + " entrust orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count, the pending layout and the child count must all agree, so the
                // rows read afterwards reflect the latest answer.
                return list.getAdapter().getCount() == count && !list.isLayoutRequested() && list.getChildCount() == count;
            }
        });
        return list;
    }

    private static List<String> entrustRow(ListView list, int row) {
        View view = list.getChildAt(row);
        return Arrays.asList(text(view, R.id.all_record_number), text(view, R.id.all_record_state));
    }

    private static List<String> dealRow(View row) {
        return Arrays.asList(text(row, R.id.trans_record_contract), text(row, R.id.trans_record_trading),
                text(row, R.id.trans_record_open), text(row, R.id.trans_record_deal),
                text(row, R.id.trans_record_count), text(row, R.id.trans_record_fee));
    }

    /**
     * As used here, index 1 is the closed-trades page, 2 the deals page and 3 the entrust page.
     */
    private void showRecordPage(int page) {
        ((TabLayout) trade.getView().findViewById(R.id.tab_fragment_trade)).getTabAt(page).select();
        driver.idle();
    }

    private List<String> totals() {
        return Arrays.asList(text(R.id.tv_trade_profit), text(R.id.tv_trade_can_use), text(R.id.tv_trade_risk_rate));
    }

    /** Taps the price field, presses the keys (one character each) on its keypad; the field's text. */
    private String onSettingKeypad(ProfitAndLossSettingActivity screen, int field, String keys) {
        screen.findViewById(field).performClick();
        driver.idle();
        // The setting screen keeps its own keypad sheet in its activity's fragment manager, not
        // the trade tab's. Every character of keys is one press, so "+" or a whole price can be
        // passed.
        DialogFragment keypad = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("bottom_price_count");
        for (char key : keys.toCharArray()) {
            pressLabel(keypad.getView(), String.valueOf(key));
        }
        keypad.dismiss();
        driver.idle();
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /** Steps the price on the keypad and waits for the order buttons to show the stepped price. */
    private void stepPrice(String key, final String stepped) throws Exception {
        click(R.id.all_trade_price);
        press(key);
        // The keypad field must show the stepped price at once. The order buttons take up to ten
        // seconds to follow it.
        assertEquals(stepped, text(R.id.tv_trade_price));
        closeKeypad();
        waitForPanel("the stepped price on the order buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stepped.equals(text(R.id.tv_trade_buy_more));
            }
        });
    }

    /** The trade tab's refresh threads now running. */
    private static List<Thread> refreshThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Refresh threads are found by name among all live threads.
            if ("top_view-in-time-thread".equals(thread.getName()) && thread.isAlive()) threads.add(thread);
        }
        return threads;
    }

    private String text(int id) {
        return text(trade.getView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A price of 美原油 (tick 0.01) as the app writes it. */
    private static String price(double value) {
        // The exact binary value is rounded half up to two decimals, and Double.toString drops
        // trailing zeros: 70.5 - 1 gives "69.5", 70.499999 gives "70.5".
        return Double.toString(new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /** (from - to) x lots x 1000 as the holds page writes it: a float with a sign. */
    private static String profit(double from, double to, int lots) {
        // Decimal strings keep binary error out of the subtraction. (70.05 - 70.00) x 1 x 1000
        // gives "+50.0", a loss gives "-50.0", and zero gives "+0.0".
        float value = new BigDecimal(Double.toString(from)).subtract(new BigDecimal(Double.toString(to)))
                .multiply(new BigDecimal(lots * 1000)).floatValue();
        return value < 0 ? Float.toString(value) : "+" + value;
    }

    private static StockBean stock(String name) {
        // Contracts are found by display name; a name that is not loaded fails the test.
        for (StockBean stock : MainManager.mStockList) {
            if (name.equals(stock.getStockName())) return stock;
        }
        throw new AssertionError("no contract " + name);
    }
}
