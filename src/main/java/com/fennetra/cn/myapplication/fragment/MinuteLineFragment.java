/*
 * Draws an intraday minute chart for one contract: a price line and an average-price line over
 * every minute slot of the contract's trading sessions, with x labels built from the session
 * times. initData runs from onResume or when the page becomes visible. It resets state, builds the
 * minute-slot list from MainManager.exchangeMap and starts a history thread whose KlineCallback
 * fetches bars over a socket, fills minutes the server left out and hands the bars, oldest first,
 * to DataParse and the chart. It then posts message 0 to handler, which starts a second
 * HandlerThread running KLineMsgImCallback once a second to update the last bar (message 1) or
 * append one (message 2). onPause and hiding stop that poll, and onDestroy quits both threads.
 */
package com.fennetra.cn.myapplication.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.httpcallback.ServerDataCallback;
import com.fennetra.cn.myapplication.model.Constant;
import com.fennetra.cn.myapplication.model.DataParse;
import com.fennetra.cn.myapplication.model.ExchangeTimeDataBean;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.Mbean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.mychart.ColorContentYAxisRenderer;
import com.fennetra.cn.myapplication.mychart.MyBottomMarkerView;
import com.fennetra.cn.myapplication.mychart.MyCombineChartX;
import com.fennetra.cn.myapplication.mychart.MyHMarkerView;
import com.fennetra.cn.myapplication.mychart.MyLeftMarkerView;
import com.fennetra.cn.myapplication.mychart.MyXAxis;
import com.fennetra.cn.myapplication.mychart.MyYAxis;
import com.fennetra.cn.myapplication.socket.KLineInfo;
import com.fennetra.cn.myapplication.utils.AESUtils;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.TimeUtils;
import com.fennetra.cn.myapplication.widget.CommonActionBar;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import qcqs.QuoteMsg;

public class MinuteLineFragment extends Fragment {

    private CommonActionBar commonActionBar;
    private MyCombineChartX mTimeChart;
    private MyYAxis mYaxisLeft;
    private MyYAxis mYaxisRight;
    private MyXAxis myXAxis;
    private TextView mTvClosePrice;
    private TextView mTvAveragePrice;
    private DataParse dataParse;
    /**
     * Static, so a code set through any instance is shared by every instance of this fragment;
     * initData falls back to MainManager.firstHeYueId while it is null.
     */
    private static String stockCode;
    private int colorMa5;
    private int bgColor;
    private int mIncreasingColor;
    private int mDecreasingColor;
    private int mDefaultColor;
    /**
     * Gates the per-second poll. It is set on becoming visible and cleared on pause or hiding, and
     * the poll itself sets or clears it as the clock enters or leaves a trade node.
     */
    private boolean isGetStockMsgInTime;
    /**
     * Message codes for the history thread and the poll thread; KlineCallback does not look at the
     * code it receives.
     */
    private static final int MSG_STOCK_HISTORY = 1;
    private static final int MSG_STOCK_IM = 2;
    private Handler mMlineHandler;
    private HandlerThread mMInTimeHandlerThread;
    /**
     * Running x index where the next axis label goes; it is reset to 0 at the start of each label
     * build.
     */
    private int num = 0;
    /**
     * Makes sure only the first trade node's start time is labelled at x index 0; initData sets it
     * back to true.
     */
    boolean isFirstTradeNode = true;
    /**
     * Maps an x index to an HH:mm label; setShowLabels hands it to the x axis.
     */
    private SparseArray<String> stringSparseArray = new SparseArray<>();
    private static final String TAG = MinuteLineFragment.class.getSimpleName();
    /**
     * Stays true until the first visible load, so later visibility changes take the reload branch.
     */
    private boolean isFirstVisible = true;
    /**
     * Set in onCreate and not cleared in this class; reloads on later visibility changes depend on
     * it.
     */
    private boolean isCreate = false;
    /**
     * One HH:mm:ss string per minute slot across all trade nodes, in session order. Its size is
     * the chart's x range, and the fill logic uses positions in it as slot indexes.
     */
    private List<String> mTimeList = new ArrayList<>();
    /**
     * mMdatas holds the drawn bars, oldest first. mdata holds the server bars newest first, plus
     * inserted fill bars. mNewData is scratch space for the reversal. The poll thread reads
     * mMdatas, so that list is synchronized.
     */
    private List<QuoteMsg.Kline> mMdatas = Collections.synchronizedList(new ArrayList<QuoteMsg.Kline>());
    private ArrayList<QuoteMsg.Kline> mdata = new ArrayList<>();
    private ArrayList<QuoteMsg.Kline> mNewData = new ArrayList<>();
    /**
     * Label spacing: one x label per 120 units of session distance, each moving the hour on by 2.
     */
    private static final int MINUTE_MIN_UNIT = 120;
    /**
     * Period tag sent with the history request and passed to TimeUtils.getIntheSameRange; initData
     * sets it to 0.
     */
    private int kLineTag = 0;
    private HandlerThread mMLineHandlerThread;
    /**
     * Second of the newest bar. The poll compares each quote's time with it to decide between
     * updating the last bar and adding a new one.
     */
    private int newTimeStamp;
    /**
     * Trade sessions of the current contract, filled by getTimeListByContractName. tradeNodeCount
     * holds their number and bounds the poll's session scan.
     */
    public List<ExchangeTimeDataBean> tradeNodeBeanList = new ArrayList<>();
    public int tradeNodeCount;
    private Handler mMInTimeHandler;
    String contractName;
    public int count;

    /**
     * Writes the static field, so the change reaches every instance; it takes effect at the next
     * initData.
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets setUserVisibleHint reload on a later visibility change.
        isCreate = true;
    }


    /**
     * Inflates the layout, hides the action bar's left image and styles the still empty chart;
     * data arrives later through initData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_minute_line, container, false);
        commonActionBar = view.findViewById(R.id.common_bar_minute_line);
        commonActionBar.getImage_common_actionbar_Left().setVisibility(View.GONE);
        mTvClosePrice = view.findViewById(R.id.tv_fragment_minute_line_current_price);
        mTvAveragePrice = view.findViewById(R.id.tv_fragment_minute_line_average_price);
        mTimeChart = view.findViewById(R.id.chart_fragment_minute_line);
        // Styling runs before any data, so the empty chart already has its axes, colours and
        // renderers.
        initMinutesTopChart();
        return view;
    }

    /**
     * Reloads everything for stockCode. It must run after onCreateView, because it writes to
     * mTimeChart. It resets label and slot state, reads prices and the contract name from the
     * matching StockBean, builds mTimeList and starts the history thread. When no StockBean
     * matches, contractName keeps whatever value it held before, because nothing here resets it.
     */
    public void initData() {
        stockCode = (stockCode == null ? MainManager.firstHeYueId : stockCode);
        LogUtil.e("TAG", TAG + "   stockCode  " + stockCode);
        // A fresh DataParse per load, so values parsed for an earlier load are not in the new
        // instance.
        dataParse = new DataParse();
        kLineTag = 0;
        isFirstTradeNode = true;
        // Both are appended to below; without clearing them, a reload would repeat labels and
        // sessions.
        stringSparseArray.clear();
        tradeNodeBeanList.clear();
        mdata.clear();

        mTimeList.clear();
        // Linear scan for the StockBean whose code equals stockCode; only the first match is used.
        for (int i = 0, size = MainManager.mStockList.size(); i < size; i++) {
            StockBean stockBean = MainManager.mStockList.get(i);
            if (stockCode.equals(stockBean.getStockCode())) {
                double preClosePrice = stockBean.getPreClosePrice();
                double preSettledPrice = stockBean.getStock_yesterday_settled();
                double latestPrice = stockBean.getStock_curr_price();
                dataParse.setPreClosePrice(preClosePrice);
                dataParse.setPreSetteledPrice(preSettledPrice);
                dataParse.setLatestPrice(latestPrice);
                contractName = stockBean.getStockName();
                // Builds the x labels from this contract's sessions; the minute-slot list is built
                // afterwards.
                operateExchangeTimeXValueData(contractName);
                break;
            }
        }
        // If exchangeMap holds no sessions for contractName, the list comes back empty and the
        // else branch below runs.
        List<String> dataList = getTimeListByContractName(contractName);
        mTimeList.addAll(dataList);
        if (mTimeList.size() > 0) {
            // Quitting the previous history thread first means repeated loads don't leave earlier
            // history loopers running.
            if (mMLineHandlerThread != null) mMLineHandlerThread.quit();
            mMLineHandlerThread = new HandlerThread("m-history-line-thread");
            mMLineHandlerThread.start();
            // KlineCallback handles the message on the new thread's looper, so the socket request
            // runs off the thread that called initData.
            mMlineHandler = new Handler(mMLineHandlerThread.getLooper(), new KlineCallback());
            mMlineHandler.sendEmptyMessage(MSG_STOCK_HISTORY);
        } else {
            // No slots for this contract: the chart shows its no-data text and no request is made.
            mTimeChart.setNoDataText("暂时未请求到数据...");
            mTimeChart.invalidate();
        }
    }

    /**
     * Runs on the history thread. It starts a socket request; when bytes arrive, the server list
     * (newest first) is lined up slot by slot with mTimeList and gaps are filled with copies of
     * neighbouring bars. The part up to the newest bar's slot is then reversed into mMdatas and
     * drawn.
     */
    public class KlineCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // The request carries kLineTag and stockCode as they stand when the message is
            // handled.
            KLineInfo kLineInfo = new KLineInfo(Constant.STOCK_IP, "9021","demo_user", AESUtils.getMD5("PASSWORD_PLACEHOLDER"),kLineTag,stockCode);
            kLineInfo.getSocketData();
            // The callback runs on whatever thread KLineInfo delivers on. It sets chart data
            // directly, then posts message 0 to handler.
            kLineInfo.setDataCallBack(new ServerDataCallback() {
                @Override
                public void setData(byte[] data) {
                    // All three lists are rebuilt from each reply. Clearing mMdatas leaves no
                    // drawn bars until the new ones are added, and the poll copes with that
                    // through its empty check.
                    mMdatas.clear();
                    mdata.clear();
                    mNewData.clear();
                    // A default instance only supplies the protobuf parser for QS2QCKlineListRet.
                    QuoteMsg.QS2QCKlineListRet build = QuoteMsg.QS2QCKlineListRet.newBuilder().build();
                    byte[] bytes = DataParseUtils.byteSub(data);  //截取后的
                    try {
                        // parseFrom throws on malformed bytes; the catch at the end handles it.
                        QuoteMsg.QS2QCKlineListRet qs2QCKlineListRet = build.getParserForType().parseFrom(bytes);
                        int resultCode = qs2QCKlineListRet.getResultCode();
                        // A result code of 1 ends here, with the lists already cleared and the
                        // chart left as it was drawn.
                        if (resultCode == 1) {
                            return;
                        }
                        List<QuoteMsg.Kline> listList = qs2QCKlineListRet.getListList();
                        // An empty bar list shows the no-data text and stops before any indexing
                        // into mdata.
                        if (listList != null && listList.size() > 0) {
                            mdata.addAll(listList);
                        } else {
                            mTimeChart.setNoDataText("暂时未请求到数据...");
                            mTimeChart.invalidate();
                            return;
                        }
                        // Time of day of the newest bar, in the same HH:mm:ss form as the
                        // mTimeList entries; the seconds must match too for indexOf to find it.
                        String firstTimeOfTradeNode = TimeUtils.TimeStamp2Date(Integer.toString(mdata.get(0).getSecond()), "HH:mm:ss");
                        // Slot of the newest bar. If its time is not in mTimeList, index is -1:
                        // the loop is skipped, the kept slice is empty and nothing is drawn or
                        // polled.
                        int index = mTimeList.indexOf(firstTimeOfTradeNode);
                        // Fill in minutes missing from the server data
                        for (int j = index; j >= 0; j--) {
                            // Walks slots from the newest bar's slot back to the first slot; after
                            // each step, mdata position k = index − j should hold the bar for slot
                            // j.
                            String time = mTimeList.get(j);
                            int k = index - j;
                            // Past the oldest bar a copy of it stands in; its slot lies above j,
                            // so the slots left are filled with the oldest bar.
                            if (k == mdata.size()) mdata.add(mdata.get(k - 1));
                            // Always true, since j never goes below 0.
                            if (k <= index) {
                                QuoteMsg.Kline kline = mdata.get(k);
                                String timeStamp2Date = TimeUtils.TimeStamp2Date(Integer.toString(kline.getSecond()), "HH:mm:ss");
                                // A bar whose time differs from slot j means minutes are missing
                                // around this position. At k = 0 the slot is the one indexOf found
                                // for mdata[0], so a mismatch needs k ≥ 1, and mdata.get(k - 1) is
                                // then the newer neighbour.
                                if (!time.equals(timeStamp2Date)) {
                                    // Slot of the bar actually found, or -1 if its time is no
                                    // slot; -1 sends it to the else branch with count j + 1.
                                    int errorIndex = mTimeList.indexOf(timeStamp2Date);
                                    int missIndex = k;
                                    QuoteMsg.Kline priKline = mdata.get(k - 1);
                                    // The found bar belongs to a later slot than j, as with the
                                    // appended copy of the oldest bar. Then j + 1 copies of the
                                    // newer neighbour, each 60 s earlier than the one before, go
                                    // in from position k and cover slots j down to 0. Example:
                                    // index 5 with bars at slots 5, 4, 3. At j = 2, the slot-3 bar
                                    // is copied to position 3, and fills at −60, −120 and −180 s
                                    // take positions 3 to 5.
                                    if (errorIndex > j) {
                                        for (int n = 0, length = j + 1; n < length; n++) {
                                            // Each fill steps back another minute from the
                                            // neighbour's second.
                                            int second = priKline.getSecond() - (n + 1) * 60;
                                            QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(priKline.getClosePrice()).
                                                    setSecond(second).
                                                    setTotalNum(priKline.getTotalNum()).
                                                    setHighPrice(priKline.getHighPrice()).
                                                    setLowPrice(priKline.getLowPrice()).
                                                    setOpenPrice(priKline.getOpenPrice()).
                                                    setTemNum(priKline.getTemNum()).
                                                    build();
                                            // Each insert shifts later bars up, so missIndex
                                            // advances to keep the fills in newest-first order.
                                            mdata.add(missIndex, nextKline);
                                            missIndex++;
                                        }
                                    } else {
                                        // Slots between slot j and the found bar's slot, counting
                                        // j but not the found one. Example: slot j = 7 with a bar
                                        // at slot 4 gives 3 fills, for slots 7, 6 and 5.
                                        int count = j - errorIndex;
                                        // Session index of each time, from acrossTradeNodeMethod;
                                        // differing indexes mean the gap spans a session boundary.
                                        int timeIndex = acrossTradeNodeMethod(time);
                                        int timeStampIndex = acrossTradeNodeMethod(timeStamp2Date);
                                        boolean isAcrossTradeNode = timeIndex == timeStampIndex ? false : true;
                                        if (isAcrossTradeNode) {
                                            // Session that holds slot j; its start bounds the
                                            // fills copied from the newer neighbour.
                                            String startTime = tradeNodeBeanList.get(timeIndex).getStartTime();
                                            // Minutes from that session's start to slot j,
                                            // narrowed from long to int through its string form.
                                            int minuteCha = Integer.parseInt(Long.toString(getMinuteCha(startTime, time)));
                                            // minuteCha copies of the newer neighbour, stamped 60
                                            // s apart going back, go in from position k.
                                            for (int cha = 0; cha < minuteCha; cha++) {
                                                int second = priKline.getSecond() - (cha + 1) * 60;
                                                QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(priKline.getClosePrice()).
                                                        setSecond(second).
                                                        setTotalNum(priKline.getTotalNum()).
                                                        setHighPrice(priKline.getHighPrice()).
                                                        setLowPrice(priKline.getLowPrice()).
                                                        setOpenPrice(priKline.getOpenPrice()).
                                                        setTemNum(priKline.getTemNum()).
                                                        build();
                                                mdata.add(missIndex, nextKline);
                                                missIndex++;
                                            }
                                            // The rest of the gap is filled from the older, found
                                            // bar: lastCha − 1 copies, stamped last × 60 s after
                                            // it for last from lastCha − 1 down to 1, placed from
                                            // position k + minuteCha + 1. Example: count 5 and
                                            // minuteCha 2 give neighbour copies at −60 and −120 s;
                                            // lastCha 3 then gives kline copies at +120 and +60 s.
                                            int lastCha = count - minuteCha;
                                            int endIndex = k + minuteCha;
                                            for (int last = lastCha - 1; last > 0; last--) {
                                                endIndex++;
                                                // Offsets count down, so successive inserts, each
                                                // one position further on, run from newer to older
                                                // stamps.
                                                int second = kline.getSecond() + last * 60;
                                                QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(kline.getClosePrice()).
                                                        setSecond(second).
                                                        setTotalNum(kline.getTotalNum()).
                                                        setHighPrice(kline.getHighPrice()).
                                                        setLowPrice(kline.getLowPrice()).
                                                        setOpenPrice(kline.getOpenPrice()).
                                                        setTemNum(kline.getTemNum()).
                                                        build();
                                                mdata.add(endIndex, nextKline);
                                            }
                                        } else {
                                            // Same session: count copies of the newer neighbour,
                                            // each a minute earlier, fill the gap from position k.
                                            for (int m = 0; m < count; m++) {
                                                int second = priKline.getSecond() - (m + 1) * 60;
                                                QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(priKline.getClosePrice()).
                                                        setSecond(second).
                                                        setTotalNum(priKline.getTotalNum()).
                                                        setHighPrice(priKline.getHighPrice()).
                                                        setLowPrice(priKline.getLowPrice()).
                                                        setOpenPrice(priKline.getOpenPrice()).
                                                        setTemNum(priKline.getTemNum()).
                                                        build();
                                                mdata.add(missIndex, nextKline);
                                                missIndex++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The first index + 1 bars (slots index down to 0) are kept, then
                        // reversed so mMdatas runs oldest first. With index 3, bars 0..3 are kept
                        // and drawn in the order 3, 2, 1, 0.
                        mNewData.addAll(mdata.subList(0, index + 1));
                        // With no bar kept, nothing is drawn and message 0 is not sent, so polling
                        // does not start for this load.
                        if (mNewData != null && mNewData.size() > 0) {
                            Collections.reverse(mNewData);
                            mMdatas.addAll(mNewData);
                            // After the reversal the last bar is the newest, so its second seeds
                            // the poll's period test.
                            newTimeStamp = mMdatas.get(mMdatas.size() - 1).getSecond();
                            // DataParse is filled from mMdatas here, before the chart setup reads
                            // getmDatas, the axis limits and the base value from it.
                            dataParse.parseMinutesData(mMdatas);
                            dataParse.initMinutesLineData(dataParse.getmDatas());
                            // Chart data is rebuilt on the callback's thread; message 0 then
                            // redraws on handler's thread.
                            initMinutesTopChart(mTimeChart);
                            // Message 0 redraws the chart and starts the per-second poll.
                            handler.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        // Any exception in parsing or filling is printed and the load ends there,
                        // with the lists holding whatever they had reached.
                        e.printStackTrace();
                    }
                }
            });
            // Returning false lets the Handler's own handleMessage run, and a plain Handler's does
            // nothing.
            return false;
        }
    }

    /**
     * Pager visibility drives loading and polling. Visible with a view: the first time it loads,
     * later times it clears mMdatas and reloads, and polling is allowed. Hidden: polling is
     * disallowed and the pending poll tick is removed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can mark the page visible before its view exists; onResume then loads it.
        if (isVisibleToUser && getView() != null) {
            if (isFirstVisible) {
                initData();
                // In this branch the expression always yields false, so later visible calls take
                // the reload path.
                isFirstVisible = isFirstVisible ? false : true;
            } else {
                // Reloading needs onCreate to have run.
                if (isCreate) {
                    mMdatas.clear();
                    initData();
                }
            }
            // Allows polling; the poll itself starts only when a history load posts message 0.
            isGetStockMsgInTime = true;
        } else {
            isGetStockMsgInTime = false;
            if (mMInTimeHandler != null) {
                // Removing the pending tick ends the chain, because the poll only reschedules
                // while it is handling one; its thread keeps running until it is quit.
                mMInTimeHandler.removeMessages(MSG_STOCK_IM);
            }
        }
    }

    /**
     * Reloads on each resume after clearing the drawn bars; initData needs the chart view, which
     * onCreateView made before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMdatas.clear();
        initData();
    }

    /**
     * Stops the poll chain; the history and poll threads stay alive until onDestroy or the next
     * load replaces them.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGetStockMsgInTime = false;
        if (mMInTimeHandler != null) {
            mMInTimeHandler.removeMessages(MSG_STOCK_IM);
        }
    }

    /**
     * Quits both loopers, so messages still queued on them are not delivered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMLineHandlerThread != null) mMLineHandlerThread.quit();
        if (mMInTimeHandlerThread != null) mMInTimeHandlerThread.quit();
    }


    /**
     * Styles the chart once per view. Colours come from resources, and the description, legend,
     * drag and zoom are off. The grid is dashed, with a price axis on the left and a percent axis
     * on the right, both drawn by ColorContentYAxisRenderer with a colour per label.
     */
    private void initMinutesTopChart() {
        colorMa5 = getContext().getResources().getColor(R.color.dialog_pink);
        bgColor = getContext().getResources().getColor(R.color.bg_dark_gray);
        mIncreasingColor = getContext().getResources().getColor(R.color.text_red);
        mDecreasingColor = getContext().getResources().getColor(R.color.text_green);
        mDefaultColor = getContext().getResources().getColor(R.color.bg_grey);

        mTimeChart.setDescription("");//右下角描述
        mTimeChart.setNoDataText("图表视图正在绘制中...");
        mTimeChart.setBackgroundColor(bgColor);
        Legend legend = mTimeChart.getLegend();
        legend.setEnabled(false);

        mTimeChart.setDrawBorders(true);//边界
        mTimeChart.setBorderColor(colorMa5);
        mTimeChart.setBorderWidth(1f);
        mTimeChart.setDragEnabled(false);
        mTimeChart.setScaleEnabled(false);//滑动缩放
        // getXAxis returns MyXAxis here, whose labels come from the sparse array passed through
        // setShowLabels.
        myXAxis = mTimeChart.getXAxis();
        myXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        myXAxis.setDrawLabels(true);
        myXAxis.setEnabled(true);//启用或禁用此轴。
        myXAxis.setDrawAxisLine(false);//是否绘制轴线
        myXAxis.setDrawGridLines(true); //是否绘制网格线
        myXAxis.setAvoidFirstLastClipping(true);//avoid clipping of the last
        myXAxis.setTextSize(8f);
        myXAxis.setTextColor(getContext().getResources().getColor(R.color.text_write));
        myXAxis.setGridLineWidth(1f);
        myXAxis.enableGridDashedLine(5f, 10f, 0);
        myXAxis.setGridColor(getContext().getResources().getColor(R.color.dialog_pink));

        mYaxisLeft = mTimeChart.getAxisLeft();//左侧y轴
        mYaxisLeft.setEnabled(true);//是否启用此轴
        mYaxisLeft.setDrawAxisLine(false);//是否在y轴旁边划一条线
        mYaxisLeft.setGridColor(colorMa5);
        mYaxisLeft.setTextColor(getContext().getResources().getColor(R.color.text_write));
        // Nine labels are forced, so the colour arrays below need nine entries each.
        mYaxisLeft.setLabelCount(9, true);
        mYaxisLeft.setDrawLabels(true);
        mYaxisLeft.setDrawGridLines(true);
        mYaxisLeft.setGridLineWidth(1f);
        mYaxisLeft.enableGridDashedLine(10f, 5f, 0);
        mYaxisLeft.setGridColor(getContext().getResources().getColor(R.color.dialog_pink));
        //格式化数字 Y轴 精度
        mYaxisLeft.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // A new DecimalFormat per call, with two decimals: 3.456 shows as 3.46.
                DecimalFormat mFormat = new DecimalFormat("#0.00");
                return mFormat.format(value);
            }
        });
        //右端YAxis的值显示在线以内。
        int[] colorLeftArray = new int[]{mDecreasingColor, mDecreasingColor, mDecreasingColor, mDecreasingColor, mDefaultColor,
                mIncreasingColor, mIncreasingColor, mIncreasingColor, mIncreasingColor};
        // Same pattern as the left array: four decreasing colours, the default colour for the
        // middle of the nine labels, then four increasing colours.
        int[] colorRightArray = new int[]{mDecreasingColor, mDecreasingColor, mDecreasingColor, mDecreasingColor, mDefaultColor,
                mIncreasingColor, mIncreasingColor, mIncreasingColor, mIncreasingColor};

        // The new renderer reuses the default renderer's transformer, so its labels map to the
        // same values.
        Transformer leftYTransformer = mTimeChart.getRendererLeftYAxis().getTransformer();
        ColorContentYAxisRenderer leftColorContentYAxisRenderer = new ColorContentYAxisRenderer(mTimeChart.getViewPortHandler(), mTimeChart.getAxisLeft(), leftYTransformer);

        leftColorContentYAxisRenderer.setLabelColor(colorLeftArray);
        // Labels are drawn inside the plot area, without the default x offset.
        leftColorContentYAxisRenderer.setLabelInContent(true);
        leftColorContentYAxisRenderer.setUseDefaultLabelXOffset(false);
        mTimeChart.setRendererLeftYAxis(leftColorContentYAxisRenderer);


        mYaxisRight = mTimeChart.getAxisRight();//右侧y轴 r
        mYaxisRight.setEnabled(true);//是否启用此轴
        mYaxisRight.setDrawAxisLine(false);//是否在y轴旁边划一条线
        mYaxisRight.setGridColor(colorMa5);
        mYaxisRight.setTextColor(getContext().getResources().getColor(R.color.text_write));
        mYaxisRight.setLabelCount(9, true);
        mYaxisRight.setDrawLabels(true);
        // The right axis draws labels only; the left axis supplies the grid.
        mYaxisRight.setDrawGridLines(false);
        mYaxisRight.setGridLineWidth(1f);
        mYaxisRight.enableGridDashedLine(10f, 5f, 0);
        //格式化数字 Y轴 精度
        mYaxisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Percent label with two decimals; a small negative such as -0.001 formats as
                // "-0.00%", which is shown as "0.00%".
                String s = String.format(Locale.getDefault(), "%.2f%%", value);
                if (TextUtils.equals("-0.00%", s)) {
                    s = "0.00%";
                }
                return s;
            }
        });

        // As on the left, the replacement renderer keeps the default transformer.
        Transformer rightYTransformer = mTimeChart.getRendererRightYAxis().getTransformer();
        ColorContentYAxisRenderer rightColorContentYAxisRenderer = new ColorContentYAxisRenderer(mTimeChart.getViewPortHandler(), mTimeChart.getAxisRight(), rightYTransformer);
        rightColorContentYAxisRenderer.setLabelInContent(true);
        rightColorContentYAxisRenderer.setUseDefaultLabelXOffset(false);
        rightColorContentYAxisRenderer.setLabelColor(colorRightArray);
        mTimeChart.setRendererRightYAxis(rightColorContentYAxisRenderer);
    }

    /**
     * Expands each session of contractName into HH:mm:ss minute strings and records the sessions
     * and their count. A session yields its minutes from start to end, plus extra minutes that
     * round the end minute up to a multiple of 5, plus one for the inclusive end. Every string
     * keeps the start time's seconds. Example: 09:00:00 to 11:32:00 gives 152 + 3 + 1 = 156 slots,
     * from 09:00:00 to 11:35:00.
     */
    private List<String> getTimeListByContractName(String contractName) {
        // This local list shadows the field of the same name.
        List<String> mdata = new ArrayList<>();
        List<ExchangeTimeDataBean> exchangeTimeDataBeenList = MainManager.exchangeMap.get(contractName);
        tradeNodeCount = exchangeTimeDataBeenList == null ? 0 : exchangeTimeDataBeenList.size();
        if (exchangeTimeDataBeenList != null && exchangeTimeDataBeenList.size() > 0) {
            // The loop below runs over tradeNodeBeanList, so it relies on initData clearing that
            // list first; otherwise earlier sessions would be expanded again.
            tradeNodeBeanList.addAll(exchangeTimeDataBeenList);
            for (int index = 0; index < tradeNodeBeanList.size(); index++) {
                ExchangeTimeDataBean exchangeTimeDataBean = tradeNodeBeanList.get(index);
                String startTime = exchangeTimeDataBean.getStartTime();
                String endTime = exchangeTimeDataBean.getEndTime();
                try {
                    int minuteCha = Integer.parseInt(Long.toString(getMinuteCha(startTime, endTime)));
                    String[] minutes = endTime.split(":");
                    int minute = Integer.parseInt(minutes[1]);
                    // Minutes needed to reach the next multiple of 5: end minute 32 gives 3, and
                    // 30 gives 0.
                    int remainder = 5 - ((minute % 5 == 0) ? 5 : minute % 5);
                    String[] split = startTime.split(":");
                    String hour = split[0];
                    String min = split[1];
                    String sec = split[2];
                    int hourInt = Integer.parseInt(hour);
                    int minInt = Integer.parseInt(min);
                    // The parsed value is discarded; the seconds string is copied into every slot
                    // unchanged.
                    Integer.parseInt(sec);
                    for (int i = 0, length = minuteCha + remainder + 1; i < length; i++) {
                        boolean isOtherDay = false;
                        // Checked before the rollover below, so only a slot that begins an
                        // iteration at 00:00 is skipped; a 00:00 reached by rolling past 23:59 is
                        // still added.
                        if (hourInt == 0 && minInt == 0) isOtherDay = true;
                        // Carries 60 minutes into the hour and wraps hour 24 to 0.
                        if (minInt == 60) {
                            hourInt++;
                            minInt = 0;
                        }
                        if (hourInt == 24) {
                            hourInt = 0;
                            minInt = 0;
                        }
                        // Zero-pads both parts to two digits to match the strings produced from
                        // bar timestamps.
                        if (minInt == 0) {
                            min = "00";
                        } else if (minInt > 0 && minInt < 10) {
                            min = "0" + minInt;
                        } else {
                            min = Integer.toString(minInt);
                        }
                        if (hourInt == 0) {
                            hour = "00";
                        } else if (hourInt > 0 && hourInt < 10) {
                            hour = "0" + hourInt;
                        } else {
                            hour = Integer.toString(hourInt);
                        }
                        String time = hour + ":" + min + ":" + sec;
                        if (!isOtherDay) {
                            mdata.add(time);
                        }
                        minInt++;
                    }
                } catch (ParseException e) {
                    // A session whose times fail to parse adds no slots; later sessions still run.
                    e.printStackTrace();
                }
            }

        }
        return mdata;
    }


    /**
     * Whole minutes from startTime to endTime, both parsed onto the same default date: 09:00:00 to
     * 10:15:00 differ by 4,500,000 ms, giving 75. Partial minutes are truncated, and an end
     * earlier in the day than the start gives a negative value.
     */
    private long getMinuteCha(String startTime, String endTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date pre = df.parse(startTime);
        Date next = df.parse(endTime);
        long diff = next.getTime() - pre.getTime();
        return (diff / 1000 / 60);
    }


    /**
     * Hands the label map to MyXAxis; needs myXAxis, which the chart setup in onCreateView
     * assigns.
     */
    public void setShowLabels(SparseArray<String> labels) {
        myXAxis.setXLabels(labels);
    }

    /**
     * Finds the session a HH:mm:ss string belongs to by rebuilding each session's slots the same
     * way getTimeListByContractName does and searching them. It returns the first matching session
     * index, or Integer.MIN_VALUE if none matches, which never equals a real index.
     */
    private int acrossTradeNodeMethod(String time) {
        int tradeNode = Integer.MIN_VALUE;
        if (tradeNodeBeanList != null && tradeNodeBeanList.size() > 0) {
            for (int index = 0; index < tradeNodeBeanList.size(); index++) {
                // A fresh list per session, so each search covers just that session's minutes.
                List<String> mdata = new ArrayList<>();
                ExchangeTimeDataBean exchangeTimeDataBean = tradeNodeBeanList.get(index);
                String startTime = exchangeTimeDataBean.getStartTime();
                String endTime = exchangeTimeDataBean.getEndTime();
                try {
                    int minuteCha = Integer.parseInt(Long.toString(getMinuteCha(startTime, endTime)));
                    String[] minutes = endTime.split(":");
                    int minute = Integer.parseInt(minutes[1]);
                    int remainder = 5 - ((minute % 5 == 0) ? 5 : minute % 5);
                    String[] split = startTime.split(":");
                    String hour = split[0];
                    String min = split[1];
                    String sec = split[2];
                    int hourInt = Integer.parseInt(hour);
                    int minInt = Integer.parseInt(min);
                    Integer.parseInt(sec);
                    // Same slot count as getTimeListByContractName, so both agree on which minutes
                    // a session owns.
                    for (int i = 0, length = minuteCha + remainder + 1; i < length; i++) {
                        boolean isOtherDay = false;
                        if (hourInt == 0 && minInt == 0) isOtherDay = true;
                        if (minInt == 60) {
                            hourInt++;
                            minInt = 0;
                        }
                        if (hourInt == 24) {
                            hourInt = 0;
                            minInt = 0;
                        }
                        if (minInt == 0) {
                            min = "00";
                        } else if (minInt > 0 && minInt < 10) {
                            min = "0" + minInt;
                        } else {
                            min = Integer.toString(minInt);
                        }
                        if (hourInt == 0) {
                            hour = "00";
                        } else if (hourInt > 0 && hourInt < 10) {
                            hour = "0" + hourInt;
                        } else {
                            hour = Integer.toString(hourInt);
                        }
                        String timeStamp = hour + ":" + min + ":" + sec;
                        if (!isOtherDay) {
                            mdata.add(timeStamp);
                        }
                        minInt++;
                    }
                    // Returns at the first hit, so an earlier session wins when two sessions share
                    // a time.
                    int timeIndex = mdata.indexOf(time);
                    if (timeIndex != -1) {
                        tradeNode = index;
                        return tradeNode;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
        return tradeNode;
    }


    /**
     * Loads parsed data into the chart: markers, left and right axis ranges from DataParse, a
     * limit line at its base value, and two line sets, price and average, with one entry per
     * Mbean. The x range is the size of mTimeList, so minutes without data yet stay as empty
     * space.
     */
    private void initMinutesTopChart(MyCombineChartX combinedChartX) {
        setMarkerView(dataParse, combinedChartX);


        combinedChartX.getAxisLeft().setAxisMinValue((float) dataParse.getMin());
        combinedChartX.getAxisLeft().setAxisMaxValue((float) dataParse.getMax());
        combinedChartX.getAxisRight().setAxisMinValue((float) dataParse.getPercentMin());
        combinedChartX.getAxisRight().setAxisMaxValue((float) dataParse.getPercentMax());
        LimitLine ll = new LimitLine((float) dataParse.getBaseValue(), "");
        ll.setLineWidth(1f);
        ll.setLineColor(getContext().getResources().getColor(R.color.text_red));
        ll.setTextStyle(Paint.Style.FILL_AND_STROKE);
        ll.setLineWidth(1f);
        combinedChartX.getAxisLeft().addLimitLine(ll);

        ArrayList<Entry> lineCJEntries = new ArrayList<>();
        ArrayList<Entry> lineJJEntries = new ArrayList<>();
        for (int i = 0; i < dataParse.getmDatas().size(); i++) {
            Mbean mbean = dataParse.getmDatas().get(i);
            // A null Mbean becomes a NaN entry at the same x, which keeps entry position and x
            // index equal for the update methods.
            if (mbean == null) {
                lineCJEntries.add(new Entry(Float.NaN, i));
                lineJJEntries.add(new Entry(Float.NaN, i));
            } else {
                lineCJEntries.add(new Entry((float) mbean.getCurrPrice(), i));
                lineJJEntries.add(new Entry((float) mbean.getAvPrice(), i));
            }
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // Set 0 is the price line and set 1 the average line; updateMinuteChart and
        // addMinuteChartData look them up at these positions.
        sets.add(setLine(0, getMinutesCount(), lineCJEntries));
        sets.add(setLine(1, getMinutesCount(), lineJJEntries));

        // getMinutesCount only supplies the x count; its strings are null, and visible labels come
        // from MyXAxis.
        LineData lineData = new LineData(getMinutesCount(), sets);
        lineData.setHighlightEnabled(false);
        CombinedData combinedData = new CombinedData(getMinutesCount());
        combinedData.setData(lineData);
        combinedChartX.setData(combinedData);
        combinedChartX.invalidate();
    }


    /**
     * Gives the chart its left, bottom and horizontal markers, together with the DataParse they
     * read from.
     */
    private void setMarkerView(DataParse mData, MyCombineChartX combineChartX) {
        MyLeftMarkerView leftMarkerView = new MyLeftMarkerView(getContext(), R.layout.my_marker_view);
        MyHMarkerView hMarkerView = new MyHMarkerView(getContext(), R.layout.my_marker_view_line);
        MyBottomMarkerView bottomMarkerView = new MyBottomMarkerView(getContext(), R.layout.my_marker_view);
        combineChartX.setMarker(leftMarkerView, bottomMarkerView, hMarkerView, mData);
    }

    /**
     * Builds a line set without values, circles or highlighting; type selects the colour.
     */
    @NonNull
    private LineDataSet setLine(int type, String[] xVals, ArrayList<Entry> lineEntries) {
        LineDataSet lineDataSetMa = new LineDataSet(lineEntries, "minute" + type);
        lineDataSetMa.setHighlightEnabled(false);
        lineDataSetMa.setDrawValues(false);
        if (type == 0) {
            lineDataSetMa.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSetMa.setColor(getResources().getColor(R.color.White));
        } else if (type == 1) {
            lineDataSetMa.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSetMa.setColor(getResources().getColor(R.color.ma20));
        } else {
            lineDataSetMa.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSetMa.setColor(getResources().getColor(R.color.text_deep_gray));
        }
        // Whatever the type branch chose, the set ends up on the left axis.
        lineDataSetMa.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSetMa.setLineWidth(1f);
        lineDataSetMa.setDrawCircles(false);
        lineDataSetMa.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSetMa;
    }

    /**
     * An array of mTimeList.size() null strings; only its length matters, as the chart's x range.
     */
    public String[] getMinutesCount() {
        return new String[mTimeList.size()];
    }


    /**
     * Builds x labels for contractName into stringSparseArray and sends them to the axis. The
     * first session's start goes at x 0. Each full 120 units of TimeUtils.getExchangeDistance add
     * a label 120 further on, with the hour raised by 2 and the start minute. The remainder only
     * advances x, except after the last session, where the end time is labelled. Example: one
     * session starting 09:30 with distance 120 gives "09:30" at 0 and "11:30" at 120.
     */
    private void operateExchangeTimeXValueData(String contractName) {
        num = 0;
        // With an empty map no labels are built; num has already been reset.
        if (MainManager.exchangeMap.size() == 0) return;
        List<ExchangeTimeDataBean> exchangeTimeDataList = MainManager.exchangeMap.get(contractName);
        if (exchangeTimeDataList != null && exchangeTimeDataList.size() > 0) {
            for (int i = 0; i < exchangeTimeDataList.size(); i++) {
                ExchangeTimeDataBean exchangeTimeDataBean = exchangeTimeDataList.get(i);
                String endTime = exchangeTimeDataBean.getEndTime();
                String startTime = exchangeTimeDataBean.getStartTime();
                String[] startTimeSplite = startTime.split(":");
                String[] endTimeSplit = endTime.split(":");

                int hH = Integer.parseInt(startTimeSplite[0]);  //hour

                // Only the first session of a load reaches this label, because the flag is cleared
                // right after.
                if (isFirstTradeNode) {
                    stringSparseArray.put(num, startTimeSplite[0] + ":" + startTimeSplite[1]);
                    isFirstTradeNode = false;
                }
                // Session length as TimeUtils.getExchangeDistance measures it, split into full
                // 120-unit blocks and a remainder.
                int exchangeDistance = TimeUtils.getExchangeDistance(endTime, startTime);
                int rounding = exchangeDistance / MINUTE_MIN_UNIT;
                int forMore = exchangeDistance % MINUTE_MIN_UNIT;
                if (rounding > 0) {
                    // Each full block moves x another 120 and labels it with the hour advanced by
                    // 2 and the session's start minute.
                    for (int timeIndex = 0; timeIndex < rounding; timeIndex++) {
                        num += MINUTE_MIN_UNIT;
                        hH += 2;
                        stringSparseArray.put(num, hH + ":" + startTimeSplite[1]);
                    }
                }
                if (forMore > 0) {
                    // An end-time label is added only after the last session.
                    if (i != exchangeTimeDataList.size() - 1) {
                        num += forMore;
                    } else {
                        num += forMore;
                        stringSparseArray.put(num, endTimeSplit[0] + ":" + endTimeSplit[1]);
                    }
                }
            }
            // The map goes to MyXAxis only when the contract has sessions.
            setShowLabels(stringSparseArray);
        }

    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * fragment; the history callback and the poll thread both post here to change the chart.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // History loaded: redraw, then replace any earlier poll thread with a new one and
                // send its first tick.
                case 0:
                    mTimeChart.notifyDataSetChanged();
                    mTimeChart.invalidate();
                    StockBean stock = new StockBean();
                    stock.setStockCode(stockCode);
                    StockBean bean = MainManager.mStockList.get(MainManager.mStockList.indexOf(stock));
                    // Each message 0 starts a new HandlerThread for the poll, quitting the one before.
                    if (mMInTimeHandlerThread != null) mMInTimeHandlerThread.quit();
                    mMInTimeHandlerThread = new HandlerThread("kline-in-time-thread");
                    mMInTimeHandlerThread.start();
                    mMInTimeHandler = new Handler(mMInTimeHandlerThread.getLooper(), new KLineMsgImCallback());
                    mMInTimeHandler.sendEmptyMessage(MSG_STOCK_IM);
                    break;
                // Same period: the newest bar is replaced, then the chart redraws.
                case 1:
                    QuoteMsg.Kline kbean = (QuoteMsg.Kline) msg.obj;
                    updateMinuteChart(kbean);
                    mTimeChart.notifyDataSetChanged();
                    mTimeChart.invalidate();
                    break;
                // New period: a bar is appended, then the chart redraws.
                case 2:
                    QuoteMsg.Kline kbean1 = (QuoteMsg.Kline) msg.obj;
                    addMinuteChartData(kbean1);
                    mTimeChart.notifyDataSetChanged();
                    mTimeChart.invalidate();
                    break;
                // Redraws only.
                case 3:
                    mTimeChart.notifyDataSetChanged();
                    mTimeChart.invalidate();
                    StockBean stockBean = new StockBean();
                    stockBean.setStockCode(stockCode);
                    StockBean bean1 = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean));
                    break;
            }
        }
    };


    /**
     * Runs once per second on its own HandlerThread. While the clock is inside a trade node, it
     * turns the latest quote into a one-minute bar and posts it to handler. It reschedules itself
     * every time, so only removeMessages(MSG_STOCK_IM) or quitting its thread stops the chain.
     */
    public class KLineMsgImCallback implements Handler.Callback {

        /**
         * Each tick scans the sessions for the current time. If the time is inside one and polling
         * is allowed, it builds a bar from the latest quote, then reschedules.
         */
        @Override
        public boolean handleMessage(Message msg) {
            boolean isIntheTradeNode = false;
            // Wall-clock seconds reduced to HH:mm:ss, so they can be compared with session times
            // parsed onto the same date.
            long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
            String currentTimeStamp = TimeUtils.TimeStamp2Date(Long.toString(currentTime), "HH:mm:ss");
            for (int i = 0; i < tradeNodeCount; i++) {
                try {
                    ExchangeTimeDataBean exchangeTimeDataBean = tradeNodeBeanList.get(i);
                    String startTime = exchangeTimeDataBean.getStartTime();
                    String endTime = exchangeTimeDataBean.getEndTime();
                    DateFormat df = new SimpleDateFormat("HH:mm:ss");
                    Date startDt = df.parse(startTime);
                    Date endDt = df.parse(endTime);
                    Date currentDt = df.parse(currentTimeStamp);
                    // Strict on both ends, so exactly the start or end second counts as outside. A
                    // session whose end is earlier in the day than its start cannot pass both
                    // tests.
                    if (currentDt.getTime() > startDt.getTime() && currentDt.getTime() < endDt.getTime()) {
                        isIntheTradeNode = true;
                        // Being inside a session turns polling back on, even if an earlier tick
                        // cleared the flag.
                        isGetStockMsgInTime = true;
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (isIntheTradeNode) {
                if (isGetStockMsgInTime) {
                    StockBean stock = new StockBean();
                    stock.setStockCode(stockCode);
                    StockBean stockBean;
                    // Found by a StockBean carrying only the code; if indexOf returns -1, get
                    // throws.
                    stockBean = MainManager.mStockList.get(MainManager.mStockList.indexOf(stock));
                    String nextTime = Integer.toString(stockBean.getNewTimeStamp());
                    // A bar built from one quote: all four prices are the current price, and the
                    // time and volume come from the StockBean.
                    QuoteMsg.Kline klineBuild = QuoteMsg.Kline.newBuilder()
                            .setSecond(stockBean.getNewTimeStamp())
                            .setOpenPrice(stockBean.getStock_curr_price())
                            .setClosePrice(stockBean.getStock_curr_price())
                            .setHighPrice(stockBean.getStock_curr_price())
                            .setLowPrice(stockBean.getStock_curr_price())
                            .setTotalNum(stockBean.getVolume())
                            .build();


                    // Compares the newest bar's second with the quote's at period tag kLineTag to
                    // choose between merging and appending.
                    boolean isInTimeDistance = TimeUtils.getIntheSameRange(Integer.toString(newTimeStamp), nextTime, kLineTag);
                    if (isInTimeDistance) {
                        //同一个周期内的tag变量
                        QuoteMsg.Kline inTimeKbean;
                        // A reload empties mMdatas until its history comes; the quote then stands
                        // alone, and updateMinuteChart drops it if the list is still empty.
                        synchronized (mMdatas) {
                            inTimeKbean = mMdatas.isEmpty() ? klineBuild : mMdatas.get(mMdatas.size() - 1);
                        }
                        // Merge: open, high and low start from the last bar, and close is the
                        // quote. Example: last bar O 10.0 H 10.5 L 9.8 with a quote of 10.6 gives
                        // O 10.0 H 10.6 L 9.8 C 10.6, carrying the quote's time and volume.
                        double openPrice = inTimeKbean.getOpenPrice();
                        double closePrice = klineBuild.getClosePrice();
                        double highPrice = inTimeKbean.getHighPrice();
                        double lowPrice = inTimeKbean.getLowPrice();
                        int newTime = klineBuild.getSecond();
                        double volume = klineBuild.getTotalNum();
                        if (klineBuild.getHighPrice() >= highPrice) {
                            highPrice = klineBuild.getHighPrice();
                        }
                        if (klineBuild.getLowPrice() <= lowPrice) {
                            lowPrice = klineBuild.getLowPrice();
                        }
                        QuoteMsg.Kline build = QuoteMsg.Kline.newBuilder().setOpenPrice(openPrice).setClosePrice(closePrice).setHighPrice(highPrice).setLowPrice(lowPrice).setSecond(newTime).setTotalNum(volume).build();
                        Message messageOne = Message.obtain();
                        messageOne.obj = build;

                        // Message 1 replaces the newest bar on handler's thread.
                        messageOne.what = 1;
                        handler.sendMessage(messageOne);
                    } else {
                        //跨tag时间的不同的tag变量
                        newTimeStamp = Integer.parseInt(nextTime);
                        // newTimeStamp now holds this quote's second, so later quotes in its
                        // period merge into the bar that message 2 appends.
                        Message messageTwo = Message.obtain();
                        messageTwo.obj = klineBuild;
                        messageTwo.what = 2;
                        handler.sendMessage(messageTwo);
                    }
                }

            } else {
                // Outside every session the flag is cleared, but the chain keeps ticking, so
                // polling resumes once a session starts.
                isGetStockMsgInTime = false;
            }
            // The one-second delay counts from the end of this tick, so tick spacing grows by the
            // tick's own run time.
            mMInTimeHandler.sendEmptyMessageDelayed(MSG_STOCK_IM, 1000);
            return false;
        }
    }

    /**
     * Replaces the newest bar with kbean, rewrites its price and average entries and shows the new
     * values in the two text views. The entry position used is the last bar's, so it matches only
     * while DataParse's lists and the line sets hold one entry per bar.
     */
    private void updateMinuteChart(QuoteMsg.Kline kbean) {
        LineData lineData = mTimeChart.getLineData();
        int index = mMdatas.size() - 1;
        if (index < 0) return;
        // set keeps the list size, so the next merge starts from kbean.
        mMdatas.set(index, kbean);
        // DataParse is updated first, because the entries below read getmDatas().get(index).
        dataParse.updateMinutePriceL(kbean);
        if (lineData != null) {
            LineDataSet lineDataSetClosePrice = (LineDataSet) lineData.getDataSetByIndex(0);
            LineDataSet lineDataSetAvPrice = (LineDataSet) lineData.getDataSetByIndex(1);
            if (lineDataSetClosePrice != null) {
                // remove(index) followed by add puts the new entry at the list's end, which is the
                // same position while index is the last one.
                dataParse.getmClosePriceL().remove(index);
                dataParse.getmClosePriceL().add(new Entry((float) dataParse.getmDatas().get(index).getCurrPrice(), index));
                mTvClosePrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(index).getCurrPrice()));
                // The chart's copy is swapped as well: the old entry comes out of set 0 and the
                // new one is added back to it.
                lineDataSetClosePrice.removeEntry(index);
                lineData.addEntry(dataParse.getmClosePriceL().get(index), 0);
            }
            if (lineDataSetAvPrice != null) {
                dataParse.getmAvPriceL().remove(index);
                dataParse.getmAvPriceL().add(new Entry((float) dataParse.getmDatas().get(index).getAvPrice(), index));
                mTvAveragePrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(index).getAvPrice()));
                lineDataSetAvPrice.removeEntry(index);
                lineData.addEntry(dataParse.getmAvPriceL().get(index), 1);
            }
        }


    }


    /**
     * Appends a new newest bar with its price and average entries at x index mMdatas.size() − 1,
     * and shows the new values in the two text views. Example: with 90 bars drawn, the new bar
     * takes x 90.
     */
    private void addMinuteChartData(QuoteMsg.Kline kbean1) {
        LineData lineData = mTimeChart.getLineData();
        // mMdatas is appended first, so index is the new bar's position.
        mMdatas.add(kbean1);
        int index = mMdatas.size() - 1;
        dataParse.addMinutePriceL(kbean1);
        if (lineData != null) {
            LineDataSet lineDataSetClosePrice = (LineDataSet) lineData.getDataSetByIndex(0);
            LineDataSet lineDataSetAvPrice = (LineDataSet) lineData.getDataSetByIndex(1);
            if (lineDataSetClosePrice != null) {
                // Entries read the newest Mbean, which addMinutePriceL has just added.
                dataParse.getmClosePriceL().add(new Entry((float) dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getCurrPrice(), index));
                mTvClosePrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getCurrPrice()));
                lineData.addEntry(dataParse.getmClosePriceL().get(dataParse.getmClosePriceL().size() - 1), 0);
            }
            if (lineDataSetAvPrice != null) {
                dataParse.getmAvPriceL().add(new Entry((float) dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getAvPrice(), index));
                mTvAveragePrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getAvPrice()));
                lineData.addEntry(dataParse.getmAvPriceL().get(dataParse.getmAvPriceL().size() - 1), 1);
            }
        }
    }


}
