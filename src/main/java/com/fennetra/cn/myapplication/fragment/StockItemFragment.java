/*
 * Shows a list of contracts taken from the shared MainManager.mStockList, filtered by the market
 * label given to newInstance, refreshes their prices about once a second and opens an order dialog
 * that sends an open request through SocketService. When the pager marks the tab visible, initData
 * fills mHeYueList and starts stockInformationThread on mHandler. That runnable copies price
 * fields into mHeYueList, asks mHandler to refresh the adapter, and posts itself again until the
 * tab is hidden or paused. A single tap on a row records the name, price and id that the dialog
 * later uses, so a row should be tapped before ordering. A double tap opens GraphFragment instead.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.adapter.PriceItemAdapter;
import com.fennetra.cn.myapplication.httpcallback.PriceItemClickListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.widget.OperateOrderDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StockItemFragment extends Fragment implements PriceItemClickListener {

    /**
     * Bundle key under which newInstance stores the tab label that initData reads back.
     */
    public static final String STOCK_TYPE = "stock_type";
    private ListView mListView;
    //当前
    private String mCurrentItem;

    /**
     * Built over mHeYueList itself, so edits to that list appear once update or
     * notifyDataSetChanged is called.
     */
    private PriceItemAdapter priceItemAdapter;

    /**
     * Cleared on the first visible hint; after that, visibility reloads data only if isCreate is
     * set.
     */
    private boolean isFirstVisible = true;
    private boolean isCreate = false;

    private OperateOrderDialog mOrderDialog;
    /**
     * 0 selects the market-order dialog layout and 1 the delegate layout; orderType, set
     * alongside, picks which price submit sends.
     */
    private int dialogTag = 0;
    private int dialogCount = 1;
    /**
     * 0 after the buy-in button, 1 after the buy-out button; sent as the request type.
     */
    private int inOrOut;
    /**
     * Contract id sent with an order; it is set only by onSingleClick and stays 0 until a row is
     * tapped.
     */
    private int heYueId;
    /**
     * Rounding scale for the shown price, e.g. 100 keeps two decimals.
     */
    private int itemDigits;
    /**
     * Set to 0 by the market icon and 1 by the limit icon, and reset to 0 each time the dialog
     * opens.
     */
    private int zhiYingzhiSunType;
    private int orderType = 1;
    private boolean isExpend = false;

    /**
     * Created in onCreateView, so submit depends on the view having been built.
     */
    private Pattern pattern1;
    private Pattern pattern2;
    /**
     * Bounds used only by the +/- buttons; a typed count is not clamped.
     */
    private static final int MAX_HANDS_NUM = 10;
    private static final int MIN_HANDS_NUM = 1;

    private int preClick = -1;

    /**
     * Message sent after each refresh; handleMessage does not check what.
     */
    private static final int MSG_INFO = 1;
    /**
     * Shared by the adapter, the refresh runnable and both click paths.
     */
    private ArrayList<StockBean> mHeYueList = new ArrayList<StockBean>();
    /**
     * Snapshot of the tapped row taken by onSingleClick; the periodic refresh does not change it.
     */
    public String stockName;
    public double stock_curr_price;

    /**
     * The label becomes mCurrentItem in initData; "合约列表" means every contract, and any other text
     * means one market name.
     */
    public static StockItemFragment newInstance(String item) {
        Bundle args = new Bundle();
        args.putString(STOCK_TYPE, item);
        StockItemFragment fragment = new StockItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets setUserVisibleHint tell later visibility changes from the first one.
        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_item, container, false);

        mListView = (ListView) view.findViewById(R.id.fragment_stock_item_list_view);
        // Custom listener that splits taps into single and double clicks using a timer.
        mListView.setOnItemClickListener(new CustomOnItemClickListener());

        // Passing this makes the adapter's buttons call marketPriceOrder or delegatePriceOrder.
        priceItemAdapter = new PriceItemAdapter(mHeYueList, getContext(), this);
        mListView.setAdapter(priceItemAdapter);

        pattern1 = Pattern.compile("^\\d+$");//匹配整数
        pattern2 = Pattern.compile("^\\d+\\.\\d+$");//匹配小数

        return view;
    }


    /**
     * Relies on the arguments set by newInstance. It rebuilds mHeYueList from the shared list and
     * schedules the first refresh.
     */
    private void initData() {
        mCurrentItem = getArguments().getString(STOCK_TYPE);

        if (mHeYueList != null && mHeYueList.size() > 0) {
            mHeYueList.clear();
        }

        // A bean is kept only when its market name equals the label exactly.
        if (!"合约列表".equals(mCurrentItem)) {
            final int heyuesize = MainManager.mStockList.size();
            for (int i = 0; i < heyuesize; i++) {
                final StockBean stockBean = MainManager.mStockList.get(i);
                if (mCurrentItem.equals(stockBean.getStock_market_name())) {
                    mHeYueList.add(stockBean);
                }
            }
        } else {
            mHeYueList.addAll(MainManager.mStockList);
        }
        // First refresh 100 ms later; each run then posts the next one.
        mHandler.postDelayed(stockInformationThread, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also starts a refresh chain; onPause and the hidden hint remove every pending post of
        // this runnable.
        mHandler.postDelayed(stockInformationThread, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing pending posts stops the chain, because the runnable re-posts itself only when
        // it runs.
        mHandler.removeCallbacks(stockInformationThread);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first visible call always loads; later visible calls reload only after onCreate has run;
     * a hidden call stops the refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = !isFirstVisible;
                initData();
            } else if (isVisibleToUser && isCreate) {
                if (mHeYueList != null && mHeYueList.size() > 0) {
                    mHeYueList.clear();
                }
                initData();
            }
        } else {
            mHandler.removeCallbacks(stockInformationThread);
        }
    }


    @Override
    public void marketPriceOrder(int digits) {
        // digits comes from the adapter row and is used as the rounding scale in DoOperateDialog.
        itemDigits = digits;
        dialogTag = 0;
        orderType = 1;
        DoOperateDialog(dialogTag);
    }

    @Override
    public void delegatePriceOrder(int digits) {
        itemDigits = digits;
        dialogTag = 1;
        orderType = 2;
        DoOperateDialog(dialogTag);
    }

    /**
     * 创建OperateOrderDialog
     *
     * @param tag 0：市价下单，1：委托下单
     */
    private void DoOperateDialog(int tag) {
        // The dialog is created once and reused, so every open resets its fields and sets its
        // listeners again, replacing the previous ones.
        if (mOrderDialog == null) {
            mOrderDialog = new OperateOrderDialog(getContext());
        }
        mOrderDialog.show();

        mOrderDialog.mBuyIn.setSelected(false);
        mOrderDialog.mBuyOut.setSelected(false);
        mOrderDialog.mIvMarketPrice.setSelected(false);//市价按钮
        mOrderDialog.mIvLimitPrice.setSelected(false);//限价按钮
        // Limit points start at "0" and locked until the limit icon is tapped.
        mOrderDialog.mLimitPriceNum.setText("0");
        mOrderDialog.mLimitPriceNum.setFocusable(false);
        mOrderDialog.mLimitPriceNum.setFocusableInTouchMode(false);
        mOrderDialog.mLimitPriceNum.setClickable(false);

        // Clearing only non-empty fields puts the placeholder hint back.
        if (!mOrderDialog.mZhiYing.getText().toString().equals("")) {
            mOrderDialog.mZhiYing.setText("");
            mOrderDialog.mZhiYing.setHint("止盈价格");
        }
        if (!mOrderDialog.mZhiSun.getText().toString().equals("")) {
            mOrderDialog.mZhiSun.setText("");
            mOrderDialog.mZhiSun.setHint("止损价格");
        }
        // An empty count stays empty, and submit then rejects it because "" does not match
        // pattern1.
        if (!mOrderDialog.mCount.getText().toString().equals("")) {
            mOrderDialog.mCount.setText("1");
        }

        // Market order: the price field shows fixed text and is locked, and submit sends 0.0 as
        // the price.
        if (tag == 0) {
            mOrderDialog.mDialogTitle.setText("市价下单");
            mOrderDialog.mAccount.setText(MainManager.userName);
            mOrderDialog.mProduct.setText(stockName);

            //按itemDigits对当前价格四舍五入
            mOrderDialog.mCurrentPrice.setText((float) Math.round(Float.parseFloat(Double.toString(stock_curr_price)) * itemDigits) / itemDigits + "");
            mOrderDialog.mMarketPrice.setText("市价");
            mOrderDialog.mMarketPrice.setFocusable(false);
            mOrderDialog.mMarketPrice.setFocusableInTouchMode(false);

            mOrderDialog.mBuyIn.setSelected(true);
            mOrderDialog.mIvMarketPrice.setSelected(true);
            inOrOut = 0;
            zhiYingzhiSunType = 0;
        }
        // Delegate order: the price field is filled with the rounded current price and left
        // editable; its text is what submit sends.
        if (tag == 1) {
            mOrderDialog.mDialogTitle.setText("委托下单");
            mOrderDialog.mAccount.setText(MainManager.userName);
            mOrderDialog.mProduct.setText(stockName);

            //按itemDigits对当前价格四舍五入
            mOrderDialog.mCurrentPrice.setText((float) Math.round(Float.parseFloat(Double.toString(stock_curr_price)) * itemDigits) / itemDigits + "");
            mOrderDialog.mMarketPrice.setText((float) Math.round(Float.parseFloat(Double.toString(stock_curr_price)) * itemDigits) / itemDigits + "");
            mOrderDialog.mMarketPrice.setFocusable(true);
            mOrderDialog.mMarketPrice.setFocusableInTouchMode(true);
            mOrderDialog.mMarketPrice.requestFocus();

            mOrderDialog.mBuyIn.setSelected(true);
            mOrderDialog.mIvMarketPrice.setSelected(true);
            inOrOut = 0;
            zhiYingzhiSunType = 0;
        }

        //手数加减
        mOrderDialog.mBtnReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countText = mOrderDialog.mCount.getText().toString();
                int count;
                // An empty count counts as 1.
                if ("".equals(countText)) {
                    count = 1;
                } else {
                    count = Integer.parseInt(countText);
                }
                // Floor at MIN_HANDS_NUM: 1 stays 1, and a typed 50 becomes 49.
                if (count > MIN_HANDS_NUM) {
                    count--;
                }
                mOrderDialog.mCount.setText(count + "");
            }
        });
        mOrderDialog.mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countText = mOrderDialog.mCount.getText().toString();
                int count;
                if ("".equals(countText)) {
                    count = 1;
                } else {
                    count = Integer.parseInt(countText);
                }
                // Cap at MAX_HANDS_NUM: 10 stays 10, but a typed 50 stays 50.
                if (count < MAX_HANDS_NUM) {
                    count++;
                }
                mOrderDialog.mCount.setText(count + "");
            }
        });


        //买入、买出按钮
        mOrderDialog.mBuyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two buttons act as a pair: exactly one is selected, and inOrOut follows it.
                mOrderDialog.mBuyIn.setSelected(true);
                mOrderDialog.mBuyOut.setSelected(false);
                inOrOut = 0;
            }
        });
        mOrderDialog.mBuyOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderDialog.mBuyIn.setSelected(false);
                mOrderDialog.mBuyOut.setSelected(true);
                inOrOut = 1;
            }
        });

        //止盈止损类型
        mOrderDialog.mIvMarketPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点数：1；市价：0
                mOrderDialog.mIvMarketPrice.setSelected(true);
                mOrderDialog.mIvLimitPrice.setSelected(false);
                zhiYingzhiSunType = 0;
                mOrderDialog.mLimitPriceNum.setText("0");
                mOrderDialog.mLimitPriceNum.setFocusable(false);
                mOrderDialog.mLimitPriceNum.setFocusableInTouchMode(false);
                mOrderDialog.mLimitPriceNum.setClickable(false);
            }
        });
        mOrderDialog.mIvLimitPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderDialog.mIvMarketPrice.setSelected(false);
                mOrderDialog.mIvLimitPrice.setSelected(true);
                zhiYingzhiSunType = 1;
                // Choosing limit unlocks the points field for typing.
                mOrderDialog.mLimitPriceNum.setHint("请输入限价点数");
                mOrderDialog.mLimitPriceNum.setFocusable(true);
                mOrderDialog.mLimitPriceNum.setFocusableInTouchMode(true);
                mOrderDialog.mLimitPriceNum.setClickable(true);
            }
        });

        mOrderDialog.mDialogDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the dialog; the instance is kept for the next open.
                mOrderDialog.dismiss();
            }
        });

        //提交订单
        mOrderDialog.mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = mOrderDialog.mCount.getText().toString().trim();
                String zhiying = mOrderDialog.mZhiYing.getText().toString().trim();
                String zhisun = mOrderDialog.mZhiSun.getText().toString().trim();

                // The count must be an unsigned integer. Blank take-profit and
                // stop-loss values are sent as 0, and any other non-numeric text aborts the submit
                // with a toast.
                if (pattern1.matcher(count).matches()) {
                    if ("".equals(zhiying)) {
                        zhiying = "0";
                    } else {
                        if (!pattern1.matcher(zhiying).matches() && !pattern2.matcher(zhiying).matches()) {
                            Toast.makeText(getContext(), "止盈价格不是数字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if ("".equals(zhisun)) {
                        zhisun = "0";
                    } else {
                        if (!pattern1.matcher(zhisun).matches() && !pattern2.matcher(zhisun).matches()) {
                            Toast.makeText(getContext(), "止损价格不是数字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Holds the framed message built by DataParseUtils; which branch fills it
                    // depends on orderType.
                    byte[] openBytes = null;
                    // Profit type and point are always sent as 0 here, whatever icon was chosen.
                    if (orderType == 1) { // 市价下单
                        CtsMsg.C2TSOpenReq openReq = CtsMsg.C2TSOpenReq.newBuilder()
                                .setContractID(heYueId)
                                .setCount(Integer.parseInt(count))
                                .setPrice(0.0)
                                .setType(inOrOut)
                                .setProfitPrice(Double.parseDouble(zhiying))
                                .setLossPrice(Double.parseDouble(zhisun))
                                .setProfitType(0)
                                .setProfitPoint(0)
                                .build();
                        // The command id and the protobuf payload go to DataParseUtils, which
                        // returns the bytes to send.
                        openBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_OPEN_REQ_VALUE, openReq.toByteArray(), 1);
                    } else { // 委托下单
                        // The editable price gets the same checks as the take-profit value: blank
                        // sends 0, and non-numeric text aborts with a toast.
                        String price = mOrderDialog.mMarketPrice.getText().toString().trim();
                        if ("".equals(price)) {
                            price = "0";
                        } else {
                            if (!pattern1.matcher(price).matches() && !pattern2.matcher(price).matches()) {
                                Toast.makeText(getContext(), "价格不是数字", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        CtsMsg.C2TSOpenReq openReq = CtsMsg.C2TSOpenReq.newBuilder()
                                .setContractID(heYueId)
                                .setCount(Integer.parseInt(count))
                                .setPrice(Double.parseDouble(price))
                                .setType(inOrOut)
                                .setProfitPrice(Double.parseDouble(zhiying))
                                .setLossPrice(Double.parseDouble(zhisun))
                                .setProfitType(0)
                                .setProfitPoint(0)
                                .build();
                        openBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_OPEN_REQ_VALUE, openReq.toByteArray(), 1);
                    }

                    // The socket work happens in SocketService, which gets the bytes in the
                    // "MARKET_PROXY" extra; the dialog stays open.
                    Intent intent = new Intent(getContext(), SocketService.class);
                    intent.putExtra("MARKET_PROXY", openBytes);
                    getContext().startService(intent);
                } else {
                    Toast.makeText(getContext(), "数量不是数字", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //********************************************************************
    //ListView设置点击和双击事件需要同时需要实现的方法


    /**
     * 启动线程获取股票固定时间间隔后的变化信息
     */
    private class StockInformationThread implements Runnable {

        @Override
        public void run() {
            final int heyuesize = MainManager.mStockList.size();
            for (int i = 0; i < heyuesize; i++) {
                final StockBean stockBean = MainManager.mStockList.get(i);
                if (mHeYueList.contains(stockBean)) {
                    mHeYueList.get(mHeYueList.indexOf(stockBean)).setStock_curr_price(stockBean.getStock_curr_price());
                    mHeYueList.get(mHeYueList.indexOf(stockBean)).setStock_up_down(stockBean.getStock_up_down());
                    mHeYueList.get(mHeYueList.indexOf(stockBean)).setStock_up_down_per(stockBean.getStock_up_down_per());
                }
            }
            // The adapter update is done by mHandler, not here.
            mHandler.sendEmptyMessage(MSG_INFO);
        }
    }

    /**
     * 完成主线程的更新
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            priceItemAdapter.update(mHeYueList);
        }
    };

    /**
     * After each run it posts itself 1000 ms later, so one post starts a chain that only
     * removeCallbacks ends.
     */
    private StockInformationThread stockInformationThread = new StockInformationThread() {
        @Override
        public void run() {
            super.run();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 双击跳转到图表
     * <p/>
     * 单击选取所有合约中的一种（打勾），仅仅有一种
     */
    private void onDoubleClick(final AdapterView<?> parent, final int position) {
        String stockId = mHeYueList.get(position).getStockCode();
        GraphFragment graphFragment = GraphFragment.newInstance(stockId);
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content, graphFragment)
                .addToBackStack(null)
                .commit();
        activity.showFragment(1);
        activity.selectBottomItem(1);
    }

    /**
     * Marks only the tapped row with type 1 and all others with 0. For position 2 in a 4-item
     * list, the types become 0,0,1,0, and that row's name, price and id are kept for ordering.
     */
    private void onSingleClick(final AdapterView<?> parent, final int position) {
        for (int i = 0; i < mHeYueList.size(); i++) {
            if (i == position) {
                mHeYueList.get(i).setType(1);
                stockName = mHeYueList.get(position).getStockName();
                stock_curr_price = mHeYueList.get(position).getStock_curr_price();
                heYueId = mHeYueList.get(position).getStockId();
            } else {
                mHeYueList.get(i).setType(0);
            }
        }
        priceItemAdapter.notifyDataSetChanged();
    }

    /**
     * A first tap starts a 200 ms timer thread; a second tap inside the window is a double click,
     * otherwise the timer fires a single click.
     */
    private class CustomOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        private boolean isDoubleClick = false;
        private long firstClickTime = 0;
        private long secondClickTime = 0;
        private final int DOUBLE_CLICK_TIMEOUT = 200;

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
            // Example: taps at 1000 and 1150 ms differ by 150, which is a double click. Taps at
            // 1000 and 1250 are not, because the timer reset firstClickTime to 0 at 1200, so the
            // second tap starts a new window.
            if (firstClickTime > 0) {
                secondClickTime = System.currentTimeMillis();
                if (secondClickTime - firstClickTime < DOUBLE_CLICK_TIMEOUT) {
                    // onItemClick already runs on the UI thread, so runOnUiThread runs this at
                    // once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDoubleClick(parent, position);
                        }
                    });
                    // Resetting the time and setting isDoubleClick make the sleeping timer thread
                    // skip its single click.
                    firstClickTime = 0;
                    isDoubleClick = true;
                    return;
                }
            }
            firstClickTime = System.currentTimeMillis();
            isDoubleClick = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sleeps for the whole window before deciding, so every single click is
                        // delayed by 200 ms.
                        Thread.sleep(DOUBLE_CLICK_TIMEOUT);
                        firstClickTime = 0;
                        // The single click is posted back to the UI thread because onSingleClick
                        // touches the list and the adapter.
                        if (!isDoubleClick) {
                            // 下面可以写单击的动作
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onSingleClick(parent, position);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // If the sleep is interrupted, no single click is fired for that tap.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
