/*
 * Shows the user's saved contracts in a RecyclerView and refreshes their prices once a second
 * while the page is shown. The saved list is read through SharedPreferenceUtil under the
 * MainManager.userID key. On each tick, a HandlerThread copies current prices from
 * MainManager.mStockList onto the beans in datas. It drops entries no longer found there, also
 * removing them from the saved list, and then asks mHandler to redraw on the main thread. datas is
 * shared by both threads, and every access shown takes its lock. Pending ticks are removed when
 * the page is hidden or paused.
 */
package com.fennetra.cn.myapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.adapter.NewOptionalContractAdapter;
import com.fennetra.cn.myapplication.httpcallback.IStockItemClickListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;
import com.fennetra.cn.myapplication.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版自选合约的页面
 */

public class NewOptionalContractFragment extends Fragment implements IStockItemClickListener {
    private static final String STOCK_TYPE = "stock_type";
    private RecyclerView mListView;
    private List<StockBean> datas = new ArrayList<>();
    private NewOptionalContractAdapter contractAdapter;
    private Handler stockTypeInTimeHandler;
    private HandlerThread stockTypeInTimeHandlerThread;
    /**
     * The what-code for refresh ticks, so removeMessages cancels only ticks.
     */
    private static final int MSG_INFO = 0x000001;
    private boolean isGetStockTypeDataInTime;
    /**
     * Created on the main thread, so the redraw runs there, while prices are changed and entries
     * dropped on the background thread. The adapter gets a copy of datas, taken under its lock, so
     * the list it reads changes only on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (datas) {
                contractAdapter.update(new ArrayList<StockBean>(datas));
            }
        }
    };

    public static NewOptionalContractFragment newInstance(String stockType) {
        Bundle args = new Bundle();
        args.putString(STOCK_TYPE, stockType);
        NewOptionalContractFragment contractFragment = new NewOptionalContractFragment();
        contractFragment.setArguments(args);
        return contractFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_option_contract, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.fragment_new_position_contract_lv);
        // A page shown before its view existed (the pager's first page, or a view made again)
        // loads here.
        if(getUserVisibleHint()){
            initOptionalData();
        }
        return view;
    }

    /**
     * Reloads the saved list and creates the adapter once per list view. It quits the previous
     * worker thread and starts another whose first tick is posted immediately.
     */
    private void initOptionalData(){
        synchronized (datas) {
            datas.clear();
        }
        List<StockBean> dataList = SharedPreferenceUtil.getDataList(Integer.toString(MainManager.userID), StockBean.class);
        int stockSize = dataList.size();
        if(mListView.getAdapter()==null){
            //列表适配器
            contractAdapter = new NewOptionalContractAdapter(getContext(),new ArrayList<StockBean>());
            contractAdapter.setItemClickListener(this);
            mListView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The divider is added only together with the adapter, so repeated loads do not stack
            // dividers.
            mListView.addItemDecoration(new RecyclerViewDivider(getContext(),LinearLayoutManager.VERTICAL,2,R.drawable.recycler_divider));
            mListView.setAdapter(contractAdapter);
        }
        //后台线程定时刷新自选合约的行情数据
        if(stockTypeInTimeHandlerThread!=null){
            stockTypeInTimeHandlerThread.quit();
        }
        stockTypeInTimeHandlerThread = new HandlerThread("option_contract_thread");
        stockTypeInTimeHandlerThread.start();
        stockTypeInTimeHandler = new Handler(stockTypeInTimeHandlerThread.getLooper(),new OptionContractCallback());
        // The first tick can run before datas is filled below. It then finds nothing to update,
        // and the tick one second later sees the saved list.
        stockTypeInTimeHandler.sendEmptyMessage(MSG_INFO);

        if(stockSize>0){
            synchronized (datas) {
                datas.addAll(dataList);
                contractAdapter.update(new ArrayList<StockBean>(datas));
            }
        }else{
            LogUtil.e("TAG","NewStockItemFragment  从未有此账号添加过自选合约");
        }



    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, mListView is null. A page that is not yet created is loaded in
        // onCreateView instead.
        if(isVisibleToUser && getView()!=null){
            initOptionalData();
            isGetStockTypeDataInTime = true;
        }else{
            isGetStockTypeDataInTime = false;
            if(stockTypeInTimeHandler!=null){
                stockTypeInTimeHandler.removeMessages(MSG_INFO);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isGetStockTypeDataInTime = true;
        if(stockTypeInTimeHandler!=null){
            // A page loaded in onCreateView has a tick pending already: keep one chain.
            stockTypeInTimeHandler.removeMessages(MSG_INFO);
            stockTypeInTimeHandler.sendEmptyMessage(MSG_INFO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetStockTypeDataInTime = false;
        if(stockTypeInTimeHandler!=null){
            stockTypeInTimeHandler.removeMessages(MSG_INFO);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting stops the worker's looper, and any tick still queued is discarded.
        if(stockTypeInTimeHandlerThread!=null){
            stockTypeInTimeHandlerThread.quit();
        }
    }

    @Override
    public void onItemSingleClick(StockBean stockBean) {
        String stockId = stockBean.getStockCode();
        GraphFragment graphFragment = GraphFragment.newInstance(stockId);
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, graphFragment).addToBackStack(null).commit();
        activity.showFragment(1);
        activity.selectBottomItem(1);
    }

    @Override
    public void onItemAddClick(StockBean stockBean) {

    }

    /**
     * Runs on the main thread. It removes the first saved entry equal to the bean and writes the
     * list back. Then, under the lock, it drops the matching shown row and redraws from a copy.
     */
    @Override
    public void onItemDeleteClick(StockBean stockBean) {
        //需要将本地的自选删除掉
        List<StockBean> dataList = SharedPreferenceUtil.getDataList(Integer.toString(MainManager.userID), StockBean.class);
        for(int index=0;index<dataList.size();index++){
            StockBean stock = dataList.get(index);
            if(stock.equals(stockBean)){
                dataList.remove(index);
                break;
            }
        }
        SharedPreferenceUtil.setDataList(Integer.toString(MainManager.userID), dataList);

        synchronized (datas) {
            for (int i = 0; i < datas.size(); i++) {
                StockBean shownBean = datas.get(i);
                if (stockBean.equals(shownBean)) {
                    datas.remove(i);
                    contractAdapter.update(new ArrayList<StockBean>(datas));
                    break;
                }
            }
        }
    }

    /**
     * Runs on the worker thread, once per tick.
     */
    public class OptionContractCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            synchronized (datas) {
                int size = datas.size();
                for(int i=0;i<size;i++){
                    StockBean stockBean = datas.get(i);
                    // indexOf relies on StockBean.equals. For example, with datas [A, B, C] and B
                    // missing, B is removed, i returns to 1 and size to 2, so C, now at index 1,
                    // is checked next.
                    if(MainManager.mStockList.indexOf(stockBean)==-1){
                        datas.remove(i);

                        List<StockBean> dataList = SharedPreferenceUtil.getDataList(Integer.toString(MainManager.userID), StockBean.class);
                        // Removes the same index from the saved list, which datas was loaded from
                        // in the same order.
                        dataList.remove(i);
                        SharedPreferenceUtil.setDataList(Integer.toString(MainManager.userID),dataList);
                        //列表已缩短，下一项移到了当前位置
                        i--;
                        size--;
                        continue;
                    }else{
                        StockBean stock = MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean));
                        //更新价格数据
                        stockBean.setStock_curr_price(stock.getStock_curr_price());
                        stockBean.setStock_up_down(stock.getStock_up_down());
                        stockBean.setStock_up_down_per(stock.getStock_up_down_per());
                    }
                }
            }
            // The redraw is posted after the lock is released, and mHandler takes the lock itself
            // on the main thread.
            mHandler.sendEmptyMessage(0);
            // Reschedules itself, forming a one-second chain. onPause and hiding the page cancel
            // only the pending tick.
            stockTypeInTimeHandler.sendEmptyMessageDelayed(MSG_INFO,1000);
            // Returning false lets Handler.handleMessage run as well, which does nothing in a
            // plain Handler.
            return false;
        }
    }
}
