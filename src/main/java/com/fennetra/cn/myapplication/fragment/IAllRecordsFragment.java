/*
 * Shows the account's full list of entrust orders in a ListView and lets the user cancel one. Each
 * request is a protobuf message framed by DataParseUtils and handed to SocketService as an Intent
 * extra. Replies come back as local broadcasts, and four receivers parse them. mAllRecordsList
 * holds the raw orders and mData holds the DelegateRecordBean rows at the same indices. The list,
 * add and update receivers keep both lists aligned and copy mAllRecordsList into
 * MainManager.entrustOrderList after each change. Receivers are registered in onResume and removed
 * in onPause, and LocalBroadcastManager delivers on the main thread, so the lists change only
 * there.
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
import com.fennetra.cn.myapplication.adapter.AllRecordAdapter;
import com.fennetra.cn.myapplication.httpcallback.IAllRecordItemClickListener;
import com.fennetra.cn.myapplication.model.DelegateRecordBean;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.widget.LoadDialog;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 委托单：全部记录Fragment
 */

public class IAllRecordsFragment extends Fragment implements IAllRecordItemClickListener, AdapterView.OnItemClickListener {
    /**
     * Bundle key under which newInstance stores the page type.
     */
    private static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    private ListView mListView;
    /**
     * Adapter rows: row i is built from mAllRecordsList entry i. Each bean's type is 1 for the
     * selected row and 0 for every other row.
     */
    private List<DelegateRecordBean> mData = new ArrayList<>();
    private AllRecordAdapter madapter;
    /**
     * Raw orders behind the rows, shown newest first after a full load. It is copied into
     * MainManager.entrustOrderList whenever it changes.
     */
    private List<CtsMsg.EntrustOrder> mAllRecordsList = new ArrayList<>();
    /**
     * The receivers are created once per fragment, so onPause can unregister the same objects that
     * onResume registered.
     */
    private MyProxyRecordReceiver myProxyRecordReceiver = new MyProxyRecordReceiver();
    private LoadDialog loadingDialog;
    /**
     * Id of the order doWithDrawForm sends: the row whose withdraw button was pressed (a row tap
     * also sets it).
     */
    private int withDrawOrder;
    private MyServerWithdrawOrderReceiver myServerWithdrawOrderReceiver = new MyServerWithdrawOrderReceiver();
    private SimpleContentDialog simpleContentDialog;
    private MyAddProxyRecordReceiver myAddProxyRecordReceiver = new MyAddProxyRecordReceiver();
    private MyUpdateProxyRecordReceiver myUpdateProxyRecordReceiver = new MyUpdateProxyRecordReceiver();
    private boolean isExpend = false;
    private int preClick = -1;

    /**
     * Putting kType in the arguments Bundle lets it survive the framework recreating the fragment.
     */
    public static IAllRecordsFragment newInstance(String kType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_TYPE, kType);
        IAllRecordsFragment fragment = new IAllRecordsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_all_records, container, false);
        mListView = (ListView) inflate.findViewById(R.id.all_records_lv);
        // The adapter is built over mData, the list the receivers fill. It is kept when the view
        // is inflated again, so the rows are not rebuilt.
        if (madapter == null) {
            madapter = new AllRecordAdapter(getContext(), mData, this);
        }
        mListView.setAdapter(madapter);
        mListView.setOnItemClickListener(this);


        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered only while the fragment is resumed. Broadcasts sent while it is
        // paused are not delivered here, so the shown page asks for the whole list again (this also
        // loads a page made visible before it was attached).
        registerBroadReceiver();
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadReceiver();
    }

    /**
     * Must mirror registerBroadReceiver: LocalBroadcastManager matches the exact receiver objects.
     */
    private void unregisterBroadReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myProxyRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myServerWithdrawOrderReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myAddProxyRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myUpdateProxyRecordReceiver);
    }

    private void registerBroadReceiver() {
        // Each action has its own filter and receiver. These action strings must equal the ones
        // the sender broadcasts with.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_proxy_records");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myProxyRecordReceiver, intentFilter);

        IntentFilter addProxyRecordIntentFilter = new IntentFilter();
        addProxyRecordIntentFilter.addAction("action_proxy_records_add");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myAddProxyRecordReceiver, addProxyRecordIntentFilter);

        IntentFilter updateProxyRecordIntentFilter = new IntentFilter();
        updateProxyRecordIntentFilter.addAction("action_proxy_records_update");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myUpdateProxyRecordReceiver, updateProxyRecordIntentFilter);

        IntentFilter withdrawOrderFilter = new IntentFilter();
        withdrawOrderFilter.addAction("action_withdraw_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myServerWithdrawOrderReceiver, withdrawOrderFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the fragment is attached, when getContext() would be null.
        // In that case onResume does the loading instead.
        if (isVisibleToUser && getActivity() != null) {
            initData();
        }
    }

    private void initData() {
        // Both lists are emptied before the request. The reply receiver then fills them from
        // scratch.
        mData.clear();
        mAllRecordsList.clear();
        // One dialog is reused across loads. It is dismissed in MyProxyRecordReceiver after a
        // reply parses.
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog(getContext());
        }
        loadingDialog.show();

        //全部记录请求（消息类型10006）
        CtsMsg.C2TSEntrustOrderListReq entrustOrderListReqBuild = CtsMsg.C2TSEntrustOrderListReq.newBuilder().build();
        // DataParseUtils frames the empty request body with the list command id. The bytes reach
        // SocketService in the PROXY_RECORDS extra.
        byte[] entrustOrderListReqBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_ENTRUSTORDER_LIST_REQ_VALUE, entrustOrderListReqBuild.toByteArray(),
                1);
        // startService delivers this one message to the running service, or starts the service
        // first.
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("PROXY_RECORDS", entrustOrderListReqBytes);
        getContext().startService(intent);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks only the tapped row as selected. For example, tapping position 2 of four rows leaves
     * the types as [0, 0, 1, 0]. Then the adapter redraws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //只有选中项为1，其他为0
        for (int i = 0; i < mData.size(); i++) {
            if (i == position) {
                mData.get(i).setType(1);
                // Remembers the tapped row's id.
                withDrawOrder = mData.get(position).getId();
                LogUtil.e("TAG", "点击条目对应的Id : " + withDrawOrder);
            } else {
                mData.get(i).setType(0);
            }

        }
        madapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter with the row position of the pressed withdraw button, which indexes
     * mData. The request holds one order id, and the reply arrives as action_withdraw_order.
     */
    @Override
    public void doWithDrawForm(int position) {
        withDrawOrder = mData.get(position).getId();
        //撤单请求（消息类型10022），发送撤单按钮所在条目的Id
        CtsMsg.C2TSCancelReq cancelReqBuild = CtsMsg.C2TSCancelReq.newBuilder().addOrderID(withDrawOrder).build();
        byte[] cancelReqBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_CANCEL_REQ_VALUE, cancelReqBuild.toByteArray(), 1);
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("WITHDRAW_ORDER", cancelReqBytes);
        getContext().startService(intent);
    }

    /**
     * Parses the cancel reply and shows its describe text in a dialog whether the result code is 0
     * or not. It does not change the order lists.
     */
    public class MyServerWithdrawOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_withdraw_order")) {
                byte[] cancelResBytes = intent.getByteArrayExtra("WITHDRAW_ORDER");
                // The default instance is used only to obtain the message parser.
                CtsMsg.TS2CCancelRes cancelResBuild = CtsMsg.TS2CCancelRes.newBuilder().build();
                try {
                    CtsMsg.TS2CCancelRes ts2CCancelRes = cancelResBuild.getParserForType().parseFrom(cancelResBytes);
                    int resultCode = ts2CCancelRes.getResultCode();
                    // new String(byte[]) decodes the describe bytes with the platform default
                    // charset.
                    String describe = new String(ts2CCancelRes.getDescribe().toByteArray());
                    LogUtil.e("TAG", "IAllRecordsFragment resultCode:" + resultCode + "      描述：" + describe);
                    // The dialog is created once and then reused for later replies.
                    if (simpleContentDialog == null) {
                        simpleContentDialog = new SimpleContentDialog(getContext());
                    }
                    if (resultCode == 0) { //撤单成功
                        simpleContentDialog.show();
                        simpleContentDialog.mTextContent.setText(describe);
                    } else { //撤单失败
                        simpleContentDialog.show();
                        simpleContentDialog.mTextContent.setText(new String(ts2CCancelRes.getDescribe().toByteArray()));
                    }

                    // The listener is set again after each reply. The view keeps only the latest
                    // one, so a tap closes the dialog once.
                    simpleContentDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleContentDialog.dismiss();
                        }
                    });

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }


            }

        }
    }


    /**
     * Handles the full-list response. It refills both lists (a second request may have been sent
     * before the first reply), then reverses both so the server's last order is shown first. For
     * example, a server list of [A, B, C] is shown as [C, B, A].
     */
    public class MyProxyRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_proxy_records".equals(action)) { //委托单
                byte[] entrustOrderListResBytes = intent.getByteArrayExtra("PROXY_RECORDS");
                CtsMsg.TS2CEntrustOrderListRes entrustOrderListResBuild = CtsMsg.TS2CEntrustOrderListRes.newBuilder().build();
                try {
                    // If parsing fails, the stack trace is printed and both lists, the adapter and
                    // the loading dialog are left as they were.
                    CtsMsg.TS2CEntrustOrderListRes ts2CEntrustOrderListRes = entrustOrderListResBuild.getParserForType().parseFrom(entrustOrderListResBytes);
                    List<CtsMsg.EntrustOrder> orderList = ts2CEntrustOrderListRes.getOrderList();

                    // Clearing again covers a reply that arrives without initData having just run.
                    mAllRecordsList.clear();
                    mData.clear();
                    mAllRecordsList.addAll(orderList);

                    int size = orderList.size();
                    // Rows are built in server order so that row i matches order i before both
                    // lists are reversed together.
                    for (int i = 0; i < size; i++) {
                        CtsMsg.EntrustOrder entrustOrder = orderList.get(i);
                        DelegateRecordBean delegateRecordBean = new DelegateRecordBean(entrustOrder.getId(), entrustOrder.getName(),
                                entrustOrder.getBuy(), entrustOrder.getOpen(), entrustOrder.getOpenPrice(), entrustOrder.getOpenNum(),
                                entrustOrder.getUnDealNum(), entrustOrder.getState(), entrustOrder.getDealPrice(), entrustOrder.getOpenTime(),
                                entrustOrder.getDealTime(), entrustOrder.getOperateType(), entrustOrder.getCurrencyID(), entrustOrder.getNotes(),
                                entrustOrder.getProfitPrice(), entrustOrder.getLossPrice(), entrustOrder.getProfitType(), entrustOrder.getProfitPoint());

                        mData.add(delegateRecordBean);
                    }

                    loadingDialog.dismiss();
                    // Both lists must be reversed together, or the row at index i would no longer
                    // describe order i.
                    Collections.reverse(mAllRecordsList);
                    Collections.reverse(mData);
                    madapter.update(mData);


                    // Other screens read the shared list, so it gets the same newest-first order
                    // as the rows.
                    MainManager.entrustOrderList.clear();
                    MainManager.entrustOrderList.addAll(mAllRecordsList);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts each new order at index 0 of both lists. A batch [D, E] adds D first and then E above
     * it, so the top of the list becomes E, D followed by the older rows.
     */
    public class MyAddProxyRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_proxy_records_add")) {
                byte[] addProxyRecordBytes = intent.getByteArrayExtra("PROXY_RECORDS_ADD");
                CtsMsg.TS2CAddEntrustRes addEntrustResBuild = CtsMsg.TS2CAddEntrustRes.newBuilder().build();
                try {
                    CtsMsg.TS2CAddEntrustRes ts2CAddEntrustRes = addEntrustResBuild.getParserForType().parseFrom(addProxyRecordBytes);
                    List<CtsMsg.EntrustOrder> orderList = ts2CAddEntrustRes.getOrderList();

                    for (int i = 0; i < orderList.size(); i++) {
                        CtsMsg.EntrustOrder entrustOrder = orderList.get(i);
                        DelegateRecordBean delegateRecordBean = new DelegateRecordBean(entrustOrder.getId(), entrustOrder.getName(),
                                entrustOrder.getBuy(), entrustOrder.getOpen(), entrustOrder.getOpenPrice(), entrustOrder.getOpenNum(),
                                entrustOrder.getUnDealNum(), entrustOrder.getState(), entrustOrder.getDealPrice(), entrustOrder.getOpenTime(),
                                entrustOrder.getDealTime(), entrustOrder.getOperateType(), entrustOrder.getCurrencyID(), entrustOrder.getNotes(),
                                entrustOrder.getProfitPrice(), entrustOrder.getLossPrice(), entrustOrder.getProfitType(), entrustOrder.getProfitPoint());

                        mData.add(0, delegateRecordBean);
                        mAllRecordsList.add(0, entrustOrder);
                    }

                    madapter.update(mData);


                    MainManager.entrustOrderList.clear();
                    MainManager.entrustOrderList.addAll(mAllRecordsList);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * For each incoming order, finds the first entry with the same id and replaces it at that
     * index in both lists. Orders whose id is not in the list are ignored.
     */
    public class MyUpdateProxyRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_proxy_records_update")) {
                byte[] updateProxyRecordBytes = intent.getByteArrayExtra("PROXY_RECORDS_UPDATE");
                CtsMsg.TS2CUpdateEntrustRes updateEntrustResBuild = CtsMsg.TS2CUpdateEntrustRes.newBuilder().build();
                try {
                    CtsMsg.TS2CUpdateEntrustRes ts2CUpdateEntrustRes = updateEntrustResBuild.getParserForType().parseFrom(updateProxyRecordBytes);
                    List<CtsMsg.EntrustOrder> orderList = ts2CUpdateEntrustRes.getOrderList();

                    for (int i = 0; i < orderList.size(); i++) {
                        CtsMsg.EntrustOrder entrustOrder = orderList.get(i);
                        for (int j = 0; j < mAllRecordsList.size(); j++) {
                            if(entrustOrder.getId()==mAllRecordsList.get(j).getId()){
                                mAllRecordsList.set(j,entrustOrder);
                                DelegateRecordBean delegateRecordBean = new DelegateRecordBean(entrustOrder.getId(), entrustOrder.getName(),
                                        entrustOrder.getBuy(), entrustOrder.getOpen(), entrustOrder.getOpenPrice(), entrustOrder.getOpenNum(),
                                        entrustOrder.getUnDealNum(), entrustOrder.getState(), entrustOrder.getDealPrice(), entrustOrder.getOpenTime(),
                                        entrustOrder.getDealTime(), entrustOrder.getOperateType(), entrustOrder.getCurrencyID(), entrustOrder.getNotes(),
                                        entrustOrder.getProfitPrice(), entrustOrder.getLossPrice(), entrustOrder.getProfitType(), entrustOrder.getProfitPoint());
                                // The same index j is valid in mData because both lists are kept
                                // aligned.
                                mData.set(j,delegateRecordBean);
                                break;
                            }
                        }

                    }

                    madapter.update(mData);


                    // The shared copy is rebuilt even when no id matched.
                    MainManager.entrustOrderList.clear();
                    MainManager.entrustOrderList.addAll(mAllRecordsList);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
