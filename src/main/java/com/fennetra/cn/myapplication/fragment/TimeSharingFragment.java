/*
 * Draws an intraday minute chart for the contract in the static stockCode: a price line and an
 * average line, with one x slot per trading minute. Becoming visible runs initData, which builds
 * the slots and x labels from the contract's sessions in MainManager.exchangeMap and starts a
 * HandlerThread whose KlineCallback fetches history bars, fills missing minutes and passes them
 * oldest first to DataParse. The main-thread handler draws them and starts a second HandlerThread
 * whose KLineMsgImCallback, once a second, turns the live StockBean price into a tick that updates
 * the last point or appends a new one. Pausing or hiding removes the pending tick, resuming sends
 * it again, and onDestroy quits both threads.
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
import com.fennetra.cn.myapplication.interf.StockMessageChangeListener;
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
import com.zhy.autolayout.AutoLinearLayout;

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

/**
 * 分时图
 */
public class TimeSharingFragment extends Fragment  {

    /**
     * Two hours in minutes. Each slot is one minute, so operateExchangeTimeXValueData moves the x
     * index this many slots for every hour label it places.
     */
    private static   final int  MINUTE_MIN_UNIT=2*60;
    /**
     * Bundle key under which newInstance stores the chart type string.
     */
    public static final String KLINE_TYPE = "KLINE_TYPE";//K线的类型
    /**
     * The what code of the message that starts a history fetch on the history thread;
     * KlineCallback does not check it.
     */
    private static final int MSG_STOCK_HISTORY = 0x01;//历史数据
    /**
     * The what code of the live tick that reposts itself on the live thread; removing messages
     * with this code is how the ticks are stopped.
     */
    private static final int MSG_STOCK_IM = 0x02;//实时数据
    private TextView mTime;//分时-当日时间
    private TextView mCurrentPrice;//分时-当前价格
    private TextView mAveragePrice;//分时-均价
    private TextView mVolume;//分时-成交量
    private TextView mRise;//分时-涨幅
    private AutoLinearLayout mAllTimeChart;//分时正在加载中
    private MyCombineChartX mTimeChart;//分时图
    private AutoLinearLayout mAllMinuteChart;//分钟正在加载中
    private MyCombineChartX mVolumChart;//分时成交量

    //分钟
    private List<String> mTimeList = new ArrayList<>();//分钟交易时间
    /**
     * Bars as drawn, oldest first. The last one is the bar the live loop updates; that thread
     * reads it, so the list is synchronized.
     */
    private List<QuoteMsg.Kline> mMdatas = Collections.synchronizedList(new ArrayList<QuoteMsg.Kline>());//数据
    /**
     * History bars kept from the server reply, newest first. The gap-filling loop inserts copies
     * into this list so that entry k ends up matching slot index - k.
     */
    private ArrayList<QuoteMsg.Kline> mdata = new ArrayList<>();//数据
    /**
     * The first index + 1 entries of mdata (slots index down to 0), reversed into oldest-first order.
     */
    private ArrayList<QuoteMsg.Kline> mNewData = new ArrayList<>();//数据
    private String mMLineType = "1分";
    private int colorMa5;
    private int bgColor;
    private TextView mHeYueName;//合约名称
    /**
     * Sessions of the current contract. initData clears the list and getTimeListByContractName
     * refills it. Both slot builders and the live loop's open-market check read it.
     */
    public List<ExchangeTimeDataBean> tradeNodeBeanList = new ArrayList<>();
    /**
     * Number of sessions, set next to tradeNodeBeanList. The live loop checks this many entries.
     */
    public int tradeNodeCount;
    //分钟网络获取k线图数据线程
    private HandlerThread mMLineHandlerThread;//解析历史数据线程
    private Handler mMlineHandler;
    /**
     * Created in handler message 0 after each history load. Its handler mMInTimeHandler stays null
     * until the first load finishes, which is why the lifecycle methods check it for null.
     */
    private HandlerThread mMInTimeHandlerThread;//实时更新线程
    private Handler mMInTimeHandler;
    /**
     * Label colours for the y axes: rising, falling, and neutral for the middle label.
     */
    private int mIncreasingColor;
    private int mDecreasingColor;
    private int mDefaultColor;
    /**
     * Static, so every instance of this fragment shares one contract code. setStockId changes it
     * for all instances, and initData falls back to MainManager.firstHeYueId while it is null.
     */
    private static String stockCode;
    private MyXAxis myXAxis;
    /**
     * Maps an x slot index to the label drawn at that slot, for example 0 to the first session's
     * start "HH:mm". initData clears it before the labels are rebuilt.
     */
    private SparseArray<String> stringSparseArray = new SparseArray<>();
    private MyYAxis mYaxisLeft;
    private MyYAxis mYaxisRight;

    private String content;
    /**
     * Recreated by each initData. It is seeded with the contract's previous close, previous
     * settlement and latest price, then receives the history bars and every live tick. The chart
     * entries are copied from the price lists it holds.
     */
    private DataParse dataParse;
    /**
     * Interval tag sent with the history request and passed to TimeUtils.getIntheSameRange for
     * each tick. initData resets it to 0 and nothing in this class changes it.
     */
    private int kLineTag = 0;//实时时间戳间隔
    /**
     * Running x index while operateExchangeTimeXValueData places labels; reset to 0 at each call.
     */
    private int num = 0;
    /**
     * While true, the next session that operateExchangeTimeXValueData handles gets a label at its
     * start. initData sets it back so that a reload labels x = 0 again.
     */
    boolean isFirstTradeNode = true;
    /**
     * Must be set before the page is first shown, because initData calls it without a null check
     * to report the active contract code.
     */
    private StockMessageChangeListener stockMessageChangeListener;
    public int count;
    /**
     * Separates the first visible load from later ones in setUserVisibleHint.
     */
    private boolean isFirstVisible = true;
    /**
     * Set in onCreate and never cleared here, so every later showing after creation reloads the
     * data.
     */
    private boolean isCreate = false;
    /**
     * True while the page is shown and resumed. The live loop also sets it to true whenever the
     * clock is inside a session and to false outside one.
     */
    private boolean isGetStockMsgInTime;
    /**
     * Epoch seconds of the bar the live loop treats as current. It starts as the last history
     * bar's time and moves forward when a tick opens a new point.
     */
    private int newTimeStamp;
    /**
     * Name of the matched contract, which is also the key into MainManager.exchangeMap. initData
     * does not clear it, so it keeps the last match when the code is not found.
     */
    String contractName;

    public void setStockMessageChangeListener(StockMessageChangeListener stockMessageChangeListener) {
        this.stockMessageChangeListener = stockMessageChangeListener;
    }


    /**
     * Stores the chart type in the arguments bundle, which the fragment framework restores when it
     * recreates the fragment.
     */
    public static TimeSharingFragment newInstance(String kChartType) {
        Bundle args = new Bundle();
        args.putString(KLINE_TYPE, kChartType);
        TimeSharingFragment fragment = new TimeSharingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static: changes the code that every instance loads on its next initData. It does not trigger
     * a reload by itself.
     */
    public static void setStockId(String changedStockCode) {
        stockCode = changedStockCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks creation so that later visibility changes reload through setUserVisibleHint.
        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the header text views and the chart. The chart is styled here, but data arrives
        // only after the page becomes visible.
        View inflate = inflater.inflate(R.layout.fragment_time_sharing, container, false);
        mHeYueName = (TextView) inflate.findViewById(R.id.time_share_chart_hsi);
        mTime = (TextView) inflate.findViewById(R.id.time_share_chart_time);
        mCurrentPrice = (TextView) inflate.findViewById(R.id.time_share_chart_current_price);
        mAveragePrice = (TextView) inflate.findViewById(R.id.time_share_chart_average_price);
        mVolume = (TextView) inflate.findViewById(R.id.time_share_chart_volume);
        mRise = (TextView) inflate.findViewById(R.id.time_share_chart_increase);
        mTimeChart = (MyCombineChartX) inflate.findViewById(R.id.time_share_line_chart);
        // Styles the empty chart only. The overload that takes a chart fills in data after the
        // history arrives.
        initMinutesTopChart();
        return inflate;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e("TAG","分时......isVisibleToUser  "+isVisibleToUser);
        // A pager can mark the page visible before its view exists; onActivityCreated then loads it.
        if (isVisibleToUser && getView() != null) {
            if (isFirstVisible) {// 如果是第一次加载
                initData();
                // The expression gives false when isFirstVisible is true, so later showings take
                // the reload branch.
                isFirstVisible = !isFirstVisible ? true : false;
            } else {  // 不是第一次加载
                if (isCreate) {
                    // Empties the drawn bars so the reload does not add to the old series. The
                    // live loop handles an empty list until the history fills it again.
                    mMdatas.clear();
                    initData();
                }
            }
            // Allows the live loop to push ticks; the session check in that loop still gates them.
            isGetStockMsgInTime = true;
        } else {
            // Hidden: the flag is cleared and the pending tick is dropped, so the once-a-second
            // loop stops until onResume or the next load starts it again.
            isGetStockMsgInTime = false;
            if (mMInTimeHandler != null) {
                mMInTimeHandler.removeMessages(MSG_STOCK_IM);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The visible page whose view was not there when the pager showed it loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts the loop with an immediate tick. Before the first history load the
        // handler is null and nothing starts.
        isGetStockMsgInTime = true;
        if (mMInTimeHandler != null) {
            mMInTimeHandler.sendEmptyMessage(MSG_STOCK_IM);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same stop as hiding: clear the flag and drop the pending tick.
        isGetStockMsgInTime = false;
        if (mMInTimeHandler != null) {
            mMInTimeHandler.removeMessages(MSG_STOCK_IM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting both loopers ends the history thread and the live loop; messages still queued
        // on them are not delivered.
        if (mMLineHandlerThread != null) mMLineHandlerThread.quit();
        if (mMInTimeHandlerThread != null) mMInTimeHandlerThread.quit();
    }

    /**
     * Rebuilds everything for stockCode from scratch. It resets the parse state, labels and slots,
     * finds the contract's bean to seed prices and the name, builds the minute slots, and starts a
     * history thread if any slots exist. The order matters: operateExchangeTimeXValueData needs
     * isFirstTradeNode and stringSparseArray reset first, and tradeNodeBeanList must be cleared
     * before getTimeListByContractName or sessions would be counted twice.
     */
    public void initData() {

        stockCode = stockCode == null ? MainManager.firstHeYueId : stockCode;
        stockMessageChangeListener.onSetStockIdListener(stockCode);
        dataParse = new DataParse();
        kLineTag = 0;
        isFirstTradeNode = true;
        stringSparseArray.clear();
        tradeNodeBeanList.clear();
        mdata.clear();
        mTimeList.clear();
        // Linear search by code; the first match wins and ends the loop.
        for (int i = 0, size = MainManager.mStockList.size(); i < size; i++) {
            StockBean stockBean = MainManager.mStockList.get(i);
            String stock_code = stockBean.getStockCode();
            if (stockCode.equals(stock_code)) {
                double preClosePrice = stockBean.getPreClosePrice();
                double preSettledPrice = stockBean.getStock_yesterday_settled();
                double latestPrice = stockBean.getStock_curr_price();

                // Seeds DataParse with the reference prices before any bar is parsed.
                dataParse.setPreClosePrice(preClosePrice);
                dataParse.setPreSetteledPrice(preSettledPrice);
                dataParse.setLatestPrice(latestPrice);
                contractName = stockBean.getStockName();
                mHeYueName.setText(contractName);

                //根据合约名称处理横坐标时间
                operateExchangeTimeXValueData(contractName);
                break;
            }
        }
        // Builds the slot list from the contract's sessions; this also fills tradeNodeBeanList and
        // tradeNodeCount.
        List<String>  dataList=getTimeListByContractName(contractName);
        mTimeList.addAll(dataList);

        // No slots means the contract has no sessions and there is nothing to match bars against,
        // so the chart shows a message and no thread starts.
        if (mTimeList.size()>0){
            //从网络获取数据
            if (mMLineHandlerThread != null) mMLineHandlerThread.quit();
            mMLineHandlerThread = new HandlerThread("m-history-line-thread");
            mMLineHandlerThread.start();
            // The handler is bound to the new thread's looper, so KlineCallback and its network
            // request run off the main thread.
            mMlineHandler = new Handler(mMLineHandlerThread.getLooper(), new KlineCallback());
            mMlineHandler.sendEmptyMessage(MSG_STOCK_HISTORY);
        }else{
            mTimeChart.setNoDataText("暂时未请求到数据...");
            mTimeChart.invalidate();
        }

    }

    /**
     * Builds the ordered minute slots "HH:mm:ss" for every session of contractName. Each session
     * gives one slot per minute from start to end inclusive, with the end pushed up to the next
     * multiple of five minutes. Example: 09:30:00 to 11:30:00 gives 120 + 0 + 1 = 121 slots,
     * 09:30:00 through 11:30:00; an end of 11:32 adds three more, up to 11:35. A session whose
     * times fail to parse adds nothing. The local list shadows the mdata field.
     */
    private List<String> getTimeListByContractName(String contractName) {
        List<String>  mdata=new ArrayList<>();
        List<ExchangeTimeDataBean> exchangeTimeDataBeenList = MainManager.exchangeMap.get(contractName);
        // The count is taken from the map's list, which the addAll below copies into the cleared
        // field, so the two sizes match.
        tradeNodeCount = exchangeTimeDataBeenList == null ? 0 : exchangeTimeDataBeenList.size();
        if(exchangeTimeDataBeenList!=null){
            // The loop below walks the whole field list, so it relies on initData having cleared
            // it; otherwise earlier sessions' slots would be repeated.
            tradeNodeBeanList.addAll(exchangeTimeDataBeenList);
            for (int i = 0; i < tradeNodeBeanList.size(); i++) {
                ExchangeTimeDataBean exchangeTimeDataBean = tradeNodeBeanList.get(i);
                String startTime = exchangeTimeDataBean.getStartTime();
                String endTime = exchangeTimeDataBean.getEndTime();
                try {
                    long minuteCha = getMinuteCha(startTime, endTime);
                    int  minuteTotal= Integer.parseInt(Long.toString(minuteCha));

                    String[] endTimeSplite = endTime.split(":");
                    String endmm=endTimeSplite[1];
                    // Pads to the next multiple of five. An end minute of 32 gives 32 % 5 = 2 and
                    // so 3 extra minutes; an end minute of 30 leaves remainder 0, which counts as
                    // 5 and so adds no extra minutes.
                    int endMinuteTotal=Integer.parseInt(endmm)%5==0?5:Integer.parseInt(endmm)%5;
                    int endMinuteCount=5-endMinuteTotal;

                    minuteTotal=minuteTotal+endMinuteCount;

                    String[] startTimeSplite = startTime.split(":");
                    String cash_hh = startTimeSplite[0];
                    String cash_mm = startTimeSplite[1];
                    String cash_ss = startTimeSplite[2];

                    int hh = Integer.parseInt(cash_hh);
                    int mm = Integer.parseInt(cash_mm);
                    Integer.parseInt(cash_ss);
                    boolean IsFirst = false;
                    // One more, so that both the start minute and the end minute get a slot.
                    minuteTotal=minuteTotal+1;
                    for (int j = 0; j < minuteTotal; j++) {
                        // IsFirst is read before the rollover below, so only a step that begins at
                        // 00:00 is left out; a 00:00 reached by rolling over from 23:59 is kept.
                        if (hh == 0 && mm == 0) IsFirst = true;
                        else IsFirst = false;
                        // mm reaches 60 only through the increment at the end of the step before,
                        // so this carry turns 10:60 into 11:00 before formatting.
                        if (mm == 60) {
                            mm = 0;
                            hh = ++hh;
                        }
                        if (hh == 24) {
                            hh = 0;
                            mm = 0;
                        }
                        String _mm = null;
                        String _hh = null;
                        String _ss = cash_ss;
                        // Two-digit padding. The seconds part is copied from the session start, so
                        // all slots of a session share it, and bar times must match it exactly for
                        // the history filter to keep them.
                        if (mm == 0) _mm = "00";
                        else if (mm > 0 && mm < 10)
                            _mm = "0" + mm;
                        else _mm = Integer.toString(mm);
                        if (hh == 0) _hh = "00";
                        else if (hh > 0 && hh < 10)
                            _hh = "0" + hh;
                        else _hh = Integer.toString(hh);
                        String append = _hh + ":" + _mm + ":" + _ss;
                        if (!IsFirst) mdata.add(append);
                        mm++;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
      return  mdata;


    }

    /**
     * Whole minutes between two "HH:mm:ss" times parsed on the same day, truncated: "09:30:00" to
     * "11:30:00" gives 120. An end earlier than the start gives a negative count. A badly
     * formatted time throws ParseException.
     */
    private   long getMinuteCha(String startTime, String endTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");    // 设置时间显示格式
        Date pre = df.parse(startTime);
        Date next = df.parse(endTime);
        return (next.getTime() - pre.getTime()) / 1000/60;
    }
    //初始化分时图表
    private void initMinutesTopChart() {
        // Styles the empty top chart once per view: colours, border, no dragging or scaling, the x
        // axis at the bottom with a dashed grid, and both y axes with nine forced labels drawn
        // inside the content. Axis ranges and data come later from
        // initMinutesTopChart(MyCombineChartX).
        colorMa5 = getContext().getResources().getColor(R.color.dialog_pink);
        bgColor = getContext().getResources().getColor(R.color.bg_dark_gray);//背景色
        mIncreasingColor = getContext().getResources().getColor(R.color.text_red);//红涨
        mDecreasingColor = getContext().getResources().getColor(R.color.text_green);//绿跌
        mDefaultColor = getContext().getResources().getColor(R.color.bg_grey);
        mTimeChart.setDescription("");
        //没有数据的文字
        mTimeChart.setNoDataText("图表视图正在绘制中...");
        //chart图的背景色
        mTimeChart.setBackgroundColor(bgColor);
        //控件不显示左下角的legend
        Legend legend = mTimeChart.getLegend();
        legend.setEnabled(false);
        //画图的边框
        mTimeChart.setDrawBorders(true);//画边框
        mTimeChart.setBorderColor(colorMa5);//边框色
        mTimeChart.setBorderWidth(1f);
        //拖动、缩放设置为不能
        mTimeChart.setDragEnabled(false);
        mTimeChart.setScaleEnabled(false);
        //上图的x轴
        myXAxis = mTimeChart.getXAxis();
        myXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        myXAxis.setDrawLabels(true);//绘制标签  指x轴上的对应数值
        myXAxis.setEnabled(true);
        myXAxis.setDrawAxisLine(false);//不绘制轴线，x轴边的线
        myXAxis.setDrawGridLines(true);//绘制网格线
        myXAxis.setAvoidFirstLastClipping(true);//避免第一个或最后一个标签被剪切
        myXAxis.setTextSize(8f);
        myXAxis.setTextColor(getContext().getResources().getColor(R.color.text_write));
        myXAxis.setGridLineWidth(1f);
        myXAxis.enableGridDashedLine(5f, 10f, 0f);
        myXAxis.setGridColor(getContext().getResources().getColor(R.color.dialog_pink));
        //上图的左y轴
        mYaxisLeft = mTimeChart.getAxisLeft();
        mYaxisLeft.setEnabled(true);
        mYaxisLeft.setDrawAxisLine(false);//不绘制轴线，y轴的
        mYaxisLeft.setGridColor(colorMa5);
        mYaxisLeft.setTextColor(getContext().getResources().getColor(R.color.text_write));
        // The forced count gives exactly nine evenly spaced labels from the axis minimum to its
        // maximum, one for each entry of the colour arrays below.
        mYaxisLeft.setLabelCount(9, true);
        mYaxisLeft.setDrawLabels(true);//绘制标签  指y轴上的对应数值
        mYaxisLeft.setDrawGridLines(true);//绘制网格线
        mYaxisLeft.setGridLineWidth(1f);
        mYaxisLeft.enableGridDashedLine(10f, 5f, 0f);
        mYaxisLeft.setGridColor(getContext().getResources().getColor(R.color.dialog_pink));

        mYaxisLeft.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Two decimals with a leading zero: 3.5 becomes "3.50" and 0.123 becomes "0.12".
                DecimalFormat mFormat = new DecimalFormat("#0.00");
                return mFormat.format(value);
            }
        });

        // One colour per forced label: four falling, the middle one neutral, four rising. Both
        // arrays must keep nine entries to match setLabelCount(9, true).
        int[] colorLeftArray = new int[]{mDecreasingColor, mDecreasingColor, mDecreasingColor, mDecreasingColor, mDefaultColor, mIncreasingColor, mIncreasingColor, mIncreasingColor, mIncreasingColor};
        int[] colorRightArray = new int[]{mDecreasingColor, mDecreasingColor, mDecreasingColor, mDecreasingColor, mDefaultColor, mIncreasingColor, mIncreasingColor, mIncreasingColor, mIncreasingColor};
        Transformer transformer = mTimeChart.getRendererLeftYAxis().getTransformer();
        // Replaces the default left-axis renderer with one that colours each label and draws the
        // labels inside the content area. It reuses the chart's transformer so labels stay at the
        // values the axis maps.
        ColorContentYAxisRenderer myColorYAxis = new ColorContentYAxisRenderer(mTimeChart.getViewPortHandler(), mTimeChart.getAxisLeft(), transformer);
        myColorYAxis.setLabelColor(colorLeftArray);
        myColorYAxis.setLabelInContent(true);
        myColorYAxis.setUseDefaultLabelXOffset(false);
        mTimeChart.setRendererLeftYAxis(myColorYAxis);


        //上图的右y轴
        mYaxisRight = mTimeChart.getAxisRight();
        mYaxisRight.setEnabled(true);
        mYaxisRight.setDrawAxisLine(false);//不绘制轴线
        mYaxisRight.setGridColor(colorMa5);
        mYaxisRight.setTextColor(getContext().getResources().getColor(R.color.text_write));
        mYaxisRight.setLabelCount(9, true);
        mYaxisRight.setDrawLabels(true);//绘制标签  指y轴上的对应数值
        // The right axis draws labels only; the visible grid comes from the left axis.
        mYaxisRight.setDrawGridLines(false);//不绘制网格线
        mYaxisRight.setGridLineWidth(1f);
        mYaxisRight.enableGridDashedLine(10f, 5f, 0f);

        mYaxisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Percent with two decimals, for example 1.234 becomes "1.23%". A small negative
                // such as -0.001 formats as "-0.00%" and is shown as "0.00%" instead.
                String s = String.format(Locale.getDefault(), "%.2f%%", value);
                if (TextUtils.equals("-0.00%", s)) {
                    s = "0.00%";
                }
                return s;
            }
        });


        Transformer rightYtransformer = mTimeChart.getRendererRightYAxis().getTransformer();
        ColorContentYAxisRenderer rightColorContentYAxisRenderer = new ColorContentYAxisRenderer(mTimeChart.getViewPortHandler(), mTimeChart.getAxisRight(), rightYtransformer);
        rightColorContentYAxisRenderer.setLabelInContent(true);
        rightColorContentYAxisRenderer.setUseDefaultLabelXOffset(false);
        rightColorContentYAxisRenderer.setLabelColor(colorRightArray);
        mTimeChart.setRendererRightYAxis(rightColorContentYAxisRenderer);
    }

    /**
     * Gives the rebuilt slot-to-label map to the custom x axis.
     */
    public void setShowLabels(SparseArray<String> labels) {
        myXAxis.setXLabels(labels);
    }

    /**
     * Callback for the history thread: every message it receives, whatever its what code, starts
     * one request.
     */
    public class KlineCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Builds a new request each time, using the current stockCode and kLineTag. The reply
            // is handled in setData below.
            KLineInfo kLineInfo = new KLineInfo(Constant.STOCK_IP, "9021", "demo_user", AESUtils.getMD5("YOUR_PASSWORD"), kLineTag, stockCode);
            kLineInfo.getSocketData();
            kLineInfo.setDataCallBack(new ServerDataCallback() {
                @Override
                public void setData(byte[] data) {
                    // The reply replaces everything, so all three lists are emptied first. mMdatas
                    // is also the list the live loop reads.
                    mMdatas.clear();
                    mdata.clear();
                    mNewData.clear();
                    QuoteMsg.QS2QCKlineListRet build = QuoteMsg.QS2QCKlineListRet.newBuilder().build();
                    // The reply bytes go through DataParseUtils.byteSub and are then parsed as a
                    // protobuf QS2QCKlineListRet using the parser of an empty instance. Parse
                    // failures end in the catch below.
                    byte[] bytes = DataParseUtils.byteSub(data);
                    try {
                        QuoteMsg.QS2QCKlineListRet qs2QCKlineListRet = build.getParserForType().parseFrom(bytes);
                        int resultCode = qs2QCKlineListRet.getResultCode();
                        if (resultCode != 1) {//1异常，0正常
                            List<QuoteMsg.Kline> listList = qs2QCKlineListRet.getListList();
                            if (listList != null && listList.size() > 0) {
                                //数据初始化筛选掉交易时间之外的数据
                                for (int uu = 0; uu < listList.size(); uu++) {
                                    QuoteMsg.Kline kline = listList.get(uu);
                                    // A bar's time as "HH:mm:ss" must equal a slot string exactly,
                                    // seconds included, for the bar to be kept.
                                    String timeStamp2Date = TimeUtils.TimeStamp2Date(Integer.toString(kline.getSecond()), "HH:mm:ss");
                                    int i = mTimeList.indexOf(timeStamp2Date);//在mtimeList中筛选出来的交易时间索引值
                                    if (i != -1) {
                                        mdata.add(kline);
                                    }
                                }
                                //第一个数据
                                QuoteMsg.Kline kline = mdata.get(0);
                                // If the filter kept nothing, mdata.get(0) above throws and the
                                // catch ends this reply with the chart unchanged. index is the
                                // slot of this newest bar, so the drawn series covers slots 0
                                // through index.
                                String timeStamp2Date = TimeUtils.TimeStamp2Date(Integer.toString(kline.getSecond()), "HH:mm:ss");
                                int index = mTimeList.indexOf(timeStamp2Date);//在mtimeList中筛选出来的交易时间索引值
                                // The loop below walks slots from the newest bar's slot down to 0
                                // while mdata runs newest first, so mdata[k] should sit at slot j
                                // with k = index - j. Gaps are filled by inserting into mdata
                                // inside the loop, so later steps read the shifted list and match
                                // again.
                                LogUtil.e("TAG", "数据下标index " + index);

                                //从最新数据往前逐个校对交易时间，补齐缺失的分钟数据
                                for (int j = index; j >= 0; j--) {
                                    String time = mTimeList.get(j);
                                    int k = index - j;
                                    // Past the oldest bar a copy of it stands in; its slot lies
                                    // above j, so the slots left are filled with the oldest bar.
                                    if (k == mdata.size()) mdata.add(mdata.get(k - 1));
                                    if (k <= index) {
                                        QuoteMsg.Kline kline1 = mdata.get(k);//下标为k的数据
                                        String timeStamp2Date1 = TimeUtils.TimeStamp2Date(Integer.toString(kline1.getSecond()), "HH:mm:ss");
                                        // A mismatch means slot j has no bar of its own;
                                        // errorIndex gives the slot kline1 really belongs to.
                                        if (!time.equals(timeStamp2Date1)) {
                                            int errorIndex = mTimeList.indexOf(timeStamp2Date1);//在mtimeList中筛选出来的交易时间索引值
                                            //如果下标延误了
                                            int missIndex = k;//数据下标
                                            // k is at least 1 here: at k = 0 the slot is
                                            // mdata[0]'s own time, so it always matches. priKline is
                                            // the newer neighbour whose values are copied into the
                                            // gap.
                                            QuoteMsg.Kline priKline = mdata.get(k - 1);//需要填入的数据的前一条数据 用来赋值 对比索引值
                                            // kline1's slot is above j, as it is for the
                                            // oldest-bar copy appended above, so all j + 1
                                            // remaining slots are filled with copies of priKline,
                                            // each one minute older. Example: index 5 with bars at
                                            // slots 5, 4 and 3. At j = 2 the copy appended at k =
                                            // 3 maps to slot 3, so three copies dated 1, 2 and 3
                                            // minutes before mdata[2] go in at positions 3, 4 and
                                            // 5 and match slots 2, 1 and 0 on the next steps.
                                            if (errorIndex > j) {
                                                //数据集合需要新增的个数=j+1
                                                int count = j + 1;
                                                for (int n = 0; n < count; n++) {
                                                    // Stepping back whole minutes keeps priKline's
                                                    // seconds part, so the copies still match slot
                                                    // strings.
                                                    int second = priKline.getSecond() - (n + 1) * 60;
                                                    QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(priKline.getClosePrice())//收盘价
                                                            .setSecond(second)//时间
                                                            .setTotalNum(priKline.getTotalNum())//成交量
                                                            .setHighPrice(priKline.getHighPrice())//当前最高价
                                                            .setLowPrice(priKline.getLowPrice())//当前最低价
                                                            .setOpenPrice(priKline.getOpenPrice())//开盘价
                                                            .setTemNum(priKline.getTemNum())//L
                                                            .build();
                                                    // Inserting at k and after pushes kline1 further
                                                    // down the list; the next steps check these copies
                                                    // against the remaining slots.
                                                    mdata.add(missIndex, nextKline);
                                                    missIndex++;
                                                }
                                            } else {//如果超前了
                                                //判断这个时间点在哪一个交易节点
                                                int count = j - errorIndex;//数据集合需要新增的个数
                                                // The count = j - errorIndex slots between kline1
                                                // and slot j are empty; for example j 10 and
                                                // errorIndex 7 leave slots 10, 9 and 8. A time not
                                                // in the slots gives errorIndex -1 and count j + 1.
                                                // The branch depends on whether slot j and kline1
                                                // fall in the same session.
                                                int timeIndex = acrossTradeNodeMethod(time);
                                                int timeStampIndex = acrossTradeNodeMethod(timeStamp2Date1);
                                                boolean isAcrossTradeNode = false;//不跨交易节点
                                                // Both lookups return Integer.MIN_VALUE when neither
                                                // time is in a session, and that also counts as the
                                                // same session.
                                                if (timeIndex == timeStampIndex)
                                                    isAcrossTradeNode = false;
                                                else isAcrossTradeNode = true;
                                                if (isAcrossTradeNode) {
                                                    //跨交易节点：先补minuteChaCounts条，再补countC - 1条
                                                    String starTime = tradeNodeBeanList.get(timeIndex).getStartTime();
                                                    // Minutes from the start of time's node up to
                                                    // time. That many copies of priKline are dated
                                                    // backwards from it.
                                                    int minuteChaCounts = Integer.parseInt(Long.toString(getMinuteCha(starTime, time)));
                                                    for (int m = 0; m < minuteChaCounts; m++) {
                                                        int second = priKline.getSecond() - (m + 1) * 60;
                                                        QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(priKline.getClosePrice())//收盘价
                                                                .setSecond(second)//时间
                                                                .setTotalNum(priKline.getTotalNum())//成交量
                                                                .setHighPrice(priKline.getHighPrice())//当前最高价
                                                                .setLowPrice(priKline.getLowPrice())//当前最低价
                                                                .setOpenPrice(priKline.getOpenPrice())//开盘价
                                                                .setTemNum(priKline.getTemNum())//L
                                                                .build();
                                                        mdata.add(missIndex, nextKline);
                                                        missIndex++;
                                                    }
                                                    // Slots still empty after the first batch.
                                                    int countC = count - minuteChaCounts;

                                                    // The first batch shifted kline1 to k +
                                                    // minuteChaCounts. Each copy of kline1 goes one
                                                    // place further and is dated m minutes after kline1,
                                                    // with m counting down from countC - 1 to 1.
                                                    // Example: count 5 and minuteChaCounts 3 give countC
                                                    // 2, so one copy of kline1 is dated +60 s.
                                                    int index_in_mData = k + minuteChaCounts;
                                                    for (int m = countC - 1; m > 0; m--) {//需要补充的数量即 但凡是current countC>0的需要从后到前补充数据的数目为countC -1
                                                        index_in_mData++;
                                                        int second = kline1.getSecond() + (m) * 60;//时间
                                                        QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(kline1.getClosePrice())//收盘价
                                                                .setSecond(second)//时间
                                                                .setTotalNum(kline1.getTotalNum())//成交量
                                                                .setHighPrice(kline1.getHighPrice())//当前最高价
                                                                .setLowPrice(kline1.getLowPrice())//当前最低价
                                                                .setOpenPrice(kline1.getOpenPrice())//开盘价
                                                                .setTemNum(kline1.getTemNum())//L
                                                                .build();
                                                        mdata.add(index_in_mData, nextKline);
                                                    }

                                                } else {//没有跨交易节点*：Count
                                                    // The missing slots carry the older bar kline1 on
                                                    // (at a session's end the newer bar is the next
                                                    // session's), each dated a minute after the one before.
                                                    for (int m = 0; m < count; m++) {
                                                        // Newest first. With count 3 the copies carry +180,
                                                        // +120 and +60 s at positions k, k + 1 and k + 2,
                                                        // and kline1 moves to k + 3. On the next steps they
                                                        // match slots j, j - 1 and j - 2, and kline1 matches
                                                        // errorIndex = j - 3, provided those slot minutes
                                                        // are consecutive.
                                                        int second = kline1.getSecond() + (count - m) * 60;
                                                        QuoteMsg.Kline nextKline = QuoteMsg.Kline.newBuilder().setClosePrice(kline1.getClosePrice())//收盘价
                                                                .setSecond(second)//时间
                                                                .setTotalNum(kline1.getTotalNum())//成交量
                                                                .setHighPrice(kline1.getHighPrice())//当前最高价
                                                                .setLowPrice(kline1.getLowPrice())//当前最低价
                                                                .setOpenPrice(kline1.getOpenPrice())//开盘价
                                                                .setTemNum(kline1.getTemNum())//L
                                                                .build();
                                                        mdata.add(missIndex, nextKline);
                                                        missIndex++;
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }

                                if (index != -1) {
                                    // The first index + 1 entries of the newest-first list (slots
                                    // index down to 0) are taken and reversed. This leaves mMdatas
                                    // oldest to newest, one per slot, with the latest bar last.
                                    mNewData.addAll(mdata.subList(0, index + 1));//排序后的最新数据
                                    if (mNewData != null && mNewData.size() > 0) {
                                        Collections.reverse(mNewData);
                                        mMdatas.addAll(mNewData);
                                        LogUtil.e("TAG", "分时xxxxxxxxxx 数据量 " + mMdatas.size());
                                        // The first live tick is compared against the newest
                                        // history bar's time.
                                        newTimeStamp = mMdatas.get(mMdatas.size() - 1).getSecond();
                                        // initMinutesLineData receives dataParse's own getmDatas,
                                        // so it has to run after parseMinutesData.
                                        dataParse.parseMinutesData(mMdatas);
                                        dataParse.initMinutesLineData(dataParse.getmDatas());
                                        // Drawing and starting the live loop happen on the
                                        // main-thread handler, as message 0.
                                        handler.sendEmptyMessage(0);
                                    }
                                } else {
                                    mTimeChart.setNoDataText("此合约暂时未开盘！");
                                    mTimeChart.invalidate();
                                }
                            } else {
                                mTimeChart.setNoDataText("暂时未请求到数据！");
                                mTimeChart.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return false;
        }
    }

    /**
     * Returns the index of the first session whose slot list, built the same way as in
     * getTimeListByContractName, contains timeStamp, or Integer.MIN_VALUE if none does or there
     * are no sessions. A session padded to a five-minute end can share slots with the next one,
     * and the earlier session wins. Example: with sessions 09:30:00 to 11:30:00 and 13:30:00 to
     * 15:00:00, "13:45:00" gives 1.
     */
    private int acrossTradeNodeMethod(String timeStamp) {
        int tradeNode = Integer.MIN_VALUE;
        if (tradeNodeBeanList != null && tradeNodeBeanList.size() > 0) {
            for (int i = 0; i < tradeNodeBeanList.size(); i++) {
                List<String> mdata = new ArrayList<>();
                ExchangeTimeDataBean exchangeTimeDataBean = tradeNodeBeanList.get(i);
                String startTime = exchangeTimeDataBean.getStartTime();
                String endTime = exchangeTimeDataBean.getEndTime();
                try {
                    long minuteCha = getMinuteCha(startTime, endTime);
                    int minuteTotal = Integer.parseInt(Long.toString(minuteCha));

                    String[] endTimeSplite = endTime.split(":");
                    String endmm = endTimeSplite[1];
                    int endMinuteTotal = Integer.parseInt(endmm) % 5 == 0 ? 5 : Integer.parseInt(endmm) % 5;
                    int endMinuteCount = 5 - endMinuteTotal;

                    minuteTotal = minuteTotal + endMinuteCount;

                    String[] startTimeSplite = startTime.split(":");
                    String cash_hh = startTimeSplite[0];
                    String cash_mm = startTimeSplite[1];
                    String cash_ss = startTimeSplite[2];

                    int hh = Integer.parseInt(cash_hh);
                    int mm = Integer.parseInt(cash_mm);
                    Integer.parseInt(cash_ss);
                    boolean IsFirst = false;
                    minuteTotal = minuteTotal + 1;
                    for (int j = 0; j < minuteTotal; j++) {
                        if (hh == 0 && mm == 0) IsFirst = true;
                        else IsFirst = false;
                        if (mm == 60) {
                            mm = 0;
                            hh = ++hh;
                        }
                        if (hh == 24) {
                            hh = 0;
                            mm = 0;
                        }
                        String _mm = null;
                        String _hh = null;
                        String _ss = cash_ss;
                        if (mm == 0) _mm = "00";
                        else if (mm > 0 && mm < 10)
                            _mm = "0" + mm;
                        else _mm = Integer.toString(mm);
                        if (hh == 0) _hh = "00";
                        else if (hh > 0 && hh < 10)
                            _hh = "0" + hh;
                        else _hh = Integer.toString(hh);
                        String append = _hh + ":" + _mm + ":" + _ss;

                        if (!IsFirst) mdata.add(append);
                        mm++;

                    }
                    // Exact string match, seconds included.
                    int timeIndex = mdata.indexOf(timeStamp);
                    if (timeIndex != -1) {
                        tradeNode = i;
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return tradeNode;
    }

    /**
     * Fills the chart after the history arrives: marker views, the left-axis range from
     * DataParse's min and max, the right-axis percent range, a base line at DataParse's base
     * value, and one price entry and one average entry per DataParse bean at x = i. Both sets span
     * getMinutesCount() slots, so the x axis covers the whole trading day while the lines stop at
     * the newest bar. Called from handler message 0.
     */
    private void initMinutesTopChart(MyCombineChartX mChart) {
        setMarkerView(dataParse, mChart);
        mChart.getAxisLeft().setAxisMinValue((float) dataParse.getMin());
        mChart.getAxisLeft().setAxisMaxValue((float) dataParse.getMax());

        mChart.getAxisRight().setAxisMinValue((float) dataParse.getPercentMin());
        mChart.getAxisRight().setAxisMaxValue((float) dataParse.getPercentMax());
        //增加基准线

        LimitLine ll = new LimitLine((float) dataParse.getBaseValue(), "");
        ll.setLineWidth(1f);
        ll.setLineColor(getContext().getResources().getColor(R.color.text_red));//基准线的颜色。
        ll.setTextStyle(Paint.Style.FILL_AND_STROKE);
        ll.setLineWidth(1f);
        // The base line is drawn against the left (price) axis.
        mChart.getAxisLeft().addLimitLine(ll);
        ArrayList<Entry> lineCJEntries = new ArrayList<Entry>();
        ArrayList<Entry> lineJJEntries = new ArrayList<Entry>();
        for (int i = 0; i < dataParse.getmDatas().size(); i++) {
            Mbean mbean = dataParse.getmDatas().get(i);
            // A null bean still takes x index i, with a NaN value, so entry i stays aligned with
            // bean i and with mMdatas.
            if (mbean == null) {
                lineCJEntries.add(new Entry(Float.NaN, i));
                lineJJEntries.add(new Entry(Float.NaN, i));
            } else {
                lineCJEntries.add(new Entry((float) mbean.getCurrPrice(), i));
                lineJJEntries.add(new Entry((float) mbean.getAvPrice(), i));

            }
        }

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        // Set 0 is the price line and set 1 the average line; updateMinuteChart and
        // addMinuteChartData address them by these indices.
        sets.add(setLine(0, getMinutesCount(), lineCJEntries));
        sets.add(setLine(1, getMinutesCount(), lineJJEntries));
        LineData lineData = new LineData(getMinutesCount(), sets);
        lineData.setHighlightEnabled(false);
        CombinedData combinedData = new CombinedData(getMinutesCount());
        combinedData.setData(lineData);
        mChart.setData(combinedData);
        mChart.invalidate();
    }


    /**
     * Hands three marker views (left, bottom and horizontal) and the parsed data to the chart's
     * custom setMarker.
     */
    private void setMarkerView(DataParse mData, MyCombineChartX mChart) {
        MyLeftMarkerView mv = new MyLeftMarkerView(getContext(), R.layout.my_marker_view);
        MyHMarkerView hmv = new MyHMarkerView(getContext(), R.layout.my_marker_view_line);
        MyBottomMarkerView bmv = new MyBottomMarkerView(getContext(), R.layout.my_marker_view);
        mChart.setMarker(mv, bmv, hmv, mData);

    }
    /**
     * Builds one line set with no values, circles or highlight. Type 0 or 1 picks the price or
     * average colour, and any other type a grey one. The final setAxisDependency calls leave every
     * set on the left axis whatever the type.
     */
    @NonNull
    private LineDataSet setLine(int type, String[] xVals, ArrayList<Entry> entries) {
        LineDataSet set = new LineDataSet(entries, "minute" + type);
        set.setHighlightEnabled(false);

        set.setDrawValues(false);
        if (type == 0) {
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setColor(getResources().getColor(R.color.White));
        } else if (type == 1) {
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setColor(getResources().getColor(R.color.ma20));
        } else {
            set.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set.setColor(getResources().getColor(R.color.text_deep_gray));
        }
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        set.setLineWidth(1f);
        set.setDrawCircles(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * Returns mTimeList.size() null strings; the length gives one x slot per trading minute, and
     * the axis labels are set separately through setShowLabels.
     */
    public String[] getMinutesCount() {
        return new String[mTimeList.size()];
    }

    //处理横坐标时间
    private void operateExchangeTimeXValueData(String contractName) {
        // Builds x-axis labels for contractName's sessions. The first session's start goes at x =
        // 0. Within each session a label goes every 120 slots with the start hour raised by 2, and
        // the last session gets an end label after its remainder. num carries the x index from one
        // session to the next. The labels are handed to the axis only when the contract has
        // sessions.
        num = 0;
        // With an empty map it returns before any labels are set, and the axis keeps its previous
        // labels.
        if (MainManager.exchangeMap.size() == 0) return;
        List<ExchangeTimeDataBean> exchangeTimeDataList = MainManager.exchangeMap.get(contractName);
        if (exchangeTimeDataList != null && exchangeTimeDataList.size() > 0) {
            for (int i = 0; i < exchangeTimeDataList.size(); i++) {
                ExchangeTimeDataBean exchangeTimeDataBean = exchangeTimeDataList.get(i);
                String endTime = exchangeTimeDataBean.getEndTime();
                String startTime = exchangeTimeDataBean.getStartTime();
                String[] startTimeSplite = startTime.split(":");
                String[] endTimeSplite = endTime.split(":");
                int hH = Integer.parseInt(startTimeSplite[0]);

                if (isFirstTradeNode) {//是第一个交易节点
                    stringSparseArray.put(num, startTimeSplite[0] + ":" + startTimeSplite[1]);
                    isFirstTradeNode = false;
                }

                //交易节点间距
                int exchangeDistance = TimeUtils.getExchangeDistance(endTime, startTime);

                // Example: a distance of 150 gives rounding 1 and a remainder of 30. A label goes
                // at num + 120 with the hour raised by 2, then num moves 30 further.
                int rounding = exchangeDistance / MINUTE_MIN_UNIT;//两小时的倍数
                int forMore = exchangeDistance % MINUTE_MIN_UNIT;//不足两小时的余数
                if (rounding > 0) {
                    for (int k = 0; k < rounding; k++) {
                        num +=MINUTE_MIN_UNIT;
                        hH += 2;
                        // The hour is not zero-padded and keeps the session start's minutes, so a
                        // session starting 09:30 gets "11:30".
                        stringSparseArray.put(num,hH + ":" + startTimeSplite[1]);
                    }
                }
                if (forMore > 0) {
                    // Only the last session gets an end label. For the others the remainder just
                    // moves num, and the next session's labels continue from there. A last session
                    // with remainder 0 gets no end label.
                    if (i != exchangeTimeDataList.size() - 1) {
                        num += forMore;
                    } else {
                        num += forMore;
                        stringSparseArray.put(num,endTimeSplite[0] + ":" + endTimeSplite[1]);
                    }
                }
            }
            setShowLabels(stringSparseArray);
        }
    }



    /**
     * Runs on the live HandlerThread and reposts itself every second. Only removeMessages in
     * onPause or on hide, or quitting its thread, stops it.
     */
    public class KLineMsgImCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            //不在交易时间内就停止实时获取
            boolean isIntheTradeNode = false;//是否在交易时间内
            // The current wall-clock time as "HH:mm:ss", compared below with each session's start
            // and end parsed the same way.
            long currentMillis = Calendar.getInstance().getTimeInMillis();
            long timeStamp = currentMillis / 1000;
            String timeStamp2Date = TimeUtils.TimeStamp2Date(Long.toString(timeStamp), "HH:mm:ss");
            //判断在交易节点
            for (int i = 0; i < tradeNodeCount; i++) {
                //判断开市和休市时间
                try {
                    ExchangeTimeDataBean exchangeTimeDataBean = tradeNodeBeanList.get(i);
                    String startTime = exchangeTimeDataBean.getStartTime();
                    String endTime = exchangeTimeDataBean.getEndTime();
                    DateFormat df = new SimpleDateFormat("HH:mm:ss");
                    Date st = df.parse(startTime);
                    Date et = df.parse(endTime);
                    Date realTime = df.parse(timeStamp2Date);
                    // Strict bounds: with a session from 09:30:00 to 11:30:00, 09:30:00 counts as
                    // outside and 09:30:01 as inside.
                    if ((realTime.getTime() > st.getTime()) && (realTime.getTime() < et.getTime())) {
                        isIntheTradeNode = true;//当前时间在交易节点
                        // Entering a session turns ticks back on, so after a break the loop
                        // resumes by itself.
                        isGetStockMsgInTime = true;
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //交易节点内
            if (isIntheTradeNode) {
                if (isGetStockMsgInTime) {
                    //通过合约code从mStockList里拿到对应的合约
                    StockBean stock = new StockBean();
                    stock.setStockCode(stockCode);
                    StockBean stockBean = MainManager.mStockList.get(MainManager.mStockList.indexOf(stock));
                    String nextTime = Integer.toString(stockBean.getNewTimeStamp());
                    // A tick is a one-point bar: open, close, high and low all equal the current
                    // price, with the bean's timestamp and volume.
                    QuoteMsg.Kline imPriceMsg = QuoteMsg.Kline.newBuilder()
                            .setSecond(stockBean.getNewTimeStamp())
                            .setOpenPrice(stockBean.getStock_curr_price())
                            .setClosePrice(stockBean.getStock_curr_price())
                            .setHighPrice(stockBean.getStock_curr_price())
                            .setLowPrice(stockBean.getStock_curr_price())
                            .setTotalNum(stockBean.getVolume()).build();
                    boolean isInTimeDistance = TimeUtils.getIntheSameRange(Integer.toString(newTimeStamp), nextTime, kLineTag);//实时时间戳和多少秒之内 是不是相同的区间
                    // In the same interval the tick merges into the last drawn bar (message 1);
                    // otherwise it starts a new point (message 2).
                    if (isInTimeDistance) {
                        //找到最后一个数据，更新

                        QuoteMsg.Kline klieObject;
                        // A reload empties mMdatas until its history comes; the tick then stands
                        // alone, and updateMinuteChart drops it if the list is still empty.
                        synchronized (mMdatas) {
                            klieObject = mMdatas.isEmpty() ? imPriceMsg : mMdatas.get(mMdatas.size() - 1);
                        }
                        // Merge: keep the last bar's open, take the tick's close, and widen the
                        // high and low. Example: a last bar with O 10, H 10.5, L 9.8 and a tick at
                        // 10.7 give O 10, C 10.7, H 10.7, L 9.8; the time and volume come from the
                        // tick.
                        double openPriceSp = klieObject.getOpenPrice();
                        double closePriceSp = imPriceMsg.getClosePrice();
                        double highPriceSp = klieObject.getHighPrice();
                        double lowPriceSp = klieObject.getLowPrice();
                        int timeStampSp = imPriceMsg.getSecond();
                        double totalNumSp = imPriceMsg.getTotalNum();

                        if (imPriceMsg.getHighPrice() >= highPriceSp) highPriceSp = imPriceMsg.getHighPrice();
                        if (imPriceMsg.getLowPrice() <= lowPriceSp) lowPriceSp = imPriceMsg.getLowPrice();
                        QuoteMsg.Kline build1 = QuoteMsg.Kline.newBuilder()
                                .setOpenPrice(openPriceSp)
                                .setClosePrice(closePriceSp)
                                .setHighPrice(highPriceSp)
                                .setLowPrice(lowPriceSp)
                                .setSecond(timeStampSp)
                                .setTotalNum(totalNumSp).build();


                        Message message = Message.obtain();
                        message.obj = build1;
                        message.what = 1;
                        // Chart changes are posted to the main-thread handler, which is where the
                        // views are touched.
                        handler.sendMessage(message);

                    } else {
                        //否则就新增
                        newTimeStamp = Integer.parseInt(nextTime);
                        Message message = Message.obtain();
                        message.obj = imPriceMsg;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
            } else {
                // Outside every session ticks are off, but the repost below keeps the loop
                // checking every second.
                isGetStockMsgInTime = false;
            }
            // Posted on every pass, in or out of a session; this repost is what keeps the loop
            // running.
            mMInTimeHandler.sendEmptyMessageDelayed(MSG_STOCK_IM, 1000);
            return false;
        }
    }

    /**
     * 更新分时图表最后一个点
     *
     * @param klineObject
     */
    private void updateMinuteChart(QuoteMsg.Kline klineObject) {
        // Runs on the main thread for message 1. It replaces the last bar in mMdatas and
        // DataParse, then the last price and average entries, both in DataParse's entry lists and
        // in the chart sets. It assumes these lists and sets all have mMdatas.size() entries, so
        // the last index is the same everywhere. While the chart has no data, only the bar lists
        // change.
        LineData lineData = mTimeChart.getLineData();
        int index = mMdatas.size() - 1;
        // An empty list during a reload drops the tick.
        if (index < 0) return;
        mMdatas.set(index, klineObject);
        dataParse.updateMinutePriceL(klineObject);
        if (lineData == null) return;
        LineDataSet lineDataSetCj = (LineDataSet) lineData.getDataSetByIndex(0);
        LineDataSet lineDataSetJj = (LineDataSet) lineData.getDataSetByIndex(1);

        if (lineDataSetCj != null) {
            // Removing at index and then appending puts the new entry back in the same place only
            // because index is the last position.
            dataParse.getmClosePriceL().remove(index);
            dataParse.getmClosePriceL().add(new Entry((float) dataParse.getmDatas().get(index).getCurrPrice(), index));
            // The header price follows the tick as well.
            mCurrentPrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(index).getCurrPrice()));
            lineDataSetCj.removeEntry(index);
            lineData.addEntry(dataParse.getmClosePriceL().get(index), 0);
        }
        if (lineDataSetJj != null) {
            dataParse.getmAvPriceL().remove(index);
            dataParse.getmAvPriceL().add(new Entry((float) dataParse.getmDatas().get(index).getAvPrice(), index));
            mAveragePrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(index).getAvPrice()));
            lineDataSetJj.removeEntry(index);
            lineData.addEntry(dataParse.getmAvPriceL().get(index), 1);
        }
    }

    /**
     * 添加分时图表新数据
     *
     * @param klineBuild
     */
    private void addMinuteChartData(QuoteMsg.Kline klineBuild) {
        // Runs on the main thread for message 2. It appends a new point at x = mMdatas.size() - 1
        // to the bar list, to DataParse, to its entry lists and to both chart sets, and shows the
        // new price and average. Like the update, it relies on all of these growing together.
        LineData lineData = mTimeChart.getLineData();
        mMdatas.add(klineBuild);
        int index = mMdatas.size() - 1;// the index
        dataParse.addMinutePriceL(klineBuild);

        // Before the chart has data, only the bar lists take the new bar.
        if (lineData == null) return;

        LineDataSet lineDataSetCj = (LineDataSet) lineData.getDataSetByIndex(0);
        LineDataSet lineDataSetJj = (LineDataSet) lineData.getDataSetByIndex(1);

        if (lineDataSetCj != null) {
            dataParse.getmClosePriceL().add(new Entry((float) dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getCurrPrice(), index));
            mCurrentPrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getCurrPrice()));
            lineData.addEntry(dataParse.getmClosePriceL().get(dataParse.getmClosePriceL().size() - 1), 0);
        }
        if (lineDataSetJj != null) {
            dataParse.getmAvPriceL().add(new Entry((float) dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getAvPrice(), index));
            mAveragePrice.setText(DoubleUtil.big2(dataParse.getmDatas().get(dataParse.getmDatas().size() - 1).getAvPrice()));
            lineData.addEntry(dataParse.getmAvPriceL().get(dataParse.getmAvPriceL().size() - 1), 1);
        }

    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Message 0 follows
     * the history load, 1 merges a tick, 2 appends a new point, and 3 redraws and refreshes the
     * name.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    //显示历史，初始化图表
                    initMinutesTopChart(mTimeChart);

                    LogUtil.e("TAG", "获取历史数据后，初始化并开启实时刷新");
                    // Looks up the bean again to show its name; get throws if the code is not in
                    // mStockList.
                    StockBean stock = new StockBean();
                    stock.setStockCode(stockCode);
                    StockBean stockBean = MainManager.mStockList.get(MainManager.mStockList.indexOf(stock));
                    mHeYueName.setText(stockBean.getStockName());

                    // Each history load starts a new live thread, in place of the one before, and
                    // sends the first tick at once. Later ticks come from the callback reposting itself.
                    if (mMInTimeHandlerThread != null) mMInTimeHandlerThread.quit();
                    mMInTimeHandlerThread = new HandlerThread("kline-in-time-thread");
                    mMInTimeHandlerThread.start();
                    mMInTimeHandler = new Handler(mMInTimeHandlerThread.getLooper(), new KLineMsgImCallback());
                    mMInTimeHandler.sendEmptyMessage(MSG_STOCK_IM);
                    break;
                case 1:
                    //更新分时图表最后一个点
                    QuoteMsg.Kline kbean = (QuoteMsg.Kline) msg.obj;
                    updateMinuteChart(kbean);

                    // notifyDataSetChanged makes the chart recompute from the edited sets before
                    // it redraws.
                    mTimeChart.notifyDataSetChanged();
                    mTimeChart.invalidate();
                    break;
                case 2:
                    //图表添加数据
                    QuoteMsg.Kline kbean1 = (QuoteMsg.Kline) msg.obj;
                    addMinuteChartData(kbean1);
                    mTimeChart.notifyDataSetChanged();
                    // refresh the drawing
                    mTimeChart.invalidate();
                    break;
                case 3:
                    //刷新分时图表
                    mTimeChart.notifyDataSetChanged();
                    mTimeChart.invalidate();
                    StockBean stockBean3 = new StockBean();
                    stockBean3.setStockCode(stockCode);
                    StockBean stockBean2 = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean3));
                    mHeYueName.setText(stockBean2.getStockName());
                    break;
                default:
                    break;
            }
        }
    };
}
