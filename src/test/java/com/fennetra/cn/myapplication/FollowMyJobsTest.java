package com.fennetra.cn.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.activity.RankingParamSettingActivity;
import com.fennetra.cn.myapplication.model.FollowOrderBean;
import com.fennetra.cn.myapplication.model.RankBean;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.MD5Util;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;
import com.fennetra.cn.myapplication.widget.UpdateFollowOrderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cts.CtsMsg;
import standin.StandInServer;

/**
 * The follow jobs (F1-F5) and the My-tab jobs (M1-M7), each run from the sign-in screen against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowMyJobsTest {
    private AppDriver driver;
    private final List<Socket> links = new ArrayList<Socket>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        for (Socket link : links) link.close();
        driver.stop();
    }

    @Test
    public void rankingListFollowsCurrencySpanAndDirection() throws Exception {
        MainActivity main = followTab("13800000001");
        final ListView ranks = (ListView) main.findViewById(R.id.lv_ranking_fragment);
        waitForRows(ranks, 1);
        assertEquals("[1 13*******02 5400.00 离线 跟单]", rows(ranks).toString());
        main.findViewById(R.id.all_profit_loss).performClick();
        assertEquals("[1 13*******03 -3750.00 离线 跟单]", rows(ranks).toString());
        ((RadioGroup) main.findViewById(R.id.money_type_rg)).check(R.id.rb_my);
        assertEquals("[1 13*******03 -1400.00 离线 跟单]", rows(ranks).toString());
        ((RadioGroup) main.findViewById(R.id.time_type_rg)).check(R.id.rb_week);
        assertEquals("[]", rows(ranks).toString());
        ((RadioGroup) main.findViewById(R.id.money_type_rg)).check(R.id.rb_gb);
        main.findViewById(R.id.all_profit_loss).performClick();
        assertEquals("[1 13*******02 6000.00 离线 跟单]", rows(ranks).toString());

        // back on the screen (as after the follow settings): a fresh list, the selection reset
        links.add(link("13800000002", "123456"));
        driver.pauseAndResume(main);
        driver.waitFor("the fresh list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(ranks).toString().contains("在线");
            }
        });
        assertEquals(R.id.rb_rmb, ((RadioGroup) main.findViewById(R.id.money_type_rg)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_month, ((RadioGroup) main.findViewById(R.id.time_type_rg)).getCheckedRadioButtonId());
        assertEquals("[1 13*******02 5400.00 在线 跟单]", rows(ranks).toString());
    }

    @Test
    public void followingARankedTraderAddsAFollowOrder() throws Exception {
        MainActivity main = followTab("13800000001");
        ListView follows = follow(main, 5, 1, true);
        assertEquals("[账号 13800000002 合约 5 倍数 2 方向 反向跟单]", rows(follows).toString());
    }

    @Test
    public void editingAFollowOrderChangesMultipleAndDirection() throws Exception {
        MainActivity main = followTab("13800000001");
        final ListView follows = follow(main, 0, 0, false);
        follows.performItemClick(null, 0, 0);
        follows.getAdapter().getView(0, null, follows).findViewById(R.id.btn_order_manager_update).performClick();
        UpdateFollowOrderDialog dialog = (UpdateFollowOrderDialog) ShadowDialog.getLatestDialog();
        assertEquals("13800000002", dialog.mTvUserName.getText().toString());
        dialog.mAllRight.performClick();
        dialog.spinner.performClick();
        ListView multiples = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        multiples.performItemClick(null, 2, 2);
        assertEquals("3", dialog.spinner.getText().toString());
        dialog.mConfirm.performClick();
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
        follows.getAdapter().getView(0, null, follows).findViewById(R.id.btn_order_manager_delete).performClick();
        driver.waitFor("the row gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follows.getAdapter().getCount() == 0;
            }
        });
    }

    /** F2 through the screens: the first ranked trader, then the follow-order page, listed. */
    private ListView follow(MainActivity main, int contract, int multiple, boolean reverse) throws Exception {
        ListView ranks = (ListView) main.findViewById(R.id.lv_ranking_fragment);
        waitForRows(ranks, 1);
        ranks.getAdapter().getView(0, null, ranks).findViewById(R.id.adapter_ranking_order).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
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
        assertTrue(setting.isFinishing());
        ((TabLayout) main.findViewById(R.id.tab_fragment_follow_order)).getTabAt(1).select();
        driver.idle();
        ListView follows = (ListView) main.findViewById(R.id.lv_follow_order_manager);
        waitForRows(follows, 1);
        return follows;
    }

    private MainActivity followTab(String account) throws Exception {
        MainActivity main = driver.signIn(account, "123456");
        main.findViewById(R.id.main_bottom_rl_order).performClick();
        driver.idle();
        return main;
    }

    /** Another device's link to the trade server, signed in as the account (its reply read). */
    private static Socket link(String account, String password) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), StandInServer.TRADE_PORT);
        send(socket, 10001, CtsMsg.C2TSLoginReq.newBuilder().setAccount(account).setPassword(MD5Util.md5(password)).build());
        assertEquals(0, CtsMsg.TS2CLoginRes.parseFrom(read(socket, 12001)).getResultCode());
        return socket;
    }

    private static void send(Socket socket, int type, com.google.protobuf.Message body) throws Exception {
        socket.getOutputStream().write(DataParseUtils.sendProtobufData2Server(type, body.toByteArray(), 1));
    }

    /** The body of the next frame of that type on the link (others skipped). */
    private static byte[] read(Socket socket, int type) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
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
                return list.getAdapter().getCount() >= count;
            }
        });
    }

    /** Each row's texts, read off the views the list's adapter makes. */
    private static List<String> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            collectTexts(row, text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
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
