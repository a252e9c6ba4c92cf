/*
 * Shows stocks from MainManager.mStockList in a RecyclerView, grouped by market name into DataTree
 * entries, and refreshes their prices every 2 seconds on a background HandlerThread. When the
 * fragment becomes visible, setUserVisibleHint builds the groups and starts the refresh loop. On
 * each tick the loop copies live price fields into the grouped beans, then posts to mHandler so
 * the adapter redraws on the thread that created the fragment. Visibility changes, onResume and
 * onPause start or stop the loop by sending or removing MSG_INFO. Clicking an item opens a
 * GraphFragment, and the add and delete buttons edit a per-user favourites list kept through
 * SharedPreferenceUtil.
 */
package com.fennetra.cn.myapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.adapter.BaseItemAdapter;
import com.fennetra.cn.myapplication.adapter.SecondaryListAdapter;
import com.fennetra.cn.myapplication.httpcallback.IStockItemClickListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;
import com.fennetra.cn.myapplication.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class NewStockItemFragment extends Fragment implements IStockItemClickListener {

    private static final String STOCK_TYPE = "stock_type";//列表类型参数


    private RecyclerView mListView;
    private BaseItemAdapter baseItemAdapter;
    private boolean isFirstVisible = true;//判断该fragment的数据是否是第一次加载
    private boolean isCreate = false;//判断该fragment是否已创建

    private Handler stockTypeInTimeHandler;//定时刷新行情的Handler
    private static final int MSG_INFO = 1;//刷新行情的消息
    private boolean isGetStockTypeDataInTime;//是否及时接收数据
    private HandlerThread stockTypeInTimeHandlerThread;//用于定时刷新的线程

    /**
     * The adapter holds this same list object, so changes to it show up after
     * notifyDataSetChanged. The rebuild in setUserVisibleHint and the tick in StockTypeCallback
     * both lock on it.
     */
    private List<SecondaryListAdapter.DataTree<String, StockBean>> datas = new ArrayList<>();//用于存放数据的集合
    /**
     * Distinct market names in first-seen order; this order becomes the order of the groups.
     */
    private List<String> mTitle = new ArrayList<>();

    public static NewStockItemFragment newInstance(String stockType) {

        Bundle args = new Bundle();
        args.putString(STOCK_TYPE, stockType);

        NewStockItemFragment fragment = new NewStockItemFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_stock_item, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.fragment_new_stock_item_lv);
        baseItemAdapter = new BaseItemAdapter(getContext());
        // datas may already be filled here if setUserVisibleHint ran before the view was created.
        baseItemAdapter.setData(datas);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, R.drawable.recycler_divider));
        mListView.setAdapter(baseItemAdapter);
        baseItemAdapter.setItemClickListener(this);
        return view;
    }


    //初始化每个板块的标题
    private void initTitle() {

        // mTitle is never cleared here, so re-running only appends new names. For example, names
        // A, B, A, C give [A, B, C].
        int size = MainManager.mStockList.size();
        for (int i = 0; i < size; i++) {
            String marketName = MainManager.mStockList.get(i).getStock_market_name();
            if (!mTitle.contains(marketName)) {
                mTitle.add(marketName);
            }
        }
    }

    //根据板块名将其下的数据源归类
    private void initStockDataByMarketName() {
        int size = MainManager.mStockList.size();
        int titleSize = mTitle.size();
        // Each title scans the whole stock list, so stocks keep their list order inside a group.
        // Groups are appended to datas, so a rebuild must clear datas first, as the refresh branch
        // of setUserVisibleHint does.
        for (int titleIndex = 0; titleIndex < titleSize; titleIndex++) {
            String marketName = mTitle.get(titleIndex);
            List<StockBean> mData = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                StockBean stockBean = MainManager.mStockList.get(i);
                String stock_market_name = stockBean.getStock_market_name();
                if (marketName.equals(stock_market_name)) {
                    mData.add(stockBean);
                }
            }
            datas.add(new SecondaryListAdapter.DataTree<String, StockBean>(marketName, mData));
        }
    }


    /**
     * This can run before onCreateView, when the adapter is still null; onCreateView then hands
     * the same datas list to the new adapter. Each call quits the previous HandlerThread, starts
     * another and sends an immediate MSG_INFO.
     */
    private void initData() {
        initTitle();
        initStockDataByMarketName();
        if (baseItemAdapter != null) {
            baseItemAdapter.setData(datas);
        }

        //创建HandlerThread
        if (stockTypeInTimeHandlerThread != null) {
            // Quitting the old thread keeps a single refresh loop running; messages still queued
            // on the old looper are dropped.
            stockTypeInTimeHandlerThread.quit();
        }
        stockTypeInTimeHandlerThread = new HandlerThread("stock_type-in-time-thread");
        //启动线程
        stockTypeInTimeHandlerThread.start();
        // StockTypeCallback runs on the new background thread, not the main thread.
        stockTypeInTimeHandler = new Handler(stockTypeInTimeHandlerThread.getLooper(), new StockTypeCallback());
        //发送消息
        stockTypeInTimeHandler.sendEmptyMessage(MSG_INFO);
    }


    @Override
    public void onItemSingleClick(StockBean stockBean) {
        String stockId = stockBean.getStockCode();
        GraphFragment graphFragment = GraphFragment.newInstance(stockId);
        MainActivity activity = (MainActivity) getActivity();
        // 将线图的fragment显示在详情上
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The graph is added over fragment_content and placed on the back stack, so Back removes
        // it again.
        fragmentTransaction.add(R.id.fragment_content, graphFragment).addToBackStack(null).commit();
        activity.showFragment(1);
        activity.selectBottomItem(1);
    }


    @Override
    public void onItemAddClick(StockBean stockBean) {
        //增加
        LogUtil.e("TAG", "NewStockItemFragment 自选增加 合约名  " + stockBean.getStockName() + "    用户id " + MainManager.userID);
        // The list is keyed by the user id as a string and is used without a null check, so
        // getDataList must return a list, empty when nothing is saved.
        List<StockBean> dataList = SharedPreferenceUtil.getDataList(
                Integer.toString(MainManager.userID), StockBean.class);
        int stockSize = dataList.size();
        // With an empty list there is nothing to duplicate, so the bean is added and saved without
        // a contains check.
        if (stockSize == 0) {//自选中没得到数据
            dataList.add(stockBean);
            //保存在sharedpreference中
            SharedPreferenceUtil.setDataList(
                    Integer.toString(MainManager.userID), dataList);
        } else {
            LogUtil.e("TAG", "自选合约之前个数  " + dataList.size());
            // contains relies on StockBean.equals; an equal bean already present means nothing is
            // added or saved.
            boolean contains = dataList.contains(stockBean);
            //如果自选中没有该合约则添加到自选中
            if (!contains) {
                dataList.add(stockBean);
                //保存在sharedpreference中
                SharedPreferenceUtil.setDataList(
                        Integer.toString(MainManager.userID), dataList);
            }
            LogUtil.e("TAG", "自选合约之后个数  " + dataList.size());
        }
    }


    //新股自选中删除
    @Override
    public void onItemDeleteClick(StockBean stockBean) {
        List<StockBean> dataList = SharedPreferenceUtil.getDataList(
                Integer.toString(MainManager.userID), StockBean.class);
        LogUtil.e("TAG", "NewStockItemFragment 自选删除 合约名  " + stockBean.getStockName() + "    用户名 " + MainManager.userID);

        // Finds the first group whose title equals the bean's market name; the break below stops
        // after that group.
        String stock_market_name = stockBean.getStock_market_name();
        for (int i = 0; i < datas.size(); i++) {
            String groupItem = datas.get(i).getGroupItem();
            if (groupItem.equals(stock_market_name)) {
                List<StockBean> subItems = datas.get(i).getSubItems();
                int subItemSize = subItems.size();
                // With more than one item, only the first equal bean is removed. With a single
                // item, the whole group is removed whether or not it matches. For example,
                // deleting a from [a] removes the group, while deleting b from [a, b] leaves [a].
                if (subItemSize > 1) {
                    for (int j = 0; j < subItemSize; j++) {
                        StockBean subItem = subItems.get(j);
                        if (stockBean.equals(subItem)) {
                            subItems.remove(j);
                            break;
                        }
                    }
                } else {
                    datas.remove(i);
                }
                break;
            }
        }
        baseItemAdapter.notifyDataSetChanged();

        // Removes the first saved bean equal to this one, then writes the list back even if
        // nothing was removed.
        for (int i = 0; i < dataList.size(); i++) {
            StockBean savedBean = dataList.get(i);
            if (stockBean.equals(savedBean)) {
                dataList.remove(i);
                break;
            }
        }
        SharedPreferenceUtil.setDataList(
                Integer.toString(MainManager.userID), dataList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //判断数据是否需要加载或者刷新
        if (isVisibleToUser) {
            if (isFirstVisible) {//第一次可见，加载数据
                // isFirstVisible is true here, so the expression sets it to false; later visible
                // calls take the refresh branch.
                isFirstVisible = !isFirstVisible ? true : false;
                initData();
            } else if (!isFirstVisible && isCreate) {
                //刷新数据
                synchronized (datas) {
                    datas.clear();
                    mTitle.clear();
                    initData();
                }
            }
            isGetStockTypeDataInTime = true;
        }else {
            isGetStockTypeDataInTime = false;
            // Each tick schedules the next one, so removing the pending MSG_INFO ends the loop
            // until a message is sent again.
            if (stockTypeInTimeHandler != null){
                stockTypeInTimeHandler.removeMessages(MSG_INFO);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isGetStockTypeDataInTime = true;
        if (stockTypeInTimeHandler != null && isGetStockTypeDataInTime) {
            // Restarts the refresh loop after a pause; before the first initData the handler is
            // null and nothing is sent.
            stockTypeInTimeHandler.sendEmptyMessage(MSG_INFO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetStockTypeDataInTime = false;
        if (stockTypeInTimeHandler != null && isGetStockTypeDataInTime == false) {
            stockTypeInTimeHandler.removeMessages(MSG_INFO);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting stops the looper, so the self-rescheduling tick ends with the fragment.
        if (stockTypeInTimeHandlerThread != null) {
            stockTypeInTimeHandlerThread.quit();
        }
    }

    /**
     * Runs on the HandlerThread made in initData and updates the grouped beans in place instead of
     * rebuilding groups.
     */
    public class StockTypeCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (datas) {
                if (datas.size() > 0) {
                    //从实时数据中遍历，将数据重新填充到datas中
                    int size = MainManager.mStockList.size();
                    int groupSize = datas.size();
                    // For each live bean, finds the first group holding an equal bean and copies
                    // its current price, up/down and up/down percent into the stored one. For
                    // example, a live bean equal to the second item of group B updates only that
                    // item, then moves on to the next live bean.
                    for (int i = 0; i < size; i++) {
                        StockBean stockBean = MainManager.mStockList.get(i);
                        for (int groupIndex = 0; groupIndex < groupSize; groupIndex++) {
                            List<StockBean> subItems = datas.get(groupIndex).getSubItems();
                            if (subItems.contains(stockBean)) {
                                subItems.get(subItems.indexOf(stockBean)).setStock_curr_price(stockBean.getStock_curr_price());
                                subItems.get(subItems.indexOf(stockBean)).setStock_up_down(stockBean.getStock_up_down());
                                subItems.get(subItems.indexOf(stockBean)).setStock_up_down_per(stockBean.getStock_up_down_per());
                                break;
                            }
                        }
                    }
                }
            }
            // Adapter updates must not run on this background thread, so the redraw is handed to
            // mHandler. It is sent on every tick, even when datas is empty.
            mHandler.sendEmptyMessage(0);
            // Re-arms the loop with a 2000 ms delay; only removeMessages or quitting the thread
            // stops it.
            stockTypeInTimeHandler.sendEmptyMessageDelayed(MSG_INFO, 2000);
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here since that Handler is not subclassed.
            return false;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the redraw runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baseItemAdapter.notifyDataSetChanged();
        }
    };
}
