/*
 * Drives the follow-order and My-tab screens through AppDriver and checks what a user would see:
 * list rows, dialogs, toasts and popups. Each test starts at sign-in. Some tests open a second
 * trade link with link, and then use send and read to change or inspect server state as another
 * device would. waitFor polls throughout because replies are asynchronous. second advances the
 * looper clock by one second so that the My tab's timed refresh runs. tearDown closes the extra
 * links before stopping the driver.
 */
package com.fennetra.cn.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennetra.cn.myapplication.activity.ChangePasswordActivity;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.activity.NoticeReportActivity;
import com.fennetra.cn.myapplication.activity.OrderManagerActivity;
import com.fennetra.cn.myapplication.activity.RankingParamSettingActivity;
import com.fennetra.cn.myapplication.fragment.GraphFragment;
import com.fennetra.cn.myapplication.fragment.ReportFormFragment;
import com.fennetra.cn.myapplication.model.FollowOrderBean;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.model.RankBean;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.MD5Util;
import com.fennetra.cn.myapplication.widget.CurrencyConversionDialog;
import com.fennetra.cn.myapplication.widget.NotificationDialog;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;
import com.fennetra.cn.myapplication.widget.UpdateFollowOrderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cts.CtsMsg;
import standin.StandInServer;

/**
 * The follow jobs (F1-F5) and the My-tab jobs (M1-M7), each run from the sign-in screen against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowMyJobsTest {
    /**
     * Built anew in setUp, so every test gets a fresh server and cleared statics.
     */
    private AppDriver driver;
    /**
     * Extra trade links a test opens. tearDown closes them even when the test fails.
     */
    private final List<Socket> links = new ArrayList<Socket>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        // The links are closed first, while the server is still running, and only then is the
        // driver stopped.
        for (Socket link : links) link.close();
        driver.stop();
    }

    @Test
    public void rankingListFollowsCurrencySpanAndDirection() throws Exception {
        // The follow tab opens on the ranking list. Each assert reads every row, so each filter
        // combination here expects exactly one ranked trader, or none at all.
        MainActivity main = followTab("13800000001");
        final ListView ranks = (ListView) main.findViewById(R.id.lv_ranking_fragment);
        waitForRows(ranks, 1);
        assertEquals("[1 13*******02 5400.00 离线 跟单]", rows(ranks).toString());
        // A tap on the profit/loss header changes who is listed: the single row now shows the
        // other trader at -3750.00.
        main.findViewById(R.id.all_profit_loss).performClick();
        assertEquals("[1 13*******03 -3750.00 离线 跟单]", rows(ranks).toString());
        ((RadioGroup) main.findViewById(R.id.money_type_rg)).check(R.id.rb_my);
        // After the currency switch, the same trader is expected with a figure recomputed to
        // -1400.00.
        assertEquals("[1 13*******03 -1400.00 离线 跟单]", rows(ranks).toString());
        ((RadioGroup) main.findViewById(R.id.time_type_rg)).check(R.id.rb_week);
        // Over the week span this currency expects no ranked trader at all.
        assertEquals("[]", rows(ranks).toString());
        ((RadioGroup) main.findViewById(R.id.money_type_rg)).check(R.id.rb_gb);
        // Another currency plus a second tap on the header brings back the first trader, now at
        // 6000.00.
        main.findViewById(R.id.all_profit_loss).performClick();
        assertEquals("[1 13*******02 6000.00 离线 跟单]", rows(ranks).toString());

        // back from the follow settings: a fresh list, the selection reset
        links.add(link("13800000002", "123456"));
        // Signing that trader in over a second link changes its status word in the list. getView
        // builds a fresh row carrying the adapter's listeners, so clicking its follow control
        // starts the settings screen as a real tap would.
        ranks.getAdapter().getView(0, null, ranks).findViewById(R.id.adapter_ranking_order).performClick();
        // Opens the settings screen from the started intent and goes straight back, which runs
        // main's onPause and onResume.
        driver.back(driver.open(RankingParamSettingActivity.class, shadowOf(main).getNextStartedActivity()), main);
        // The reload is asynchronous, so the test waits for the changed status word rather than
        // for a row count.
        driver.waitFor("the fresh list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(ranks).toString().contains("在线");
            }
        });
        // The return also resets both radio groups to rb_rmb and rb_month.
        assertEquals(R.id.rb_rmb, ((RadioGroup) main.findViewById(R.id.money_type_rg)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_month, ((RadioGroup) main.findViewById(R.id.time_type_rg)).getCheckedRadioButtonId());
        assertEquals("[1 13*******02 5400.00 在线 跟单]", rows(ranks).toString());
    }

    @Test
    public void followingARankedTraderAddsAFollowOrder() throws Exception {
        MainActivity main = followTab("13800000001");
        // Contract index 5, multiple index 1 and reverse. The new row is expected to read contract
        // 5, multiple 2 and the reverse direction.
        ListView follows = follow(main, 5, 1, true);
        assertEquals("[账号 13800000002 合约 5 倍数 2 方向 反向跟单]", rows(follows).toString());
    }

    @Test
    public void editingAFollowOrderChangesMultipleAndDirection() throws Exception {
        MainActivity main = followTab("13800000001");
        // Contract index 0 and multiple index 0 with forward direction. The row's contract is
        // expected to read as all contracts.
        final ListView follows = follow(main, 0, 0, false);
        // The row is selected first, and then its update button is pressed on a fresh row view.
        follows.performItemClick(null, 0, 0);
        follows.getAdapter().getView(0, null, follows).findViewById(R.id.btn_order_manager_update).performClick();
        UpdateFollowOrderDialog dialog = (UpdateFollowOrderDialog) ShadowDialog.getLatestDialog();
        assertEquals("13800000002", dialog.mTvUserName.getText().toString());
        // Switches to the right-hand direction option, which the final row is expected to read as
        // reverse.
        dialog.mAllRight.performClick();
        dialog.spinner.performClick();
        // The multiple list is the latest popup window. Position 2 is expected to write "3" into
        // the dialog's text.
        ListView multiples = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        multiples.performItemClick(null, 2, 2);
        assertEquals("3", dialog.spinner.getText().toString());
        dialog.mConfirm.performClick();
        // The edit goes through the server, so the test waits until the adapter's item carries
        // multiple 3 before reading rows.
        driver.waitFor("the edited row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((FollowOrderBean) follows.getAdapter().getItem(0)).getMultiple() == 3;
            }
        });
        assertEquals("[账号 13800000002 合约 全部 倍数 3 方向 反向跟单]", rows(follows).toString());
    }

    @Test
    public void cancellingAFollowOrderRemovesIt() throws Exception {
        MainActivity main = followTab("13800000001");
        final ListView follows = follow(main, 0, 0, false);
        follows.performItemClick(null, 0, 0);
        // The row is selected, then deleted. It only leaves the adapter after the server replies,
        // hence the wait.
        follows.getAdapter().getView(0, null, follows).findViewById(R.id.btn_order_manager_delete).performClick();
        driver.waitFor("the row gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follows.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void accountSummaryFollowsTheChosenCurrencyEachSecond() throws Exception {
        MainActivity main = myTab("13800000001");
        // With no holds and no closed trades, both profit figures read 0.00 and funds equal usable
        // funds.
        assertEquals("[500000.00, 500000.00, 0.00, 0.00]", summary(main).toString());
        // back from another screen (here the notices), then another currency
        main.findViewById(R.id.all_notify_report).performClick();
        // Returning from the notice screen runs main's onPause and onResume before the currency is
        // changed.
        driver.back(driver.open(NoticeReportActivity.class, shadowOf(main).getNextStartedActivity()), main);
        main.findViewById(R.id.all_money_type).performClick();
        // Row 1 of the currency drop-down is expected to show the currency named in the next
        // assert.
        pick(1);
        assertEquals("港币", ((TextView) main.findViewById(R.id.tv_money_type)).getText().toString());
        // The figures only change after a second of the app's clock, when the timed refresh runs.
        second();
        assertEquals("[1000000.00, 1000000.00, 0.00, 0.00]", summary(main).toString());
    }

    @Test
    public void currencyConversionChangesBothAccounts() throws Exception {
        // a hold opened before the sign-in: its margin comes in the RMB account's deposit
        Socket other = link("13800000001", "123456");
        // Contract 1, one lot, price 0, type 0, sent on the other link. read blocks until a 12025
        // frame comes back, so the open has been answered before the app signs in.
        links.add(other);
        send(other, 10020, CtsMsg.C2TSOpenReq.newBuilder().setContractID(1).setCount(1).setPrice(0).setType(0).build());
        read(other, 12025);
        MainActivity main = myTab("13800000001");
        main.findViewById(R.id.btn_currency_conversion).performClick();
        CurrencyConversionDialog dialog = (CurrencyConversionDialog) ShadowDialog.getLatestDialog();
        // Typing fires the dialog's text watcher at once, so 1000 in the top field is expected to
        // become 1130.00 below.
        dialog.mEtOne.setText("1000");
        assertEquals("1130.00", dialog.mEtTwo.getText().toString());
        dialog.mConfirm.performClick();
        driver.waitFor("the conversion reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog reply = ShadowDialog.getLatestDialog();
                return reply instanceof SimpleContentDialog && reply.isShowing();
            }
        });
        assertEquals("转换成功！", ((SimpleContentDialog) ShadowDialog.getLatestDialog()).mTextContent.getText().toString());
        driver.waitFor("the updated accounts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The receiving account must reach 1001130: its earlier balance plus the 1130
                // received.
                return MainManager.mCurrencyList.get(1).getNum() == 1001130;
            }
        });
        // A refresh second later. The expected usable figure is 30000 under the balance, the
        // margin of the one-lot hold.
        second();
        // balance less the open's fee of 10 and the 1000 converted; usable less the hold's margin
        assertEquals("[498990.00, 468990.00]", summary(main).subList(0, 2).toString());
    }

    @Test
    public void conversionAmountsFollowTheRatesOfEachPairBothWays() throws Exception {
        MainActivity main = myTab("13800000001");
        main.findViewById(R.id.btn_currency_conversion).performClick();
        CurrencyConversionDialog dialog = (CurrencyConversionDialog) ShadowDialog.getLatestDialog();
        // Every pair is checked both ways: typing a result back into the other field must give
        // 100.00 again, as 100 gives 113.00 and 113 gives 100.00.
        assertEquals("113.00", convert(dialog.mEtOne, "100", dialog.mEtTwo));
        assertEquals("100.00", convert(dialog.mEtTwo, "113", dialog.mEtOne));
        // allTwo opens the bottom currency's drop-down, and pick chooses by row. The asserted
        // names show which row is which currency.
        dialog.allTwo.performClick();
        pick(1);
        assertEquals("人民币 美元", dialog.mTvOne.getText() + " " + dialog.mTvTwo.getText());
        assertEquals("14.50", convert(dialog.mEtOne, "100", dialog.mEtTwo));
        dialog.allTwo.performClick();
        pick(2);
        assertEquals("12.80", convert(dialog.mEtOne, "100", dialog.mEtTwo));
        assertEquals("100.00", convert(dialog.mEtTwo, "12.8", dialog.mEtOne));
        dialog.allOne.performClick();
        pick(1);
        assertEquals("港币 人民币", dialog.mTvOne.getText() + " " + dialog.mTvTwo.getText());
        assertEquals("100.00", convert(dialog.mEtOne, "113", dialog.mEtTwo));
        assertEquals("113.00", convert(dialog.mEtTwo, "100", dialog.mEtOne));
        // Changing the top currency and then the bottom one reaches pairs that need both lists
        // changed.
        dialog.allOne.performClick();
        pick(2);
        dialog.allTwo.performClick();
        pick(0);
        assertEquals("美元 人民币", dialog.mTvOne.getText() + " " + dialog.mTvTwo.getText());
        assertEquals("100.00", convert(dialog.mEtOne, "14.5", dialog.mEtTwo));
        dialog.allOne.performClick();
        pick(3);
        // The last pair reverses the one before it: 12.8 on top gives 100.00, and 100 below gives
        // 12.80.
        assertEquals("100.00", convert(dialog.mEtOne, "12.8", dialog.mEtTwo));
        assertEquals("12.80", convert(dialog.mEtTwo, "100", dialog.mEtOne));
    }

    @Test
    public void accountFiguresCountHoldsProfitAndMargin() throws Exception {
        MainActivity main = myTab("13800000001");
        Socket other = link("13800000001", "123456");
        links.add(other);
        // Two lots of contract 5 opened on the other link, without waiting for the reply.
        send(other, 10020, CtsMsg.C2TSOpenReq.newBuilder().setContractID(5).setCount(2).setPrice(0).setType(0).build());
        main.findViewById(R.id.all_money_type).performClick();
        // Row 2 of the drop-down picks the currency whose account starts at 100000.
        pick(2);
        second();
        // Still no profit: the new hold is not in MainManager.mHoldOrderList yet.
        assertEquals("[100000.00, 100000.00, 0.00, 0.00]", summary(main).toString());
        // the holds the figures count are those a holds page has loaded: order management's here
        main.findViewById(R.id.all_order_manager).performClick();
        OrderManagerActivity orders = driver.open(OrderManagerActivity.class, shadowOf(main).getNextStartedActivity());
        // Loading the holds page is what fills MainManager.mHoldOrderList, which the asserts below
        // read.
        waitForRows((ListView) orders.findViewById(R.id.position_records_lv), 1);
        driver.back(orders, main);
        second();
        assertEquals(1, MainManager.mHoldOrderList.size());
        // Floating profit follows the live price, so the expected texts are built from the hold's
        // own getHoldProfit, rounded to two places with DoubleUtil.big2.
        double profit = MainManager.mHoldOrderList.get(0).getHoldProfit();
        // funds = balance + floating profit; usable = funds - 2 lots x open line 5000
        assertEquals("[" + DoubleUtil.big2(100000 + profit) + ", " + DoubleUtil.big2(90000 + profit) + ", 0.00, "
                + DoubleUtil.big2(profit) + "]", summary(main).toString());
    }

    @Test
    public void changingThePasswordRefusesAWrongOldOneAndSignsInWithTheNewOne() throws Exception {
        MainActivity main = myTab("13800000001");
        main.findViewById(R.id.all_change_password).performClick();
        ChangePasswordActivity change = driver.open(ChangePasswordActivity.class, shadowOf(main).getNextStartedActivity());
        // A wrong old password must be refused with a toast, and the password stays unchanged.
        changePassword(change, "111111", "abc123");
        assertEquals("原密码输入错误！", waitForToast("原密码输入错误！"));
        changePassword(change, "123456", "abc123");
        assertEquals("密码修改成功！", waitForToast("密码修改成功！"));
        // Signing in anew with the new password has to succeed and leave userID at 10001, which
        // shows that the server kept the change across clearState.
        assertEquals(10001, driver.signInAfresh("13800000001", "abc123") == null ? 0 : MainManager.userID);
    }

    @Test
    public void noticeListShowsTheSavedNotices() throws Exception {
        final MainActivity main = myTab("13800000001");
        // A NotificationDialog pops up after sign-in. The test waits for it before opening the
        // notice list.
        driver.waitFor("the notice popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NotificationDialog;
            }
        });
        main.findViewById(R.id.all_notify_report).performClick();
        NoticeReportActivity notices = driver.open(NoticeReportActivity.class, shadowOf(main).getNextStartedActivity());
        // visibleTexts walks the whole window, so both titles only have to be shown somewhere on
        // the screen.
        List<String> texts = AppDriver.visibleTexts(notices);
        assertTrue(texts.toString(), texts.contains("系统维护通知") && texts.contains("保证金调整通知"));
    }

    @Test
    public void depositWithdrawOpensTheBrowserAndLogOutEndsTheApp() throws Exception {
        MainActivity main = myTab("13800000001");
        main.findViewById(R.id.all_in_and_out_money).performClick();
        // The deposit/withdraw entry only starts an ACTION_VIEW intent, whose data string is
        // asserted below.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.baidu.com", browser.getDataString());
        main.findViewById(R.id.btn_account_log_out).performClick();
        // Log-out has to leave the main screen finishing.
        assertTrue(main.isFinishing());
    }

    @Test
    public void orderManagementHoldsTakeProfitStopLossAndClosePerRow() throws Exception {
        MainActivity main = myTab("13800000002");
        Socket other = link("13800000002", "123456");
        links.add(other);
        // Two lots of contract 5 at price 0 and type 0, sent on the other link. The holds page is
        // expected to list them as a buy of 2.
        send(other, 10020, CtsMsg.C2TSOpenReq.newBuilder().setContractID(5).setCount(2).setPrice(0).setType(0).build());
        main.findViewById(R.id.all_order_manager).performClick();
        OrderManagerActivity orders = driver.open(OrderManagerActivity.class, shadowOf(main).getNextStartedActivity());
        final ListView holds = (ListView) orders.findViewById(R.id.position_records_lv);
        waitForRows(holds, 1);
        driver.idle();
        // The row is tapped and the looper run before the test reads the row's child views.
        holds.performItemClick(holds.getChildAt(0), 0, 0);
        driver.idle();
        // getChildAt(0) is the attached row view, not a fresh getView, so clicks reach its own
        // listeners and entries stay on it.
        View row = holds.getChildAt(0);
        assertEquals(1, holds.getAdapter().getCount());
        assertTrue(rows(holds).get(0), rows(holds).get(0).startsWith("合约 美原油 币种 美元 买卖 买 可平 2 持仓 2"));

        // a close count and a limit point are whole numbers: a fraction is refused
        onRowKeypad(row.findViewById(R.id.edt_num), "1.5").dismiss();
        // The test dismisses the keypad itself after the refusal, and the close count stays at 1.
        assertEquals("平仓数量不是整数", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) row.findViewById(R.id.edt_num)).getText().toString());
        row.findViewById(R.id.profit_and_loss_type_limit).performClick();
        // The limit keypad is kept open: after the refusal, 5 is entered in the same dialog and
        // confirmed.
        Dialog limit = onRowKeypad(row.findViewById(R.id.profit_and_loss_limit_price_num), "2.5");
        assertEquals("限价点数不是整数", ShadowToast.getTextOfLatestToast());
        ((TextView) limit.findViewById(R.id.profit_loss_price)).setText("5");
        limit.findViewById(R.id.profit_loss_confirm).performClick();
        // The take-profit level is a price, so 99.5 is accepted with its fraction.
        onRowKeypad(row.findViewById(R.id.position_zhi_ying), "99.5");
        second();
        row.findViewById(R.id.btn_position_submit).performClick();
        assertEquals("止盈止损设置成功", waitForReply());
        driver.waitFor("the new take-profit level", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((PositionBean) holds.getAdapter().getItem(0)).getProfitMoney() == 99.5;
            }
        });
        // Asks the server for the hold list over the other link. The stored hold must show profit
        // type 1 and limit point 5, as set on the row.
        send(other, 10005, CtsMsg.C2TSHoldOrderListReq.newBuilder().build());
        CtsMsg.HoldOrder stored = CtsMsg.TS2CHoldOrderListRes.parseFrom(read(other, 12005)).getOrder(0);
        assertEquals(1, stored.getProfitType());
        assertEquals(5, stored.getProfitPoint());
        // a second edit of the same row reaches its record too
        onRowKeypad(holds.getChildAt(0).findViewById(R.id.position_zhi_ying), "99.8");
        // The row is fetched again because it may have been rebound after the reply. Only the
        // adapter item is checked, with no submit.
        second();
        assertEquals(99.8, ((PositionBean) holds.getAdapter().getItem(0)).getProfitMoney(), 0);

        // Closes with the count left in edt_num, 1, so one of the two lots remains.
        holds.getChildAt(0).findViewById(R.id.tv_close_stock).performClick();
        assertTrue(waitForReply().startsWith("平仓委托成功"));
        driver.waitFor("one lot left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(holds).get(0).contains("可平 1 持仓 1");
            }
        });
        PositionBean hold = (PositionBean) holds.getAdapter().getItem(0);
        // The average price is read from the remaining hold's bean, so the row only has to show
        // that same value.
        assertTrue(rows(holds).get(0), rows(holds).get(0).contains("均价 " + hold.getHoldPrice()));

        // the row's 行情 opens the contract's chart over the order lists; back returns to them
        holds.performItemClick(holds.getChildAt(0), 0, 0);
        // Tapping the row again and then its 行情 control swaps the chart into
        // fl_order_manager_content.
        driver.idle();
        holds.getChildAt(0).findViewById(R.id.tv_quotes).performClick();
        driver.idle();
        GraphFragment chart = (GraphFragment) orders.getSupportFragmentManager().findFragmentById(R.id.fl_order_manager_content);
        // The chart gets the contract code in its "param" argument, expected to be "3001".
        assertEquals("3001", chart.getArguments().getString("param"));
        orders.findViewById(R.id.btn_kline_switch_screen_orientation).performClick();
        // The orientation switch starts a screen for a result. The test answers it at once with
        // request code 10 and no data.
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivity(), 10, null);
        driver.idle();
        // Back on the order screen replaces the chart with ReportFormFragment.
        orders.onBackPressed();
        driver.idle();
        assertTrue(orders.getSupportFragmentManager().findFragmentById(R.id.fl_order_manager_content) instanceof ReportFormFragment);

        // the order lists are built afresh on that return: four pages, each list shown again
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tab_fragment_report_form);
        assertEquals(4, tabs.getTabCount());
        // waitForRows checks for at least the count. Every page here expects one more row than in
        // the next test, through the open and close made above.
        tabs.getTabAt(1).select();
        waitForRows((ListView) orders.findViewById(R.id.close_records_lv), 3);
        tabs.getTabAt(2).select();
        waitForRows((ListView) orders.findViewById(R.id.transaction_records_lv), 6);
        tabs.getTabAt(3).select();
        waitForRows((ListView) orders.findViewById(R.id.all_records_lv), 2);
    }

    @Test
    public void orderManagementListsClosedTradesDealsAndEntrustOrders() throws Exception {
        MainActivity main = myTab("13800000002");
        Socket other = link("13800000002", "123456");
        links.add(other);
        // A one-lot sell of contract 5 at type 1, sent on the other link. It becomes the first
        // entrust row and the first deal row.
        send(other, 10020, CtsMsg.C2TSOpenReq.newBuilder().setContractID(5).setCount(1).setPrice(0).setType(1).build());
        main.findViewById(R.id.all_order_manager).performClick();
        OrderManagerActivity orders = driver.open(OrderManagerActivity.class, shadowOf(main).getNextStartedActivity());
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tab_fragment_report_form);
        tabs.getTabAt(1).select();
        ListView closed = (ListView) orders.findViewById(R.id.close_records_lv);
        waitForRows(closed, 2);
        tabs.getTabAt(2).select();
        ListView deals = (ListView) orders.findViewById(R.id.transaction_records_lv);
        waitForRows(deals, 5);
        tabs.getTabAt(3).select();
        ListView entrusts = (ListView) orders.findViewById(R.id.all_records_lv);
        waitForRows(entrusts, 1);
        assertTrue(rows(entrusts).toString(), rows(entrusts).get(0).startsWith("单号 1 合约 美原油 币种 美元 买卖 卖 开平 开仓 状态 完全成交 委托价 0.0"));
        tabs.getTabAt(1).select();
        // Page 1 is shown again after pages 2 and 3 have loaded their lists.
        waitForRows(closed, 2);

        // each page shows its records once, though both pages hear every deal-list reply
        List<String> closedRows = rows(closed);
        // Exactly 2 here, not at least, so a page that appended a second copy of a record fails.
        assertEquals(2, closedRows.size());
        assertTrue(closedRows.get(0), closedRows.get(0).startsWith("合约 沪金 币种 人民币 买卖 卖"));
        assertTrue(closedRows.get(0), closedRows.get(0).endsWith("开仓价 378.50 平仓价 381.20 数量 2 盈亏 5400.00"));
        assertTrue(closedRows.get(1), closedRows.get(1).endsWith("开仓价 26100.00 平仓价 25980.00 数量 1 盈亏 6000.00"));
        List<String> dealRows = rows(deals);
        assertEquals(5, dealRows.size());
        assertTrue(dealRows.get(0), dealRows.get(0).startsWith("合约 美原油 币种 美元 买卖 卖 开平 开仓 成交价 "));
        // The four fixed trades follow the new deal in this order, and each shows its time as
        // "--".
        assertEquals("[合约 沪金 币种 人民币 买卖 卖 开平 平仓 成交价 381.2 数量 2 手续费 20.0 时间 --, "
                + "合约 沪金 币种 人民币 买卖 买 开平 开仓 成交价 378.5 数量 2 手续费 20.0 时间 --, "
                + "合约 恒指 币种 港币 买卖 买 开平 平仓 成交价 25980.0 数量 1 手续费 30.0 时间 --, "
                + "合约 恒指 币种 港币 买卖 卖 开平 开仓 成交价 26100.0 数量 1 手续费 30.0 时间 --]", dealRows.subList(1, 5).toString());
    }

    private MainActivity myTab(String account) throws Exception {
        // Signs in, waits until four currencies and four rates are loaded, then switches to the My
        // tab and lets one refresh run.
        MainActivity main = driver.signIn(account, "123456");
        driver.waitFor("currencies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both lists must be full before the My tab opens, so its first figures use every
                // currency and rate.
                return MainManager.mCurrencyList.size() == 4 && MainManager.mCurrencyRateList.size() == 4;
            }
        });
        main.findViewById(R.id.main_bottom_rl_me).performClick();
        driver.idle();
        second();
        return main;
    }

    /** One second of the app's clock: the My tab's refresh runs. */
    private void second() {
        // Advances the looper clock by a second, which runs any delayed posts that fall due in
        // that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // idle then delivers any service starts those posts queued.
        driver.idle();
    }

    /** Account funds, usable funds, closing profit and floating profit as shown. */
    private static List<String> summary(MainActivity main) {
        List<String> texts = new ArrayList<String>();
        for (int id : new int[]{R.id.tv_account_money, R.id.tv_can_use_money, R.id.tv_my_close_profit, R.id.tv_my_float_proft}) {
            texts.add(((TextView) main.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Picks the row of the drop-down list shown last. */
    private void pick(int row) {
        // The latest popup window's content view is taken to be its list, as SpinerPopWindow sets
        // it.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The id passed is the same as the position.
        list.performItemClick(null, row, row);
        driver.idle();
    }

    /** Taps a button of a hold row and confirms the keypad it opens with the text; the keypad. */
    private Dialog onRowKeypad(View button, String text) {
        button.performClick();
        driver.idle();
        // Every keypad takes its value in profit_loss_price and accepts it with
        // profit_loss_confirm.
        Dialog keypad = ShadowDialog.getLatestDialog();
        ((TextView) keypad.findViewById(R.id.profit_loss_price)).setText(text);
        keypad.findViewById(R.id.profit_loss_confirm).performClick();
        driver.idle();
        return keypad;
    }

    /** The text of the next reply shown in a SimpleContentDialog (which is then closed). */
    private String waitForReply() throws Exception {
        driver.waitFor("a reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Requiring isShowing keeps an already closed reply from matching again.
                return dialog instanceof SimpleContentDialog && dialog.isShowing();
            }
        });
        SimpleContentDialog reply = (SimpleContentDialog) ShadowDialog.getLatestDialog();
        // Confirming closes the reply, so the next waitForReply cannot match this dialog again.
        reply.mBtnConfirm.performClick();
        return reply.mTextContent.getText().toString();
    }

    /** Types the amount into one field of the conversion dialog; the other field's text. */
    private static String convert(EditText typed, String amount, EditText other) {
        // setText fires the field's text watchers at once, so the other field already holds its
        // computed text when this returns.
        typed.setText(amount);
        return other.getText().toString();
    }

    private static void changePassword(ChangePasswordActivity change, String old, String fresh) {
        ((EditText) change.findViewById(R.id.tv_old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.tv_new_pwd)).setText(fresh);
        ((EditText) change.findViewById(R.id.tv_confirm_new_pwd)).setText(fresh);
        // The confirmation field always gets the new password, so only the old password can make
        // the change fail.
        change.findViewById(R.id.btn_change_pwd_confirm).performClick();
    }

    private String waitForToast(final String text) throws Exception {
        driver.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared. An earlier toast with the same text would
                // satisfy the wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** F2 through the screens: the first ranked trader, then the follow-order page, listed. */
    private ListView follow(MainActivity main, int contract, int multiple, boolean reverse) throws Exception {
        ListView ranks = (ListView) main.findViewById(R.id.lv_ranking_fragment);
        waitForRows(ranks, 1);
        ranks.getAdapter().getView(0, null, ranks).findViewById(R.id.adapter_ranking_order).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The follow intent carries the ranked trader as a RankBean under "follow_account".
        assertEquals("13800000002", ((RankBean) next.getParcelableExtra("follow_account")).getName());
        RankingParamSettingActivity setting = driver.open(RankingParamSettingActivity.class, next);
        ((Spinner) setting.findViewById(R.id.sp_ranking_param_contract)).setSelection(contract);
        ((Spinner) setting.findViewById(R.id.sp_ranking_param_multiple)).setSelection(multiple);
        ((RadioGroup) setting.findViewById(R.id.rg_ranking_param_direction)).check(reverse ? R.id.rb_ranking_param_reverse : R.id.rb_ranking_param_forward);
        setting.findViewById(R.id.btn_ranking_param_confirm).performClick();
        driver.waitFor("the follow reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof SimpleContentDialog && dialog.isShowing();
            }
        });
        SimpleContentDialog reply = (SimpleContentDialog) ShadowDialog.getLatestDialog();
        assertEquals("跟单成功", reply.mTextContent.getText().toString());
        reply.mBtnConfirm.performClick();
        // Confirming the success reply has to finish the settings screen.
        assertTrue(setting.isFinishing());
        ((TabLayout) main.findViewById(R.id.tab_fragment_follow_order)).getTabAt(1).select();
        // The second tab of tab_fragment_follow_order holds the follow-order list.
        driver.idle();
        ListView follows = (ListView) main.findViewById(R.id.lv_follow_order_manager);
        waitForRows(follows, 1);
        return follows;
    }

    private MainActivity followTab(String account) throws Exception {
        MainActivity main = driver.signIn(account, "123456");
        // The bottom order tab opens the follow page with its ranking list.
        main.findViewById(R.id.main_bottom_rl_order).performClick();
        driver.idle();
        return main;
    }

    /** Another device's link to the trade server, signed in as the account (its reply read). */
    private static Socket link(String account, String password) throws Exception {
        // A separate loopback connection to StandInServer.TRADE_PORT, so the server sees a second
        // session for that account.
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), StandInServer.TRADE_PORT);
        // The password is sent as its MD5 hex, as the app sends it, and result code 0 is required.
        send(socket, 10001, CtsMsg.C2TSLoginReq.newBuilder().setAccount(account).setPassword(MD5Util.md5(password)).build());
        assertEquals(0, CtsMsg.TS2CLoginRes.parseFrom(read(socket, 12001)).getResultCode());
        return socket;
    }

    private static void send(Socket socket, int type, com.google.protobuf.Message body) throws Exception {
        // Mode 1, the same mode that data2ServerReq uses.
        socket.getOutputStream().write(DataParseUtils.sendProtobufData2Server(type, body.toByteArray(), 1));
    }

    /** The body of the next frame of that type on the link (others skipped). */
    private static byte[] read(Socket socket, int type) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            // Header: an int length, an unsigned type, then a skipped mode. Frames of other types
            // are read and dropped. The loop blocks until a matching frame arrives and ends with
            // EOFException if the link closes first.
            byte[] body = new byte[in.readInt()];
            int got = in.readUnsignedShort();
            in.readUnsignedShort();
            in.readFully(body);
            if (got == type) return body;
        }
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        driver.waitFor("rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, so a row that arrives later does not break the wait.
                return list.getAdapter().getCount() >= count;
            }
        });
    }

    /** Each row's texts, read off the views the list's adapter makes. */
    private static List<String> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Fresh views from getView show the adapter's data, whatever is attached on screen.
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            collectTexts(row, text);
            // trim drops the space appended after the last text.
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Button extends TextView, so it is excluded explicitly and button labels stay out of the
        // rows.
        if (view instanceof android.widget.TextView && !(view instanceof android.widget.Button)) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (t.length() > 0) text.append(t).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
