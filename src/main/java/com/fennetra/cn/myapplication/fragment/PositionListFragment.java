/*
 * Shows the user's current holding orders in a RecyclerView and keeps them in step with a socket
 * service through local broadcasts. Each time the fragment resumes, or later becomes visible in a
 * pager, initData clears the lists, shows a loading dialog and sends a hold-order list request
 * through SocketService. The list receiver then fills two index-aligned lists: protobuf HoldOrder
 * messages, and PositionBean rows for the adapter. Add, update and delete broadcasts edit both
 * lists at matching indexes, and after each change the HoldOrder list is copied into
 * MainManager.mHoldOrderList. While the fragment is resumed and shown, a Handler loop runs once a
 * second, rebuilding the HoldOrder messages from the beans and refreshing the adapter.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.activity.ProfitAndLossSettingActivity;
import com.fennetra.cn.myapplication.adapter.PositionListAdapter;
import com.fennetra.cn.myapplication.httpcallback.IPositionListItemClickCallback;
import com.fennetra.cn.myapplication.httpcallback.IRankingOrderClickCallback;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.widget.LoadDialog;
import com.fennetra.cn.myapplication.widget.RecyclerViewDivider;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单前持仓的Fragment
 */

public class PositionListFragment extends Fragment implements IRankingOrderClickCallback<PositionBean>, IPositionListItemClickCallback {
    private RecyclerView recyclerView;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    /**
     * Static, so it is shared by every instance of this class in the process. The first onResume
     * of any instance sets it to false and nothing sets it back, so from then on
     * setUserVisibleHint may reload data.
     */
    private static boolean isFirstVisible = true;
    /**
     * Argument key under which newInstance stores the type string; no code in this class reads it
     * back.
     */
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    private PositionListAdapter positionListAdapter;
    /**
     * Receives the item clicks forwarded by onPositionItemClick. It must be set before the adapter
     * reports a click, because the forward dereferences it with no check.
     */
    private IPositionListItemClickCallback positionListItemClickCallback;

    public void setPositionListItemClickCallback(IPositionListItemClickCallback positionListItemClickCallback) {
        this.positionListItemClickCallback = positionListItemClickCallback;
    }

    private LoadDialog loadingDialog;
    private boolean isCreate = false; //在initData前判断，因为setUserVisibleHint方法可能在onCreateView方法之前调用

    /**
     * The type goes into the arguments bundle rather than a field, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static PositionListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_TYPE, type);
        PositionListFragment fragment = new PositionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_position_list);
        positionListAdapter = new PositionListAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, R.drawable.recycler_divider));
        recyclerView.setAdapter(positionListAdapter);
        positionListAdapter.setRankingOrderClickCallback(this);
        positionListAdapter.setiPositionListItemClickCallback(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isFirstVisible) {
            isFirstVisible = !isFirstVisible;
        }
        initData();
        initBroadcastReceiver();
        handler.post(run);
    }

    @Override
    public void onPause() {
        // Unregistering the receivers and cancelling the ticker stops broadcasts and the timer
        // from touching the lists or the adapter while the fragment is paused. onResume restores
        // both.
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myAddPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myUpdatePositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myDeletePositionRecordReceiver);
        handler.removeCallbacks(run);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // true:隐藏   false：显示
        if (!hidden) {
            handler.postDelayed(run, 300);
        } else {
            handler.removeCallbacks(run);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFirstVisible && isCreate) {//除第一个页面外，其他页面都不处于第一次显示时，即其他页面都处于隐藏时，直接走 initData()
            initData();
        }
    }

    /**
     * Protobuf copies of the holdings, index-aligned with mPositionRecordData. The receivers and
     * the ticker treat index j in one list as the same order in the other, so every insert,
     * replace or removal must hit both lists at the same position.
     */
    private List<CtsMsg.HoldOrder> mPositionRecordListData = new ArrayList<>();
    /**
     * Adapter rows, in the same order as mPositionRecordListData; the adapter is handed this same
     * list object.
     */
    private List<PositionBean> mPositionRecordData = new ArrayList<>();

    /**
     * 请求所有持仓单数据
     */
    private void initData() {
        if (mPositionRecordData != null && mPositionRecordData.size() > 0) {
            mPositionRecordData.clear();
        }

        if (mPositionRecordListData != null && mPositionRecordListData.size() > 0) {
            mPositionRecordListData.clear();
        }


        if (loadingDialog == null) {
            loadingDialog = new LoadDialog(getContext());
        }
        loadingDialog.show();

        CtsMsg.C2TSHoldOrderListReq holdOrderListReq = CtsMsg.C2TSHoldOrderListReq.newBuilder().build();
        byte[] bytes = holdOrderListReq.toByteArray();
        byte[] holdOrderListBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_HOLDORDER_LIST_REQ_VALUE, bytes, 1);
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("POSITION_RECORDS", holdOrderListBytes);
        getContext().startService(intent);
    }

    /**
     * 初始化广播接收器,可用于获取持仓的详细记录
     **/
    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hnww.stock.position_records");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myPositionRecordReceiver, intentFilter);

        // 添加新单
        IntentFilter addPositionFilter = new IntentFilter();
        addPositionFilter.addAction("stock.position.add_record");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myAddPositionRecordReceiver, addPositionFilter);

        // 更新持仓单
        IntentFilter updatePositionFilter = new IntentFilter();
        updatePositionFilter.addAction("stock.position.update_record");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myUpdatePositionRecordReceiver, updatePositionFilter);

        // 删除持仓单
        IntentFilter deletePositionFilter = new IntentFilter();
        deletePositionFilter.addAction("stock.position.delete_record");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myDeletePositionRecordReceiver, deletePositionFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myAddPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myUpdatePositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myDeletePositionRecordReceiver);
    }

    /**
     * 首页 持仓单列表的监听事件.
     *
     * @param positionBean
     */
    @Override
    public void onClick(PositionBean positionBean) {
        Intent intent = new Intent(getContext(), ProfitAndLossSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("positionBean", positionBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPositionItemClick(int tag, PositionBean positionBean) {
        positionListItemClickCallback.onPositionItemClick(tag, positionBean);
    }

    /**
     * 删除持仓单数据的接收器
     */
    public class MyDeletePositionRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("stock.position.delete_record")) {
                byte[] deleteHoldResBytes = intent.getByteArrayExtra("POSITION_DELETE_RECORDS");
                CtsMsg.TS2CDeleteHoldRes deleteHoldResBuild = CtsMsg.TS2CDeleteHoldRes.newBuilder().build();
                try {
                    CtsMsg.TS2CDeleteHoldRes ts2CDeleteHoldRes = deleteHoldResBuild.getParserForType().parseFrom(deleteHoldResBytes);
                    List<Integer> orderIDList = ts2CDeleteHoldRes.getOrderIDList();
                    for (int i = 0; i < orderIDList.size(); i++) {
                        Integer orderId = orderIDList.get(i);
                        for (int j = 0; j < mPositionRecordListData.size(); j++) {
                            if (orderId == mPositionRecordListData.get(j).getId()) {
                                mPositionRecordData.remove(j);
                                mPositionRecordListData.remove(j);
                                break;
                            }
                        }
                    }

                    positionListAdapter.setLists(mPositionRecordData);
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新持仓单数据的接受器
     */
    public class MyUpdatePositionRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("stock.position.update_record")) {
                byte[] updateHoldResBytes = intent.getByteArrayExtra("POSITION_UPDATE_RECORDS");
                CtsMsg.TS2CUpdateHoldRes updateHoldResBuild = CtsMsg.TS2CUpdateHoldRes.newBuilder().build();

                try {
                    CtsMsg.TS2CUpdateHoldRes ts2CUpdateHoldRes = updateHoldResBuild.getParserForType().parseFrom(updateHoldResBytes);
                    List<CtsMsg.HoldOrder> orderList = ts2CUpdateHoldRes.getOrderList();
                    int len = orderList.size();
                    LogUtil.e("TAG", "持仓单更新数据量：" + len);
                    for (int i = 0; i < len; i++) {
                        CtsMsg.HoldOrder holdOrder = orderList.get(i);
                        PositionBean positionBean = new PositionBean(holdOrder.getId(), holdOrder.getName(), holdOrder.getBuy(), holdOrder.getHoldNum(), holdOrder.getCanCloseNum(), holdOrder.getHoldPrice(), holdOrder.getHoldProfit(), holdOrder.getCurrencyID(), holdOrder.getProfitPrice(), holdOrder.getLossPrice(), holdOrder.getProfitType(), holdOrder.getProfitPoint());
                        for (int j = 0; j < mPositionRecordData.size(); j++) {
                            if (holdOrder.getId() == mPositionRecordData.get(j).getId()) {
                                mPositionRecordData.set(j, positionBean);
                                mPositionRecordListData.set(j, holdOrder);
                                break;
                            }

                        }
                    }

                    positionListAdapter.setLists(mPositionRecordData);
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 添加新的持仓单数据的接受器
     */
    public class MyAddPositionRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("stock.position.add_record")) {
                byte[] addholdResBytes = intent.getByteArrayExtra("POSITION_ADD_RECORDS");
                CtsMsg.TS2CAddHoldRes addHoldResBuild = CtsMsg.TS2CAddHoldRes.newBuilder().build();
                try {
                    CtsMsg.TS2CAddHoldRes ts2CAddHoldRes = addHoldResBuild.getParserForType().parseFrom(addholdResBytes);
                    List<CtsMsg.HoldOrder> orderList = ts2CAddHoldRes.getOrderList();
                    int size = orderList.size();
                    for (int i = 0; i < size; i++) {
                        CtsMsg.HoldOrder holdOrder = orderList.get(i);
                        PositionBean positionBean = new PositionBean(holdOrder.getId(), holdOrder.getName(), holdOrder.getBuy(), holdOrder.getHoldNum(), holdOrder.getCanCloseNum(), holdOrder.getHoldPrice(), holdOrder.getHoldProfit(), holdOrder.getCurrencyID(), holdOrder.getProfitPrice(), holdOrder.getLossPrice(), holdOrder.getProfitType(), holdOrder.getProfitPoint());
                        mPositionRecordData.add(0,positionBean);
                        mPositionRecordListData.add(0,holdOrder);
                    }

                    positionListAdapter.setLists(mPositionRecordData);
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取当前登录用户的持仓单数据的接受器
     */
    public class MyPositionRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hnww.stock.position_records".equals(action)) {
                CtsMsg.TS2CHoldOrderListRes holdOrderListResbuild = CtsMsg.TS2CHoldOrderListRes.newBuilder().build();
                byte[] msgBytes = intent.getByteArrayExtra("POSITION_RECORDS");
                try {
                    CtsMsg.TS2CHoldOrderListRes holdOrderListRes = holdOrderListResbuild.getParserForType().parseFrom(msgBytes);
                    List<CtsMsg.HoldOrder> orderList = holdOrderListRes.getOrderList();
                    // A reply replaces both lists: initData may send a second request before the
                    // first reply (onResume and setUserVisibleHint), and appending duplicated rows.
                    mPositionRecordListData.clear();
                    mPositionRecordData.clear();
                    mPositionRecordListData.addAll(orderList);

                    int size = orderList.size();
                    for (int i = 0; i < size; i++) {
                        CtsMsg.HoldOrder holdOrder = orderList.get(i);
                        PositionBean positionBean = new PositionBean(holdOrder.getId(), holdOrder.getName(), holdOrder.getBuy(), holdOrder.getHoldNum(), holdOrder.getCanCloseNum(), holdOrder.getHoldPrice(), holdOrder.getHoldProfit(), holdOrder.getCurrencyID(), holdOrder.getProfitPrice(), holdOrder.getLossPrice(), holdOrder.getProfitType(), holdOrder.getProfitPoint());
                        mPositionRecordData.add(positionBean);
                    }

                    loadingDialog.dismiss();
                    Collections.reverse(mPositionRecordData);
                    Collections.reverse(mPositionRecordListData);


                    positionListAdapter.setLists(mPositionRecordData);
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One receiver object per fragment instance. The same objects are registered in
     * initBroadcastReceiver and unregistered in onPause and onDestroy.
     */
    private MyPositionRecordReceiver myPositionRecordReceiver = new MyPositionRecordReceiver();
    private MyAddPositionRecordReceiver myAddPositionRecordReceiver = new MyAddPositionRecordReceiver();
    private MyUpdatePositionRecordReceiver myUpdatePositionRecordReceiver = new MyUpdatePositionRecordReceiver();
    private MyDeletePositionRecordReceiver myDeletePositionRecordReceiver = new MyDeletePositionRecordReceiver();


    /**
     * 创建Handler和Runnable对象
     */
    private Handler handler = new Handler();
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);//每一秒执行方法
            int size = mPositionRecordData.size();
            for (int i = 0; i < size; i++) {
                PositionBean positionBean = mPositionRecordData.get(i);
                CtsMsg.HoldOrder holdOrder = CtsMsg.HoldOrder.newBuilder()
                        .setId(positionBean.getId())
                        .setName(positionBean.getName())
                        .setBuy(positionBean.getBuy())
                        .setHoldNum(positionBean.getHoldNum())
                        .setCanCloseNum(positionBean.getCanCloseNum())
                        .setHoldPrice(positionBean.getHoldPrice())
                        .setHoldProfit(positionBean.getHoldProfit())
                        .setCurrencyID(positionBean.getCurrencyID())
                        .setProfitPrice(positionBean.getProfitMoney())
                        .setLossPrice(positionBean.getLossMoney())
                        .setProfitType(positionBean.getProfitType())
                        .setProfitPoint(positionBean.getProfitPoint())
                        .build();
                mPositionRecordListData.set(i,holdOrder);
            }
            MainManager.mHoldOrderList.clear();
            MainManager.mHoldOrderList.addAll(mPositionRecordListData);
            positionListAdapter.notifyDataSetChanged();
        }
    };


}
