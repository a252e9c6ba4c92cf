/*
 * A trading screen that shows account figures for the selected instrument's currency, its latest
 * price and best bid and ask, and lets the user place open orders or close a chosen holding.
 * initData starts a loop on a HandlerThread: each tick computes total funds, usable funds and risk
 * rate from the static lists on MainManager, then posts the three strings to mHandler, which
 * repaints the figures, the quotes and the three order-button labels for the current
 * customPriceType. A bottom keypad dialog edits either the price or the lot count, chosen by tag,
 * through the shared priceBuilder. Order buttons serialize protobuf requests and hand them to
 * SocketService in an Intent. Replies arrive as a local broadcast, which is only received between
 * onResume and onPause.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.ReportFormAdapter;
import com.fennetra.cn.myapplication.httpcallback.IPositionListItemClickCallback;
import com.fennetra.cn.myapplication.model.CalcAccountInformation;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.MainViewPager;
import com.fennetra.cn.myapplication.widget.ProxyOrderDialog;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import cts.CtsMsg;
import cts.MsgType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * Every clickable view, including the keypad views bound later inside the bottom dialog, is
 * dispatched through the single onClick below by view id. Position-list row clicks arrive through
 * onPositionItemClick, which is registered in initFragmentList.
 */
public class TradeFragment extends BaseFragment implements View.OnClickListener, IPositionListItemClickCallback {

    /**
     * Tab order and page order share these indices: initTabLayout titles tabs 0 to 3 and
     * initFragmentList builds pages 0 to 3 with the same titles.
     */
    private static final String REPORT_TITLES[] = {"持仓", "平仓", "成交", "委托"};
    private CommonActionBar commonActionBar;
    /**
     * Allows one keystroke whose result matches neither number pattern, such as a leading "." or a
     * trailing "." as in "12.", before initStockPrice rejects the input. It is re-armed each time
     * the price or count dialog is opened and after each rejection.
     */
    private boolean isFirstSettingPrice = true;
    /**
     * 1 when the keypad edits the price, 2 when it edits the lot count. onClick sets it before
     * showing bottomDialog. The dialog layout, the key handlers and add, sub and delete all branch
     * on it.
     */
    private int tag = 1;
    /**
     * Tick size of the current stock, taken in initTopRightViewData. It is the step for the add
     * and sub keys and is shown in the price dialog title.
     */
    private double min_flux;
    private CalcAccountInformation calcAccountInformation;
    /**
     * The only message code of the refresh loop, used both to post and to cancel ticks.
     */
    private static final int MSG_INFO = 0x00000001;
    private StockBean stock;
    private ProxyOrderDialog proxyOrderDialog;
    private SimpleContentDialog mSimpleContentDialog;
    /**
     * Pricing mode: -1 before initData, 1 market, 2 follow price (best bid/ask), 3 a price
     * typed or stepped on the keypad (a lot key leaves the mode as it is).
     */
    private int customPriceType = -1;
    /**
     * -1 until a position row is clicked, then that position's getBuy() value. The close-price
     * label uses the bid when it is 0 and the ask otherwise.
     */
    private int orientation = -1;
    /**
     * Id of the holding chosen in the position list. It is sent as HoldOrderID by
     * closePositionDialog.
     */
    public int stockId;
    /**
     * 0 opens a buy, 1 opens a sell, 2 marks a close. onClick stores it before calling the
     * matching request builder.
     */
    private int operateType = -1;
    private TextView mTvProfit, mTvCanUse, mTvRiskRate, mTvStockName,
            mTvPrice, mTvCount, mTvNewPrice, mTvNewCount,
            mTvSellCount, mTvSellPrice, mTvBuyPrice,
            mTvBuyCount, mTvBuyMore, mTvSellEmpty, mTvCloseStock;
    /**
     * Currency whose funds are shown. It is replaced by setStock, by a saved-stock tag click and
     * by a position click. The account getters map ids 1 to 4 to list positions 0 to 3.
     */
    private int currencyID = 0x00000001;
    private AutoLinearLayout mAllPrice, mAllCount,
            mAllSellEmpty, mAllCloseStock, mAllBuyMore;
    /**
     * Holds the three display strings. getAccountInfoFromCurrencyId assigns a new list on each
     * call, so a list already posted to mHandler is not refilled by a later tick.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * A power of ten used as the rounding scale for every price shown on this screen.
     */
    public int digits;
    private Button mBtnMarketPrice,/*市价*/
            mBtnFollowPrice,/*跟盘价*/
            mBtnOne,
            mBtnTwo,
            mBtnThree,
            mBtnFour,
            mBtnFive,
            mBtnSix,
            mBtnSeven,
            mBtnEight,
            mBtnNine,
            mBtnZero,
            mBtnDort;
    /**
     * Text being typed for the field that tag selects. It is cleared when the dialog opens and
     * after a rejected key. After an add, sub or step it holds the stepped value, so the next step
     * continues from there.
     */
    private StringBuilder priceBuilder = new StringBuilder();
    private AutoLinearLayout mAllDelete, mAllPriceType;
    /**
     * bottomDialog is built once and reused for both price and count. mCollectStockDialog holds
     * the saved-stock picker.
     */
    private BottomDialog bottomDialog, mCollectStockDialog;
    private TextView mTvAdd, mTvSub;
    /**
     * Matches digits only, for example "12". "12." and ".5" match neither this nor pattern2.
     */
    private Pattern pattern1;
    /**
     * Matches digits, one dot, then digits, for example "12.5".
     */
    private Pattern pattern2;
    private TagAdapter<String> mAdapter;
    private TagFlowLayout mCollectFlowLayout;
    /**
     * Mirrors the tag passed by the last position click. The close button acts only while it is 1,
     * and picking a saved stock resets it to 0.
     */
    private int closeTag = 0;
    private TextView mTvTitle;
    private List<Fragment> fragmentList = new ArrayList<>();
    private PositionListFragment mPositionListFragment;
    private ClosePositionFragment mClosePositionFragment;
    private TransactionPositionFragment mTransactionPositionFragment;
    private IAllRecordsFragment mAllRecordFragment;
    private TabLayout mTabLayout;
    private MainViewPager mainViewPager;
    private ReportFormAdapter reportFormAdapter;
    /**
     * Names of the user's saved stocks. A tag's position in the picker indexes this list.
     */
    private List<String> mStockNameList = new ArrayList<>();
    /**
     * Runs the refresh loop. Each initData replaces it with a new thread.
     */
    private HandlerThread topViewHandlerThread;
    //行情刷新
    private Handler topViewHandler;
    private boolean isTopViewIniting;

    /**
     * Must be called before initData, which reads the stock's name, tick size and quotes without a
     * null check. It also switches the displayed currency to the stock's currency.
     */
    public void setStock(StockBean stockBean) {
        this.stock = stockBean;
        currencyID = stock.getCurrencyId();
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only views and child pages are set up here. Listeners, default labels and the refresh
        // loop start in initData.
        View view = inflater.inflate(R.layout.fragment_trade, container, false);
        commonActionBar = view.findViewById(R.id.fragment_trade_commmon_bar);
        commonActionBar.getImage_common_actionbar_Left().setVisibility(View.GONE);
        mTvProfit = view.findViewById(R.id.tv_trade_profit);
        mTvCanUse = view.findViewById(R.id.tv_trade_can_use);
        mTvRiskRate = view.findViewById(R.id.tv_trade_risk_rate);
        mTvStockName = view.findViewById(R.id.tv_trade_stock_name);
        mAllPrice = view.findViewById(R.id.all_trade_price);
        mAllCount = view.findViewById(R.id.all_trade_count);
        mTvPrice = view.findViewById(R.id.tv_trade_price);
        mTvCount = view.findViewById(R.id.tv_trade_count);
        mTvNewPrice = view.findViewById(R.id.tv_trade_new_price);
        mTvNewCount = view.findViewById(R.id.tv_trade_new_count);
        mTvSellPrice = view.findViewById(R.id.tv_trade_sell_price);
        mTvSellCount = view.findViewById(R.id.tv_trade_sell_count);
        mTvBuyPrice = view.findViewById(R.id.tv_trade_buy_price);
        mTvBuyCount = view.findViewById(R.id.tv_trade_buy_count);
        mAllBuyMore = view.findViewById(R.id.all_buy_more);
        mTvBuyMore = view.findViewById(R.id.tv_trade_buy_more);
        mAllSellEmpty = view.findViewById(R.id.all_sell_empty);
        mTvSellEmpty = view.findViewById(R.id.tv_trade_sell_empty);
        mAllCloseStock = view.findViewById(R.id.all_close_stock);
        mTvCloseStock = view.findViewById(R.id.tv_trade_close_stock);
        mTabLayout = view.findViewById(R.id.tab_fragment_trade);
        mainViewPager = view.findViewById(R.id.fragment_trade_view_pager);
        // The pager needs its adapter before initTabLayout calls setupWithViewPager, so the page
        // list is built first.
        initFragmentList();
        initTabLayout();
        return view;
    }

    /**
     * Runs again every time the fragment is un-hidden. Each run resets pricing to market with one
     * lot, rebinds listeners, reloads saved stocks and starts a new refresh thread in place of the
     * previous one.
     */
    @Override
    public void initData() {
        pattern1 = Pattern.compile("^\\d+$");// 匹配的数字
        pattern2 = Pattern.compile("^\\d+\\.\\d+$");//匹配的小数
        // Fails if setStock was not called before the fragment is shown.
        mTvStockName.setText(stock.getStockName());
        // Every showing starts from market pricing with one lot, whatever was typed before hiding.
        customPriceType = 0x00000001;
        mTvPrice.setText("市价");
        mTvCount.setText("1");
        mTvBuyMore.setText("市价");
        mTvSellEmpty.setText("市价");
        mTvCloseStock.setText("先买先平");
        // Sets min_flux and digits, which the keypad title and all later price rounding read.
        initTopRightViewData(stock);
        // Rebinds the field listeners and attaches the keypad dialog's view listener again;
        // bottomDialog itself is created only once.
        initListener();
        //初始化收藏的股票
        initCollectStock();
        //行情刷新
        if (topViewHandlerThread != null) topViewHandlerThread.quit();
        topViewHandlerThread = new HandlerThread("top_view-in-time-thread");
        topViewHandlerThread.start();
        // The handler uses the new thread's looper, so each tick's account calculation runs off
        // the UI thread. The immediate first message starts the one-second chain.
        topViewHandler = new Handler(topViewHandlerThread.getLooper(), new TopViewInitCallback());
        topViewHandler.sendEmptyMessage(MSG_INFO);
    }

    /**
     * One refresh tick. It recomputes the account figures for currencyID, hands them to the UI
     * thread, then schedules the next tick 1000 ms later. removeMessages(MSG_INFO) in
     * onHiddenChanged stops the chain, and quitting the thread (initData, onDestroyView) ends it.
     */
    public class TopViewInitCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // The currency list (10009) arrives after the first tick; until then there is nothing
            // to compute.
            if (!MainManager.mCurrencyList.isEmpty()) getAccountInfoFromCurrencyId(currencyID);
            // Each getAccountInfoFromCurrencyId call puts three strings (total, usable, risk rate)
            // into a new mData. The UI handler reads indices 0 to 2, so it needs all three.
            if (mData != null && mData.size() > 0 && mData.size() >= 3) {
                // message.obj carries the list reference itself. mHandler then reads it on the
                // thread that created the fragment.
                Message message = Message.obtain();
                message.obj = mData;
                mHandler.sendMessage(message);
            }
            // The next tick is scheduled whether or not anything was posted, so the loop keeps
            // polling until the currency list arrives. Returning false lets the Handler's own
            // handleMessage run as well, and for this plain Handler that does nothing.
            topViewHandler.sendEmptyMessageDelayed(MSG_INFO, 1000);
            return false;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment clears the old figures and restarts everything through initData.
        // Hiding it only cancels pending ticks.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Clears the list last posted, so mHandler finds no stale strings while the new loop
            // starts up.
            mData.clear();
            initData();
        } else {
            isTopViewIniting = false;
            if (topViewHandler != null) {
                // The thread stays alive but idle. The next initData or onDestroyView quits it.
                topViewHandler.removeMessages(MSG_INFO);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Each
     * message is one tick's three strings. After the account figures it refreshes the quotes, then
     * the three order-button labels according to customPriceType.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list always has at least three entries, because the tick only posts when
            // mData.size() >= 3.
            List<String> strings = (List<String>) msg.obj;
            mTvProfit.setText(strings.get(0));
            mTvCanUse.setText(strings.get(1));
            mTvRiskRate.setText(strings.get(2));
            // Reads the current stock field, which a tag click or a position click may have
            // replaced since the last tick.
            initTopRightViewData(stock);
            // Mode 2 shows live bid and ask. Mode 1 shows the market labels. Any other mode (3, or
            // -1) copies the price field into all three buttons: with "12.5" typed, every tick
            // writes "12.5" into buy, sell and close.
            if (customPriceType == 0x00000002) {
                initBottomViewData(stock);
            } else if (customPriceType == 1) {
                mTvBuyMore.setText("市价");
                mTvSellEmpty.setText("市价");
                mTvCloseStock.setText("先买先平");
            } else {
                mTvBuyMore.setText(mTvPrice.getText().toString());
                mTvSellEmpty.setText(mTvPrice.getText().toString());
                mTvCloseStock.setText(mTvPrice.getText().toString());
            }
        }
    };

    /**
     * Derives min_flux and digits from the given stock, then shows its latest price and quantity,
     * its best ask and its best bid.
     */
    private void initTopRightViewData(StockBean stock) {
        min_flux = stock.getMin_flux();
        digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(min_flux)));
        // digits is 10 to the power of the tick's decimal places, and prices are rounded to the
        // nearest 1/digits step through float. For example, tick 0.01 gives 100, and 12.344 gives
        // round(1234.4) = 1234, and 1234 / 100 gives 12.34.
        mTvNewPrice.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getStock_curr_price())) * digits) / digits));
        // Quantities go through Double.toString, so a quantity of 5 shows as "5.0".
        mTvNewCount.setText(Double.toString(stock.getLastQty()));
        mTvSellPrice.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getSellOnePrice())) * digits) / digits));
        mTvSellCount.setText(Double.toString(stock.getSellOneNum()));
        mTvBuyPrice.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getBuyOnePrice())) * digits) / digits));
        mTvBuyCount.setText(Double.toString(stock.getBuyOneNum()));
    }

    //底部数据
    private void initBottomViewData(StockBean stock) {
        // Buy-open is priced at the best ask and sell-open at the best bid. Both are rounded to
        // the tick scale: ask 12.346 with digits 100 shows 12.35.
        mTvBuyMore.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getSellOnePrice())) * digits) / digits));
        mTvSellEmpty.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getBuyOnePrice())) * digits) / digits));
        // When no position has been picked, orientation is -1 and the else branch applies, so the
        // close button shows the ask.
        if (orientation == 0x00000000) {
            //平仓时 Buy 0 买入开仓持仓 卖出平仓按钮 显示买1 的价格
            mTvCloseStock.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getBuyOnePrice())) * digits) / digits));
        } else {
            //平仓时 Buy 1 卖出开仓持仓，买入平仓，显示卖1的 价格
            mTvCloseStock.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getSellOnePrice())) * digits) / digits));
        }
    }

    /**
     * Rebuilds the picker names from the saved list in stored order. A name saved twice appears
     * twice.
     */
    private void initCollectStock() {
        mStockNameList.clear();
        // The key is the logged-in user id written as a decimal string, so each user has a
        // separate saved list.
        List<StockBean> dataList = SharedPreferenceUtil.getDataList(Integer.toString(MainManager.userID), StockBean.class);
        for (int i = 0; i < dataList.size(); i++) {
            StockBean stockBean = dataList.get(i);
            mStockNameList.add(stockBean.getStockName());
        }
    }

    /**
     * Adds four titled tabs, then links them to the pager.
     */
    private void initTabLayout() {
        mTabLayout.addTab(mTabLayout.newTab().setText(REPORT_TITLES[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(REPORT_TITLES[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(REPORT_TITLES[2]));
        mTabLayout.addTab(mTabLayout.newTab().setText(REPORT_TITLES[3]));
        // setupWithViewPager replaces the tabs added above with one tab per adapter page, titled
        // from the adapter. That is why the four titles are set again on those tabs below.
        mTabLayout.setupWithViewPager(mainViewPager);
        mTabLayout.getTabAt(0).setText(REPORT_TITLES[0]);
        mTabLayout.getTabAt(1).setText(REPORT_TITLES[1]);
        mTabLayout.getTabAt(2).setText(REPORT_TITLES[2]);
        mTabLayout.getTabAt(3).setText(REPORT_TITLES[3]);
    }

    /**
     * Builds the four report pages in REPORT_TITLES order. Only the positions page gets this
     * fragment as its row-click callback.
     */
    private void initFragmentList() {
        mPositionListFragment = PositionListFragment.newInstance(REPORT_TITLES[0]);
        mPositionListFragment.setPositionListItemClickCallback(this);
        mClosePositionFragment = ClosePositionFragment.newInstance(REPORT_TITLES[1]);
        mTransactionPositionFragment = TransactionPositionFragment.newInstance(REPORT_TITLES[2]);
        mAllRecordFragment = IAllRecordsFragment.newInstance(REPORT_TITLES[3]);
        fragmentList.add(mPositionListFragment);
        fragmentList.add(mClosePositionFragment);
        fragmentList.add(mTransactionPositionFragment);
        fragmentList.add(mAllRecordFragment);
        // The child fragment manager nests the pages under this fragment's lifecycle.
        reportFormAdapter = new ReportFormAdapter(getChildFragmentManager(), fragmentList);
        // A limit equal to the page count keeps all four pages alive while the user swipes between
        // tabs.
        mainViewPager.setOffscreenPageLimit(fragmentList.size());
        mainViewPager.setAdapter(reportFormAdapter);
        mainViewPager.setCurrentItem(0x00000000);
    }

    /**
     * Binds the four trade-field views and the order buttons to onClick, then prepares the keypad
     * dialog.
     */
    private void initListener() {
        mTvStockName.setOnClickListener(this);
        mAllPrice.setOnClickListener(this);
        mAllCount.setOnClickListener(this);
        mAllBuyMore.setOnClickListener(this);
        mAllSellEmpty.setOnClickListener(this);
        mAllCloseStock.setOnClickListener(this);
        initBottomPriceAndCountDialog();
    }

    /**
     * The dialog is built once. Its keypad fields are only assigned inside bindView, so they are
     * null until the dialog view has been bound.
     */
    private void initBottomPriceAndCountDialog() {
        if (bottomDialog == null) {
            bottomDialog = BottomDialog.create(getChildFragmentManager())
                    .setLayoutRes(R.layout.view_collect_price)
                    .setDimAmount(0.6f)
                    .setCancelOutside(true)
                    .setTag("bottom_price_count");
        }
        // bindView reads tag at that moment, so the layout matches whichever field opened the
        // dialog.
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                initPriceAndCountDialogView(v);
                initPriceAndCountDialogListener();
            }
        });
    }

    /**
     * All keypad keys, delete, add and sub go to the shared onClick. Digit keys pass their own
     * button text on to initStockPrice.
     */
    private void initPriceAndCountDialogListener() {
        mBtnMarketPrice.setOnClickListener(this);
        mBtnFollowPrice.setOnClickListener(this);
        mBtnOne.setOnClickListener(this);
        mBtnTwo.setOnClickListener(this);
        mBtnThree.setOnClickListener(this);
        mBtnFour.setOnClickListener(this);
        mBtnFive.setOnClickListener(this);
        mBtnSix.setOnClickListener(this);
        mBtnSeven.setOnClickListener(this);
        mBtnEight.setOnClickListener(this);
        mBtnNine.setOnClickListener(this);
        mBtnZero.setOnClickListener(this);
        mBtnDort.setOnClickListener(this);
        mAllDelete.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mTvSub.setOnClickListener(this);
    }

    /**
     * Finds the keypad views, then shapes the layout by tag. Price editing shows the market and
     * follow buttons, the dot key and the tick size in the title. Count editing hides all three,
     * so lot counts can only be typed as whole numbers.
     */
    private void initPriceAndCountDialogView(View v) {
        mTvTitle = v.findViewById(R.id.tv_trade_title);
        mBtnMarketPrice = v.findViewById(R.id.mBtn_collect_market_price);
        mBtnFollowPrice = v.findViewById(R.id.mBtn_collect_follow_price);
        mBtnOne = v.findViewById(R.id.btn_keyboard_one);
        mBtnTwo = v.findViewById(R.id.btn_keyboard_two);
        mBtnThree = v.findViewById(R.id.btn_keyboard_three);
        mBtnFour = v.findViewById(R.id.btn_keyboard_four);
        mBtnFive = v.findViewById(R.id.btn_keyboard_five);
        mBtnSix = v.findViewById(R.id.btn_keyboard_six);
        mBtnSeven = v.findViewById(R.id.btn_keyboard_seven);
        mBtnEight = v.findViewById(R.id.btn_keyboard_eight);
        mBtnNine = v.findViewById(R.id.btn_keyboard_nine);
        mBtnZero = v.findViewById(R.id.btn_keyboard_zero);
        mBtnDort = v.findViewById(R.id.btn_keyboard_dort);
        mAllDelete = v.findViewById(R.id.all_keyboard_delete);
        mAllPriceType = v.findViewById(R.id.all_market_follow_price);
        mTvAdd = v.findViewById(R.id.tv_keyboard_add);
        mTvSub = v.findViewById(R.id.tv_keyboard_sub);
        // In price mode the title shows the tick, for example 0.2 from min_flux.
        if (tag == 1) {
            mAllPriceType.setVisibility(View.VISIBLE);
            mBtnDort.setVisibility(View.VISIBLE);
            mTvTitle.setText("最小变动价位为" + Double.toString(min_flux));
        } else {
            mAllPriceType.setVisibility(View.GONE);
            mBtnDort.setVisibility(View.GONE);
            mTvTitle.setText("最大可开仓手数100000000000");
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches every click by view id. The trade fields, the order buttons and the keypad keys
     * all come here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Highlights the name field and opens the saved-stock picker.
            case R.id.tv_trade_stock_name:
                mTvStockName.setSelected(true);
                initSelected(1);
                initStockFlowLayout();
                break;
            // Switches the keypad to counts, re-arms the one-key grace, empties the buffer so
            // typing starts fresh, highlights the count field and shows the dialog.
            case R.id.all_trade_count:
                tag = 2;
                isFirstSettingPrice = true;
                priceBuilder.delete(0x00000000, priceBuilder.length());
                initSelected(3);
                bottomDialog.show();
                break;
            // The same setup as for the count, but tag 1 selects price editing.
            case R.id.all_trade_price:
                tag = 1;
                isFirstSettingPrice = true;
                priceBuilder.delete(0x00000000, priceBuilder.length());
                initSelected(2);
                bottomDialog.show();
                break;
            // Buy-open and sell-open differ only in the type passed. The current pricing mode
            // decides which price goes into the request.
            case R.id.all_buy_more:
                operateType = 0x00000000;
                operateBuyOrSellProxyDialog(operateType, customPriceType);
                break;
            case R.id.all_sell_empty:
                operateType = 0x00000001;
                operateBuyOrSellProxyDialog(operateType, customPriceType);
                break;
            // Ignored until a position row has been clicked with tag 1, because there is no
            // holding id to close before that.
            case R.id.all_close_stock:
                if (closeTag == 1) {
                    operateType = 0x00000002;
                    closePositionDialog(customPriceType);
                }
                break;
            // The labels written here last only until the next tick, when mHandler rewrites the
            // quote views and, for mode 1, the order buttons.
            case R.id.mBtn_collect_market_price:
                mTvPrice.setText("市价");
                customPriceType = 0x00000001;
                mTvBuyPrice.setText("市价");
                mTvSellPrice.setText("市价");
                mTvCloseStock.setText("先开先平");
                break;
            // Follow mode prices a buy at the ask and a sell at the bid, rounded to the tick
            // scale, and mHandler keeps refreshing them each tick.
            case R.id.mBtn_collect_follow_price:
                mTvPrice.setText("跟盘价");
                customPriceType = 0x00000002;
                // With ask 12.346 and digits 100 the label shows 12.35.
                mTvBuyPrice.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getSellOnePrice())) * digits) / digits));
                mTvSellPrice.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getBuyOnePrice())) * digits) / digits));
                // Orientation -1 (no position chosen) and any value other than 0 use the ask, and
                // 0 uses the bid.
                if (orientation == -1) {
                    mTvCloseStock.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getSellOnePrice())) * digits) / digits));
                } else if (orientation == 0) {
                    mTvCloseStock.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getBuyOnePrice())) * digits) / digits));
                } else {
                    mTvCloseStock.setText(Float.toString((float) Math.round(Float.parseFloat(Double.toString(stock.getSellOnePrice())) * digits) / digits));
                }
                break;
            // Each digit key passes its own label text and the current tag to initStockPrice.
            case R.id.btn_keyboard_one:
                initStockPrice(mBtnOne.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_two:
                initStockPrice(mBtnTwo.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_three:
                initStockPrice(mBtnThree.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_four:
                initStockPrice(mBtnFour.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_five:
                initStockPrice(mBtnFive.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_six:
                initStockPrice(mBtnSix.getText().toString(), tag);
                break;
            // Steps the edited field up: one lot for counts, one tick for prices.
            case R.id.tv_keyboard_add:
                addStockPrice();
                break;
            case R.id.btn_keyboard_seven:
                initStockPrice(mBtnSeven.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_eight:
                initStockPrice(mBtnEight.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_nine:
                initStockPrice(mBtnNine.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_dort:
                initStockPrice(mBtnDort.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_zero:
                initStockPrice(mBtnZero.getText().toString(), tag);
                break;
            // Clears the whole field rather than one character.
            case R.id.all_keyboard_delete:
                deleteStockPrice();
                break;
            case R.id.tv_keyboard_sub:
                subStockPrice();
                break;

        }
    }

    /**
     * The receiver is registered on every resume and removed on every pause, so order replies only
     * show while the fragment is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBroadcastReceiver();
        LogUtil.e("TAG", "TradeFragment onResume......");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("TAG", "TradeFragment onPause......");
        // Unregisters the same receiver object that initBroadcastReceiver registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myServerCallbackReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Quitting the looper drops the pending delayed tick, so the loop cannot outlive the view.
        if (topViewHandlerThread != null) topViewHandlerThread.quit();
    }

    private IntentFilter serverFilter;
    private MyStockCallbackReceiver myServerCallbackReceiver = new MyStockCallbackReceiver();

    /**
     * Handles only action_market_proxy. It parses the reply bytes as TS2COpenRes, logs the result
     * code and shows the reply's describe text in a reusable dialog.
     */
    private class MyStockCallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is compared with equals, so an intent without an action would throw
            // here.
            if (intent.getAction().equals("action_market_proxy")) {
                byte[] msgBytes = intent.getByteArrayExtra("MARKET_PROXY");
                // The empty default instance is built only to reach its parser. Malformed bytes
                // raise InvalidProtocolBufferException, which is caught below, and then no dialog
                // is shown.
                CtsMsg.TS2COpenRes openResBuild = CtsMsg.TS2COpenRes.newBuilder().build();
                try {
                    openResBuild = openResBuild.getParserForType().parseFrom(msgBytes);
                    int resultCode = openResBuild.getResultCode();
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    String describe = new String(openResBuild.getDescribe().toByteArray());
                    LogUtil.e("TAG", "PriceFragment 市价下单 委托下单 信息：" + resultCode + "          " + describe);
                    if (mSimpleContentDialog == null) {
                        mSimpleContentDialog = new SimpleContentDialog(getContext());
                    }
                    // The dialog is shown before its text is set and is reused across replies.
                    // Each reply replaces the confirm listener.
                    mSimpleContentDialog.show();
                    mSimpleContentDialog.mTextContent.setText(describe);
                    // Confirm only dismisses the dialog; no other action follows a reply.
                    mSimpleContentDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSimpleContentDialog.dismiss();
                        }
                    });
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new filter is built on each resume, but the receiver object stays the same.
     */
    private void initBroadcastReceiver() {
        serverFilter = new IntentFilter();
        serverFilter.addAction("action_market_proxy");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myServerCallbackReceiver, serverFilter);
    }

    /**
     * Builds a close request for holding stockId with the count field as lots. The price is 0 in
     * market mode or when the close button reads 市价, otherwise the button text. For example, mode
     * 3 with "12.5" and count "2" sends count 2 at price 12.5.
     */
    private void closePositionDialog(int customPriceType) {
        CtsMsg.C2TSCloseByIndexReq closeReqBuild;
        // Mode 1 always sends price 0, whatever the close button shows.
        if (customPriceType == 0x00000001) {
            //表示市价
            closeReqBuild = CtsMsg.C2TSCloseByIndexReq.newBuilder().setHoldOrderID(stockId)
                    .setCount(Integer.parseInt(mTvCount.getText().toString())).setPrice(0.0).build();
        } else {
            // The button can read 市价 in another mode after a rejected price key, because mHandler
            // copies that text in. That case is also sent at price 0.
            if ("市价".equals(mTvCloseStock.getText().toString())) {
                closeReqBuild = CtsMsg.C2TSCloseByIndexReq.newBuilder().setHoldOrderID(stockId)
                        .setCount(Integer.parseInt(mTvCount.getText().toString())).setPrice(0.0).build();
            } else {
                closeReqBuild = CtsMsg.C2TSCloseByIndexReq.newBuilder().setHoldOrderID(stockId)
                        .setCount(Integer.parseInt(mTvCount.getText().toString()))
                        .setPrice(Double.parseDouble(mTvCloseStock.getText().toString())).build();
            }
        }
        // The command id and the serialized body go to DataParseUtils.sendProtobufData2Server, and
        // the returned bytes are what the service receives.
        int type = MsgType.EnmCmdID.C2TS_CLOSEBYINDEX_REQ_VALUE;
        byte[] bytes = closeReqBuild.toByteArray();
        // The service gets the close bytes under the extra key CLOSE_ORDER.
        byte[] closeReqBytes = DataParseUtils.sendProtobufData2Server(type, bytes, 0x00000001);
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("CLOSE_ORDER", closeReqBytes);
        // Nothing waits for the send to finish; any reply comes back separately.
        getContext().startService(intent);
    }

    /**
     * Shows a confirmation dialog summarising the order as name, price (or 市价), direction and
     * lots. For example, mode 3 with buy button "12.5" and count "2" gives "name, 12.5元,买入开仓2手".
     * Confirming builds and sends a C2TSOpenReq.
     */
    private void operateBuyOrSellProxyDialog(int type, int customPriceType) {
        if (proxyOrderDialog == null) {
            proxyOrderDialog = new ProxyOrderDialog(getContext());
        }
        // The dialog is reused and shown before its content is filled.
        proxyOrderDialog.show();
        String content = "";
        // The summary stays empty for any type other than 0 or 1, but onClick only passes those
        // two.
        if (customPriceType == 0x00000001) {
            if (type == 0x00000000) {
                content = stock.getStockName() + ", " + "市价" + "," + "买入开仓" + mTvCount.getText().toString() + "手";
            } else if (type == 0x00000001) {
                content = stock.getStockName() + ", " + "市价" + "," + "卖出开仓" + mTvCount.getText().toString() + "手";
            }
        } else {
            if (type == 0x00000000) {
                content = stock.getStockName() + ", " + mTvBuyMore.getText().toString() + "元" + "," + "买入开仓" + mTvCount.getText().toString() + "手";
            } else if (type == 0x00000001) {
                content = stock.getStockName() + ", " + mTvSellEmpty.getText().toString() + "元" + "," + "卖出开仓" + mTvCount.getText().toString() + "手";
            }
        }
        proxyOrderDialog.mTvContent.setText(content);
        // Count and price texts are read at confirm time, not when the dialog opened. A count
        // outside int range or non-numeric button text throws NumberFormatException.
        proxyOrderDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged price is the close label, not the price being sent.
                LogUtil.e("TAG", "手数 " + mTvCount.getText().toString() + "   价格 " + mTvCloseStock.getText().toString() + "  customPriceType " + customPriceType + " type " + type);
                CtsMsg.C2TSOpenReq openReqBuild;
                // The mode is the value captured when the dialog opened, while the count and price
                // texts are read now.
                if (customPriceType == 0x00000001) {
                    openReqBuild = CtsMsg.C2TSOpenReq.newBuilder()
                            .setContractID(stock.getStockId())
                            .setCount(Integer.parseInt(mTvCount.getText().toString()))
                            .setPrice(0)//市场价传0
                            .setType(type)
                            .setProfitPrice(Double.parseDouble("0"))
                            .setLossPrice(Double.parseDouble("0"))
                            .setProfitType(0x00000000)
                            .setProfitPoint(0x00000000)
                            .build();
                } else {
                    // The price shown on the button of this side: buy-long or sell-short.
                    String price1 = (type == 0x00000000 ? mTvBuyMore : mTvSellEmpty).getText().toString();
                    // The side button can read 市价 outside mode 1, for example after a rejected
                    // price key. Such orders are sent at price 0 like market orders.
                    if ("市价".equals(price1)) {
                        openReqBuild = CtsMsg.C2TSOpenReq.newBuilder()
                                .setContractID(stock.getStockId())
                                .setCount(Integer.parseInt(mTvCount.getText().toString()))
                                .setPrice(0)//市场价传0
                                .setType(type)
                                .setProfitPrice(Double.parseDouble("0"))
                                .setLossPrice(Double.parseDouble("0"))
                                .setProfitType(0x00000000)
                                .setProfitPoint(0x00000000)
                                .build();
                    } else {
                        // A typed or followed price is parsed from the button text, and
                        // take-profit and stop-loss fields are left at 0.
                        openReqBuild = CtsMsg.C2TSOpenReq.newBuilder()
                                .setContractID(stock.getStockId())
                                .setCount(Integer.parseInt(mTvCount.getText().toString()))
                                .setPrice(Double.parseDouble(price1))
                                .setType(type)
                                .setProfitPrice(Double.parseDouble("0"))
                                .setLossPrice(Double.parseDouble("0"))
                                .setProfitType(0x00000000)
                                .setProfitPoint(0x00000000)
                                .build();
                    }
                }
                int openReqType = MsgType.EnmCmdID.C2TS_OPEN_REQ_VALUE;
                byte[] bytes = openReqBuild.toByteArray();
                // The same wrapping call as for close requests, with the open-request command id.
                byte[] openReqBytes = DataParseUtils.sendProtobufData2Server(openReqType, bytes, 0x00000001);
                Intent intent = new Intent(getContext(), SocketService.class);
                // The open bytes travel under MARKET_PROXY, the same key the reply receiver reads
                // from its own broadcast.
                intent.putExtra("MARKET_PROXY", openReqBytes);
                getContext().startService(intent);
                // The dialog closes as soon as the request is handed to the service, before any
                // reply arrives.
                proxyOrderDialog.dismiss();

            }
        });
        proxyOrderDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proxyOrderDialog.dismiss();
            }
        });
    }

    /**
     * Steps the edited field down by one lot or by one tick, and writes the result back to both
     * the buffer and the field.
     */
    private void subStockPrice() {
        if (tag == 2) {
            int count = 0;
            // With nothing typed, the count steps from the displayed count, as in addStockPrice.
            if (priceBuilder.length() == 0) {
                count = Integer.parseInt(mTvCount.getText().toString());
            } else {
                count = Integer.parseInt(priceBuilder.toString());
            }
            // Counts never go below 1: 3 becomes 2, while 1 stays 1.
            if (count > 1) {
                count--;
            } else {
                count = 1;
            }
            priceBuilder.delete(0, priceBuilder.length());
            priceBuilder.append(count);
            mTvCount.setText(Integer.toString(count));
        } else {
            // A price step switches to typed pricing, as a price key does.
            customPriceType = 0x00000003;
            double price;
            String shown = mTvPrice.getText().toString();
            // An empty builder counts as the typed price shown, or 0 under 市价 or 跟盘价.
            if (priceBuilder.length() == 0) {
                price = pattern1.matcher(shown).matches() || pattern2.matcher(shown).matches() ? Double.parseDouble(shown) : 0;
            } else {
                price = Double.parseDouble(priceBuilder.toString());
            }
            priceBuilder.delete(0, priceBuilder.length());
            // A price below one tick is left unchanged rather than going negative. With tick 0.2,
            // 0.5 becomes 0.3, but 0.1 stays 0.1.
            if (price >= min_flux) {
                price = DoubleUtil.sub(price, min_flux);
            }
            // append(double) uses Double.toString, so a result of 12 shows as "12.0". That text
            // still matches pattern2, so later steps parse it back.
            priceBuilder.append(price);
            mTvPrice.setText(priceBuilder.toString());
        }
    }

    /**
     * Steps the edited field up by one lot or one tick, and keeps the result in the buffer so
     * repeated presses continue from it.
     */
    private void addStockPrice() {
        if (tag == 2) {
            int count = 0;
            if (priceBuilder.length() == 0) {
                count = Integer.parseInt(mTvCount.getText().toString());
            } else {
                count = Integer.parseInt(priceBuilder.toString());
            }
            // Count "3" shown with an empty buffer becomes 4, and the buffer now holds "4" for the
            // next press.
            count++;
            priceBuilder.delete(0, priceBuilder.length());
            priceBuilder.append(count);
            mTvCount.setText(priceBuilder.toString());
        } else {
            customPriceType = 0x00000003;
            double price;
            String shown = mTvPrice.getText().toString();
            // With nothing typed, the price steps from the typed price shown, or from 0 under 市价
            // or 跟盘价. With min_flux 0.2 the first press there gives 0.2.
            if (priceBuilder.length() == 0) {
                price = pattern1.matcher(shown).matches() || pattern2.matcher(shown).matches() ? Double.parseDouble(shown) : 0;
            } else {
                price = Double.parseDouble(priceBuilder.toString());
            }
            priceBuilder.delete(0, priceBuilder.length());
            // One tick is added to the price: 12.4 with tick 0.2 becomes 12.6.
            price = DoubleUtil.add(price, min_flux);
            // The stepped value replaces anything typed, so a following digit key appends to it,
            // as in "12.6" then "5" giving "12.65".
            priceBuilder.append(price);
            mTvPrice.setText(priceBuilder.toString());
        }
    }

    /**
     * Resets the edited field to its floor value and empties the buffer, so the next key starts a
     * new number. The pricing mode is left unchanged.
     */
    private void deleteStockPrice() {
        if (tag == 2) {
            mTvCount.setText("1");
            if (priceBuilder.length() != 0) {
                priceBuilder.delete(0, priceBuilder.length());
            }
        } else {
            // Under mode 3, the next tick copies this "0" into all three order buttons.
            mTvPrice.setText("0");
            if (priceBuilder.length() != 0) {
                priceBuilder.delete(0, priceBuilder.length());
            }
        }
    }


    /**
     * Appends one key to the buffer and checks the whole text against the two number patterns. A
     * match is shown in the edited field. The first non-match after opening is shown as typed. A
     * second non-match shows a toast, resets the field and empties the buffer.
     */
    private void initStockPrice(String num, int tag) {
        // A price key switches to typed pricing; a lot key leaves the pricing mode as it is.
        if (tag == 1) customPriceType = 0x00000003;
        // The buffer only ever holds key text or stepped numbers, so this check compares against
        // the two mode labels.
        String content = priceBuilder.toString();
        if (content.equals("市价") || content.equals("跟盘价")) {
            priceBuilder.delete(0, priceBuilder.length());
        }
        priceBuilder.append(num);
        String sb = priceBuilder.toString();
        // Trace for the price: "1","2","." gives "12.", the first non-match, which is shown. Then
        // "5" gives "12.5", which matches. Typing "1.2.3" instead fails twice and resets.
        if (tag == 1) {
            boolean firstResult1 = pattern1.matcher(sb).matches();
            boolean firstResult2 = pattern2.matcher(sb).matches();
            // The whole buffer is tested each time, so one bad key fails every later key until a
            // reset.
            if (firstResult1 || firstResult2) {
                mTvPrice.setText(sb);
            } else {
                // Spends the single grace keystroke, so the next non-matching key is rejected.
                if (isFirstSettingPrice) {
                    mTvPrice.setText(sb);
                    isFirstSettingPrice = isFirstSettingPrice ? false : true;
                } else {
                    Toast.makeText(getContext(), "合约价格设置不正确", Toast.LENGTH_SHORT).show();
                    // customPriceType stays 3 here. mHandler then copies 市价 into the order
                    // buttons, and both request builders send price 0 for that text.
                    mTvPrice.setText("市价");
                    priceBuilder.delete(0, priceBuilder.length());
                    isFirstSettingPrice = true;
                }
            }
        } else {
            // The count keypad has no dot key, so only digit strings reach here. "0" and "007"
            // both pass pattern1, and parseInt later reads "007" as 7.
            boolean firstResult1 = pattern1.matcher(sb).matches();
            boolean firstResult2 = pattern2.matcher(sb).matches();
            if (firstResult1 || firstResult2) {
                // The count field shows the raw typed text, leading zeros included.
                mTvCount.setText(sb);
            } else {
                if (isFirstSettingPrice) {
                    mTvCount.setText(sb);
                    isFirstSettingPrice = isFirstSettingPrice ? false : true;
                } else {
                    Toast.makeText(getContext(), "手数设置不正确", Toast.LENGTH_SHORT).show();
                    mTvCount.setText("1");
                    priceBuilder.delete(0, priceBuilder.length());
                    isFirstSettingPrice = true;
                }
            }
        }

    }

    /**
     * Highlights exactly one of the name, price and count fields. Any other value leaves the
     * highlights as they are.
     */
    private void initSelected(int tag) {
        switch (tag) {
            case 1:
                mTvStockName.setSelected(true);
                mAllPrice.setSelected(false);
                mAllCount.setSelected(false);
                break;
            case 2:
                mTvStockName.setSelected(false);
                mAllPrice.setSelected(true);
                mAllCount.setSelected(false);
                break;
            case 3:
                mTvStockName.setSelected(false);
                mAllPrice.setSelected(false);
                mAllCount.setSelected(true);
                break;
        }
    }

    /**
     * Opens the saved-stock picker. Tag views are built from mStockNameList when the dialog view
     * binds. A tag click selects the first stock in MainManager.mStockList with that name and
     * resets the trade fields.
     */
    private void initStockFlowLayout() {
        // mCollectFlowLayout is only set in bindView, so a new picker dialog is created on each
        // open until the first bind has run.
        if (mCollectFlowLayout == null) {
            mCollectStockDialog = BottomDialog.create(getChildFragmentManager())
                    .setLayoutRes(R.layout.view_collect_stock_tag)
                    .setDimAmount(0.6f)
                    .setCancelOutside(true)
                    .setTag("collect_stock_bottom");
        }
        mCollectStockDialog.show();
        // The bind listener is attached after show(), and each bind builds a fresh tag adapter
        // from the current names.
        mCollectStockDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                mCollectFlowLayout = v.findViewById(R.id.tfl_collect);
                // Each name becomes one inflated TextView, and a tag's position matches its index
                // in mStockNameList.
                mCollectFlowLayout.setAdapter(new TagAdapter<String>(mStockNameList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tvStockName = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv_flow_layout_item,
                                mCollectFlowLayout, false);
                        tvStockName.setText(s);
                        return tvStockName;
                    }
                });
                // Clears closeTag first, so closing requires a new position pick. If no market
                // stock has the name, nothing else changes.
                mCollectFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        closeTag = 0;
                        // The lookup is by display name, so the first stock with an equal name
                        // wins.
                        int size = MainManager.mStockList.size();
                        for (int i = 0; i < size; i++) {
                            StockBean stockBean = MainManager.mStockList.get(i);
                            String stockName = stockBean.getStockName();
                            if (mStockNameList.get(position).equals(stockName)) {
                                stock = stockBean;
                                mTvStockName.setText(stockBean.getStockName());
                                currencyID = stockBean.getCurrencyId();
                                // Fills mData at once on the UI thread, and the next tick
                                // recomputes and posts it.
                                getAccountInfoFromCurrencyId(currencyID);
                                customPriceType = 1;
                                mTvCount.setText("1");
                                mTvPrice.setText("市价");
                                mTvBuyPrice.setText("市价");
                                mTvSellPrice.setText("市价");
                                mTvCloseStock.setText("先开先平");
                                initTopRightViewData(stockBean);
                                // Returning true marks the tag click as handled in both outcomes.
                                return true;
                            }
                        }
                        // A name with no match in mStockList still consumes the click but changes
                        // nothing else.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Called by the positions page when a row is clicked. It stores the row's tag in closeTag and
     * takes the holding's id, direction, currency and full held count. It finds the market stock
     * by the holding's name and resets pricing to market.
     */
    @Override
    public void onPositionItemClick(int tag, PositionBean positionBean) {
        // The close button only sends while this value is 1.
        closeTag = tag;
        currencyID = positionBean.getCurrencyID();
        getAccountInfoFromCurrencyId(currencyID);
        // The lot count defaults to the whole holding, so closing without editing closes all of
        // it.
        mTvCount.setText(Integer.toString(positionBean.getHoldNum()));
        // stockId holds the holding's id, not the instrument's id.
        stockId = positionBean.getId();
        // Decides whether the close label follows the bid (0) or the ask (other values).
        orientation = positionBean.getBuy();
        String name = positionBean.getName();
        int stockSize = MainManager.mStockList.size();
        // If no market stock has the holding's name, the previous stock and its tick size stay in
        // effect.
        for (int i = 0; i < stockSize; i++) {
            StockBean stockBean = MainManager.mStockList.get(i);
            if (name.equals(stockBean.getStockName())) {
                stock = stockBean;
                initTopRightViewData(stock);
                break;
            }
        }
        // The same market reset as in initData, so the close button reads 先买先平 until the next
        // tick.
        customPriceType = 0x00000001;
        mTvStockName.setText(positionBean.getName());
        mTvPrice.setText("市价");
        mTvBuyMore.setText("市价");
        mTvSellEmpty.setText("市价");
        mTvCloseStock.setText("先买先平");
    }

    /**
     * Puts three display strings into a new mData for the given currency: total funds, usable
     * funds and risk rate.
     */
    private void getAccountInfoFromCurrencyId(int currency_category) {
        // Runs on the refresh thread for ticks and on the UI thread for tag and position clicks.
        // Both paths replace mData with a new list.
        mData = new ArrayList<>();
        // Holdings are filtered by currency; the entrust filter below also keeps only certain
        // states.
        List<CtsMsg.HoldOrder> holdOrderByMoneyType = getHoldOrderByMoneyType(MainManager.mHoldOrderList, currency_category);
        List<CtsMsg.EntrustOrder> entrustOrderByMoneyType = getEntrustOrderByMoneyType(MainManager.entrustOrderList, currency_category);
        // An id outside 1 to 4 yields 0 here and in the other currency getters.
        double accountMoney = getAccountMoney(currency_category);//获取币种的总资金
        double currencyProfit = getFloatProfit(currency_category);
        // funds serves only as a zero test for the risk rate, and the figures shown are built from
        // totalMoney.
        double funds = DoubleUtil.add(accountMoney, currencyProfit);
        double cautionMoney;  //初始保证金
        double closeLineMoney;//平仓线保证金
        double overNightMoney;//隔夜线保证金
        //如果没有持仓和委托，获取默认保证金
        if (holdOrderByMoneyType.size() == 0 && entrustOrderByMoneyType.size() == 0) {
            cautionMoney = getDefaultCautionMoney(currency_category);
            closeLineMoney = getDefaultOverLoadMoney(currency_category);
            overNightMoney = getDefaultOverNightMoney(currency_category);
        } else {
            double positionRecordCautionMoney = getPositionRecordCautionMoney(holdOrderByMoneyType, 0);
            double proxyOrderCautionMoney = getProxyOrderCautionMoney(entrustOrderByMoneyType, 0);
            cautionMoney = DoubleUtil.add(positionRecordCautionMoney, proxyOrderCautionMoney);
            double positionRecordCloseLineMoney = getPositionRecordCautionMoney(holdOrderByMoneyType, 1);
            double proxyOrderCloseLineMoney = getProxyOrderCautionMoney(entrustOrderByMoneyType, 1);
            closeLineMoney = DoubleUtil.add(positionRecordCloseLineMoney, proxyOrderCloseLineMoney);
            double positionOverNightMoney = getPositionRecordCautionMoney(holdOrderByMoneyType, 2);
            double proxyOverNightMoney = getProxyOrderCautionMoney(entrustOrderByMoneyType, 2);
            overNightMoney = DoubleUtil.add(positionOverNightMoney, proxyOverNightMoney);
        }
        //浮动盈亏 此时应该为持仓盈亏
        double floatProfit = getFloatProfitTotal(currency_category);
        //总资金
        double totalMoney = DoubleUtil.add(accountMoney, floatProfit);
        //可用资金
        double useAbleMoney = DoubleUtil.sub(totalMoney, cautionMoney);
        //获取平仓盈亏
        double closeProfit = getCloseProfit(currency_category);
        mData.add(DoubleUtil.big2(totalMoney));  //总资金
        mData.add(DoubleUtil.big2(useAbleMoney));//可用资金
        // The risk rate is 0.00% when either funds or totalMoney is 0, which avoids dividing by
        // zero.
        if (funds == 0) {
            mData.add("0.00%");
        } else {
            if ("".equals(totalMoney) || totalMoney == 0) {
                mData.add("0.00%");
            } else {
                double riskRate = (closeLineMoney / totalMoney) * 100;
                // new BigDecimal(double) takes the exact binary value before rounding.
                // Double.toString drops trailing zeros, so 15.30 shows as "15.3%".
                String percentageStr = Double.toString(new BigDecimal(riskRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                mData.add(percentageStr + "%");
            }
        }
    }

    //根据不同的币种获取对应的holderOrder
    private List<CtsMsg.HoldOrder> getHoldOrderByMoneyType(List<CtsMsg.HoldOrder> list, int moneyType) {
        List<CtsMsg.HoldOrder> holdOrders = new ArrayList<>();
        // Only this filter checks for null. The entrust filter below calls size() on its list
        // directly.
        if (list == null) return holdOrders;
        for (int i = 0; i < list.size(); i++) {
            CtsMsg.HoldOrder holdOrder = list.get(i);
            if (holdOrder.getCurrencyID() == moneyType) {
                holdOrders.add(holdOrder);
            }
        }
        return holdOrders;
    }

    //根据不同币种获取 对应的ProxyOrder
    private List<CtsMsg.EntrustOrder> getEntrustOrderByMoneyType(List<CtsMsg.EntrustOrder> list, int moneyType) {
        List<CtsMsg.EntrustOrder> entrustOrders = new ArrayList<>();
        // An empty list returns at once, with the same result the loop would give.
        if (list.size() <= 0) return entrustOrders;
        for (int i = 0; i < list.size(); i++) {
            CtsMsg.EntrustOrder entrustOrder = list.get(i);
            if (entrustOrder.getCurrencyID() == moneyType) {
                int state = entrustOrder.getState();
                // Only these five state codes are counted in the margin sums.
                if (state == 3 || state == -1 || state == 6 || state == 8 || state == 9) {
                    entrustOrders.add(entrustOrder);
                }
            }
        }
        return entrustOrders;
    }

    //币种 总资金
    private double getAccountMoney(int moneyTag) {
        double accountMoney = 0x00000000;
        switch (moneyTag) {
            case 0x00000001:
                // getNum() is taken as the currency's account funds.
                accountMoney = MainManager.mCurrencyList.get(0).getNum();
                break;
            case 0x00000002:
                accountMoney = MainManager.mCurrencyList.get(1).getNum();
                break;
            case 0x00000003:
                accountMoney = MainManager.mCurrencyList.get(2).getNum();
                break;
            case 0x00000004:
                accountMoney = MainManager.mCurrencyList.get(3).getNum();
                break;
        }
        return accountMoney;
    }

    //获取币种的浮动盈亏
    private double getFloatProfit(int moneyId) {
        double floatProfit = 0x00000000;
        switch (moneyId) {
            case 0x00000001:
                floatProfit = MainManager.mCurrencyList.get(0).getProfit();
                break;
            case 0x00000002:
                floatProfit = MainManager.mCurrencyList.get(1).getProfit();
                break;
            case 0x00000003:
                floatProfit = MainManager.mCurrencyList.get(2).getProfit();
                break;
            case 0x00000004:
                floatProfit = MainManager.mCurrencyList.get(3).getProfit();
                break;
        }
        return floatProfit;
    }

    //获取默认的初始保证金 (按不同的币种获取)
    private double getDefaultCautionMoney(int currencyId) {
        double cautionMoney = 0x00000000;
        switch (currencyId) {
            case 0x00000001:
                cautionMoney = MainManager.mCurrencyList.get(0).getDeposit();
                break;
            case 0x00000002:
                cautionMoney = MainManager.mCurrencyList.get(1).getDeposit();
                break;
            case 0x00000003:
                cautionMoney = MainManager.mCurrencyList.get(2).getDeposit();
                break;
            case 0x00000004:
                cautionMoney = MainManager.mCurrencyList.get(3).getDeposit();
                break;
        }

        return cautionMoney;
    }

    //获取默认的平仓线保证金
    private double getDefaultOverLoadMoney(int currencyId) {
        double cautionMoney = 0x00000000;
        switch (currencyId) {
            case 0x00000001:
                cautionMoney = MainManager.mCurrencyList.get(0).getOverload();
                break;
            case 0x00000002:
                cautionMoney = MainManager.mCurrencyList.get(1).getOverload();
                break;
            case 0x00000003:
                cautionMoney = MainManager.mCurrencyList.get(2).getOverload();
                break;
            case 0x00000004:
                cautionMoney = MainManager.mCurrencyList.get(3).getOverload();
                break;
        }

        return cautionMoney;
    }

    //获取默认的隔夜线保证金
    private double getDefaultOverNightMoney(int currencyId) {
        double cautionMoney = 0x00000000;
        switch (currencyId) {
            case 0x00000001:
                cautionMoney = MainManager.mCurrencyList.get(0).getOvernight();
                break;
            case 0x00000002:
                cautionMoney = MainManager.mCurrencyList.get(1).getOvernight();
                break;
            case 0x00000003:
                cautionMoney = MainManager.mCurrencyList.get(2).getOvernight();
                break;
            case 0x00000004:
                cautionMoney = MainManager.mCurrencyList.get(3).getOvernight();
                break;
        }
        return cautionMoney;
    }

    //获取持仓记录中冻结的保证金
    private double getPositionRecordCautionMoney(List<CtsMsg.HoldOrder> holdOrders, int tag) {
        //holdOrders 代表某个币种的所有持仓记录
        double money = 0x00000000;
        if (holdOrders.size() > 0) {
            for (int i = 0; i < holdOrders.size(); i++) {
                CtsMsg.HoldOrder holdOrder = holdOrders.get(i);
                //获取订单名称
                String name = holdOrder.getName();
                //根据合约名称获取对应的保证金 当tag==0时为初始保证金，tag==1时为平仓线保证金，当tag==2时为隔夜保证金
                double marginByCodeName = getMarginByCodeName(name, tag);
                int canCloseNum = holdOrder.getCanCloseNum();
                // Example: 2 closable lots at a close line of 300 add 600.
                money = money + (canCloseNum * marginByCodeName);
            }
        }
        return money;
    }

    //根据合约名称获取对应的保证金
    private double getMarginByCodeName(String codeName, int type) {
        double money = 0x00000000;
        if (MainManager.mContractList == null || MainManager.mContractList.size() <= 0)
            return money;
        for (int i = 0; i < MainManager.mContractList.size(); i++) {
            CtsMsg.ContractInfo contractInfo = MainManager.mContractList.get(i);
            //获取合约名称
            if (codeName.equals(contractInfo.getName())) {
                // type 0, 1 and 2 select the open, close and overnight line, mirroring the tag
                // used by the margin sums.
                switch (type) {
                    case 0:
                        //初始保证金
                        money = contractInfo.getOpenLine();
                        break;
                    case 1:
                        //平仓线保证金
                        money = contractInfo.getCloseLine();
                        break;
                    case 2:
                        //隔夜保证金
                        money = contractInfo.getOvernightLine();
                        break;
                }
                // Returns on the first equal name, so later contracts with the same name are never
                // read.
                return money;
            }
        }
        return money;
    }

    //获取委托记录中冻结的保证金
    private double getProxyOrderCautionMoney(List<CtsMsg.EntrustOrder> entrustOrders, int tag) {
        //entrustOrders 代表某个币种的所有委托记录
        double money = 0x00000000;
        if (entrustOrders.size() > 0) {
            for (int i = 0; i < entrustOrders.size(); i++) {
                CtsMsg.EntrustOrder entrustOrder = entrustOrders.get(i);
                //获取订单名称
                String name = entrustOrder.getName();
                //根据合约名称获取对应的保证金 当tag==0时为初始保证金，tag==1时为平仓线保证金，当tag==2时为隔夜保证金
                double marginByCodeName = getMarginByCodeName(name, tag);
                int unDealNum = entrustOrder.getUnDealNum();
                money = money + (unDealNum * marginByCodeName);
            }
        }
        return money;
    }

    //获取平仓盈亏
    private double getCloseProfit(int currency_category) {
        double closeOrderProfit = 0;
        for (int i = 0; i < MainManager.dealOrderList.size(); i++) {
            CtsMsg.DealOrder dealOrder = MainManager.dealOrderList.get(i);
            if (dealOrder.getCurrencyID() == currency_category) {
                double profit = dealOrder.getProfit();
                closeOrderProfit = DoubleUtil.add(closeOrderProfit, profit);
            }
        }
        return closeOrderProfit;
    }

    //获取某币种持仓的浮动盈亏
    private double getFloatProfitTotal(int currency_category) {
        double floatProfit = 0.00;
        for (int i = 0; i < MainManager.mHoldOrderList.size(); i++) {
            CtsMsg.HoldOrder holdOrder = MainManager.mHoldOrderList.get(i);
            if (holdOrder.getCurrencyID() == currency_category) {
                double holdProfit = holdOrder.getHoldProfit();
                floatProfit = DoubleUtil.add(floatProfit, holdProfit);
            }
        }
        return floatProfit;
    }
}
