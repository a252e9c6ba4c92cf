/*
 * Draws one instrument's price bars as candles with four moving-average lines in an upper chart
 * and K, D and J lines in a lower chart, then keeps the last bar live. initData starts a
 * "k-line-thread" that requests history over a socket, parses the protobuf reply into mKdatas and
 * DataParse, and posts message 0 to the main-thread handler. That handler builds both charts and
 * starts a "kline-in-time-thread" poller. Once a second the poller reads the current price from
 * MainManager.mStockList and posts message 3 to rewrite the last bar or message 4 to append one.
 * mKdatas is indexed like the chart x axis and is locked whenever it is changed or polled.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.chartEntity.KMAEntity;
import com.fennetra.cn.myapplication.httpcallback.ServerDataCallback;
import com.fennetra.cn.myapplication.interf.StockMessageChangeListener;
import com.fennetra.cn.myapplication.model.Constant;
import com.fennetra.cn.myapplication.model.DataParse;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.mychart.CoupleChartGestureListener;
import com.fennetra.cn.myapplication.mychart.KLineChartInfoView;
import com.fennetra.cn.myapplication.mychart.MyCombineChart;
import com.fennetra.cn.myapplication.mychart.MyCoupleChartGestureListener;
import com.fennetra.cn.myapplication.mychart.MyHMarkerView;
import com.fennetra.cn.myapplication.mychart.MyRightMarkerView;
import com.fennetra.cn.myapplication.socket.KLineInfo;
import com.fennetra.cn.myapplication.utils.AESUtils;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.DisplayUtils;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.fennetra.cn.myapplication.utils.TimeUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import qcqs.QuoteMsg;

public class KLineFragment extends Fragment {
    /**
     * Argument key for the tab label; the switch in initData maps "1分", "5分", "30分", "60分" and
     * "日K" to request tags.
     */
    public static final String KLINE_TYPE = "KLINE_TYPE";
    public static final String STOCK_ID = "stock_id";
    /**
     * Static, so every instance of this fragment shares one instrument id; setStockId changes it
     * for all of them, and initData falls back to MainManager.firstHeYueId while it is null.
     */
    private static String stockId;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    /**
     * Set in onCreate; setUserVisibleHint checks it so history is not requested before the
     * fragment exists.
     */
    private boolean isCreate = false;
    private boolean isFirstVisible = true;
    /**
     * Overwritten by initData from the arguments.
     */
    public String kLineType = "1分";
    /**
     * Gates the poller: while false, KLineMsgImCallback does nothing and schedules no next poll.
     * Resuming and becoming visible set it; pausing and hiding clear it.
     */
    private boolean isGetStockMsgInTime;
    //当前时间戳存储
    private int newTimeStamp;
    //K线请求类型
    private int kLineTag = 0;
    //初始化图标界面
    private MyCombineChart mChartUp;
    /**
     * Lower chart, holding the K, D and J lines over transparent bars; its x indices match the
     * upper chart's.
     */
    private MyCombineChart mLineChart;
    private ArrayList<String> xVals;
    private YAxis axisRight;
    private YAxis axisDownRight;
    //计算K线指标
    private DataParse dataParse;
    private CandleData candleData;
    private CombinedData combinedData;
    //初始化MA指标显示
    private TextView mStockMa5, mStockMa10, mStockMa20, mStockMa30;
    //初始化KDJ指标显示
    private TextView mStockLineK;
    private TextView mStockLineD;
    private TextView mStockLineJ;
    private StockMessageChangeListener stockMessageChangeListener;
    /**
     * False until setHandler has zoomed the current lower chart view once; onCreateView resets it
     * for each new view.
     */
    private boolean isKDJRefresh = false;
    private int textColor;
    private int bgColor;
    /**
     * Handler on "k-line-thread"; its only message asks for history. It is null until the first
     * initData, and onCreateView uses that to tell whether a load has started.
     */
    private Handler klineHandler;
    private KLineChartInfoView mChartInfoView;
    private FrameLayout flLineInfo;
    private TextView mStockName;
    private HandlerThread kLineHandlerThread;

    /**
     * Must be set before initData, which reports the instrument id through it.
     */
    public void setStockMessageChangeListener(StockMessageChangeListener stockMessageChangeListener) {
        this.stockMessageChangeListener = stockMessageChangeListener;
    }

    /**
     * Message codes for the two background handlers: a history request on k-line-thread and one
     * poll on kline-in-time-thread. The main handler uses its own codes 0, 3 and 4.
     */
    private static final int MSG_STOCK_HISTORY = 1;
    private static final int MSG_STOCK_IM = 2;
    /**
     * Bars in chart order: index i is the bar at x index i, and the last one is the bar the poller
     * keeps updating. The main thread changes it and the poller reads it, both under this list's
     * lock.
     */
    public ArrayList<QuoteMsg.Kline> mKdatas = new ArrayList<>();
    /**
     * Created by message 0 on each history load, so it is null until the first load finishes;
     * onResume and onPause only act once it exists.
     */
    private Handler stockMsgInTimeHandler;
    private int colorMa5;
    private int colorMa10;
    private int colorMa20;
    private int colorMa30;
    private HandlerThread stockMsgInTimeHandlerThread;


    /**
     * The tab label goes into the arguments, where initData and onCreateView read it later.
     */
    public static KLineFragment newInstance(String kType) {
        Bundle args = new Bundle();
        args.putString(KLINE_TYPE, kType);
        KLineFragment fragment = new KLineFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Takes effect on the next initData of each instance.
     */
    public static void setStockId(String changedStockId) {
        stockId = changedStockId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_kline, container, false);
        mChartUp = (MyCombineChart) inflate.findViewById(R.id.kline_chart_up);
        mLineChart = (MyCombineChart) inflate.findViewById(R.id.kline_chart_down);
        mStockMa5 = (TextView) inflate.findViewById(R.id.tv_kline_stock_ma5);
        mStockMa10 = (TextView) inflate.findViewById(R.id.tv_kline_tv_ma10);
        mStockMa20 = (TextView) inflate.findViewById(R.id.tv_kline_tv_ma20);
        mStockMa30 = (TextView) inflate.findViewById(R.id.tv_kline_tv_ma30);
        mStockLineK = (TextView) inflate.findViewById(R.id.tv_kline_stock_k);
        mStockLineD = (TextView) inflate.findViewById(R.id.view_kline_tv_mad);
        mStockLineJ = (TextView) inflate.findViewById(R.id.view_kline_tv_maj);
        flLineInfo = (FrameLayout) inflate.findViewById(R.id.fl_k_info);
        mChartInfoView = (KLineChartInfoView) inflate.findViewById(R.id.k_line_info);
        // The info view gets both charts; showChartInfoView fills and shows it when a value is
        // selected.
        mChartInfoView.setChart(mChartUp, mLineChart);
        // initUpChart must run first: it sets textColor, which initDownChart uses for the lower x
        // axis.
        initUpChart();
        initDownChart();
        initChartListener();
        // A new lower chart takes the 5x zoom too, once.
        isKDJRefresh = false;
        // The "1分" tab loads history as soon as its view exists, and so does a tab shown before
        // it was created (a tab chosen directly, whose setUserVisibleHint came before onCreate).
        // The other tabs load from setUserVisibleHint when they first become visible.
        if (getArguments().getString(KLINE_TYPE).equals("1分") || (getUserVisibleHint() && klineHandler == null)){
            initData();
        }
        return inflate;
    }
    private void initChartListener() {
        // Each chart's gesture listener is given the other chart as its partner; the upper chart
        // uses the My variant.
        mChartUp.setOnChartGestureListener(new MyCoupleChartGestureListener(mChartUp, new Chart[]{mLineChart}));
        mLineChart.setOnChartGestureListener(new CoupleChartGestureListener(mLineChart, new Chart[]{mChartUp}));
        mChartUp.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // A copy of the upper highlight is built for the lower chart at the same x index.
                Highlight highlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                // The touch y is shifted by the upper chart's height, which places it in the lower
                // chart's coordinates when that chart starts right below the upper one. The lower
                // chart's own highlight at that point supplies the y value, or 0 if it returns
                // none.
                float touchY = h.getTouchY() - mChartUp.getHeight();
                Highlight h1 = mLineChart.getHighlightByTouchPoint(h.getXIndex(), touchY);
                highlight.setTouchY(touchY);
                if (h1 == null)
                    highlight.setTouchYValue(0);
                else highlight.setTouchYValue(h1.getTouchYValue());
                mLineChart.highlightValues(new Highlight[]{highlight});
                // Both the labels and the info panel follow the selected bar's x index.
                updateText(e.getXIndex());
                showChartInfoView(e.getXIndex(), h);
            }

            @Override
            public void onNothingSelected() {
                // Clearing a selection hides the info panel and also removes the partner chart's
                // highlight.
                mChartInfoView.setVisibility(View.GONE);
                mLineChart.highlightValue(null);
            }
        });
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                Highlight highlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                // Mirror of the upper listener: here the upper chart's height is added, which
                // moves a lower-chart touch into the upper chart's coordinates.
                float touchY = h.getTouchY()+mChartUp.getHeight();
                Highlight h1 = mChartUp.getHighlightByTouchPoint(h.getXIndex(), touchY);
                highlight.setTouchY(touchY);
                if (h1 == null)
                    highlight.setTouchYValue(0);
                else highlight.setTouchYValue(h1.getTouchYValue());
                mChartUp.highlightValues(new Highlight[]{highlight});
                updateText(e.getXIndex());
                showChartInfoView(e.getXIndex(), h);
            }
            @Override
            public void onNothingSelected() {
                mChartInfoView.setVisibility(View.GONE);
                mChartUp.highlightValue(null);
            }
        });
   }



    /**
     * stockMessageChangeListener must be set before this runs. Each call quits the previous
     * "k-line-thread", starts a new one and requests history again. mKdatas must be empty first,
     * because the reply is appended to it.
     */
    public void initData() {
        // A missing argument falls back to "1分".
        kLineType = getArguments().getString(KLINE_TYPE) == null?  "1分" : getArguments().getString(KLINE_TYPE);
        stockId = stockId == null? MainManager.firstHeYueId :stockId;
        stockMessageChangeListener.onSetStockIdListener(stockId);
        // A fresh DataParse for each load, so indicator lists from an earlier instrument or
        // interval are not mixed in.
        dataParse = new DataParse();
        // The label picks the tag sent with the request and the tag the poller uses to group ticks
        // into bars. A label not listed keeps the previous tag, which is 0 at first.
        switch (kLineType){
            case "1分":
                kLineTag = 0;
                break;
            case "5分":
                kLineTag = 1;
                break;
            case "30分":
                kLineTag = 3;
                break;
            case "60分":
                kLineTag = 4;
                break;
            case "日K":
                kLineTag = 7;
                break;
        }
        if (kLineHandlerThread != null) kLineHandlerThread.quit();
        kLineHandlerThread = new HandlerThread("k-line-thread");
        kLineHandlerThread.start();
        // KlineCallback handles the request on the new thread's looper.
        klineHandler = new Handler(kLineHandlerThread.getLooper(), new KlineCallback());
        klineHandler.sendEmptyMessage(MSG_STOCK_HISTORY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        // After recreation, the saved hidden flag is applied again with a hide or show
        // transaction, so a restored fragment keeps the visibility it had.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate after recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the poll chain, which stops whenever the flag is false.
        isGetStockMsgInTime = true;
        if (stockMsgInTimeHandler!=null)
            stockMsgInTimeHandler.sendEmptyMessage(MSG_STOCK_IM);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the queued poll ends the one-second chain, because only the poll callback
        // schedules the next one.
        isGetStockMsgInTime = false;
        if (stockMsgInTimeHandler!=null)
            stockMsgInTimeHandler.removeMessages(MSG_STOCK_IM);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both background loopers are quit so their threads end with the fragment.
        if (kLineHandlerThread != null) kLineHandlerThread.quit();
        if (stockMsgInTimeHandlerThread != null) stockMsgInTimeHandlerThread.quit();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //设置第一次显示标识
        if (isVisibleToUser) {
            // The first visible call only clears the flag; the reload check below then runs as on
            // later visits.
            if (isFirstVisible) {
                isFirstVisible = isFirstVisible ? false : true;
            }
            // setUserVisibleHint can arrive before onCreate. isCreate keeps initData from running
            // at that point, and the old bars are cleared so the new history is not appended to
            // them. Their polling thread ends and its queued ticks are dropped; the new history
            // starts a new one.
            if (isCreate && !isFirstVisible) {//可见状态
                if (mKdatas!=null&&mKdatas.size()>0)
                    synchronized (mKdatas) { mKdatas.clear(); }
                if (stockMsgInTimeHandlerThread != null) stockMsgInTimeHandlerThread.quit();
                handler.removeMessages(3);
                handler.removeMessages(4);

                initData();
            }
            // A visible tab polls for live prices.
            isGetStockMsgInTime = true;
        } else {
            //不可见
            isGetStockMsgInTime = false;
            // Removing the queued poll stops the chain while the tab is hidden.
            if (stockMsgInTimeHandler!=null)
                stockMsgInTimeHandler.removeMessages(MSG_STOCK_IM);
        }
    }

    /**
     * The maximum horizontal zoom grows with the bar count and reaches 5 at 207 bars: 280 bars
     * give 280 / 207 * 5 ≈ 6.76, and 100 bars give about 2.42.
     */
    private float culcMaxscale(float count) {
        return count / 207 * 5;
    }

    private void initUpChart() {
        colorMa5 = getContext().getResources().getColor(R.color.dialog_pink);
        colorMa10 = getContext().getResources().getColor(R.color.ma10);
        colorMa20 = getContext().getResources().getColor(R.color.ma20);
        colorMa30 = getContext().getResources().getColor(R.color.text_blue);
        textColor = getContext().getResources().getColor(R.color.text_light_gray);
        bgColor = getContext().getResources().getColor(R.color.bg_dark_gray);
        // no description text
        mChartUp.setDescription("");
        mChartUp.setNoDataText("图表视图正在绘制中...");
        mChartUp.setDrawBorders(false);
        mChartUp.setBorderWidth(1);
        mChartUp.setBorderColor(getContext().getResources().getColor(R.color.text_light_gray));
        mChartUp.setBackgroundColor(bgColor);

        // At most 70 bars fit the view. Pinch scaling is off, so the zoom comes only from the
        // matrix that setHandler sets.
        mChartUp.setVisibleXRangeMaximum(70);
        mChartUp.setScaleEnabled(false);
        mChartUp.setDragEnabled(true);
        mChartUp.setMaxVisibleValueCount(70);
        // The right axis rescales to the bars in view while the chart is dragged.
        mChartUp.setAutoScaleMinMaxEnabled(true);
        // Candles are drawn first and the MA lines over them.
        mChartUp.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE
        });
        XAxis xAxis = mChartUp.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // No x labels are drawn; only the axis line marks the bottom edge.
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        //XAxis的轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setGridColor(textColor);
        xAxis.setTextColor(textColor);
        //当左右边X轴缩放超出轴界限时,防止切割
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceBetweenLabels(10);
        xAxis.setEnabled(true);
        YAxis axisLeft = mChartUp.getAxisLeft();
        // Only the right axis is used, and every data set in both charts depends on it.
        axisLeft.setEnabled(false);
        axisRight = mChartUp.getAxisRight();
        axisRight.setEnabled(true);
        axisRight.setDrawLabels(true);
        axisRight.setDrawGridLines(true);
        axisRight.setDrawAxisLine(false);
        // Five labels are forced, spread evenly between the axis minimum and maximum.
        axisRight.setLabelCount(5, true);
        axisRight.setTextColor(textColor);
        axisRight.setGridColor(textColor);
        // Leaves 20% headroom above the price range and 10% below it.
        axisRight.setSpaceTop(20f);
        axisRight.setSpaceBottom(10f);
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisRight.setStartAtZero(false);
        //设置网格虚线
        axisRight.enableGridDashedLine(10f, 5f, 0);
        // In the "#.00" pattern the integer digit is optional, so 12.3 shows as "12.30" and 0.5 as
        // ".50". A new DecimalFormat is made for each label.
        axisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                DecimalFormat df = new DecimalFormat("#.00");
                return df.format(v);
            }
        });
        mChartUp.setDragDecelerationEnabled(true);
        mChartUp.setDragDecelerationFrictionCoef(0.4f);

        Legend legend = mChartUp.getLegend();
        legend.setEnabled(false);
    }



    private void initDownChart() {
        mLineChart.setDescription("");
        mLineChart.setNoDataText("图表视图正在绘制中...");
        mLineChart.setBackgroundColor(getContext().getResources().getColor(R.color.bg_dark_gray));
        mLineChart.setDrawBorders(false);
        mLineChart.setBorderColor(getContext().getResources().getColor(R.color.text_write));
        mLineChart.setBorderWidth(1);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDragEnabled(true);
        // Same 70-bar window as the upper chart, so both show the same x range.
        mLineChart.setVisibleXRangeMaximum(70);
        mLineChart.setDragDecelerationEnabled(true);
        mLineChart.setDragDecelerationFrictionCoef(0.4f);
        YAxis axisLeft2 = mLineChart.getAxisLeft();
        axisLeft2.setEnabled(false);

        XAxis xAxis2 = mLineChart.getXAxis();
        xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis2.setDrawLabels(false);
        xAxis2.setDrawGridLines(false);
        xAxis2.setDrawAxisLine(true);
        xAxis2.setGridColor(textColor);
        xAxis2.setTextColor(textColor);
        xAxis2.setSpaceBetweenLabels(10);
        xAxis2.setEnabled(true);

        axisDownRight = mLineChart.getAxisRight();
        axisDownRight.setEnabled(true);
        axisDownRight.setTextColor(getContext().getResources().getColor(R.color.text_write));
        // Three labels are forced on the indicator axis.
        axisDownRight.setLabelCount(3, true);
        axisDownRight.setDrawGridLines(true);
        axisDownRight.setDrawAxisLine(false);
        axisDownRight.setTextColor(getContext().getResources().getColor(R.color.text_write));
        axisDownRight.setSpaceTop(10f);
        axisDownRight.setSpaceBottom(10f);
        axisDownRight.enableGridDashedLine(10f, 5f, 0);
        // The "#0.00" pattern keeps a leading zero, so 0.5 shows as "0.50", unlike the upper axis.
        axisDownRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {

                DecimalFormat df = new DecimalFormat("#0.00");
                return df.format(v);
            }
        });

        Legend legend = mLineChart.getLegend();
        legend.setEnabled(false);
    }

    private void setOffset() {
        // Both charts take the larger of the two right offsets so their plot areas end at the same
        // x and the bars line up vertically. The chart with the smaller offset also gets it as
        // extra offset, converted from pixels to dp.
        float upOffsetRight = mChartUp.getViewPortHandler().offsetRight();
        float downOffsetRight = mLineChart.getViewPortHandler().offsetRight();
        float maxOffsetRight;
        if (downOffsetRight < upOffsetRight) {
            maxOffsetRight = upOffsetRight;
            mLineChart.setExtraRightOffset(Utils.convertPixelsToDp(maxOffsetRight));
        } else {
            maxOffsetRight = downOffsetRight;
            mChartUp.setExtraRightOffset(Utils.convertPixelsToDp(maxOffsetRight));
        }
        // Fixed offsets of 0 left, 15 top and 10 bottom, plus the shared right offset, are then
        // set on both charts alike.
        mLineChart.setViewPortOffsets(0,15,maxOffsetRight,10);
        mChartUp.setViewPortOffsets(0,15,maxOffsetRight,10);
    }

    public String TimeStamp2Date(int seconds, String formats) {
        // Multiplying by 1000L widens to long first; an int product would overflow for any value
        // above 2,147,483 seconds. The pattern uses the default locale and time zone.
        long timestamp = seconds * 1000L;
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }

    private void updateText(int xIndex) {
        // Indices outside the bars leave the labels unchanged, and so does any index while mKdatas
        // is empty.
        if (xIndex < 0 || xIndex >= mKdatas.size()) {
            return;
        } else {
            if (mChartUp.getLineData() != null) {
                int dataSetMACount = mChartUp.getLineData().getDataSetCount();
                // The four MA sets sit at indices 0 to 3 in the order setKLineByChart adds them:
                // 5, 10, 20, 30.
                if (dataSetMACount >= 4) {
                    ILineDataSet dataSetMA5 = mChartUp.getLineData().getDataSetByIndex(0);
                    ILineDataSet dataSetMA10 = mChartUp.getLineData().getDataSetByIndex(1);
                    ILineDataSet dataSetMA20 = mChartUp.getLineData().getDataSetByIndex(2);
                    ILineDataSet dataSetMA30 = mChartUp.getLineData().getDataSetByIndex(3);
                    if (dataSetMA5 != null && dataSetMA5.getEntryCount() > 0) {
                        float valMA5 = dataSetMA5.getEntryForXIndex(xIndex).getVal();
                        mStockMa5.setText("" + FloatUtils.getDecimalFormatVol(valMA5));
                    }

                    if (dataSetMA10 != null && dataSetMA10.getEntryCount() > 0) {
                        float valMA10 = dataSetMA10.getEntryForXIndex(xIndex).getVal();
                        mStockMa10.setText("" + FloatUtils.getDecimalFormatVol(valMA10));
                    }
                    if (dataSetMA20 != null && dataSetMA20.getEntryCount() > 0) {
                        float valMA20 = dataSetMA20.getEntryForXIndex(xIndex).getVal();
                        mStockMa20.setText("" + FloatUtils.getDecimalFormatVol(valMA20));
                    }

                    if (dataSetMA30 != null && dataSetMA30.getEntryCount() > 0) {
                        float valMA30 = dataSetMA30.getEntryForXIndex(xIndex).getVal();
                        mStockMa30.setText("" + FloatUtils.getDecimalFormatVol(valMA30));
                    }

                }
            }

            // The lower chart's line sets are K, D and J at indices 0, 1 and 2, in the order
            // setKDJByChart adds them.
            LineData lineData = mLineChart.getLineData();

            if (lineData != null && lineData.getDataSetCount() >= 3) {
                ILineDataSet dataSetK = lineData.getDataSetByIndex(0);
                Entry entryKForXIndex = dataSetK.getEntryForXIndex(xIndex);
                ILineDataSet dataSetD = lineData.getDataSetByIndex(1);
                Entry entryDForXIndex = dataSetD.getEntryForXIndex(xIndex);
                ILineDataSet dataSetJ = lineData.getDataSetByIndex(2);
                Entry entryJForXIndex = dataSetJ.getEntryForXIndex(xIndex);
                float valK = entryKForXIndex.getVal();
                mStockLineK.setText("" + FloatUtils.getDecimalFormatVol(valK));
                float valD = entryDForXIndex.getVal();
                mStockLineD.setText("" + FloatUtils.getDecimalFormatVol(valD));
                float valJ = entryJForXIndex.getVal();
                mStockLineJ.setText("" + FloatUtils.getDecimalFormatVol(valJ));
            }
        }
    }
    private void showChartInfoView(int xIndex,Highlight h) {
        // The bar data is shown only for an index inside mKdatas; the placement below runs in
        // either case.
        if (xIndex<mKdatas.size()){
            mChartInfoView.setVisibility(View.VISIBLE);
            mChartInfoView.setData(mKdatas.get(xIndex));
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flLineInfo.getLayoutParams();
        int screenWidth = DisplayUtils.getWidthHeight(getContext())[0];
        int screenHeight = DisplayUtils.getWidthHeight(getContext())[1];
        int highestVisibleXIndex = mChartUp.getHighestVisibleXIndex();
        int lowestVisibleXIndex = mChartUp.getLowestVisibleXIndex();

        // The panel goes to the side away from the touched bar. With bars 100 to 169 visible, the
        // middle is (100 + 169) / 2 = 134, so bar 140 puts it on the left and bar 120 puts it on
        // the right with a 60-pixel end margin.
        if (xIndex>(highestVisibleXIndex+lowestVisibleXIndex)/2){
            lp.gravity = Gravity.LEFT;
        }else {
            lp.setMarginEnd(60);
            lp.gravity = Gravity.RIGHT;
        }
        // The params are read from flLineInfo and applied to the info view itself.
        mChartInfoView.setLayoutParams(lp);
    }

    private void setKLineByChart(MyCombineChart mChartUp) {
        // Returns without drawing when the fragment has no context, since every colour here is
        // read from it.
        if (getContext()==null){
            return;
        }else {
            setChartMarkerView(dataParse,mChartUp,getContext());
            // The candle entries come from DataParse.initKLineDatas, which the history thread runs
            // before posting message 0.
            CandleDataSet set = new CandleDataSet(dataParse.getCandleEntries(), "kLine");
            set.setHighlightEnabled(true);
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighlightLineWidth(1f);
            set.setHighLightColor(getContext().getResources().getColor(R.color.text_write));
            set.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set.setShadowColor(getContext().getResources().getColor(R.color.text_red));
            set.setShadowColorSameAsCandle(true);
            set.setShadowWidth(0.7f);
            set.setDecreasingColor(getContext().getResources().getColor(R.color.text_green));
            // Falling bars are outlined and rising bars filled; neutral bars take the falling
            // colour.
            set.setDecreasingPaintStyle(Paint.Style.STROKE);
            set.setIncreasingColor(getContext().getResources().getColor(R.color.text_red));
            set.setIncreasingPaintStyle(Paint.Style.FILL);
            set.setNeutralColor(getContext().getResources().getColor(R.color.text_green));
            set.setDrawValues(true);
            set.setValueTextColor(getContext().getResources().getColor(R.color.text_write));
            set.setLabel("label");
            CandleData candleData = new CandleData(dataParse.getXVals(), set);
            // MA lists are computed from the whole of mKdatas here, after the candle set is built.
            dataParse.initKLineMA(mKdatas);
            ArrayList<ILineDataSet> sets = new ArrayList<>();
            sets.add(setMaLine(5, dataParse.getXVals(), dataParse.getMa5DataL()));
            sets.add(setMaLine(10, dataParse.getXVals(), dataParse.getMa10DataL()));
            sets.add(setMaLine(20, dataParse.getXVals(), dataParse.getMa20DataL()));
            sets.add(setMaLine(30, dataParse.getXVals(), dataParse.getMa30DataL()));
            LineData lineData = new LineData(dataParse.getXVals(), sets);
            CombinedData combinedData = new CombinedData(dataParse.getXVals());
            combinedData.setData(lineData);
            combinedData.setData(candleData);
            mChartUp.setData(combinedData);
            // Scrolls to the last bar. setHandler then replaces the matrix, so message 0 scrolls
            // again afterwards.
            mChartUp.moveViewToX(mKdatas.size()-1);
            // Unlike the lower chart, the upper one is zoomed again on every call, but only
            // message 0 calls this method.
            setHandler(mChartUp);
        }
    }

    private void setKDJByChart(MyCombineChart mChartDown) {
        // Called on each history load and on every in-bar update (message 3); each call recomputes
        // KDJ over all bars.
        if (getContext() == null) {
            return;
        } else {
            setChartMarkerView(dataParse, mChartDown, getContext());
            dataParse.initKDJ(mKdatas);
            BarDataSet set = new BarDataSet(dataParse.getBarDatasKDJ(), "BarDataSet");
            set.setBarSpacePercent(20f);
            set.setHighlightEnabled(true);
            set.setHighLightAlpha(255);
            set.setHighLightColor(getContext().getResources().getColor(R.color.text_write));
            set.setDrawValues(false);
            set.setAxisDependency(YAxis.AxisDependency.RIGHT);
            // The bars are transparent, so only the three lines show, but the bar set still draws
            // the white highlight.
            set.setColor(getContext().getResources().getColor(R.color.transparent));
            BarData barData = new BarData(dataParse.getXVals(), set);
            ArrayList<ILineDataSet> sets = new ArrayList<>();
            // Type numbers 0, 1 and 2 give K, D and J their colours and make only K highlightable.
            sets.add(setKDJMaLine(0, dataParse.getXVals(), (ArrayList) dataParse.getkData()));
            sets.add(setKDJMaLine(1, dataParse.getXVals(), (ArrayList) dataParse.getdData()));
            sets.add(setKDJMaLine(2, dataParse.getXVals(), (ArrayList) dataParse.getjData()));
            LineData lineData = new LineData(dataParse.getXVals(), sets);
            CombinedData combinedData = new CombinedData(dataParse.getXVals());
            combinedData.setData(lineData);
            combinedData.setData(barData);
            mChartDown.setData(combinedData);
            mChartDown.moveViewToX(mKdatas.size() - 1);
            // setHandler sets the touch matrix to the 5x zoom, so calling it on every refresh would
            // move the view back to the first bar. It therefore runs only once for each lower
            // chart view.
            if (!isKDJRefresh) {
                setHandler(mChartDown);
                isKDJRefresh = true;
            }
        }
    }

    @NonNull
    private LineDataSet setMaLine(int ma, ArrayList<String> xVals, ArrayList<Entry> lineEntries) {
        // create a dataset and give it a type
        LineDataSet lineDataSetMa = new LineDataSet(lineEntries, "ma" + ma);
        // Only the MA5 line takes highlights; the other three do not.
        if (ma == 5) {
            lineDataSetMa.setHighlightEnabled(true);
            lineDataSetMa.setDrawHorizontalHighlightIndicator(false);
            lineDataSetMa.setHighLightColor(getContext().getResources().getColor(R.color.text_write));
        } else {
            lineDataSetMa.setHighlightEnabled(false);
        }
        lineDataSetMa.setDrawValues(false);
        // Any period other than 5, 10 or 20 gets the MA30 colour.
        if (ma == 5)
            lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma5));
        else if (ma == 10)
            lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma10));

        else if (ma == 20)
            lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma20));
        else lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma30));
        lineDataSetMa.setLineWidth(1f);
        lineDataSetMa.setDrawCircles(false);

        lineDataSetMa.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return lineDataSetMa;
    }

    @NonNull
    private LineDataSet setKDJMaLine(int type, ArrayList<String> xVals, ArrayList<Entry> lineEntries) {
        // create a dataset and give it a type
        LineDataSet lineDataSetMa = new LineDataSet(lineEntries, "kdj" + type);
        // Only K (type 0) can be highlighted; any type above 2 falls back to the type 0 colour.
        if (type == 0) {
            lineDataSetMa.setHighlightEnabled(true);
            lineDataSetMa.setDrawHorizontalHighlightIndicator(false);
            lineDataSetMa.setHighlightLineWidth(1f);
            lineDataSetMa.setHighLightColor(getContext().getResources().getColor(R.color.text_write));
        } else {
            lineDataSetMa.setHighlightEnabled(false);
        }
        lineDataSetMa.setDrawValues(false);
        if (type == 0)
            lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma20));

        else if (type == 1)
            lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma5));

        else if (type == 2)
            lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma30));
        else
            lineDataSetMa.setColor(getContext().getResources().getColor(R.color.ma20));
        lineDataSetMa.setLineWidth(1f);
        lineDataSetMa.setDrawCircles(false);

        lineDataSetMa.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return lineDataSetMa;
    }


    /**
     * Sets the zoom cap from the bar count, then sets the matrix to a 5x horizontal zoom, the same
     * on every call; the history draw (message 0) then moves the view to the newest bar.
     */
    private void setHandler(MyCombineChart combinedChart) {
        ViewPortHandler viewPortHandlerBar = combinedChart.getViewPortHandler();
        // The cap comes from culcMaxscale; with 280 x labels it is about 6.76.
        viewPortHandlerBar.setMaximumScaleX(culcMaxscale(dataParse.getXVals().size()));
        Matrix touchmatrix = viewPortHandlerBar.getMatrixTouch();
        // setScale replaces the whole touch matrix and drops any drag offset, so the view sits at
        // the first bar until it is moved again.
        touchmatrix.setScale(5f, 1f);
        combinedChart.invalidate();
    }



    // 得到最后一个CandleDataSet的索引
    private int getLastDataSetIndex(CandleData candleData) {
        // With no sets this returns 0; the callers then handle a null set at that index by adding
        // a new one.
        int dataSetCount = candleData.getDataSetCount();
        if (dataSetCount > 0) {
            return dataSetCount - 1;
        }
        return 0;
    }

    private int getDataSetIndexCount(LineData lineData) {

        return lineData.getDataSetCount();
    }

    private CandleDataSet createCandleDataSet() {
        // Starts with no entries; callers add it to the candle data before adding an entry to it.
        CandleDataSet dataSet = new CandleDataSet(null, "DataSet 1");
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        dataSet.setValueTextSize(12f);
        return dataSet;
    }

    /**
     * 用传进来的Kline替换最后一根K线，并更新最后一个MA值
     */
    private void upDateKLineChart(QuoteMsg.Kline kbean) {
        CandleData candleData = mChartUp.getCandleData();
        LineData lineData = mChartUp.getLineData();
        // mKdatas must not be empty here. The last slot is replaced; with 280 bars that is index
        // 279.
        int index = mKdatas.size() - 1;
        synchronized (mKdatas) { mKdatas.set(index, kbean); }
        int count = 0;
        if (candleData != null) {
            int indexLast = getLastDataSetIndex(candleData);
            //当前CandleDataSet，没有就new，有就更新
            CandleDataSet lastSet = (CandleDataSet) candleData.getDataSetByIndex(indexLast);
            if (lastSet == null) {
                //new出来的CandleDataSet需要Add进去
                lastSet = createCandleDataSet();
                candleData.addDataSet(lastSet);
            }
            // count is the x index of the last candle, 279 for 280 entries. Removing and re-adding
            // at that index swaps the candle and keeps the entry count.
            count = lastSet.getEntryCount() - 1;
            candleData.removeEntry(count, indexLast);
            //替换最后一根K线
            candleData.addEntry(new CandleEntry(count, (float) kbean.getHighPrice(), (float) kbean.getLowPrice(),
                    (float) kbean.getOpenPrice(), (float) kbean.getClosePrice()), indexLast);

        }
        if (lineData != null) {
            int dataSetIndexCount = getDataSetIndexCount(lineData);
            LineDataSet lineDataSet5 = (LineDataSet) lineData.getDataSetByIndex(0);
            LineDataSet lineDataSet10 = (LineDataSet) lineData.getDataSetByIndex(1);
            LineDataSet lineDataSet20 = (LineDataSet) lineData.getDataSetByIndex(2);
            LineDataSet lineDataSet30 = (LineDataSet) lineData.getDataSetByIndex(3);
            if (lineDataSet5 != null) {
                // Each MA list holds one entry per bar and is the chart's MA set itself, so the last
                // entry is removed and recomputed from the updated mKdatas at the same x index.
                dataParse.getMa5DataL().remove(mKdatas.size() - 1);
                dataParse.getMa5DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 5), count));
            }
            if (lineDataSet10 != null) {
                dataParse.getMa10DataL().remove(mKdatas.size() - 1);
                dataParse.getMa10DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 10), count));
            }
            if (lineDataSet20 != null) {
                dataParse.getMa20DataL().remove(mKdatas.size() - 1);
                dataParse.getMa20DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 20), count));
            }
            if (lineDataSet30 != null) {
                dataParse.getMa30DataL().remove(mKdatas.size() - 1);
                dataParse.getMa30DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 30), count));
            }
        }
    }

    /**
     * 添加K线,新K线的时间在xvals最后一个之后
     */
    private void addKLineChart(QuoteMsg.Kline kbean) {
        CandleData candleData = mChartUp.getCandleData();
        LineData lineData = mChartUp.getLineData();
        // The bar and its x label are appended together, so bar i keeps label i.
        synchronized (mKdatas) { mKdatas.add(kbean); }
        dataParse.getXVals().add(TimeUtils.TimeStamp2Date(Integer.toString(kbean.getSecond()), "yyyy-MM-dd HH:mm:ss"));
        int count = 0;
        int i = mKdatas.size() - 1;
        if (candleData != null) {
            int indexLast = getLastDataSetIndex(candleData);
            //当前CandleDataSet，没有就new，有就更新
            CandleDataSet lastSet = (CandleDataSet) candleData.getDataSetByIndex(indexLast);
            if (lastSet == null) {
                //new出来的CandleDataSet需要Add进去
                lastSet = createCandleDataSet();
                candleData.addDataSet(lastSet);
            }
            // count is the current entry count, which is the next free x index: with 280 candles
            // the new one goes to index 280, matching its index in mKdatas.
            count = lastSet.getEntryCount();
            candleData.removeEntry(count, indexLast);
            candleData.addEntry(new CandleEntry(count, (float) mKdatas.get(i).getHighPrice(),
                    (float) mKdatas.get(i).getLowPrice(),(float) mKdatas.get(i).getOpenPrice(),
                    (float) mKdatas.get(i).getClosePrice()),indexLast);
        }

        if (lineData != null) {
            int dataSetIndexCount = getDataSetIndexCount(lineData);
            LineDataSet lineDataSet5 = (LineDataSet) lineData.getDataSetByIndex(0);
            LineDataSet lineDataSet10 = (LineDataSet) lineData.getDataSetByIndex(1);
            LineDataSet lineDataSet20 = (LineDataSet) lineData.getDataSetByIndex(2);
            LineDataSet lineDataSet30 = (LineDataSet) lineData.getDataSetByIndex(3);
            // Each MA list gains one entry at the new index, so the lists keep one entry per bar.
            if (lineDataSet5 != null) {
                dataParse.getMa5DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 5), count));
            }
            if (lineDataSet10 != null) {
                dataParse.getMa10DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 10), count));
            }
            if (lineDataSet20 != null) {
                dataParse.getMa20DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 20), count));
            }
            if (lineDataSet30 != null) {
                dataParse.getMa30DataL().add(new Entry(KMAEntity.getLastMA(mKdatas, 30), count));
            }
        }
    }


    private void setChartMarkerView(DataParse datas, MyCombineChart mChartUp, Context context) {
        // New marker views are made on every call and passed to the chart together with DataParse.
        MyRightMarkerView rightMarkerView = new MyRightMarkerView(context, R.layout.my_marker_view);
        MyHMarkerView myHMarkerView = new MyHMarkerView(context,R.layout.my_marker_view_line);
        mChartUp.setMarker(rightMarkerView,myHMarkerView,datas);
    }


    /**
     * Runs on k-line-thread for MSG_STOCK_HISTORY and does the request and the parsing there.
     */
    public class KlineCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Uses kLineTag and stockId as they are when the message runs, which is why initData
            // sets both before sending it.
            KLineInfo kLineInfo = new KLineInfo(Constant.STOCK_IP, "9021", "demo_user", AESUtils.getMD5("PASSWORD_PLACEHOLDER"), kLineTag,stockId);
              kLineInfo.getSocketData();
              // The reply callback parses the bars, fills mKdatas and DataParse, and hands drawing
              // to the main handler.
              kLineInfo.setDataCallBack(new ServerDataCallback() {
                @Override
                public void setData(byte[] data) {
                    List<QuoteMsg.Kline> mkData = new ArrayList<>();
                    QuoteMsg.QS2QCKlineListRet build = QuoteMsg.QS2QCKlineListRet.newBuilder().build();
                    byte[] bytes = DataParseUtils.byteSub(data);
                    try {
                        QuoteMsg.QS2QCKlineListRet qs2QCKlineListRet = build.getParserForType().parseFrom(bytes);
                        int resultCode = qs2QCKlineListRet.getResultCode();
                        List<QuoteMsg.Kline> listList = qs2QCKlineListRet.getListList();
                        // A result code of 1 or an empty list only shows the no-data text. mKdatas
                        // stays as it was, no message 0 is sent and so no poller starts.
                        if (resultCode==1||listList.size()<=0){
                            mChartUp.setNoDataText("暂时未请求到数据...");
                            mLineChart.setNoDataText("暂时未请求到数据...");
                            mChartUp.invalidate();
                            mLineChart.invalidate();
                        }else {
                            // At most 280 bars are kept, taken from the front of the reply: with
                            // 300 entries, items 0 to 279 are kept.
                            if (listList.size() > 280) {
                                mkData.addAll(listList.subList(0,280));
                            } else {
                                mkData.addAll(listList);
                            }
                            // Reversing puts the reply's first entry last, where the charts and
                            // the poller treat it as the live bar: entry 0 becomes index 279.
                            Collections.reverse(mkData);
                            synchronized (mKdatas) { mKdatas.addAll(mkData); }
                            // The last bar's time is the reference that the poller compares each
                            // tick against.
                            newTimeStamp = mKdatas.get(mKdatas.size() - 1).getSecond();
                            dataParse.initKLineDatas(mKdatas);
                            dataParse.initKDJ(mKdatas);
                            // Drawing runs on the main thread through message 0.
                            handler.sendEmptyMessage(0);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A parse failure is only logged; nothing is drawn.
                        e.printStackTrace();
                    }

                    }
                });

            return false;
        }
    }


    /**
     * Built when the fragment is constructed and bound to that thread's looper. It handles 0
     * (history loaded), 3 (last bar replaced) and 4 (bar appended).
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setKLineByChart(mChartUp);
                    setKDJByChart(mLineChart);
                    // The right offsets are aligned once both charts hold data.
                    setOffset();
                    mChartUp.moveViewToX(mKdatas.size()-1);
                    mLineChart.moveViewToX(mKdatas.size()-1);
                    mChartUp.setAutoScaleMinMaxEnabled(true);
                    mLineChart.setAutoScaleMinMaxEnabled(true);
                    mChartUp.notifyDataSetChanged();
                    mLineChart.notifyDataSetChanged();
                    mChartUp.invalidate();
                    mLineChart.invalidate();
                    // The labels start at the last bar's values.
                    updateText(mKdatas.size()-1);
                    // A new polling thread replaces the previous one each time history arrives. Only
                    // after this do onResume and onPause have a handler to act on.
                    if (stockMsgInTimeHandlerThread != null) stockMsgInTimeHandlerThread.quit();
                    // The poller reads mKdatas under its lock and posts its results back to this
                    // handler.
                    stockMsgInTimeHandlerThread = new HandlerThread("kline-in-time-thread");
                    stockMsgInTimeHandlerThread.start();
                    stockMsgInTimeHandler = new Handler(stockMsgInTimeHandlerThread.getLooper(), new KLineMsgImCallback());
                    stockMsgInTimeHandler.sendEmptyMessage(MSG_STOCK_IM);
                    break;
                case 3:
                    QuoteMsg.Kline kbean = (QuoteMsg.Kline) msg.obj;
                    upDateKLineChart(kbean);
                    // The lower chart is rebuilt on every tick with KDJ recomputed; isKDJRefresh
                    // keeps it from being zoomed again.
                    setKDJByChart(mLineChart);
                    mChartUp.setAutoScaleMinMaxEnabled(true);
                    mChartUp.notifyDataSetChanged();
                    mChartUp.invalidate();
                    mLineChart.setAutoScaleMinMaxEnabled(true);
                    mLineChart.notifyDataSetChanged();
                    mLineChart.invalidate();
                    break;
                case 4:
                    QuoteMsg.Kline kbean1 = (QuoteMsg.Kline) msg.obj;
                    // addKLineChart appends to mKdatas, the x labels, the candles and the MA
                    // lists.
                    addKLineChart(kbean1);

                    mChartUp.setAutoScaleMinMaxEnabled(true);
                    mChartUp.notifyDataSetChanged();
                    mChartUp.invalidate();
                    /* K 线图加点完毕，重新计算*/
                    mLineChart.setAutoScaleMinMaxEnabled(true);
                    mLineChart.notifyDataSetChanged();
                    mLineChart.invalidate();
                    break;

            }
        }
    };

    /**
     * Each message is one poll, and each poll schedules the next one a second later.
     */
    public class KLineMsgImCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // The bars are changed on the main thread; they are read here under the same lock, and
            // an emptied list (history reloading) ends the chain until the new history restarts it.
            synchronized (mKdatas) {
                if (isGetStockMsgInTime && !mKdatas.isEmpty()){
                    StockBean stock = new StockBean();
                    stock.setStockCode(stockId);
                    // The instrument is found in MainManager.mStockList through indexOf, using a
                    // bean that carries only the code.
                    StockBean stockBean = MainManager.mStockList.get(MainManager.mStockList.indexOf(stock));
                    String nextTime = Integer.toString(stockBean.getNewTimeStamp());
                    // A tick is turned into a bar whose open, close, high and low all equal the
                    // current price.
                    QuoteMsg.Kline klineBuild = QuoteMsg.Kline.newBuilder().setSecond(stockBean.getNewTimeStamp())
                            .setOpenPrice(stockBean.getStock_curr_price())
                            .setClosePrice(stockBean.getStock_curr_price())
                            .setHighPrice(stockBean.getStock_curr_price())
                            .setLowPrice(stockBean.getStock_curr_price())
                            .setTotalNum(stockBean.getVolume())
                            .build();
                    // TimeUtils uses kLineTag to decide whether the tick's time falls in the same
                    // period as newTimeStamp.
                    boolean isInTimeDistance = TimeUtils.getIntheSameRange(Integer.toString(newTimeStamp), nextTime, kLineTag);
                    if (isInTimeDistance) {
                        // Merging keeps the stored open, takes the tick price as the close and
                        // widens high and low. A bar with high 10.5 and low 10.0 plus a tick at
                        // 10.7 becomes high 10.7, low 10.0, close 10.7.
                        QuoteMsg.Kline inTimeKbean = mKdatas.get(mKdatas.size() - 1);
                        double openPrice = inTimeKbean.getOpenPrice();
                        double closePrice = klineBuild.getClosePrice();
                        double highPrice = inTimeKbean.getHighPrice();
                        double lowPrice = inTimeKbean.getLowPrice();
                        int newTime = klineBuild.getSecond();
                        if (klineBuild.getHighPrice() >= highPrice) {
                            highPrice = klineBuild.getHighPrice();
                        }
                        if (klineBuild.getLowPrice() <= lowPrice) {
                            lowPrice = klineBuild.getLowPrice();
                        }
                        QuoteMsg.Kline build = QuoteMsg.Kline.newBuilder().setOpenPrice(openPrice).setClosePrice(closePrice).setHighPrice(highPrice)
                                .setLowPrice(lowPrice).setSecond(newTime)
                                .build();
                        Message messageOne = Message.obtain();
                        messageOne.obj = build;
                        messageOne.what = 3;
                        handler.sendMessage(messageOne);
                    } else {
                        // A new period moves the reference time to this tick and appends the tick
                        // as a new bar.
                        newTimeStamp = Integer.parseInt(nextTime);
                        Message messageTwo = Message.obtain();
                        messageTwo.obj = klineBuild;
                        messageTwo.what = 4;
                        handler.sendMessage(messageTwo);
                    }
                    // The next poll is scheduled only inside the check, so a cleared flag or an
                    // empty list ends the chain.
                    stockMsgInTimeHandler.sendEmptyMessageDelayed(MSG_STOCK_IM,1000);
                }
            }
            return false;
        }
    }

}
