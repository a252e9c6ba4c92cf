/*
 * Shows the deal orders whose open flag is 1, fetched from the server through SocketService. When
 * the page becomes visible it registers a local broadcast receiver and sends a deal-order list
 * request. The reply comes back as a local broadcast with the same action. The receiver parses it,
 * keeps the open orders, reverses them, and pushes them into the adapter and into the shared
 * MainManager.dealOrderList. mCloseData is refilled in place by both initData and the receiver.
 * The receiver relies on the adapter from onCreateView and on the dialog from initData.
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
import com.fennetra.cn.myapplication.adapter.ClosePositionAdapter;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.widget.LoadDialog;
import com.fennetra.cn.myapplication.widget.RecyclerViewDivider;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClosePositionFragment extends Fragment {
    private static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    /**
     * Refilled in place rather than replaced, because this instance is the one passed to the
     * adapter's constructor.
     */
    private List<CtsMsg.DealOrder> mCloseData = new ArrayList<>();
    private RecyclerView recyclerView;
    private ClosePositionAdapter adapter;
    /**
     * A new instance replaces this one on each visible call. It stays null until the page is first
     * shown, which is how onActivityCreated tells that loading has not yet run.
     */
    private MyCloseRecordsReceiver myCloseRecordsReceiver;
    private boolean isFirstVisible = true;
    /**
     * Created lazily on the first load and reused afterwards; the receiver dismisses it once a
     * reply is parsed.
     */
    private LoadDialog loadingDialog;

    public ClosePositionFragment() {
    }

    /**
     * Stores kType under FRAGMENT_TYPE in the arguments bundle so it survives the framework
     * re-creating the fragment; nothing here reads it back.
     */
    public static ClosePositionFragment newInstance(String kType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_TYPE, kType);
        ClosePositionFragment fragment = new ClosePositionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_close_position, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_close_position);
        // The adapter is built around mCloseData, the same list that the receiver later fills.
        adapter = new ClosePositionAdapter(getContext(),mCloseData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, R.drawable.recycler_divider));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fresh receiver is registered on every visible call and unregistered when hidden, so
        // replies are handled only while the page is shown. Calls before the page is attached
        // (no context yet) do nothing.
        if (isVisibleToUser && getActivity() != null) {
            initBroadcastReceiver();
            initData();
        }else if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myCloseRecordsReceiver);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager may make a page visible before it is attached; such a page loads here.
        if (getUserVisibleHint() && myCloseRecordsReceiver == null) {
            // Passing true takes the visible path, which registers the receiver and sends the
            // request now that a context exists.
            setUserVisibleHint(true);
        }
    }

    /**
     * Clears the list, shows the loading dialog and asks SocketService to send the request.
     * Results arrive later and asynchronously through MyCloseRecordsReceiver.
     */
    private void initData() {
        mCloseData.clear();
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog(getContext());
        }
        loadingDialog.show();
        CtsMsg.C2TSDealOrderListReq dealOrderListReq =
                CtsMsg.C2TSDealOrderListReq.newBuilder().build();
        byte[] bytes = dealOrderListReq.toByteArray();
        int type = MsgType.EnmCmdID.C2TS_DEALORDER_LIST_REQ_VALUE;
        // Combines the command id and the serialized body into the packet bytes handed to the
        // service.
        byte[] dealOrderListReqBytes = DataParseUtils.sendProtobufData2Server(type, bytes, 1);

        //发起请求交易记录请求包
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("deal_order", dealOrderListReqBytes);
        getContext().startService(intent);
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app's process
     * reach it.
     */
    private void initBroadcastReceiver() {
        myCloseRecordsReceiver = new MyCloseRecordsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hnww.stock.deal_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myCloseRecordsReceiver, intentFilter);
    }

    public class MyCloseRecordsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hnww.stock.deal_order")) {
                // The extra is parsed as it arrives, without the DataParseUtils.byteSub step that
                // CloseRecordsFragment applies.
                byte[] bytes = intent.getByteArrayExtra("deal_order");
                // An empty default message is built only to reach its parser; parseFrom returns a
                // separate, filled message.
                CtsMsg.TS2CDealOrderListRes dealOrderListResBuild =
                        CtsMsg.TS2CDealOrderListRes.newBuilder().build();

                try {
                    dealOrderListResBuild =
                            dealOrderListResBuild.getParserForType().parseFrom(bytes);
                    List<CtsMsg.DealOrder> orderList = dealOrderListResBuild.getOrderList();
                    // Order management's replies come here too, so each reply replaces the list.
                    mCloseData.clear();
                    int i = 0;
                    int length = orderList.size();
                    while (i < length){
                        CtsMsg.DealOrder dealOrder = orderList.get(i);
                        // Example: for orders with open flags 1, 0, 1, only the first and the
                        // third are kept.
                        if (dealOrder.getOpen() == 1) {
                            mCloseData.add(dealOrder);
                        }
                        i++;
                    }
                    loadingDialog.dismiss();
                    // Reverses the kept orders so that the last one in the reply is shown first.
                    // For example, reply order A, C is displayed as C, A.
                    Collections.reverse(mCloseData);
                    adapter.update(mCloseData);
                    // Mirrors the same filtered and reversed list into the static list that
                    // MainManager shares across the app.
                    MainManager.dealOrderList.clear();
                    MainManager.dealOrderList.addAll(mCloseData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myCloseRecordsReceiver);
    }
}
