/*
 * Shows deal-order records in a ListView in which a tap marks one row. It runs the same cycle as
 * the position page. First visibility registers a local receiver. Every visible transition clears
 * the list, shows a loading dialog and sends a list request to SocketService. The receiver decodes
 * the reply into TransactionBean rows in reverse order before updating the adapter. A row tap sets
 * type 1 on the tapped bean and type 0 on every other bean, then refreshes the list.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.TransactionRecordAdapter;
import com.fennetra.cn.myapplication.model.TransactionBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.widget.LoadDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionRecordFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG = "FRAGMENT_TYPE";
    private ListView mListView;
    /**
     * Backing list for the adapter. Which row is marked is stored in each bean's type, so a new
     * reply, which builds new beans, clears the mark.
     */
    private List<TransactionBean> mData = new ArrayList<>();
    private TransactionRecordAdapter madapter;
    /**
     * True until the first visible transition; it keeps the receiver from being registered more
     * than once.
     */
    private boolean isFirstVisible = true;
    private boolean isExpend = false;
    private int preClick = -1;
    private int preCount;
    private int listLength;
    private MyTransactionRecordReceiver myTransactionRecordReceiver;
    private LoadDialog loadingDialog;

    /**
     * Factory that stores kType in the arguments bundle so the value is restored when the
     * framework recreates the fragment.
     */
    public static TransactionRecordFragment newInstance(String kType) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG, kType);
        TransactionRecordFragment fragment = new TransactionRecordFragment();
        fragment.setArguments(bundle);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_transaction_records, container, false);
        mListView = (ListView) inflate.findViewById(R.id.transaction_records_lv);
        // The adapter is kept across view recreation, so a rebuilt view reattaches the existing
        // adapter and its rows.
        if (madapter == null) {
            madapter = new TransactionRecordAdapter(mData, getContext());
        }
        mListView.setAdapter(madapter);
        // The fragment itself handles taps, in onItemClick.
        mListView.setOnItemClickListener(this);
        return inflate;
    }

    /**
     * Registers for the single action that carries the deal-order reply, through the app-local
     * broadcast manager.
     */
    private void initBroadcastReceiver() {
        myTransactionRecordReceiver = new MyTransactionRecordReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hnww.stock.deal_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myTransactionRecordReceiver, intentFilter);
    }

    /**
     * Skipped while detached, because getContext() would be null for the dialog and the service
     * call; onActivityCreated replays the call once attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            if (isFirstVisible) {
                initBroadcastReceiver();
                isFirstVisible = !isFirstVisible;
            }
            // Each return to visibility refetches the whole list; there is no caching between
            // visits.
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
     * Fires the request and returns at once; the reply is handled asynchronously by the receiver.
     */
    private void initData() {
        // The page is empty while the request is out; onReceive then refills it.
        mData.clear();
        if (loadingDialog == null) {
            // Built once on first use, then shown again on later visits.
            loadingDialog = new LoadDialog(getContext());
        }
        loadingDialog.show();

        // An empty list request is serialized and passed to DataParseUtils together with the list
        // command id and version 1.
        CtsMsg.C2TSDealOrderListReq dealOrderListReq = CtsMsg.C2TSDealOrderListReq.newBuilder().build();
        byte[] bytes = dealOrderListReq.toByteArray();
        int dealOrderListReqType = MsgType.EnmCmdID.C2TS_DEALORDER_LIST_REQ_VALUE;
        int dealOrderListReqVersion = 1;
        byte[] deal_order = DataParseUtils.sendProtobufData2Server(dealOrderListReqType, bytes, dealOrderListReqVersion);
        // The bytes ride to SocketService in the "deal_order" extra; startService launches the
        // service if needed, otherwise hands it the intent.
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("deal_order", deal_order);
        getContext().startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myTransactionRecordReceiver);
    }

    /**
     * Marks only the tapped row: tapping position 2 of four rows leaves types 0, 0, 1, 0.
     * notifyDataSetChanged then makes every visible row rebind to its new type.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        for (int j = 0; j < mData.size(); j++) {
            if (j == position) {
                mData.get(j).setType(1);
            } else {
                mData.get(j).setType(0);
            }
        }
        madapter.notifyDataSetChanged();
    }

    /**
     * Inner, non-static class, so the callback can update this fragment's list, dialog and
     * adapter.
     */
    public class MyTransactionRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hnww.stock.deal_order")) {
                // The raw extra goes through DataParseUtils.byteSub first, and only its result is
                // handed to the parser.
                byte[] trans_record_array = intent.getByteArrayExtra("deal_order");
                byte[] deal_order = DataParseUtils.byteSub(trans_record_array);
                // A default instance supplies the parser used to decode the bytes.
                CtsMsg.TS2CDealOrderListRes dealOrderListResBuild = CtsMsg.TS2CDealOrderListRes.newBuilder().build();
                try {
                    CtsMsg.TS2CDealOrderListRes dealOrderListRes = dealOrderListResBuild.getParserForType().parseFrom(deal_order);
                    List<CtsMsg.DealOrder> orderList = dealOrderListRes.getOrderList();
                    // The closed-trades page's replies come here too, so each reply replaces the list.
                    mData.clear();
                    int size = orderList.size();

                    for (int i = 0; i < size; i++) {
                        CtsMsg.DealOrder dealOrder = orderList.get(i);
                        // One TransactionBean per DealOrder, with fields passed in the
                        // constructor's order.
                        TransactionBean transactionBean = new TransactionBean(dealOrder.getId(), dealOrder.getName(), dealOrder.getBuy(), dealOrder.getOpen(), dealOrder.getDealPrice(), dealOrder.getDealNum(), dealOrder.getDealTime(), dealOrder.getDealCodeNum(), dealOrder.getOpenPrice(), dealOrder.getProfit(), dealOrder.getOpenCodeNum(), dealOrder.getCurrencyID());
                        mData.add(transactionBean);
                    }
                    // Reverses the reply order: orders 1, 2, 3, 4 are listed as 4, 3, 2, 1.
                    Collections.reverse(mData);
                    // Runs only when parsing succeeds. A parse failure prints the trace and leaves
                    // the dialog, the list and the adapter as they were.
                    loadingDialog.dismiss();
                    madapter.update(mData);

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
