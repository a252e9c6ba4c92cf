/*
 * Exercises sign-in and the main screen end to end under Robolectric. Each test gets a fresh
 * AppDriver, drives the real activities through it, and stops it afterwards. Results are read from
 * two places: MainManager's static lists and fields, which fill as server answers arrive, and
 * Robolectric's shadows for toasts, dialogs and started activities. Loaded data arrives
 * asynchronously, so each check on it waits behind driver.waitFor with a condition instead of
 * asserting at once.
 */
package com.fennetra.cn.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.fennetra.cn.myapplication.activity.LoginActivity;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.activity.NoticeReportActivity;
import com.fennetra.cn.myapplication.model.ExchangeTimeDataBean;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.widget.CommonAlertDialog;
import com.fennetra.cn.myapplication.widget.NotificationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The start and main-screen jobs (S1-S6), each run from the sign-in screen against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * One driver per test. Through it the tests reach the server (driver.server) and the socket
     * service (driver.service) as well as the screens.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so the driver is stopped before the next test
        // builds its own.
        driver.stop();
    }

    @Test
    public void signInOpensMainScreenWithContractsAndLiveQuotes() throws Exception {
        MainActivity main = driver.signIn("13800000001", "123456");
        // Only fragments whose view has been created are counted, so the check is that all five
        // tabs built their views after sign-in, not just the shown one.
        int tabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null) tabs++;
        }
        assertEquals(5, tabs);
        // These values come from the server's data for this account: six contracts, the first with
        // id "1001", and user id 10001.
        assertEquals(6, MainManager.mStockList.size());
        assertEquals("1001", MainManager.firstHeYueId);
        assertEquals(10001, MainManager.userID);
        // A current price of 0 marks a contract that no quote has reached yet, so the wait ends
        // only once all six have one.
        driver.waitFor("quotes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StockBean stock : MainManager.mStockList) {
                    if (stock.getStock_curr_price() == 0) return false;
                }
                return true;
            }
        });
        // a contract's bean is found by its code alone in a hashed set; a bean without a code hashes
        StockBean probe = new StockBean();
        probe.setStockCode("1001");
        Set<StockBean> stocks = new HashSet<StockBean>(MainManager.mStockList);
        // The probe carries nothing but the code "1001" and is still found, so the beans' equality
        // and hashing rest on the code alone.
        assertTrue(stocks.contains(probe));
        // Adding a bean with no code must return true: hashing it must not throw, and it must
        // equal none of the six loaded beans.
        assertTrue(stocks.add(new StockBean()));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // signIn hands back the main screen, which a refused sign-in never reaches. The two lower
        // steps are used instead so the test keeps hold of the LoginActivity.
        final LoginActivity login = driver.openLogin();
        driver.typeAndSignIn(login, "13800000001", "654321");
        driver.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal shows only as a toast, and its text is compared exactly.
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refusal must start no activity and leave the contract list empty, so nothing from a
        // signed-in session is loaded.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(MainManager.mStockList.isEmpty());
    }

    @Test
    public void currenciesAndRatesAreLoaded() throws Exception {
        driver.signIn("13800000001", "123456");
        driver.waitFor("currencies and rates", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when both lists hold four entries, not when just one has
                // arrived.
                return MainManager.mCurrencyList.size() == 4 && MainManager.mCurrencyRateList.size() == 4;
            }
        });
        // Currency ids run 1 to 4 in list order, so index 0 holds id 1 and index 3 holds id 4.
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, MainManager.mCurrencyList.get(i).getCurrencyID());
        }
        // This checks the first currency's amount; the 1e-6 delta is there because getNum is
        // compared as a floating value.
        assertEquals(500000, MainManager.mCurrencyList.get(0).getNum(), 1e-6);
    }

    @Test
    public void tradingSessionsAreLoadedSplitAtMidnight() throws Exception {
        driver.signIn("13800000001", "123456");
        driver.waitFor("trading sessions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // exchangeMap is keyed by contract name, so six keys mean sessions arrived for
                // every contract.
                return MainManager.exchangeMap.size() == 6;
            }
        });
        List<ExchangeTimeDataBean> gold = MainManager.exchangeMap.get("沪金");
        // A night session that crosses midnight is stored as two entries. 沪金's first entry starts
        // at 21:00:00 and the next runs from 00:00:00 to 02:30:00, giving five entries in all.
        assertEquals(5, gold.size());
        assertEquals("21:00:00", gold.get(0).getStartTime());
        assertEquals("00:00:00", gold.get(1).getStartTime());
        assertEquals("02:30:00", gold.get(1).getEndTime());
        // A session bean must be found in a hash set built from the same list, so its hashCode
        // agrees with its equals.
        assertTrue(new HashSet<ExchangeTimeDataBean>(gold).contains(gold.get(0)));
    }

    @Test
    public void dailyNoticePopupOpensTheNoticeList() throws Exception {
        MainActivity main = driver.signIn("13800000001", "123456");
        // The popup appears after sign-in without any tap, so the test waits until it is the
        // latest dialog and showing.
        driver.waitFor("the notice popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof NotificationDialog && dialog.isShowing();
            }
        });
        NotificationDialog popup = (NotificationDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统维护通知", popup.mTvContent.getText().toString());
        // Confirming records an intent for NoticeReportActivity, but Robolectric does not launch
        // it. The test checks the target class and then builds the screen itself with driver.open.
        popup.mBtnConfirm.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeReportActivity.class.getName(), next.getComponent().getClassName());
        NoticeReportActivity notices = driver.open(NoticeReportActivity.class, next);
        // Two of the notices must be listed and the third must not; the list's texts go into each
        // failure message.
        List<String> texts = AppDriver.visibleTexts(notices);
        assertTrue(texts.toString(), texts.contains("系统维护通知"));
        assertTrue(texts.toString(), texts.contains("保证金调整通知"));
        assertFalse(texts.toString(), texts.contains("节假日休市安排"));
    }

    @Test
    public void lostLinkPromptsAndConfirmSignsInAgain() throws Exception {
        driver.signIn("13800000001", "123456");
        // Stopping the server drops the trade link; the wait ends once the socket client reports
        // it.
        driver.server.stop();
        driver.waitFor("the dropped link", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocketService.tradeSocketClient.isDisconnected();
            }
        });
        // After the restart, the main looper's clock moves on 15 seconds, so tasks posted with
        // delays inside that window run before the prompt is looked for.
        driver.server.start();
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        driver.waitFor("the prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CommonAlertDialog;
            }
        });
        CommonAlertDialog prompt = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号在其他地方登陆或网络欠佳..", prompt.mPointContent.getText().toString());
        // The currency list is cleared first, so the later size-4 check proves the list was
        // fetched again over the new link and is not left over.
        MainManager.mCurrencyList.clear();
        prompt.mConfirm.performClick();
        driver.waitFor("the link again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SocketService.tradeSocketClient.isDisconnected();
            }
        });
        // A currency-list request is pushed through the service's onStartCommand (flags 0, start
        // id 99) under the "currency" extra. Only a signed-in link answers with the four
        // currencies.
        driver.service.withIntent(new Intent().putExtra("currency", currencyRequest())).startCommand(0, 99);
        driver.waitFor("an answer on the signed-in link", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainManager.mCurrencyList.size() == 4;
            }
        });
    }

    @Test
    public void tabsSwitchAndBackTwiceEndsTheApp() throws Exception {
        MainActivity main = driver.signIn("13800000001", "123456");
        // Tapping the attention button selects it, deselects home, and shows the fragment at index
        // 2 while hiding the one at index 0.
        main.findViewById(R.id.main_bottom_rl_attention).performClick();
        driver.idle();
        assertTrue(main.findViewById(R.id.main_bottom_rl_attention).isSelected());
        assertFalse(main.findViewById(R.id.main_bottom_rl_home).isSelected());
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(2).isVisible());
        assertFalse(fragments.get(0).isVisible());

        // The same KeyEvent is sent twice and no clock time passes between the presses. The first
        // only shows the toast and leaves the activity running; the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /**
     * Wraps an empty C2TSCurrencyListReq body in the frame that DataParseUtils builds for message
     * 10009, with 1 as the last argument. The bytes go to the service as the "currency" extra.
     */
    private static byte[] currencyRequest() {
        return com.fennetra.cn.myapplication.utils.DataParseUtils.sendProtobufData2Server(10009,
                cts.CtsMsg.C2TSCurrencyListReq.getDefaultInstance().toByteArray(), 1);
    }
}
