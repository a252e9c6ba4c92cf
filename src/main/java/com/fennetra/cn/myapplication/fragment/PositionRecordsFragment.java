/*
 * Shows the user's open positions in a list and lets them close a position or set its take-profit,
 * stop-loss and limit settings. Each request is encoded as protobuf, wrapped by DataParseUtils and
 * handed to SocketService through startService. Replies come back as local broadcasts, one
 * receiver per action, and update two index-aligned lists: adapter beans in mPositionRecordData
 * and protobuf orders in mPositionRecordListData. Each list change is then copied into the shared
 * MainManager.mHoldOrderList. Clicking a row caches that row's controls, bottom dialogs edit them,
 * and a handler tick every 1000 ms writes pending edits into the selected bean. Unless
 * isForbidFlush is set, the same tick also rebuilds the protobuf list from the beans.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.adapter.PositionRecordAdapter;
import com.fennetra.cn.myapplication.httpcallback.IPositionRecordItemClickListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.widget.LoadDialog;
import com.fennetra.cn.myapplication.widget.PurchaseHistoryDialog;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * Acts as the adapter's row callback, as the list's click listener and as an item-selected
 * listener, so all row interaction for the list is handled here.
 */
public class PositionRecordsFragment extends Fragment implements IPositionRecordItemClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Bundle key under which newInstance stores the type string passed to it.
     */
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    /**
     * Bundle key for the hidden flag saved in onSaveInstanceState and re-applied in onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    /**
     * Static, so it is shared by every instance and lasts as long as the class is loaded. The
     * first onResume turns it false, and only after that does setUserVisibleHint reload data.
     */
    private static boolean isFirstVisible = true;

    private PositionRecordAdapter mPositionRecordAdapter;
    private ListView mListView;

    /**
     * Protobuf copy of the rows, kept at the same indexes as mPositionRecordData. The update and
     * delete receivers and the tick all rely on that pairing.
     */
    private List<CtsMsg.HoldOrder> mPositionRecordListData = new ArrayList<>();
    /**
     * Bean list shared with the adapter. Changes made here show up after update() or
     * notifyDataSetChanged().
     */
    private List<PositionBean> mPositionRecordData = new ArrayList<>();

    private int amount = 1;//数量 平仓的时候用
    /**
     * Filled from the clicked row in onItemClick.
     */
    private int direction;//多空方向
    private double openPrice;//开仓价位
    /**
     * Id of the clicked position. submit sends it as the target of the take-profit and stop-loss
     * request.
     */
    private int stockID;//持仓单ID
    /**
     * Starts at 10 and is replaced by the clicked row's can-close count.
     */
    private int maxFlatNum = 10; //可用平的最大仓
    /**
     * Set in onCreate so that setUserVisibleHint does not request data before the fragment has
     * been created.
     */
    private boolean isCreate = false;

    /**
     * These controls live inside the clicked row's view and are looked up in onItemClick. They
     * stay null until a row has been clicked.
     */
    private Button mCount;//仓数
    private Button mZhiYing;//止盈价格
    private Button mZhiSun;//止损价格
    private Button mLimitNum;//限价点数用户输入框
    private ImageView mMarketPrice;//市价按钮
    private ImageView mLimitPrice;//限价按钮

    /**
     * Each dialog is built on first use and then reused. Its view listener is set again every time
     * it is shown.
     */
    private BottomDialog lossBottomDialog;//设置止损的弹出
    private BottomDialog profitBottomDialog;//设置止盈的弹出
    private BottomDialog limitNumDialog;//限价点数的弹出
    private BottomDialog closeNumDialog;//平仓数量的弹出

    /**
     * Values confirmed in the dialogs. The tick copies them into the selected bean.
     */
    private double zhiYingPrice;//止盈价格
    private double zhiSunPrice;//止损价格

    /**
     * 0 is market and 1 is limit. onClickLimitNum only opens its dialog when this is 1.
     */
    private int priceType = 0;//止盈 价格类型  0 是市价 1是限价
    /**
     * Index of the selected row, or -1 when none is selected; with -1 the tick skips writing
     * edits.
     */
    private int itemPosition = -1;//选中持仓记录的条目
    private int preClick = -1; //上一次选中的条目
    /**
     * Kept equal to priceType by onClickView. submit sends it as the profit type.
     */
    private int limitType = 0;//限定类型  0是市价 1是限价
    private int limitPoint = 0;//限定点数

    /**
     * Raised by a confirm in the take-profit or stop-loss dialog and cleared by the tick once the
     * values have been written into the bean.
     */
    private boolean isZhiYingFirstFlush = false;//是否第一次 刷新止盈
    private boolean isZhiSunFirstFlush = false;//是否第一次 刷新止损
    /**
     * While true, the tick does not rebuild the protobuf list or refresh the adapter. Edits set
     * it, and only the update-record receiver clears it.
     */
    private boolean isForbidFlush = false;//禁止刷新界面 使用户有足够的时间去设置数据
    private PurchaseHistoryDialog mPurchaseDialog;
    /**
     * Compiled in onCreateView. The dialog confirm handlers use them to validate input.
     */
    private Pattern pattern1;
    private Pattern pattern2;
    private SimpleContentDialog simpleContentDialog;

    /**
     * One receiver per reply action, created once per fragment. They are registered in onResume
     * and unregistered in onPause and again in onDestroy.
     */
    private MyPositionRecordReceiver myPositionRecordReceiver = new MyPositionRecordReceiver();
    private MyCloseRecordReceiver myCloseRecordReceiver = new MyCloseRecordReceiver();
    private MyUpAndDownReceiver myUpAndDownReceiver = new MyUpAndDownReceiver();
    private MyAddPositionRecordReceiver myAddPositionRecordReceiver = new MyAddPositionRecordReceiver();
    private MyUpdatePositionRecordReceiver myUpdatePositionRecordReceiver = new MyUpdatePositionRecordReceiver();
    private MyDeletePositionRecordReceiver myDeletePositionRecordReceiver = new MyDeletePositionRecordReceiver();


    /**
     * Creates the fragment with the type string stored under FRAGMENT_TYPE in its arguments.
     */
    public static PositionRecordsFragment newInstance(String kType) {

        Bundle args = new Bundle();
        args.putString(FRAGMENT_TYPE, kType);
        PositionRecordsFragment fragment = new PositionRecordsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;

        // Only runs after recreation. It hides or shows this fragment again according to the flag
        // saved before, so the restored fragment's visibility matches what it was.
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
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_position_records, container, false);

        mListView = (ListView) inflate.findViewById(R.id.position_records_lv);
        // The adapter is built only once per fragment instance over mPositionRecordData and gets
        // this fragment as its row callback.
        if (mPositionRecordAdapter == null) {
            mPositionRecordAdapter = new PositionRecordAdapter(mPositionRecordData, getContext());
            mPositionRecordAdapter.setiPositionRecordItemClickListener(this);
            mListView.setAdapter(mPositionRecordAdapter);
        }
        mListView.requestFocus();
        mListView.setOnItemClickListener(this);


        //整数与小数的正则表达式
        pattern1 = Pattern.compile("^\\d+$");
        // pattern1 accepts whole numbers such as "12". pattern2 needs digits on both sides of the
        // dot, so "12.5" passes and "12." or ".5" do not.
        pattern2 = Pattern.compile("^\\d+\\.\\d+$");

        return inflate;
    }

    /**
     * Drops both lists and shows the loading dialog, then asks for the full list of open
     * positions. MyPositionRecordReceiver refills both lists from the reply and closes the dialog.
     */
    private void initData() {

        if (mPositionRecordData != null && mPositionRecordData.size() > 0) {
            mPositionRecordData.clear();
        }
        if (mPositionRecordListData != null && mPositionRecordListData.size() > 0) {
            mPositionRecordListData.clear();
        }

        // The loading dialog is built once and reused on later reloads.
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog(getContext());
        }
        loadingDialog.show();

        // The list request carries no fields of its own; the command type set below identifies it.
        CtsMsg.C2TSHoldOrderListReq holdOrderListReq = CtsMsg.C2TSHoldOrderListReq.newBuilder()
                .build();


        byte[] bytes = holdOrderListReq.toByteArray();
        int type = MsgType.EnmCmdID.C2TS_HOLDORDER_LIST_REQ_VALUE;
        // Prepends the command type for the server; the meaning of the last argument is defined in
        // DataParseUtils.
        byte[] holdOrderListBytes = DataParseUtils.sendProtobufData2Server(type, bytes, 1);
        Intent intent = new Intent(getContext(), SocketService.class);
        // The wrapped bytes travel to SocketService as an extra under "POSITION_RECORDS".
        intent.putExtra("POSITION_RECORDS", holdOrderListBytes);
        getContext().startService(intent);
    }

    /**
     * On each resume the list is requested again, all six receivers are registered, and the
     * periodic tick is started.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume changes the flag. After that setUserVisibleHint can trigger
        // reloads.
        if (isFirstVisible) {
            isFirstVisible = !isFirstVisible;
        }
        initData();
        initBroadcastReceiver();

        // Runs the tick at once; it then reposts itself every 1000 ms.
        handler.post(run);
    }

    @Override
    public void onPause() {
        // Mirrors onResume: all six receivers come off and the tick stops, so no broadcasts or
        // ticks reach this fragment while it is paused.
        super.onPause();
        //解除广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myAddPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myUpdatePositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myDeletePositionRecordReceiver);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myCloseRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myUpAndDownReceiver);

        handler.removeCallbacks(run);
    }


    //显示或隐藏时调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, the tick restarts after 300 ms; when hidden, it stops.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            handler.postDelayed(run, 300);
        } else {
            handler.removeCallbacks(run);
        }

    }


    //初始化广播接收器
    private void initBroadcastReceiver() {

        //查询持仓单 返回包
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hnww.stock.position_records");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myPositionRecordReceiver, intentFilter);

        //增加持仓单 返回包
        IntentFilter addPositionFilter = new IntentFilter();
        addPositionFilter.addAction("stock.position.add_record");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myAddPositionRecordReceiver, addPositionFilter);

        //更新持仓单 返回包
        IntentFilter updatePositionFilter = new IntentFilter();
        updatePositionFilter.addAction("stock.position.update_record");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myUpdatePositionRecordReceiver, updatePositionFilter);

        //删除持仓单 返回包
        IntentFilter deletePositionFilter = new IntentFilter();
        deletePositionFilter.addAction("stock.position.delete_record");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myDeletePositionRecordReceiver, deletePositionFilter);

        //平仓 返回包
        IntentFilter closeOrderFilter = new IntentFilter();
        closeOrderFilter.addAction("action_close_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myCloseRecordReceiver, closeOrderFilter);

        //止盈止损 返回包
        IntentFilter upAndDownFilter = new IntentFilter();
        upAndDownFilter.addAction("action_up_down");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myUpAndDownReceiver, upAndDownFilter);

    }

    /**
     * Reloads the list when the fragment becomes visible to the user again. Nothing happens before
     * onCreate or before the first onResume, because that first load is already done by onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (!isFirstVisible && isCreate) {
                initData();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the same six receivers that onPause removes.
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myCloseRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myUpAndDownReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myAddPositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myUpdatePositionRecordReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myDeletePositionRecordReceiver);
    }

    /**
     * Built lazily in initData and dismissed by MyPositionRecordReceiver.
     */
    private LoadDialog loadingDialog;

    /**
     * 持仓记录的广播接收
     */
    public class MyPositionRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hnww.stock.position_records".equals(action)) {
                // This empty default instance only serves as the source of the message parser.
                CtsMsg.TS2CHoldOrderListRes holdOrderListResbuild = CtsMsg.TS2CHoldOrderListRes.newBuilder().build();
                byte[] byteArrayExtra = intent.getByteArrayExtra("POSITION_RECORDS");
                // Like the other list receivers, the payload goes through DataParseUtils.byteSub
                // before it is parsed.
                byte[] msgBytes = DataParseUtils.byteSub(byteArrayExtra);
                try {
                    CtsMsg.TS2CHoldOrderListRes holdOrderListRes = holdOrderListResbuild.getParserForType().parseFrom(msgBytes);
                    List<CtsMsg.HoldOrder> orderList = holdOrderListRes.getOrderList();
                    // Appends to the lists. It relies on initData having emptied them first, or
                    // rows from an earlier load would remain.
                    mPositionRecordListData.addAll(orderList);
                    int size = orderList.size();
                    for (int i = 0; i < size; i++) {
                        CtsMsg.HoldOrder holdOrder = orderList.get(i);
                        PositionBean positionBean = new PositionBean(holdOrder.getId(), holdOrder.getName(), holdOrder.getBuy(), holdOrder.getHoldNum(),
                                holdOrder.getCanCloseNum(), holdOrder.getHoldPrice(), holdOrder.getHoldProfit(), holdOrder.getCurrencyID(),
                                holdOrder.getProfitPrice(), holdOrder.getLossPrice(), holdOrder.getProfitType(), holdOrder.getProfitPoint());
                        mPositionRecordData.add(positionBean);
                    }
                    // Reached only when parsing succeeded.
                    loadingDialog.dismiss();
                    // Both lists are reversed together so their indexes still match. For example,
                    // a reply with [A, B, C] is shown as C, B, A, which matches the add receiver
                    // putting new orders at the top.
                    Collections.reverse(mPositionRecordData);
                    Collections.reverse(mPositionRecordListData);

                    mPositionRecordAdapter.update(mPositionRecordData);

                    // Replaces the shared static holding list with this fragment's current orders.
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 平仓后的广播接收
     */
    public class MyCloseRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_close_order")) {
                CtsMsg.TS2CCloseRes closeResBuild = CtsMsg.TS2CCloseRes.newBuilder().build();
                byte[] closeRecordArrayExtra = intent.getByteArrayExtra("CLOSE_ORDER");
                byte[] bytes = DataParseUtils.byteSub(closeRecordArrayExtra);
                try {
                    CtsMsg.TS2CCloseRes ts2CCloseRes = closeResBuild.getParserForType().parseFrom(bytes);
                    // The describe bytes are decoded with the platform's default charset.
                    String describe = new String(ts2CCloseRes.getDescribe().toByteArray());
                    if (simpleContentDialog == null) {
                        simpleContentDialog = new SimpleContentDialog(getContext());
                    }
                    // The dialog is built once and reused. The confirm listener is replaced on
                    // every reply and only dismisses the dialog.
                    simpleContentDialog.show();
                    simpleContentDialog.mTextContent.setText(describe);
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
     * 止盈止损后的广播接收
     */
    public class MyUpAndDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_up_down")) {

                CtsMsg.TS2CSetProfitLossRes profitLossResBuild = CtsMsg.TS2CSetProfitLossRes.newBuilder().build();
                // Unlike the list receivers, this payload is parsed as it arrives, without
                // DataParseUtils.byteSub.
                byte[] upAndDownArray = intent.getByteArrayExtra("intent_up_down");

                try {
                    CtsMsg.TS2CSetProfitLossRes ts2CSetProfitLossRes = profitLossResBuild.getParserForType().parseFrom(upAndDownArray);
                    int resultCode = ts2CSetProfitLossRes.getResultCode();
                    String describe = new String(ts2CSetProfitLossRes.getDescribe().toByteArray());

                    // The result code is only logged. The dialog shows the describe text whatever
                    // the code is.
                    LogUtil.e("TAG", "止盈止损 提交返回：     返回码：" + resultCode + "      返回内容：" + describe);

                    if (simpleContentDialog == null) {
                        simpleContentDialog = new SimpleContentDialog(getContext());
                    }
                    simpleContentDialog.show();
                    simpleContentDialog.mTextContent.setText(describe);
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
     * 持仓列表增加后
     */
    public class MyAddPositionRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("stock.position.add_record")) {

                byte[] byteArrayExtra = intent.getByteArrayExtra("POSITION_ADD_RECORDS");
                byte[] addholdResBytes = DataParseUtils.byteSub(byteArrayExtra);
                CtsMsg.TS2CAddHoldRes addHoldResBuild = CtsMsg.TS2CAddHoldRes.newBuilder().build();
                try {
                    CtsMsg.TS2CAddHoldRes ts2CAddHoldRes = addHoldResBuild.getParserForType().parseFrom(addholdResBytes);
                    List<CtsMsg.HoldOrder> orderList = ts2CAddHoldRes.getOrderList();
                    int size = orderList.size();
                    for (int i = 0; i < size; i++) {
                        CtsMsg.HoldOrder holdOrder = orderList.get(i);
                        PositionBean positionBean = new PositionBean(holdOrder.getId(), holdOrder.getName(), holdOrder.getBuy(), holdOrder.getHoldNum(),
                                holdOrder.getCanCloseNum(), holdOrder.getHoldPrice(), holdOrder.getHoldProfit(), holdOrder.getCurrencyID(),
                                holdOrder.getProfitPrice(), holdOrder.getLossPrice(), holdOrder.getProfitType(), holdOrder.getProfitPoint());
                        // Inserting at 0 in a loop reverses the batch. A reply [X, Y] on top of
                        // [C, B, A] gives Y, X, C, B, A, matching the reversed order from the
                        // full-list reply.
                        mPositionRecordData.add(0, positionBean);
                        mPositionRecordListData.add(0, holdOrder);
                    }
                    mPositionRecordAdapter.update(mPositionRecordData);
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 持仓列表更新后的广播接收
     */
    public class MyUpdatePositionRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("stock.position.update_record")) {

                byte[] byteArrayExtra = intent.getByteArrayExtra("POSITION_UPDATE_RECORDS");
                byte[] updateHoldResBytes = DataParseUtils.byteSub(byteArrayExtra);
                CtsMsg.TS2CUpdateHoldRes updateHoldResBuild = CtsMsg.TS2CUpdateHoldRes.newBuilder().build();
                try {
                    CtsMsg.TS2CUpdateHoldRes ts2CUpdateHoldRes = updateHoldResBuild.getParserForType().parseFrom(updateHoldResBytes);
                    List<CtsMsg.HoldOrder> orderList = ts2CUpdateHoldRes.getOrderList();
                    int len = orderList.size();
                    LogUtil.e("TAG", "持仓单更新数据量：" + len);
                    for (int i = 0; i < len; i++) {
                        CtsMsg.HoldOrder holdOrder = orderList.get(i);
                        PositionBean positionBean = new PositionBean(holdOrder.getId(), holdOrder.getName(), holdOrder.getBuy(), holdOrder.getHoldNum(),
                                holdOrder.getCanCloseNum(), holdOrder.getHoldPrice(), holdOrder.getHoldProfit(), holdOrder.getCurrencyID(),
                                holdOrder.getProfitPrice(), holdOrder.getLossPrice(), holdOrder.getProfitType(), holdOrder.getProfitPoint());

                        // Looks the id up in the bean list and writes the same index in both
                        // lists, which keeps them paired.
                        for (int j = 0; j < mPositionRecordData.size(); j++) {
                            if (holdOrder.getId() == mPositionRecordData.get(j).getId()) {
                                mPositionRecordData.set(j, positionBean);
                                mPositionRecordListData.set(j, holdOrder);
                                break;
                            }
                        }
                    }
                    mPositionRecordAdapter.update(mPositionRecordData);
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);
                    // A server update re-enables the tick's periodic rebuild that edits had
                    // paused.
                    isForbidFlush = false;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 持仓列表删除单个持仓单的广播接收
     */
    public class MyDeletePositionRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("stock.position.delete_record")) {

                byte[] byteArrayExtra = intent.getByteArrayExtra("POSITION_DELETE_RECORDS");
                byte[] deleteHoldResBytes = DataParseUtils.byteSub(byteArrayExtra);
                CtsMsg.TS2CDeleteHoldRes deleteHoldResBuild = CtsMsg.TS2CDeleteHoldRes.newBuilder().build();
                try {
                    CtsMsg.TS2CDeleteHoldRes ts2CDeleteHoldRes = deleteHoldResBuild.getParserForType().parseFrom(deleteHoldResBytes);
                    List<Integer> orderIDList = ts2CDeleteHoldRes.getOrderIDList();
                    for (int i = 0; i < orderIDList.size(); i++) {
                        Integer orderId = orderIDList.get(i);
                        for (int j = 0; j < mPositionRecordListData.size(); j++) {
                            // The break stops at the first match, so removing while looping
                            // forward cannot skip an element. If an id appears twice, only its
                            // first row goes.
                            if (orderId == mPositionRecordListData.get(j).getId()) {
                                mPositionRecordData.remove(j);
                                mPositionRecordListData.remove(j);
                                break;
                            }
                        }

                    }

                    mPositionRecordAdapter.update(mPositionRecordData);
                    MainManager.mHoldOrderList.clear();
                    MainManager.mHoldOrderList.addAll(mPositionRecordListData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //平仓
    @Override
    public void doClosePosition(int stockId, int direction) {
        CtsMsg.C2TSCloseByIndexReq closeReqBuild = CtsMsg.C2TSCloseByIndexReq.newBuilder()
                .setHoldOrderID(stockId)
                .setCount(Integer.parseInt(mCount.getText().toString()))
                .setPrice(0.0)
                .build();
        int type = MsgType.EnmCmdID.C2TS_CLOSEBYINDEX_REQ_VALUE;
        byte[] bytes = closeReqBuild.toByteArray();
        byte[] closeReqBytes = DataParseUtils.sendProtobufData2Server(type, bytes, 1);
        Intent intent = new Intent(getContext(), SocketService.class);
        // Sent under "CLOSE_ORDER", the same extra key MyCloseRecordReceiver reads from its reply.
        intent.putExtra("CLOSE_ORDER", closeReqBytes);
        getContext().startService(intent);
    }

    //一个持仓详情条目的点击
    @Override
    public void onClickItem(View view) {

    }

    //跳转到分时图
    @Override
    public void doJumpToStockView(String stockCode) {
        GraphFragment graphFragment = GraphFragment.newInstance(stockCode);
        // Hosted elsewhere (OrderManagerActivity): the chart takes the order lists' place; back returns.
        if (!(getActivity() instanceof MainActivity)) {
            getParentFragment().getFragmentManager().beginTransaction().replace(getParentFragment().getId(), graphFragment).addToBackStack(null).commit();
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, graphFragment, null).addToBackStack(null).commit();
        // The chart is shown and bottom item 1 selected only after the transaction has been
        // committed.
        activity.showFragment(1);
        activity.selectBottomItem(1);

    }


    //仓数加法
    @Override
    public void doAdd(View view) {
        String countString = mCount.getText().toString();
        int count = Integer.parseInt(countString);
        count++;
        mCount.setText(count + "");
    }

    //仓数减法
    @Override
    public void doSub(View view) {
        String countString = mCount.getText().toString();
        int count = Integer.parseInt(countString);
        if (count > 1) {
            count--;
            mCount.setText(count + "");
        }

    }

    //市价 限价点击事件
    @Override
    public void onClickView(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.profit_and_loss_type_market:
                mMarketPrice.setSelected(true);
                mLimitPrice.setSelected(false);
                priceType = 0;
                limitType = 0;
                isForbidFlush = true;
                // In market mode the limit-points field cannot take focus; limit mode makes it
                // focusable and moves focus to it.
                mLimitNum.setFocusable(false);
                mLimitNum.setFocusableInTouchMode(false);
                break;
            case R.id.profit_and_loss_type_limit:
                mMarketPrice.setSelected(false);
                mLimitPrice.setSelected(true);
                priceType = 1;
                limitType = 1;
                isForbidFlush = true;

                mLimitNum.setFocusable(true);
                mLimitNum.setFocusableInTouchMode(true);
                mLimitNum.requestFocus();
                break;
        }
    }

    //设置止盈
    @Override
    public void onClickZhiYing() {
        if (profitBottomDialog == null) {
            profitBottomDialog = BottomDialog.create(getChildFragmentManager())
                    .setLayoutRes(R.layout.dialog_profit_loss_operate)
                    .setDimAmount(0.6f)
                    .setCancelOutside(true)
                    .setTag("profitBottomDialog");
        }
        profitBottomDialog.show();
        // The listener is set after show() on every open, so the confirm handler always belongs to
        // the current call.
        profitBottomDialog.setViewListener(new BottomDialog.ViewListener() {

            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.profit_loss_title)).setText("止盈价格");

                SpannableString ss = new SpannableString("止盈价格");//定义hint的值
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
                ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                final TextView mTvPrice = (TextView) v.findViewById(R.id.profit_loss_price);
                mTvPrice.setHint(new SpannableString(ss));

                Button mBtnConfirm = (Button) v.findViewById(R.id.profit_loss_confirm);
                mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String zhiying = mTvPrice.getText().toString().trim();
                        // For example, "15" or "15.25" is accepted, "15." or "abc" is rejected,
                        // and blank becomes "0".
                        if (!"".equals(zhiying)) {
                            if (!pattern1.matcher(zhiying).matches() && !pattern2.matcher(zhiying).matches()) {
                                Toast.makeText(getContext(), "止盈价格非数字", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else zhiying = "0";
                        mZhiYing.setText(zhiying);
                        zhiYingPrice = Double.parseDouble(zhiying);

                        isZhiYingFirstFlush = true;
                        // Both flags are raised: the first lets the tick copy the value into the
                        // bean, and the second stops the tick's periodic rebuild until an update
                        // reply arrives.
                        isForbidFlush = true;
                        profitBottomDialog.dismiss();
                    }
                });

            }
        });

    }

    //设置止损
    @Override
    public void onClickZhiSun() {
        if (lossBottomDialog == null) {
            lossBottomDialog = BottomDialog.create(getChildFragmentManager())
                    .setLayoutRes(R.layout.dialog_profit_loss_operate)
                    .setDimAmount(0.6f)
                    .setCancelOutside(true)
                    .setTag("lossBottomDialog");
        }
        lossBottomDialog.show();
        lossBottomDialog.setViewListener(new BottomDialog.ViewListener() {

            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.profit_loss_title)).setText("止损价格");

                SpannableString ss = new SpannableString("止损价格");//定义hint的值
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
                ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                final TextView mTvPrice = (TextView) v.findViewById(R.id.profit_loss_price);
                mTvPrice.setHint(new SpannableString(ss));

                Button mBtnConfirm = (Button) v.findViewById(R.id.profit_loss_confirm);
                mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String zhisun = mTvPrice.getText().toString().trim();
                        if (!"".equals(zhisun)) {
                            if (!pattern1.matcher(zhisun).matches() && !pattern2.matcher(zhisun).matches()) {
                                Toast.makeText(getContext(), "止损价格非数字", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else zhisun = "0";
                        mZhiSun.setText(zhisun);
                        zhiSunPrice = Double.parseDouble(zhisun);

                        // Raising either first-flush flag is enough for the tick to write all four
                        // edited values into the selected bean.
                        isZhiSunFirstFlush = true;
                        isForbidFlush = true;
                        lossBottomDialog.dismiss();
                    }
                });

            }
        });

    }

    /**
     * Opens the limit-points dialog, only while the selected row is in limit mode (priceType 1);
     * in market mode nothing happens.
     */
    @Override
    public void onClickLimitNum() {
        //设置限价点数
        if (priceType == 1) {
            if (limitNumDialog == null) {
                limitNumDialog = BottomDialog.create(getChildFragmentManager())
                        .setLayoutRes(R.layout.dialog_profit_loss_operate)
                        .setDimAmount(0.6f)
                        .setCancelOutside(true)
                        .setTag("limitNumDialog");
            }
            limitNumDialog.show();
            limitNumDialog.setViewListener(new BottomDialog.ViewListener() {

                @Override
                public void bindView(View v) {
                    ((TextView) v.findViewById(R.id.profit_loss_title)).setText("限价点数");

                    SpannableString ss = new SpannableString("限价点数");//定义hint的值
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
                    ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    final TextView mTvPrice = (TextView) v.findViewById(R.id.profit_loss_price);
                    mTvPrice.setHint(new SpannableString(ss));

                    Button mBtnConfirm = (Button) v.findViewById(R.id.profit_loss_confirm);
                    mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String point = mTvPrice.getText().toString().trim();
                            // The point is stored as an integer, so the input must be whole
                            // digits; empty counts as 0.
                            if (!"".equals(point)) {
                                if (!pattern1.matcher(point).matches()) {
                                    Toast.makeText(getContext(), "限价点数不是整数", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else point = "0";
                            // This confirm raises no flush flag, so the new limitPoint reaches the
                            // bean only on a later tick run that a profit, loss or count confirm
                            // triggers. submit reads limitPoint directly.
                            mLimitNum.setText(point);
                            limitPoint = Integer.parseInt(point);
                            limitNumDialog.dismiss();
                        }
                    });

                }
            });


        }
    }

    /**
     * Opens the dialog for the number of lots to close. Only whole numbers are accepted, and an
     * empty input becomes 1.
     */
    @Override
    public void onClickCloseNumBtn() {
        //设置平仓数量
        if (closeNumDialog == null) {
            closeNumDialog = BottomDialog.create(getChildFragmentManager())
                    .setLayoutRes(R.layout.dialog_profit_loss_operate)
                    .setDimAmount(0.6f)
                    .setCancelOutside(true)
                    .setTag("closeNumDialog");
        }
        closeNumDialog.show();
        closeNumDialog.setViewListener(new BottomDialog.ViewListener() {

            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.profit_loss_title)).setText("平仓数量");

                SpannableString ss = new SpannableString("平仓数量");//定义hint的值
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
                ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                final TextView mTvPrice = (TextView) v.findViewById(R.id.profit_loss_price);
                mTvPrice.setHint(new SpannableString(ss));

                Button mBtnConfirm = (Button) v.findViewById(R.id.profit_loss_confirm);
                mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String count = mTvPrice.getText().toString().trim();
                        if (!"".equals(count)) {
                            // Lots are whole: close, add and sub parse the count as an int.
                            if (!pattern1.matcher(count).matches()) {
                                Toast.makeText(getContext(), "平仓数量不是整数", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else count = "1";
                        // doClosePosition, doAdd and doSub read this button text later.
                        mCount.setText(count);

                        // The stop-loss flag is reused here so that the tick writes the current
                        // edit values into the selected bean.
                        isZhiSunFirstFlush = true;
                        isForbidFlush = true;

                        closeNumDialog.dismiss();
                    }
                });

            }
        });

    }

    /**
     * Sends the selected position's take-profit and stop-loss settings. The prices are parsed from
     * the row's button texts, while the type and points come from the fields. MyUpAndDownReceiver
     * reads the reply under the same "intent_up_down" key.
     */
    @Override
    public void submit() {
        //发送设置到后台
        CtsMsg.C2TSSetProfitLossReq profitLossReqBuild = CtsMsg.C2TSSetProfitLossReq.newBuilder()
                .setType(1)
                .setId(stockID)
                .setProfitPrice(Double.parseDouble(mZhiYing.getText().toString().trim()))
                .setLossPrice(Double.parseDouble(mZhiSun.getText().toString().trim()))
                .setProfitType(limitType)
                .setProfitPoint(limitPoint)
                .build();


        int type = MsgType.EnmCmdID.C2TS_SETPROFITLOSS_REQ_VALUE;
        byte[] bytes = profitLossReqBuild.toByteArray();
        byte[] profitLossReqBytes = DataParseUtils.sendProtobufData2Server(type, bytes, 1);
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("intent_up_down", profitLossReqBytes);
        getContext().startService(intent);

    }

    /**
     * A Handler made without arguments binds to the looper of the thread that constructs the
     * fragment, and the tick runs there.
     */
    private Handler handler = new Handler();
    /**
     * Periodic tick. It first writes confirmed dialog edits into the selected bean, then, unless
     * edits have paused it, rebuilds the protobuf list from the beans and publishes it.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Reposting comes first, so the next run is scheduled whichever branches below are
            // taken. Only removeCallbacks in onPause or onHiddenChanged stops the loop.
            handler.postDelayed(this, 1000);

            //收到了客户的选择状态，说明修改了，初始化
            // Every edit of the selected row is written into its bean, not only the first.
            if (itemPosition != -1) {
                // For example, after row 2 is clicked and a take-profit of 15.5 is confirmed, this
                // run sets bean 2's profit money to 15.5. Its loss money, type and points are set
                // from the current fields, then both flags are lowered.
                if (isZhiYingFirstFlush || isZhiSunFirstFlush) {
                    PositionBean positionBean = mPositionRecordData.get(itemPosition);
                    positionBean.setProfitMoney(zhiYingPrice);
                    positionBean.setLossMoney(zhiSunPrice);
                    positionBean.setProfitType(limitType);
                    positionBean.setProfitPoint(limitPoint);
                    mPositionRecordAdapter.notifyDataSetChanged();

                    isZhiYingFirstFlush = false;
                    isZhiSunFirstFlush = false;

                    // Remembers which row last received an edit.
                    preClick = itemPosition;
                }

            }

            //未禁止刷新时，同步持仓单数据并刷新列表
            if (!isForbidFlush) {
                // Each bean is converted back into a HoldOrder at the same index, so changes made
                // to beans reach mPositionRecordListData and MainManager. This depends on both
                // lists having the same size.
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

                    mPositionRecordListData.set(i, holdOrder);
                }

                MainManager.mHoldOrderList.clear();
                MainManager.mHoldOrderList.addAll(mPositionRecordListData);

                mPositionRecordAdapter.notifyDataSetChanged();
            }

        }
    };

    //listview点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int size = mPositionRecordData.size();
        for (int i = 0; i < size; i++) {
            if (i == position) {
                itemPosition = position;
                // getChildAt counts only views on screen, so the adapter position is turned into a
                // child index. For example, position 7 with first visible position 5 is child 2.
                int currentPosition = position - parent.getFirstVisiblePosition();
                mPositionRecordData.get(i).setType(1);
                mCount = (Button) parent.getChildAt(currentPosition).findViewById(R.id.edt_num);

                mZhiYing = (Button) parent.getChildAt(currentPosition).findViewById(R.id.position_zhi_ying);
                mZhiSun = (Button) parent.getChildAt(currentPosition).findViewById(R.id.position_zhi_sun);

                mMarketPrice = (ImageView) parent.getChildAt(currentPosition).findViewById(R.id.profit_and_loss_type_market);
                mLimitPrice = (ImageView) parent.getChildAt(currentPosition).findViewById(R.id.profit_and_loss_type_limit);
                mLimitNum = (Button) parent.getChildAt(currentPosition).findViewById(R.id.profit_and_loss_limit_price_num);

                PositionBean positionBean = mPositionRecordData.get(position);
                direction = positionBean.getBuy();
                openPrice = positionBean.getHoldPrice();
                stockID = positionBean.getId();
                // The can-close count of the clicked position replaces the default maximum.
                maxFlatNum = positionBean.getCanCloseNum();

                // Loading the saved values here means that a confirm which changes only one field
                // does not reset the others.
                zhiYingPrice = positionBean.getProfitMoney();
                zhiSunPrice = positionBean.getLossMoney();
                limitType = positionBean.getProfitType();
                limitPoint = positionBean.getProfitPoint();

                int profitType = positionBean.getProfitType();
                // A profit type of 0 means market. Any other value is treated as limit, which also
                // decides whether onClickLimitNum will open.
                if (profitType == 0) {
                    mMarketPrice.setSelected(true);
                    mLimitPrice.setSelected(false);
                    priceType = 0;
                } else {
                    mMarketPrice.setSelected(false);
                    mLimitPrice.setSelected(true);
                    priceType = 1;
                }
            } else {
                mPositionRecordData.get(i).setType(0);
            }
        }

        // One refresh after the loop redraws every row's selected state.
        mPositionRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        mZhiYing.requestFocus();
        mZhiSun.requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
