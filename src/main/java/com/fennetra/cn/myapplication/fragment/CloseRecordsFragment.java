/*
 * Shows the deal orders whose open flag is 1 in a ListView, using the same request and broadcast
 * round trip as the close-position page. The receiver is registered once, on the first visible
 * call guarded by isFirstVisible, and stays registered until onDestroy, so replies are handled
 * even while the page is hidden. Each later visible call only resends the request. Reply bytes
 * pass through DataParseUtils.byteSub before protobuf parsing. The results go to the adapter and
 * to the shared MainManager.dealOrderList.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.CloseRecordAdapter;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.widget.LoadDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloseRecordsFragment extends Fragment {
    private static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    private ListView mListView;
    private List<CtsMsg.DealOrder> mCloseData = new ArrayList<>();
    private CloseRecordAdapter mAdapter;
    /**
     * Created and registered only once for each fragment instance.
     */
    private MyCloseRecordsReceiver myCloseRecordsReceiver;
    /**
     * Stays true until the first visible call registers the receiver; onActivityCreated also reads
     * it to tell whether that has happened yet.
     */
    private boolean isFirstVisible = true;
    private LoadDialog loadingDialog;

    public CloseRecordsFragment() {
    }

    public static CloseRecordsFragment newInstance(String kType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_TYPE, kType);
        CloseRecordsFragment fragment = new CloseRecordsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_close_records, container, false);
        mListView = (ListView) inflate.findViewById(R.id.close_records_lv);

        // If the view is recreated while this instance lives, the existing adapter is reused, so
        // it stays tied to mCloseData.
        if (mAdapter == null) {
            mAdapter = new CloseRecordAdapter(getContext(), mCloseData);
        }
        mListView.setAdapter(mAdapter);
        return inflate;
    }

    /**
     * Clears the list, shows the dialog and sends the deal-order list request through
     * SocketService; the reply is handled asynchronously by the receiver.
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
        // Combines the command id with the empty serialized request into the packet handed to the
        // service.
        byte[] dealOrderListReqBytes = DataParseUtils.sendProtobufData2Server(type, bytes, 1);

        //发起请求交易记录请求包
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("deal_order", dealOrderListReqBytes);
        getContext().startService(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            // Flipping the flag after the first registration keeps the receiver from being
            // registered a second time when the page is shown again.
            if (isFirstVisible){
                initBroadcastReceiver();
                isFirstVisible = !isFirstVisible;
            }
            //发起请求交易记录请求包
            initData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager may make a page visible before it is attached; such a page loads here.
        if (getUserVisibleHint() && isFirstVisible) {
            // Runs the first-visible path now that getActivity() is non-null, registering the
            // receiver and loading.
            setUserVisibleHint(true);
        }
    }

    /**
     * 创建广播接收者
     */
    private void initBroadcastReceiver() {
        // The receiver outlives hiding, so replies triggered from other pages also refresh this
        // list.
        myCloseRecordsReceiver = new MyCloseRecordsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hnww.stock.deal_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myCloseRecordsReceiver, intentFilter);
    }

    public class MyCloseRecordsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hnww.stock.deal_order")) {
                byte[] trans_record_array = intent.getByteArrayExtra("deal_order");
                // The reply is passed through byteSub before parsing, unlike the close-position
                // page, which parses the extra directly.
                byte[] bytes = DataParseUtils.byteSub(trans_record_array);
                // An empty default message, used only to obtain its parser.
                CtsMsg.TS2CDealOrderListRes dealOrderListResBuild =
                        CtsMsg.TS2CDealOrderListRes.newBuilder().build();

                try {
                    dealOrderListResBuild =
                            dealOrderListResBuild.getParserForType().parseFrom(bytes);
                    List<CtsMsg.DealOrder> orderList = dealOrderListResBuild.getOrderList();
                    // The deals page's replies come here too, so each reply replaces the list.
                    mCloseData.clear();
                    int i = 0;
                    int length = orderList.size();
                    while (i < length){
                        CtsMsg.DealOrder dealOrder = orderList.get(i);
                        if (dealOrder.getOpen() == 1) {
                            // Only orders with open == 1 are added.
                            mCloseData.add(dealOrder);
                        }
                        i++;
                    }
                    loadingDialog.dismiss();
                    // Reverses the kept orders so the last one in the reply appears first. For
                    // example, A, C becomes C, A.
                    Collections.reverse(mCloseData);
                    mAdapter.update(mCloseData);
                    // Publishes the filtered, reversed list to the app-wide static list in
                    // MainManager.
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
        // Unregisters the receiver that has stayed registered since the first visible call.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myCloseRecordsReceiver);
    }
}
