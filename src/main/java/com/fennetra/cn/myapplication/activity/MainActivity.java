/*
 * Hosts the app's five-tab main screen and starts its background data requests. onCreate binds the
 * views, adds all five tab fragments to one container, and shows the first. It then asks
 * SocketService for the currency and currency-rate lists, opens a transaction-node socket, and
 * requests system notices on first launch or when the last saved launch time falls on another day.
 * Switching tabs only shows one fragment and hides the rest, so none is recreated. Four local
 * broadcast receivers live from onResume to onPause; they show a reconnect dialog, close the
 * loading dialog, and append parsed currency data to MainManager's shared lists.
 */
package com.fennetra.cn.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baseData.ExchangeController;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.fragment.AccountPropertyFragment;
import com.fennetra.cn.myapplication.fragment.FollowOrderFragment;
import com.fennetra.cn.myapplication.fragment.GraphFragment;
import com.fennetra.cn.myapplication.fragment.MyFragment;
import com.fennetra.cn.myapplication.fragment.QuotesFragment;
import com.fennetra.cn.myapplication.fragment.TradeFragment;
import com.fennetra.cn.myapplication.httpcallback.IVersionControlCallback;
import com.fennetra.cn.myapplication.model.Constant;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.NotificationBean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.socket.NotificationSocket;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.socket.TransactionNodeSocket;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;
import com.fennetra.cn.myapplication.utils.TimeUtils;
import com.fennetra.cn.myapplication.widget.CommonAlertDialog;
import com.fennetra.cn.myapplication.widget.NotificationDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * The binder assigns these package-visible fields directly after ButterKnife.bind and sets
     * them back to null on unbind, so they cannot be made private.
     */
    @BindView(R.id.ivIconHome)
    ImageView ivIconHome;
    @BindView(R.id.tvTextHome)
    TextView tvTextHome;
    @BindView(R.id.main_bottom_rl_home)
    RelativeLayout mainBottomRlHome;
    @BindView(R.id.ivIconVideo)
    ImageView ivIconVideo;
    @BindView(R.id.tvTextVideo)
    TextView tvTextVideo;
    @BindView(R.id.main_bottom_rl_video)
    RelativeLayout mainBottomRlVideo;
    @BindView(R.id.ivIconAttention)
    ImageView ivIconAttention;
    @BindView(R.id.tvTextAttention)
    TextView tvTextAttention;
    @BindView(R.id.main_bottom_rl_attention)
    RelativeLayout mainBottomRlAttention;
    @BindView(R.id.ivIconMe)
    ImageView ivIconMe;
    @BindView(R.id.tvTextMe)
    TextView tvTextMe;
    @BindView(R.id.main_bottom_rl_me)
    RelativeLayout mainBottomRlMe;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.fragment_content)
    FrameLayout fragmentContent;
    @BindView(R.id.ivIconOrder)
    ImageView ivIconOrder;
    @BindView(R.id.tvTextOrder)
    TextView tvTextOrder;
    @BindView(R.id.main_bottom_rl_order)
    RelativeLayout mainBottomRlOrder;

    /**
     * mFm is assigned only in initFragmentList. selectBottomItem and showFragment both dereference
     * it, so that method must run before any tab is selected.
     */
    private FragmentManager mFm;
    /**
     * The order of this list fixes the tab indexes: 0 quotes, 1 graph, 2 trade, 3 follow order, 4
     * my. showFragment uses the same index, and selectBottomItem ties each index to a bottom
     * container.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private QuotesFragment quotesFragment;
    private GraphFragment graphFragment;
    private AccountPropertyFragment accountFragment;
    private TradeFragment tradeFragment;
    private FollowOrderFragment followOrderFragment;
    private MyFragment myFragment;

    /**
     * Each receiver and its filter is rebuilt on every onResume call and unregistered in onPause.
     */
    private MyReloadSocketClientReceiver myReloadSocketClientReceiver;
    private IntentFilter reloadFilter;
    private MyReloadCancelReceiver myReloadCancelReceiver;
    private IntentFilter cancelFilter;
    private IntentFilter currencyListFilter;
    private MyCurrencyListReceiver myCurrencyListReceiver;
    private CommonAlertDialog commonAlertDialog;
    private MyCurrencyRateReceiver myCurrencyRateReceiver;
    private IntentFilter currencyRateFilter;
    private NotificationDialog notificationDialog;

    /**
     * These hold back-press times in milliseconds. Because preTime starts at 0, the first press
     * always falls outside the two-second window and shows the toast.
     */
    long preTime = 0;
    long curTime = 0;
    /**
     * Notices from every successful response are appended here, and the whole list, earlier
     * entries included, is saved each time.
     */
    private List<NotificationBean> mNoticeList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tabs are not brought back from a saved state (they would sit under the five new
        // ones initFragmentList adds).
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Binding must come before initFragmentList and selectBottomItem, which set the selected
        // state on the bound containers.
        ButterKnife.bind(this);
        initFragmentList();
        // Index 0 marks the home container as selected and shows the quotes fragment.
        selectBottomItem(0);
        initCurrencyData();
        initTransactionNode();
        initNotification();
        //广播接收者在 onResume 中注册
    }

    /**
     * Launch times are stored in seconds. On first launch the flag and the current time are saved
     * and notices are requested. On later launches the saved time is compared with now and then
     * overwritten. So a launch on the same calendar day as the previous launch skips the request,
     * even when the previous launch did fetch notices.
     */
    private void initNotification() {
        //获取 App 是否是第一次启动 通知
        boolean startApp = SharedPreferenceUtil.getShareDataBoo(Constant.isHaveOpenedApp, false);
        //获取当前系统 秒
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        //当前时间与上次通知时间 是否是同一天
        boolean inTheSameDay = false;
        if (!startApp) {
            //若是第一次启动 则进行保存 表明已经启动过了
            SharedPreferenceUtil.setShareData(Constant.isHaveOpenedApp, true);
            SharedPreferenceUtil.setShareDataLong(Constant.notifyTime, currentTime);
        } else {
            //若不是第一次启动
            //从本地获取上次存储的通知时间 秒
            try {
                // The default is -1 when no time has been saved yet.
                long shareDateLong = SharedPreferenceUtil.getShareDateLong(Constant.notifyTime, -1);
                //转 String
                String now = Long.toString(currentTime);
                String time = Long.toString(shareDateLong);

                //判断时间是否是同一天
                inTheSameDay = TimeUtils.judgeTheSameDay(time, now);
                //保存最新的通知时间
                SharedPreferenceUtil.setShareDataLong(Constant.notifyTime, currentTime);

            } catch (ParseException e) {
                // If the comparison throws, inTheSameDay stays false, so the notices are
                // requested. The new time is not saved in that case, because the save comes after
                // the comparison.
                e.printStackTrace();
            }
        }

        // Because of the OR, the request is made both on first launch and on any later launch that
        // is not on the same day as the saved time.
        if (!startApp || !inTheSameDay) {
            //第一次启动 App or 当前时间和上次通知时间不是同一天，则发起通知数据访问
            NotificationSocket notificationSocket = new NotificationSocket(Constant.INQUIRE_IP, Constant.Transaction_Node_Port);
            notificationSocket.getSocketData();
            notificationSocket.setiVersionControlCallback(new IVersionControlCallback<ExchangeController.SysMessageReq>() {
                @Override
                public void onSuccess(ExchangeController.SysMessageReq sysMessageReq) {
                    //获取返回平台信息
                    List<ExchangeController.SysMessageData> dataList = sysMessageReq.getDataList();
                    //没有通知数据不做操作
                    if (dataList.size() == 0) {
                        // With an empty list, nothing is stored and no dialog appears.
                        return;
                    }
                    //若有数据 则保存数据
                    for (int i = 0; i < dataList.size(); i++) {
                        // Each server message is copied into a NotificationBean in arrival order,
                        // before the list is saved under Constant.NOTIFY_DATA.
                        ExchangeController.SysMessageData sysMessageData = dataList.get(i);
                        String id = sysMessageData.getId();
                        String title = sysMessageData.getTitle();
                        String content = sysMessageData.getContent();
                        String author = sysMessageData.getAuthor();
                        String time = sysMessageData.getTime();
                        NotificationBean notificationBean = new NotificationBean(id, title, content, author, time);
                        mNoticeList.add(notificationBean);
                    }
                    //获取最后一条消息
                    ExchangeController.SysMessageData sysMessageData = dataList.get(dataList.size() - 1);
                    //进行集合保存
                    SharedPreferenceUtil.setDataList(Constant.NOTIFY_DATA, mNoticeList);

                    //弹出通知框
                    if (notificationDialog == null)
                        notificationDialog = new NotificationDialog(MainActivity.this);
                    // The dialog is created once and reused by later responses in this activity.
                    // The button listeners below replace any set before.
                    notificationDialog.show();
                    // Only the last message's title appears in the dialog. The full saved list is
                    // reached through NoticeReportActivity.
                    notificationDialog.mTvContent.setText(sysMessageData.getTitle());

                    //点击取消
                    notificationDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notificationDialog.dismiss();
                        }
                    });
                    //点击确定
                    notificationDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notificationDialog.dismiss();
                            //跳转到通知界面
                            Intent intent = new Intent(MainActivity.this, NoticeReportActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onFailure(ExchangeController.SysMessageReq sysMessageReq) {
                    // A failed response is only logged; no dialog appears and nothing is saved.
                    LogUtil.e("TAG", "MainActivity 通知错误提示：" + sysMessageReq.getMsg());
                }
            });
        }
    }

    /**
     * The socket uses the same host and port as the notice request. Nothing in this activity reads
     * its result.
     */
    private void initTransactionNode() {
        TransactionNodeSocket transactionNodeSocket = new TransactionNodeSocket(Constant.INQUIRE_IP, Constant.Transaction_Node_Port);
        transactionNodeSocket.getSocketData();
    }

    /**
     * Both requests follow the same path. An empty protobuf request is serialized, wrapped with
     * its command id by DataParseUtils, and passed to SocketService under its own extra key. The
     * receivers below listen for the matching actions, but only while the activity is resumed.
     */
    private void initCurrencyData() {
        /**
         * 请求货币数据
         */
        CtsMsg.C2TSCurrencyListReq currencyListReq = CtsMsg.C2TSCurrencyListReq.newBuilder()
                .build();
        byte[] currencyListReqBytes = currencyListReq.toByteArray();
        int currencyListReqType = MsgType.EnmCmdID.C2TS_CURRENCY_LIST_REQ_VALUE;
        byte[] currencyListAllBytes = DataParseUtils.sendProtobufData2Server(currencyListReqType, currencyListReqBytes, 1);
        Intent currencyIntent = new Intent(this, SocketService.class);
        currencyIntent.putExtra("currency", currencyListAllBytes);
        // Each startService call hands the service one separate intent. The two requests differ
        // only by their extra key, "currency" or "currency_rate".
        startService(currencyIntent);

        /**
         * 请求货币汇率数据
         */
        CtsMsg.C2TSCurrencyRateListReq currencyRateListReqBuild = CtsMsg.C2TSCurrencyRateListReq.newBuilder()
                .build();
        byte[] bytes = currencyRateListReqBuild.toByteArray();
        int currencyRateListType = MsgType.EnmCmdID.C2TS_CURRENCYRATE_LIST_REQ_VALUE;
        byte[] currencyRateListReqBytes = DataParseUtils.sendProtobufData2Server(currencyRateListType, bytes, 1);
        Intent currencyRateIntent = new Intent(this, SocketService.class);
        currencyRateIntent.putExtra("currency_rate", currencyRateListReqBytes);
        startService(currencyRateIntent);


    }


    /**
     * New receiver objects are created on every call. Since onPause unregisters these same fields,
     * each resume and pause cycle holds exactly one registered set.
     */
    private void initBroadReceiver() {
        myReloadSocketClientReceiver = new MyReloadSocketClientReceiver();
        reloadFilter = new IntentFilter();
        reloadFilter.addAction("action_heart_beat");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReloadSocketClientReceiver, reloadFilter);

        myReloadCancelReceiver = new MyReloadCancelReceiver();
        cancelFilter = new IntentFilter();
        cancelFilter.addAction("action_heart_beat_cancel");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReloadCancelReceiver, cancelFilter);

        myCurrencyListReceiver = new MyCurrencyListReceiver();
        currencyListFilter = new IntentFilter();
        currencyListFilter.addAction("action_currency");
        LocalBroadcastManager.getInstance(this).registerReceiver(myCurrencyListReceiver, currencyListFilter);

        myCurrencyRateReceiver = new MyCurrencyRateReceiver();
        currencyRateFilter = new IntentFilter();
        currencyRateFilter.addAction("action_currency_rate");
        LocalBroadcastManager.getInstance(this).registerReceiver(myCurrencyRateReceiver, currencyRateFilter);
    }

    /**
     * 初始化fragment
     */
    private void initFragmentList() {
        // The support FragmentManager is kept for later tab switches and back-stack checks.
        mFm = getSupportFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();
        quotesFragment = new QuotesFragment();
        graphFragment = new GraphFragment();
        tradeFragment = new TradeFragment();
        followOrderFragment = new FollowOrderFragment();
        myFragment = new MyFragment();

        mFragmentList.add(quotesFragment);
        mFragmentList.add(graphFragment);
        mFragmentList.add(tradeFragment);
        mFragmentList.add(followOrderFragment);
        mFragmentList.add(myFragment);

        for (int i = 0; i < mFragmentList.size(); i++) {
            // All five fragments are added to the same container in one transaction. From then on
            // only their visibility changes, so each one keeps its state across tab switches.
            ft.add(R.id.fragment_content, mFragmentList.get(i));
        }
        // commitAllowingStateLoss lets the commit proceed even after the activity's state has been
        // saved. That change is then not restored with the activity.
        ft.commitAllowingStateLoss();

        // MainManager.mStockList must already hold at least one entry, because get(0) throws on an
        // empty list. Only a non-null first stock is handed to the trade fragment.
        StockBean stockBean = MainManager.mStockList.get(0);
        if (stockBean != null) {
            LogUtil.e("TAG", "合约名称 " + stockBean.getStockName());
            tradeFragment.setStock(stockBean);
        }

    }


    /**
     * 选择底部的条目
     *
     * @param tag
     */
    public void selectBottomItem(int tag) {
        resetView();
        int backStackEntryCount = mFm.getBackStackEntryCount();
        switch (tag) {
            case 0:
                if (backStackEntryCount != 0) {
                    // Only the top entry is popped, and right away, so a fragment pushed over the
                    // tabs is gone before the new tab is shown.
                    mFm.popBackStackImmediate();
                }
                mainBottomRlHome.setSelected(true);
                showFragment(0);
                break;
            case 1:
                if (backStackEntryCount != 0) {
                    mFm.popBackStackImmediate();
                }
                mainBottomRlVideo.setSelected(true);
                showFragment(1);
                break;
            case 2:
                if (backStackEntryCount != 0) {
                    mFm.popBackStackImmediate();
                }
                mainBottomRlAttention.setSelected(true);
                showFragment(2);
                break;
            case 3:
                if (backStackEntryCount != 0) {
                    mFm.popBackStackImmediate();
                }
                mainBottomRlOrder.setSelected(true);
                showFragment(3);
                break;
            case 4:
                if (backStackEntryCount != 0) {
                    mFm.popBackStackImmediate();
                }
                mainBottomRlMe.setSelected(true);
                showFragment(4);
                break;
            default:
                break;
        }
    }

    /**
     * Maps each container id to a tab index: home 0, video 1, attention 2, order 3, me 4.
     */
    @OnClick({R.id.main_bottom_rl_home, R.id.main_bottom_rl_video, R.id.main_bottom_rl_attention, R.id.main_bottom_rl_me, R.id.main_bottom_rl_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_bottom_rl_home:
                selectBottomItem(0);
                showFragment(0);
                break;
            case R.id.main_bottom_rl_video:
                selectBottomItem(1);
                showFragment(1);
                break;
            case R.id.main_bottom_rl_attention:
                selectBottomItem(2);
                showFragment(2);
                break;
            case R.id.main_bottom_rl_order:
                selectBottomItem(3);
                showFragment(3);
                break;
            case R.id.main_bottom_rl_me:
                selectBottomItem(4);
                showFragment(4);
                break;
        }
    }

    /**
     * 显示某个fragment
     *
     * @param index
     */
    public void showFragment(int index) {
        FragmentTransaction ft = mFm.beginTransaction();
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (index == i) {
                ft.show(mFragmentList.get(i));
            } else {
                ft.hide(mFragmentList.get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 重置视图(设为不选中)
     */
    private void resetView() {
        mainBottomRlHome.setSelected(false);
        mainBottomRlVideo.setSelected(false);
        mainBottomRlAttention.setSelected(false);
        mainBottomRlMe.setSelected(false);
        mainBottomRlOrder.setSelected(false);
    }

    /**
     * Unregistering here means broadcasts sent while the activity is paused are not handled by it,
     * currency responses included. Their data is then not added to MainManager.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReloadSocketClientReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReloadCancelReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myCurrencyListReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myCurrencyRateReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initBroadReceiver();
    }


    /**
     * Only the Back key's ACTION_DOWN is handled here. Say the first press comes at 10000 ms:
     * 10000 minus 0 is over 2000, so the toast shows and preTime becomes 10000. A second press at
     * 11500 (a gap of 1500) ends the app, while a press at 12500 (a gap of 2500) shows the toast
     * again. Returning true stops the default Back handling; every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        this.curTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (curTime - preTime > 2000) {
                showToast("再按一次退出");
                preTime = curTime;
            } else {
                this.getApp().onTerminate();
            }
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    /**
     * When the heart-beat action arrives, this receiver shows the shared alert dialog. Confirm
     * restarts SocketService with MainManager.loginCommandBytes under "heart_beat", and cancel
     * ends the app.
     */
    private class MyReloadSocketClientReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_heart_beat".equals(action)) {
                if (commonAlertDialog == null) {
                    commonAlertDialog = new CommonAlertDialog(MainActivity.this);
                }
                commonAlertDialog.show();
                commonAlertDialog.mPointContent.setText("账号在其他地方登陆或网络欠佳..");
                // The dialog object is reused, so each broadcast replaces the previous confirm and
                // cancel listeners rather than adding to them.
                commonAlertDialog.mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonAlertDialog.dismiss();
                        Intent reloadIntent = new Intent(MainActivity.this, SocketService.class);
                        reloadIntent.putExtra("heart_beat", MainManager.loginCommandBytes);
                        startService(reloadIntent);
                    }
                });
                commonAlertDialog.mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.getApp().onTerminate();
                    }
                });
            }
        }
    }

    private class MyReloadCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_heart_beat_cancel".equals(action)) {
                // loadingDialog is not declared in this class; it is inherited.
                loadingDialog.dismiss();
            }
        }
    }

    //接收汇率数据
    private class MyCurrencyRateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The bytes are parsed with the parser taken from a default instance of the response
            // type. Every matching broadcast appends its rates, so a repeated response adds the
            // same rates again.
            if (intent.getAction().equals("action_currency_rate")) {
                byte[] bytes = intent.getByteArrayExtra("currency_rate");
                CtsMsg.TS2CCurrencyRateListRes currencyRateListResBuild = CtsMsg.TS2CCurrencyRateListRes.newBuilder().build();
                try {
                    CtsMsg.TS2CCurrencyRateListRes ts2CCurrencyRateListRes = currencyRateListResBuild.getParserForType().parseFrom(bytes);
                    //货币汇率数据集合
                    List<CtsMsg.CurrencyRate> rateList = ts2CCurrencyRateListRes.getRateList();
                    MainManager.mCurrencyRateList.addAll(rateList);
                } catch (InvalidProtocolBufferException e) {
                    // When parsing fails, the stack trace is printed and
                    // MainManager.mCurrencyRateList is left unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    //接收货币数据
    private class MyCurrencyListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_currency")) {
                byte[] msgBytes = intent.getByteArrayExtra("currency");
                CtsMsg.TS2CCurrencyListRes currencyListResBuild = CtsMsg.TS2CCurrencyListRes.newBuilder().build();
                // With no "currency" extra, the broadcast is ignored. Otherwise the parsed
                // currency entries are appended to MainManager.mCurrencyList, and a parse failure
                // leaves that list unchanged.
                if (msgBytes != null) {
                    try {
                        CtsMsg.TS2CCurrencyListRes currencyListRes = currencyListResBuild.getParserForType().parseFrom(msgBytes);
                        List<CtsMsg.CurrencyInfo> infoList = currencyListRes.getInfoList();
                        MainManager.mCurrencyList.addAll(infoList);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
    }
}
