/*
 * Shows one contract's price chart page: a tab strip over six child pages (a time-sharing view and
 * five K-line periods), a header with last, open, close, high and low prices plus quote time, and
 * buttons for placing orders or opening a landscape chart. Child pages report their contract
 * through onSetStockIdListener, which looks it up in the shared MainManager.mStockList, fills the
 * header, fixes the rounding factor digits and asks SocketService for that contract's data. Live
 * quotes then arrive as local broadcasts while the fragment is resumed and overwrite the header.
 * The order dialog is built once and reset on every open; on submit it validates its fields,
 * encodes an open-position protobuf request and hands the bytes to SocketService.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.fennetra.cn.myapplication.activity.KLineActivity;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.adapter.IndicatorPagerAdapter;
import com.fennetra.cn.myapplication.interf.StockMessageChangeListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.fennetra.cn.myapplication.utils.TimeUtils;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.MainViewPager;
import com.fennetra.cn.myapplication.widget.OperateOrderDialog;
import com.fennetra.cn.myapplication.widget.PurchaseHistoryDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements StockMessageChangeListener so every child chart page can push its contract code back
 * here, and View.OnClickListener for the three bottom buttons.
 */
public class GraphFragment extends BaseFragment implements View.OnClickListener,StockMessageChangeListener{

    /**
     * Passes the contract code through the arguments bundle under "param", so it survives the
     * framework recreating the fragment; initArgumentData reads it back during initView, and again
     * in onResume while mStockCode is still null.
     */
    public static GraphFragment newInstance(String param) {
        GraphFragment fragment = new GraphFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    private IndicatorPagerAdapter mPagerAdapter;
    private List<Fragment> fragments;
    private MainViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Tab captions in page order; index i also names the child page created at the same index in
     * initFragmentList, so both must stay aligned.
     */
    private static final String[] tabTitle = {"分时","1分","5分","30分","60分","日K"};
    /**
     * Upper bound on order lots, kept both by the plus button and by the check on submit.
     */
    private static final int MAX_HANDS_NUM = 10;
    /**
     * Lower bound kept by the minus button; an empty count field is treated as this value.
     */
    private static final int MIN_HANDS_NUM = 1;
    private CommonActionBar mCommonBar;
    private Button mBtnMarketPrice;
    private Button mBtnConsign;
    private Button mBtnSwitchScreen;
    private TextView mStockName;
    private TextView mOpenPrice;
    private TextView mClosePrice;
    private TextView mHighestPrice;
    private TextView mLowerestPrice;
    private TextView mSmallOpenPrice;
    private TextView mBigOpenPrice;
    private TextView mTime;
    private StockMsgBroadcastReceiver stockMsgBroadcastReceiver;
    /**
     * Contract code used to find entries in MainManager.mStockList and sent to SocketService; it
     * can come from the arguments, setStockCode or a child page.
     */
    private String mStockCode;


    private int dialogCount = 1;
    private String stockName;
    private String currentPrice;
    /**
     * Selects the layout DoOperateDialog builds: 0 for a market order, 1 for a commissioned order.
     */
    private int dialogTag = 0;
    /**
     * Set together with dialogTag on click: 1 sends price 0 (market), 2 sends the price typed into
     * the dialog.
     */
    private int orderType = 1;
    private OperateOrderDialog mOrderDialog;
    private PurchaseHistoryDialog mPurchaseDialog;
    private TimeSharingFragment timeFragment;
    private KLineFragment oneKFragment;
    private KLineFragment fiveKFragment;
    private KLineFragment thirtyKFragment;
    private KLineFragment sixtyKFragment;
    private KLineFragment dayKFragment;
    /**
     * Power of ten used to round displayed prices to the contract's tick precision; assigned only
     * in onSetStockIdListener, when the code is found in the list.
     */
    private int digits;
    /**
     * Trade side sent as the request type: 0 buy, 1 sell, toggled by the dialog's buy and sell
     * buttons.
     */
    private int inOrOut;
    /**
     * Stop type chosen in the dialog: 0 market, 1 limit; the same toggles lock or unlock the
     * limit-points field.
     */
    private int zhiYingzhiSunType;
    public String orderContent;
    /**
     * Numeric contract id put into the order request, as opposed to the string code held in
     * mStockCode.
     */
    private int mStockId;
    /**
     * Whole-number pattern, e.g. "12"; pattern2 accepts decimals with digits on both sides, e.g.
     * "12.5", and rejects ".5" or "12.".
     */
    private Pattern pattern1;
    private Pattern pattern2;
    private String stockID;

    /**
     * Creates the page list and the receiver up front so registerBroadcastReceiver in onResume
     * always has an instance; the public no-argument constructor is what the framework uses to
     * recreate the fragment.
     */
    public GraphFragment() {
        fragments = new ArrayList<>();
        stockMsgBroadcastReceiver = new StockMsgBroadcastReceiver();
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //fragment 通过inflater 加载布局
        View view = inflater.inflate(R.layout.fragment_graph, container, false);
        mCommonBar = (CommonActionBar) view.findViewById(R.id.graph_fragment_common_bar);
        mCommonBar.getImage_common_actionbar_Left().setVisibility(View.GONE);
        mCommonBar.getTv_common_actionbar_center().setTextColor(getResources().getColor(R.color.text_light_gray));
        mBigOpenPrice = (TextView) view.findViewById(R.id.graph_fragment_big_open_quotation);
        mTime = (TextView) view.findViewById(R.id.graph_fragment_time);
        mBtnMarketPrice = (Button) view.findViewById(R.id.btn_kline_market_price_order);
        mBtnConsign = (Button) view.findViewById(R.id.btn_kline_commissioned_order);
        mBtnSwitchScreen = (Button) view.findViewById(R.id.btn_kline_switch_screen_orientation);
        mStockName = (TextView) view.findViewById(R.id.graph_fragment_stock_name);
        mOpenPrice = (TextView) view.findViewById(R.id.graph_fragment_open_price);
        mClosePrice = (TextView) view.findViewById(R.id.graph_fragment_close_price);
        mHighestPrice = (TextView) view.findViewById(R.id.graph_fragment_highest_price);
        mLowerestPrice = (TextView) view.findViewById(R.id.graph_fragment_lower_price);
        mViewPager = (MainViewPager) view.findViewById(R.id.pager_fragment_graph);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_fragment_graph);

        // Order matters: the code must be read before initFragmentList hands it to the child
        // pages, and the pager needs its adapter before initTabLayout links the tabs to it.
        initArgumentData();
        initFragmentList();
        initTabLayout();
        initListener();

        // The order dialog's submit handler reads these, and no order button can be pressed before
        // this view is returned.
        pattern1 = Pattern.compile("^\\d+$");//设置匹配
        pattern2 = Pattern.compile("^\\d+\\.\\d+$");//设置匹配

        return view;
    }

    private void initListener() {
        mBtnMarketPrice.setOnClickListener(this);
        mBtnConsign.setOnClickListener(this);
        mBtnSwitchScreen.setOnClickListener(this);
    }

    /**
     * 如果arguments有参数，则解析参数
     */
    private void initArgumentData() {
        // Without arguments, as when only setStockCode was used, the current code is kept.
        if(getArguments() != null){
            mStockCode = getArguments().getString("param");
        }
    }

    /**
     * Reaches the child pages only if called before initView, since initFragmentList copies the
     * code once; afterwards onResume will not replace a non-null code with the argument.
     */
    public void setStockCode(String stockCode){
        this.mStockCode = stockCode;
    };


    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The argument is only the first code: once a page has switched the contract it stays.
        if (mStockCode == null) initArgumentData();
        // Paired with the unregister in onPause, so quote broadcasts update the header only while
        // the fragment is in the foreground.
        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initTabLayout() {
        //初始化 标题数据
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[2]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[3]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[4]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[5]));
        //跟ViewPager建立联系
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setScrollbarFadingEnabled(true);
        // setupWithViewPager rebuilds the tab strip from the pager adapter, replacing the tabs
        // added above, so their captions are set again here.
        mTabLayout.getTabAt(0).setText(tabTitle[0]);
        mTabLayout.getTabAt(1).setText(tabTitle[1]);
        mTabLayout.getTabAt(2).setText(tabTitle[2]);
        mTabLayout.getTabAt(3).setText(tabTitle[3]);
        mTabLayout.getTabAt(4).setText(tabTitle[4]);
        mTabLayout.getTabAt(5).setText(tabTitle[5]);
    }


    /**
     * 创建分时与各周期K线页面并绑定到ViewPager
     */
    private void initFragmentList() {
        // Each child gets its tab title as its argument, and the six pages are added in tabTitle
        // order so tab i shows page i.
        timeFragment = TimeSharingFragment.newInstance(tabTitle[0]);
        oneKFragment = KLineFragment.newInstance(tabTitle[1]);
        fiveKFragment = KLineFragment.newInstance(tabTitle[2]);
        thirtyKFragment = KLineFragment.newInstance(tabTitle[3]);
        sixtyKFragment = KLineFragment.newInstance(tabTitle[4]);
        dayKFragment = KLineFragment.newInstance(tabTitle[5]);
        // With no code yet the pages start without a contract; the header is then filled only
        // through onSetStockIdListener.
        if(mStockCode != null){
            timeFragment.setStockId(mStockCode);
            oneKFragment.setStockId(mStockCode);
            fiveKFragment.setStockId(mStockCode);
            thirtyKFragment.setStockId(mStockCode);
            sixtyKFragment.setStockId(mStockCode);
            dayKFragment.setStockId(mStockCode);
        }
        // Every page reports back to this fragment, which then drives the header and the
        // SocketService refresh.
        timeFragment.setStockMessageChangeListener(this);
        oneKFragment.setStockMessageChangeListener(this);
        fiveKFragment.setStockMessageChangeListener(this);
        thirtyKFragment.setStockMessageChangeListener(this);
        sixtyKFragment.setStockMessageChangeListener(this);
        dayKFragment.setStockMessageChangeListener(this);
        fragments.add(timeFragment);
        fragments.add(oneKFragment);
        fragments.add(fiveKFragment);
        fragments.add(thirtyKFragment);
        fragments.add(sixtyKFragment);
        fragments.add(dayKFragment);
        mPagerAdapter = new IndicatorPagerAdapter(getChildFragmentManager(), fragments);
        // Keeps one neighbouring page on each side of the visible one ready.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPagerAdapter);
        // Opens on index 1, the 1-minute K-line tab, not the time-sharing page.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Market order: both order buttons first refresh name and price from the shared list,
            // so the dialog shows the latest quote; this one uses layout 0 and order type 1, which
            // sends price 0.
            case R.id.btn_kline_market_price_order:
                //点击了 市价下单
                getStockMessage(mStockCode);
                dialogTag = 0;
                orderType = 1;
                DoOperateDialog(dialogTag);
                break;
            // Commissioned order: layout 1 and type 2, which sends the price typed into the
            // dialog.
            case R.id.btn_kline_commissioned_order:
                getStockMessage(mStockCode);
                dialogTag = 1;
                orderType = 2;
                DoOperateDialog(dialogTag);
                break;
            case R.id.btn_kline_switch_screen_orientation:
                // Opens the landscape chart for the same contract under request code 1;
                // onActivityResult handles what it returns.
                Intent intent = new Intent();
                intent.putExtra("stockId",mStockCode);
                intent.setClass(getActivity(),KLineActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }

    /**
     * 获取到准确的股票信息
     */
    private void getStockMessage(String mStockCode) {
        // Linear scan of the shared contract list; the parameter shadows the field of the same
        // name, and when nothing matches, stockName and currentPrice keep whatever the last lookup
        // left.
        ArrayList<StockBean> mStockList = MainManager.mStockList;
        int size = mStockList.size();
        for (int i = 0; i < size; i++) {
            if (mStockCode.equals(mStockList.get(i).getStockCode())){
                stockName = mStockList.get(i).getStockName();
                currentPrice = DoubleUtil.big2(mStockList.get(i).getStock_curr_price());
                break;
            }
        }
    }

    /**
     * 根据 按钮的状态，做出不同的弹出框事件
     */
    private void DoOperateDialog(int tag) {
        // The dialog is created once and reused, so every open must reset its widgets and rebind
        // the listeners below.
        if (mOrderDialog == null) {
            mOrderDialog = new OperateOrderDialog(getContext());
        }
        // Shown first, then selection state and the limit-points field are reset so nothing from
        // the previous order carries over.
        mOrderDialog.show();
        //显示初始按钮状态
        mOrderDialog.mBuyIn.setSelected(false);
        mOrderDialog.mBuyOut.setSelected(false);
        mOrderDialog.mIvMarketPrice.setSelected(false);
        mOrderDialog.mIvLimitPrice.setSelected(false);
        // The limit-points field starts at "0" and locked; only choosing the limit stop type
        // unlocks it.
        mOrderDialog.mLimitPriceNum.setText("0");
        mOrderDialog.mLimitPriceNum.setFocusable(false);
        mOrderDialog.mLimitPriceNum.setFocusableInTouchMode(false);
        mOrderDialog.mLimitPriceNum.setClickable(false);

        if (tag == 0) {//市价单，填入帐户、名称和当前价格，价格不可编辑
            mOrderDialog.mDialogTitle.setText("市价下单");
            mOrderDialog.mAccount.setText(MainManager.userName);//填充当前用户名称
            mOrderDialog.mProduct.setText(stockName);
            mOrderDialog.mCurrentPrice.setText(currentPrice);
            mOrderDialog.mMarketPrice.setText("市价");
            // Locked so the label text cannot be edited; for orderType 1 submit never reads this
            // field and sends price 0.
            mOrderDialog.mMarketPrice.setFocusable(false);
            mOrderDialog.mMarketPrice.setFocusableInTouchMode(false);
            mOrderDialog.mBuyIn.setSelected(true);//默认选中买入
            mOrderDialog.mIvMarketPrice.setSelected(true);//默认市价止盈止损
            // Field state matches the default selections just made: buy and market stop.
            inOrOut = 0;
            zhiYingzhiSunType = 0;
        }
        if (tag == 1) {//委托单，部分与市价单一样，价格是可编辑的，默认等于当前价
            mOrderDialog.mDialogTitle.setText("委托下单");
            mOrderDialog.mAccount.setText(MainManager.userName);
            mOrderDialog.mProduct.setText(stockName);
            mOrderDialog.mCurrentPrice.setText(currentPrice);
            // Pre-filled with the current price and focused so the user edits it directly; submit
            // reads it back as the commissioned price.
            mOrderDialog.mMarketPrice.setText(currentPrice);
            mOrderDialog.mMarketPrice.setFocusable(true);
            mOrderDialog.mMarketPrice.setFocusableInTouchMode(true);
            mOrderDialog.mMarketPrice.requestFocus();
            mOrderDialog.mBuyIn.setSelected(true);//默认选中买入
            mOrderDialog.mIvMarketPrice.setSelected(true);//默认市价止盈止损
            inOrOut = 0;
            zhiYingzhiSunType = 0;
        }

        /*
        数量减少时，不低于 1
         */
        mOrderDialog.mBtnReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "3" becomes "2"; "1" or an empty field stays at 1.
                String countString = mOrderDialog.mCount.getText().toString();
                int count;
                if ("".equals(countString)) {
                    count = MIN_HANDS_NUM;
                } else {
                    count = Integer.parseInt(countString);
                }
                if (count > MIN_HANDS_NUM) {
                    count--;
                }
                mOrderDialog.mCount.setText(""+count);
            }
        });
        /*
        数量增加，  1 <= 增加到数量的值 <= 10
         */
        mOrderDialog.mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "9" becomes "10" and "10" stays; an empty field is taken as 1 and
                // becomes 2.
                String countString = mOrderDialog.mCount.getText().toString();
                int count = 0;
                if ("".equals(countString)) {
                    count = MIN_HANDS_NUM;
                } else {
                    count = Integer.parseInt(countString);
                }

                if (count < MAX_HANDS_NUM) {
                    count++;
                }
                mOrderDialog.mCount.setText(""+count);
            }
        });

        /**
         * 买入点击按钮
         */
        mOrderDialog.mBuyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy and sell are exclusive; inOrOut follows the selection and is sent as the
                // request type.
                mOrderDialog.mBuyIn.setSelected(true);
                mOrderDialog.mBuyOut.setSelected(false);
                inOrOut = 0;
            }
        });

        /**
         * 卖出点击按钮
         */
        mOrderDialog.mBuyOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderDialog.mBuyIn.setSelected(false);
                mOrderDialog.mBuyOut.setSelected(true);
                inOrOut = 1;
            }
        });

        /**
         * 市价止盈止损确认点击按钮
         */
        mOrderDialog.mIvMarketPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Market stop type locks the points field and resets its hint, but text already
                // typed into it is left in place.
                mOrderDialog.mIvMarketPrice.setSelected(true);
                mOrderDialog.mIvLimitPrice.setSelected(false);
                zhiYingzhiSunType = 0;
                mOrderDialog.mLimitPriceNum.setHint("0");
                mOrderDialog.mLimitPriceNum.setFocusable(false);
                mOrderDialog.mLimitPriceNum.setFocusableInTouchMode(false);
                mOrderDialog.mLimitPriceNum.setClickable(false);
            }
        });

        /**
         * 限价止盈止损确认点击按钮
         */
        mOrderDialog.mIvLimitPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limit stop type unlocks the points field for input.
                mOrderDialog.mIvMarketPrice.setSelected(false);
                mOrderDialog.mIvLimitPrice.setSelected(true);
                zhiYingzhiSunType = 1;
                mOrderDialog.mLimitPriceNum.setHint("请输入限价点数");
                mOrderDialog.mLimitPriceNum.setFocusable(true);
                mOrderDialog.mLimitPriceNum.setFocusableInTouchMode(true);
                mOrderDialog.mLimitPriceNum.setClickable(true);
            }
        });

        /**
         * 弹出框关闭按钮
         */
        mOrderDialog.mDialogDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the entry; nothing is sent.
                mOrderDialog.dismiss();
            }
        });

        /**
         * 确认并提交委托单点击按钮
         */
        mOrderDialog.mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order count, take-profit, lot limit, stop-loss, then price;
                // each failure shows a toast and leaves the dialog open.
                String count = mOrderDialog.mCount.getText().toString().trim();
                String zhiying = mOrderDialog.mZhiYing.getText().toString().trim();
                String zhisun = mOrderDialog.mZhiSun.getText().toString().trim();

                // The count must be a whole number, so decimals or signs are refused here before
                // Integer.parseInt below.
                if (!pattern1.matcher(count).matches()){
                    Toast.makeText(getContext(), "数量不是数字", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty take-profit is sent as 0; otherwise it must be a whole or decimal
                    // number such as "12.5".
                    if ("".equals(zhiying)) {
                        zhiying = "0";
                    } else if (!pattern1.matcher(zhiying).matches() && !pattern2.matcher(zhiying).matches()){
                        Toast.makeText(getContext(), "止盈价格不是数字", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Example: "12" passes the digit check but is refused here; the plus button
                    // alone can never go past 10.
                    if (Integer.parseInt(count) > MAX_HANDS_NUM) {
                        Toast.makeText(getContext(), "每次最多下单10手", Toast.LENGTH_SHORT).show();
                    } else {

                        // Same rule for the stop-loss: empty becomes 0, anything else must match
                        // one of the two patterns.
                        if ("".equals(zhisun)) {
                            zhisun = "0";
                        } else if (!pattern1.matcher(zhisun).matches() && !pattern2.matcher(zhisun).matches()){
                            Toast.makeText(getContext(), "止损价格不是数字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        byte[] openReqBytes;
                        // Both branches build the same request except the price: market orders
                        // send 0, commissioned orders send the parsed dialog price.
                        if (orderType == 1) {
                            CtsMsg.C2TSOpenReq req =  CtsMsg.C2TSOpenReq.newBuilder()
                                    .setContractID(mStockId)//合约ID
                                    .setCount(Integer.parseInt(count))//合约数量
                                    .setPrice(0)//委托价格 （市价单时为0）
                                    .setType(inOrOut)//买卖操作类型 { 0:买入，1:卖出}
                                    .setProfitPrice(Double.parseDouble(zhiying))//止盈价格
                                    .setLossPrice(Double.parseDouble(zhisun))//止损价格
                                    .setProfitType(0)//止盈类型
                                    .setProfitPoint(0)//止盈点数
                                    .build();
                            // The serialized request is wrapped with the open-request command id
                            // by DataParseUtils before transport.
                            openReqBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_OPEN_REQ_VALUE, req.toByteArray(), 1);

                        } else {

                            // An empty price is sent as 0, the same value a market order carries.
                            String marketPrice = mOrderDialog.mMarketPrice.getText().toString().trim();
                            if ("".equals(marketPrice)) {
                                marketPrice = "0";
                            } else if (!pattern1.matcher(marketPrice).matches() && !pattern2.matcher(marketPrice).matches()){
                                Toast.makeText(getContext(), "价格不是数字", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            CtsMsg.C2TSOpenReq req =  CtsMsg.C2TSOpenReq.newBuilder()
                                    .setContractID(mStockId)//合约ID
                                    .setCount(Integer.parseInt(count))//合约数量
                                    .setPrice(Double.parseDouble(marketPrice))//委托价格
                                    .setType(inOrOut)//买卖操作类型 { 0:买入，1:卖出}
                                    .setProfitPrice(Double.parseDouble(zhiying))//止盈价格
                                    .setLossPrice(Double.parseDouble(zhisun))//止损价格
                                    .setProfitType(0)//止盈类型
                                    .setProfitPoint(0)//止盈点数
                                    .build();
                            openReqBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_OPEN_REQ_VALUE, req.toByteArray(), 1);

                        }
                        // The encoded bytes go to SocketService as the "MARKET_PROXY" extra; the
                        // dialog closes at once without waiting for any reply.
                        Intent intent = new Intent(getContext(), SocketService.class);
                        intent.putExtra("MARKET_PROXY", openReqBytes);
                        getContext().startService(intent);
                        mOrderDialog.dismiss();
                    }
                }

            }
        });

    }

    /**
     * 注册广播监听者
     */
    private void registerBroadcastReceiver() {
        // Only the "action_stock_id" action is registered, and through LocalBroadcastManager, so
        // only broadcasts sent inside this app reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_stock_id");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stockMsgBroadcastReceiver,filter);
    }

    /**
     * 解注册
     */
    private void unRegisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stockMsgBroadcastReceiver);
    }

    @Override
    public void onSetStockIdListener(String stockId) {
        // Stores the reported code first, so later order clicks and the landscape chart use the
        // contract the pages show.
        mStockCode = stockId;
        int size = MainManager.mStockList.size();

        // Finds the matching entry to set digits, the numeric contract id and the name; a code
        // with no match leaves these from the previous contract.
        for (int i = 0; i < size; i++) {
            StockBean stockBean = MainManager.mStockList.get(i);
            if (mStockCode.equals(stockBean.getStockCode())) {
                // Example: if the helper reports 2 decimal places for a tick of 0.01, digits
                // becomes 10^2 = 100.
                digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(stockBean.getMin_flux())));
                mStockId = stockBean.getStockId();
                stockName = stockBean.getStockName();
                break;
            }
        }

        // Probe bean carrying only the code: each of the six reads below finds the entry again
        // with List.indexOf, so the match is decided by StockBean.equals.
        StockBean stockBean = new StockBean();
        stockBean.setStockCode(mStockCode);
        double lastPrice = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).getLastPrice();
        int newTimeStamp = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).getNewTimeStamp();
        double openPrice = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).getOpenPrice();
        double closePrice = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).getClosePrice();
        double highPrice = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).getHighPrice();
        double lowPrice = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).getLowPrice();

        mCommonBar.getTv_common_actionbar_center().setText(stockName);
        // Zero shows "--"; otherwise the price is rounded to tick precision, e.g. 3.14159 with
        // digits 100 gives round(314.159) = 314, then 314 / 100 = 3.14.
        mBigOpenPrice.setText(lastPrice == 0 ? "--" : (float) Math.round(Float.parseFloat(Double.toString(lastPrice)) * digits) / digits + "");
        // The quote timestamp is shown as month-day hour:minute.
        mTime.setText("" + TimeUtils.TimeStamp2Date(Integer.toString(newTimeStamp), "MM-dd HH:mm"));
        mOpenPrice.setText(openPrice == 0 ? "--" : (float) Math.round(Float.parseFloat(Double.toString(openPrice)) * digits) / digits + "");
        mClosePrice.setText(closePrice == 0 ? "--" : (float) Math.round(Float.parseFloat(Double.toString(closePrice)) * digits) / digits + "");
        mHighestPrice.setText(highPrice == 0 ? "--" : (float) Math.round(Float.parseFloat(Double.toString(highPrice)) * digits) / digits + "");
        mLowerestPrice.setText(lowPrice == 0 ? "--" : (float) Math.round(Float.parseFloat(Double.toString(lowPrice)) * digits) / digits + "");

        //刷新数据
        Intent intent = new Intent(getContext(), SocketService.class);
        // Asks SocketService to refresh data for this contract, passed under the "intent_stock_id"
        // extra.
        intent.putExtra("intent_stock_id", mStockCode);
        getContext().startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the landscape KLineActivity. Result code 10 switches MainActivity to
        // its chart tab; another host (order management) stays on this chart.
        if (requestCode ==1 && resultCode == 10 && getActivity() instanceof MainActivity){
            //回到首页
            MainActivity activty = (MainActivity) getActivity();
            activty.showFragment(1);
            activty.selectBottomItem(1);
        }
    }

    /**
     * 广播监听者
     *
     */
    private class StockMsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Quote payloads arrive as bytes under "intent_stock_id" and go through
            // DataParseUtils.byteSub before being parsed as a quote message.
            String action = intent.getAction();
            if ("action_stock_id".equals(action)) {
                byte[] byteStockId = intent.getByteArrayExtra("intent_stock_id");
                // An empty default message supplies the parser used below.
                CtsMsg.QS2CQuoteRes qs2QCQuoteRes = CtsMsg.QS2CQuoteRes.newBuilder().build();
                byte[] bytes = DataParseUtils.byteSub(byteStockId);
                try {
                    // Unlike onSetStockIdListener, zero prices are not replaced with "--"; every
                    // field is rounded with the same digits factor, so precision follows the last
                    // contract looked up.
                    qs2QCQuoteRes = qs2QCQuoteRes.getParserForType().parseFrom(bytes);
                    //开高低收价
                    mBigOpenPrice.setText("" + (float) Math.round(Float.parseFloat(Double.toString(qs2QCQuoteRes.getLastPrice())) * digits) / digits );
                    mTime.setText("" + TimeUtils.TimeStamp2Date(Integer.toString(qs2QCQuoteRes.getSecond()), "MM-dd HH:mm"));
                    mOpenPrice.setText("" + (float) Math.round(Float.parseFloat(Double.toString(qs2QCQuoteRes.getOpenPrice())) * digits) / digits );
                    mClosePrice.setText("" + (float) Math.round(Float.parseFloat(Double.toString(qs2QCQuoteRes.getClosePrice())) * digits) / digits);
                    mHighestPrice.setText("" + (float) Math.round(Float.parseFloat(Double.toString(qs2QCQuoteRes.getHighPrice())) * digits) / digits );
                    mLowerestPrice.setText("" + (float) Math.round(Float.parseFloat(Double.toString(qs2QCQuoteRes.getLowPrice())) * digits) / digits);
                } catch (InvalidProtocolBufferException e) {
                    // A payload that fails to parse is logged and the header keeps its previous
                    // values.
                    e.printStackTrace();
                }
            }
        }
    }
}
