/*
 * Shows a list of deal orders fetched through the app's socket service. The first time the page
 * becomes visible it registers a local broadcast receiver. On every visible transition, initData
 * clears the list, shows a loading dialog and sends a serialized deal-order list request to
 * SocketService. The receiver decodes the reply bytes, rebuilds mData as TransactionBean rows in
 * reverse reply order, dismisses the dialog and hands the list to the adapter. setUserVisibleHint
 * and onActivityCreated together make the first load wait until the fragment has an activity.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.TransactionPositionAdapter;
import com.fennetra.cn.myapplication.model.TransactionBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.widget.LoadDialog;
import com.fennetra.cn.myapplication.widget.RecyclerViewDivider;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionPositionFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the kType string.
     */
    private static final String ARG = "FRAGMENT_TYPE";
    /**
     * Rows handed to the adapter. They are cleared at each request and refilled only by the
     * receiver, so after a parsed reply they hold that reply's orders.
     */
    private List<TransactionBean> mData = new ArrayList<>();
    private TransactionPositionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Stays true until the first visible transition registers the receiver, so each fragment
     * instance registers once.
     */
    private boolean isFirstVisible = true;
    private LoadDialog loadingDialog;
    private MyTransactionRecordReceiver myTransactionRecordReceiver;

    /**
     * Factory that puts kType into the arguments bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static TransactionPositionFragment newInstance(String kType) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG, kType);
        TransactionPositionFragment transactionPositionFragment = new TransactionPositionFragment();
        transactionPositionFragment.setArguments(bundle);
        return transactionPositionFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_position, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_transaction_position);
        // A new adapter is built each time the view is created, always over the same mData list.
        adapter = new TransactionPositionAdapter(getContext(), mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, R.drawable.recycler_divider));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The filter carries a single action, the one the deal-order reply is broadcast with.
     * LocalBroadcastManager only delivers broadcasts sent within this app.
     */
    private void initBroadcastReceiver() {
        myTransactionRecordReceiver = new MyTransactionRecordReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hnww.stock.deal_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myTransactionRecordReceiver, intentFilter);
    }

    /**
     * The pager calls this as the page gains or loses focus. While getActivity() is null,
     * getContext() would also be null for the dialog and the service call, so nothing runs and
     * onActivityCreated repeats the call later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            if (isFirstVisible) {
                initBroadcastReceiver();
                isFirstVisible = !isFirstVisible;
            }
            // Every transition to visible, the first included, sends a fresh request; becoming
            // hidden sends nothing.
            initData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager may make a page visible before it is attached; such a page loads here.
        if (getUserVisibleHint() && isFirstVisible) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Sends one deal-order list request and returns at once; the reply arrives later through the
     * receiver, not as a return value.
     */
    private void initData() {
        // Cleared before each request, so the page is empty until the reply fills it.
        mData.clear();
        // Created on first use and reused afterwards, so every visit shows the same dialog
        // instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog(getContext());
        }

        loadingDialog.show();

        // The request has no fields set. It is serialized to protobuf bytes and passed to
        // DataParseUtils with the list command id and version 1.
        CtsMsg.C2TSDealOrderListReq dealOrderListReq = CtsMsg.C2TSDealOrderListReq.newBuilder().build();
        byte[] bytes = dealOrderListReq.toByteArray();
        int dealOrderListReqType = MsgType.EnmCmdID.C2TS_DEALORDER_LIST_REQ_VALUE;
        int dealOrderListReqVersion = 1;
        byte[] deal_order = DataParseUtils.sendProtobufData2Server(dealOrderListReqType, bytes, dealOrderListReqVersion);
        // The resulting bytes travel to SocketService under the extra key "deal_order";
        // startService starts the service or hands the intent to it if it is already running.
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("deal_order", deal_order);
        getContext().startService(intent);

    }

    /**
     * Removes the receiver that the first visible transition registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myTransactionRecordReceiver);
    }

    /**
     * Declared as an inner, non-static class so onReceive can reach this fragment's mData, adapter
     * and dialog.
     */
    public class MyTransactionRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hnww.stock.deal_order")) {
                byte[] deal_order = intent.getByteArrayExtra("deal_order");
                // A default instance is built only to obtain its parser, which then decodes the
                // extra's bytes as they arrived.
                CtsMsg.TS2CDealOrderListRes dealOrderListResBuild = CtsMsg.TS2CDealOrderListRes.newBuilder().build();
                try {
                    CtsMsg.TS2CDealOrderListRes dealOrderListRes = dealOrderListResBuild.getParserForType().parseFrom(deal_order);
                    List<CtsMsg.DealOrder> orderList = dealOrderListRes.getOrderList();
                    // The closed-trades page's replies come here too, so each reply replaces the list.
                    mData.clear();
                    int size = orderList.size();

                    for (int i = 0; i < size; i++) {
                        CtsMsg.DealOrder dealOrder = orderList.get(i);
                        // Each DealOrder is copied field by field into a TransactionBean, in the
                        // argument order the constructor expects.
                        TransactionBean transactionBean = new TransactionBean(dealOrder.getId(), dealOrder.getName(), dealOrder.getBuy(), dealOrder.getOpen(), dealOrder.getDealPrice(), dealOrder.getDealNum(), dealOrder.getDealTime(), dealOrder.getDealCodeNum(), dealOrder.getOpenPrice(), dealOrder.getProfit(), dealOrder.getOpenCodeNum(), dealOrder.getCurrencyID());
                        mData.add(transactionBean);
                    }

                    // Reversal puts the reply's last order first: a reply of orders A, B, C is
                    // shown as C, B, A.
                    Collections.reverse(mData);


                    // Reached only after a successful parse. On InvalidProtocolBufferException the
                    // stack trace is printed and neither the list, the dialog nor the adapter is
                    // touched.
                    loadingDialog.dismiss();
                    adapter.update(mData);

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
