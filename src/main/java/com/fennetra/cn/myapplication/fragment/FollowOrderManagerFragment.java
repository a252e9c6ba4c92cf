/*
 * Shows the user's follow orders in a list and lets them select a row, edit an order's direction
 * and multiple in a dialog, or cancel it. Each request is built as a protobuf message, wrapped
 * with a command id by DataParseUtils.sendProtobufData2Server, and handed to SocketService as an
 * Intent extra through startService. Replies come back as local broadcasts to three inner
 * receivers, which are registered only between onResume and onPause. The receivers parse the reply
 * bytes, change mdata and refresh the adapter. The dialog handlers set orientation and multiply,
 * and the confirm handler reads them.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.OrderManagerAdapter;
import com.fennetra.cn.myapplication.httpcallback.IOrderManagerCallback;
import com.fennetra.cn.myapplication.model.FollowOrderBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.widget.UpdateFollowOrderDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IOrderManagerCallback so the adapter's per-row edit and delete actions reach onUpdate
 * and onDelete, and implements OnItemClickListener to record the selected row.
 */
public class FollowOrderManagerFragment extends Fragment implements IOrderManagerCallback, AdapterView.OnItemClickListener {

    private OrderManagerAdapter adapter;
    /**
     * Backing list shared by the adapter and all three receivers: the list reply appends to it,
     * the update reply replaces an entry, and the delete reply removes one.
     */
    private List<FollowOrderBean> mdata = new ArrayList<>();
    private ListView listView;
    /**
     * Each receiver is created once per fragment instance, so the object unregistered in onPause
     * is the same one registered in onResume.
     */
    private FollowOrderBroadcastReceiver followOrderBroadcastReceiver = new FollowOrderBroadcastReceiver();
    private UpdateFollowOrderBroadcasetReceiver updateFollowOrderBroadcasetReceiver = new UpdateFollowOrderBroadcasetReceiver();
    private DeleteFollowOrderBroadcastReceiver deleteFollowOrderBroadcastReceiver = new DeleteFollowOrderBroadcastReceiver();
    private IntentFilter followFilter;
    private IntentFilter updateFollowFilter;
    private IntentFilter deleteFilter;
    /**
     * Argument key under which newInstance stores the title.
     */
    public static final String FOLLOW_MANAGER = "follow_manager";
    private UpdateFollowOrderDialog updateFollowOrderDialog;
    /**
     * isClickLeft and isClickRight track which direction icon in the dialog is selected, and the
     * click handlers keep them opposite. orientation is 0 when left is selected and 1 when right
     * is, and it is sent as the direction on confirm.
     */
    private boolean isClickLeft = false;
    private boolean isClickRight = false;
    private int orientation = 0;//默认0
    private static final String[] CHOICES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private PopupWindow multiplySelectPopup;
    private ListView mSelectLv;
    /**
     * Selected multiple kept as text and parsed with Integer.parseInt on confirm. It is set only
     * from the order's own multiple or from an entry of mSelectData.
     */
    private String multiply = "1";
    private List<String> mSelectData = new ArrayList<>();
    /**
     * tag and followOrderId are the index and id of the last clicked row. Update and delete
     * replies act on tag.
     */
    private int tag = 0;
    private int followOrderId = 0;






    private ArrayAdapter<String> selectDataAdapter;

    /**
     * Stores the title in the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment.
     */
    public static FollowOrderManagerFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(FOLLOW_MANAGER, title);
        FollowOrderManagerFragment fragment = new FollowOrderManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_follow_order_manager, container, false);
        listView = (ListView) view.findViewById(R.id.lv_follow_order_manager);
        // The adapter is a field, so it survives view recreation and keeps pointing at the same
        // mdata list the receivers modify.
        if (adapter == null) {
            adapter = new OrderManagerAdapter(mdata, getContext());
            // Routes the adapter's row actions back to this fragment's onUpdate and onDelete.
            adapter.setiOrderManagerCallback(this);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        initSelectData();

        // One ListView per created view, reused as the content of every popup that initSelectPopup
        // builds.
        mSelectLv = new ListView(getContext());
        selectDataAdapter = new ArrayAdapter<>(getContext(), R.layout.popup_text_item, mSelectData);
        mSelectLv.setAdapter(selectDataAdapter);





        // A page shown before it was attached asks for its list now that it has a context.
        if (getUserVisibleHint()) {
            // The list is cleared first because the list reply appends to mdata rather than
            // replacing it. Without the clear, each reload would duplicate the rows.
            mdata.clear();
            initFollowListReq();
        }

        return view;
    }

    /**
     * Called when the page's visibility changes. The getActivity check skips the request while the
     * fragment is detached, because getContext would not be available to start the service;
     * onCreateView sends the request instead in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            mdata.clear();
            //请求数据接口
            initFollowListReq();
        }
    }

    private void initSelectData() {
        // Adds "1" to "10" in order, so popup position p selects multiple p + 1.
        for (int i = 1; i <= 10; i++) {
            mSelectData.add(Integer.toString(i));
        }
    }

    private void initFollowListReq() {
        // The list request carries no fields; only its command id matters.
        CtsMsg.C2TSFollowListReq followListBuild = CtsMsg.C2TSFollowListReq.newBuilder().build();
        byte[] bytes = followListBuild.toByteArray();
        byte[] followBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_FOLLOW_LIST_REQ_VALUE, bytes, 1);
        Intent intent = new Intent(getContext(), SocketService.class);
        // The extra key lets SocketService identify the request; the reply comes back as an
        // "action_follow_list" broadcast.
        intent.putExtra("intent_follow_list", followBytes);
        getContext().startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies are handled only while the fragment is resumed. A reply broadcast while it is
        // paused reaches none of these receivers.
        registerBroadReceiver();
    }

    private void registerBroadReceiver() {
        // Each receiver gets its own filter with a single action, matching the action check inside
        // its onReceive.
        followFilter = new IntentFilter();
        followFilter.addAction("action_follow_list");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(followOrderBroadcastReceiver, followFilter);

        updateFollowFilter = new IntentFilter();
        updateFollowFilter.addAction("action_update_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateFollowOrderBroadcasetReceiver, updateFollowFilter);

        deleteFilter = new IntentFilter();
        deleteFilter.addAction("action_delete_order");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(deleteFollowOrderBroadcastReceiver, deleteFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadReceiver();
    }

    /**
     * Unregisters the same three instances registered in registerBroadReceiver, so each onPause
     * undoes the registration from the previous onResume.
     */
    private void unregisterBroadReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(followOrderBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateFollowOrderBroadcasetReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteFollowOrderBroadcastReceiver);
    }

    @Override
    public void onUpdate(final FollowOrderBean followOrderBean, int position) {
        // The dialog is created once and reused. Every onUpdate call sets its listeners again, so
        // the confirm handler captures the bean of the row being edited now.
        if (updateFollowOrderDialog == null) {
            updateFollowOrderDialog = new UpdateFollowOrderDialog(getContext());
        }
        updateFollowOrderDialog.show();
        updateFollowOrderDialog.mTvUserName.setText(followOrderBean.getUserCodeNum());
        updateFollowOrderDialog.mTvStockNum.setText(Integer.toString(followOrderBean.getContractID()));
        updateFollowOrderDialog.spinner.setText(followOrderBean.getMultiple() + "");
        // Resets the choice to the order's current multiple, so confirming without opening the
        // popup sends the multiple unchanged.
        multiply = Integer.toString(followOrderBean.getMultiple());

        int direction = followOrderBean.getDirection();
        LogUtil.e("TAG", "direction :" + direction + "     position:  " + position);
        // Direction 0 selects the left icon with orientation 0. Any other value selects the right
        // icon with orientation 1.
        if (direction == 0) {
            updateFollowOrderDialog.mIvLeft.setSelected(true);
            updateFollowOrderDialog.mIvRight.setSelected(false);
            isClickLeft = true;
            isClickRight = false;
            orientation = 0;
        } else {
            updateFollowOrderDialog.mIvLeft.setSelected(false);
            updateFollowOrderDialog.mIvRight.setSelected(true);
            isClickLeft = false;
            isClickRight = true;
            orientation = 1;
        }


        // isClickRight takes the old isClickLeft and isClickLeft is negated, so the two flags
        // always end up opposite and every tap flips the side. For example, with left selected
        // (true, false), a tap gives (false, true) and orientation becomes 1.
        updateFollowOrderDialog.mAllLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLeft) {
                    isClickRight = true;
                } else {
                    isClickRight = false;
                }
                isClickLeft = !isClickLeft;
                if (isClickLeft) {
                    orientation = 0;
                    updateFollowOrderDialog.mIvLeft.setSelected(true);
                    updateFollowOrderDialog.mIvRight.setSelected(false);
                } else {
                    orientation = 1;
                    updateFollowOrderDialog.mIvLeft.setSelected(false);
                    updateFollowOrderDialog.mIvRight.setSelected(true);
                }
            }
        });

        // This mirrors the left handler, so a tap here also always flips the side. For example,
        // from (false, true), isClickLeft becomes true and isClickRight becomes false, which gives
        // orientation 0.
        updateFollowOrderDialog.mAllRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRight) {
                    isClickLeft = true;
                } else {
                    isClickLeft = false;
                }

                isClickRight = !isClickRight;

                if (isClickLeft) {
                    orientation = 0;
                    updateFollowOrderDialog.mIvLeft.setSelected(true);
                    updateFollowOrderDialog.mIvRight.setSelected(false);
                } else {
                    orientation = 1;
                    updateFollowOrderDialog.mIvLeft.setSelected(false);
                    updateFollowOrderDialog.mIvRight.setSelected(true);
                }

            }
        });

        updateFollowOrderDialog.spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new PopupWindow is built on each tap, with the shared mSelectLv as its
                // content.
                initSelectPopup();

                // position indexes mSelectData, so tapping the third row sets multiply to "3",
                // shows it on the spinner and closes the popup.
                mSelectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        multiply = mSelectData.get(position);
                        updateFollowOrderDialog.spinner.setText(multiply);
                        multiplySelectPopup.dismiss();
                    }
                });

            }
        });

        updateFollowOrderDialog.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFollowOrderDialog.dismiss();
            }
        });

        // Sends the original order's id, contract, price and user code, with the direction and
        // multiple taken from the dialog state. The server's reply arrives as
        // "action_update_order".
        updateFollowOrderDialog.mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFollowOrderDialog.dismiss();
                CtsMsg.FollowInfo followInfo = CtsMsg.FollowInfo
                        .newBuilder()
                        .setContractID(followOrderBean.getContractID())
                        .setDirection(orientation)
                        .setId(followOrderBean.getId())
                        .setMultiple(Integer.parseInt(multiply))
                        .setPrice(followOrderBean.getPrice())
                        .setUserCodeNum(followOrderBean.getUserCodeNum())
                        .build();
                CtsMsg.C2TSUpdateFollowReq updateFollowReqBuild = CtsMsg.C2TSUpdateFollowReq.newBuilder().setInfo(followInfo).build();
                byte[] bytes = updateFollowReqBuild.toByteArray();
                byte[] updateFollowReqBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_UPDATEFOLLOW_REQ_VALUE, bytes, 1);
                Intent intent = new Intent(getContext(), SocketService.class);
                intent.putExtra("intent_update_order", updateFollowReqBytes);
                getContext().startService(intent);
            }
        });
    }

    private void initSelectPopup() {
        // The popup is as wide as the multiply area and five spinner heights tall, so about five
        // of the ten choices show at once. Passing true makes it focusable, so it takes touches
        // while open.
        multiplySelectPopup = new PopupWindow(mSelectLv, updateFollowOrderDialog.mAllMultiply.getWidth(), updateFollowOrderDialog.spinner.getHeight() * 5, true);
        multiplySelectPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_multi_rectangle));
        multiplySelectPopup.showAsDropDown(updateFollowOrderDialog.spinner);
        multiplySelectPopup.setFocusable(true);
        multiplySelectPopup.setOutsideTouchable(true);
        multiplySelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                multiplySelectPopup.dismiss();
            }
        });
    }

    /**
     * item delete
     */
    @Override
    public void onDelete(int position) {

        // The id sent is followOrderId from the last row click, not the position argument. Until a
        // row is clicked, followOrderId stays 0.
        CtsMsg.C2TSCancelFollowReq cancelFollowReqBuild = CtsMsg.C2TSCancelFollowReq.newBuilder().addId(followOrderId).build();
        byte[] bytes = cancelFollowReqBuild.toByteArray();
        // The cancel request goes out under the "intent_cancel_order" key, but its reply is
        // handled by the receiver listening for "action_delete_order".
        byte[] cancelFollowReqBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_CANCELFOLLOW_REQ_VALUE, bytes, 1);
        Intent intent = new Intent(getContext(), SocketService.class);
        intent.putExtra("intent_cancel_order", cancelFollowReqBytes);
        getContext().startService(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the clicked row with type 1 and every other row with type 0. It records the row's
        // index in tag and its id in followOrderId, which the later update and delete paths rely
        // on.
        for (int i = 0; i < mdata.size(); i++) {
            if (i == position) {
                mdata.get(i).setType(1);
                tag = position;
                followOrderId = mdata.get(i).getId();
            } else {
                mdata.get(i).setType(0);
            }
        }
        // Redraws all rows so the type change takes effect on screen.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取跟单列表
     */
    private class FollowOrderBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_follow_list".equals(action)) {
                byte[] msgBytes = intent.getByteArrayExtra("intent_follow_list");
                // A default instance is built only to reach its parser. parseFrom then creates the
                // parsed reply.
                CtsMsg.TS2CFollowListRes followListRes = CtsMsg.TS2CFollowListRes.newBuilder().build();
                try {
                    followListRes = followListRes.getParserForType().parseFrom(msgBytes);
                    List<CtsMsg.FollowInfo> infoList = followListRes.getInfoList();
                    for (int i = 0; i < infoList.size(); i++) {
                        CtsMsg.FollowInfo followInfo = infoList.get(i);
                        FollowOrderBean followOrderBean = new FollowOrderBean(
                                followInfo.getId(),
                                followInfo.getUserCodeNum(),
                                followInfo.getContractID(),
                                followInfo.getMultiple(),
                                followInfo.getDirection(),
                                followInfo.getPrice());
                        // Appends each received order as a FollowOrderBean in server order. It
                        // depends on the clear done before the request.
                        mdata.add(followOrderBean);
                    }
                    // Passes the same mdata list to the adapter to refresh it.
                    adapter.update(mdata);

                } catch (InvalidProtocolBufferException e) {
                    // If parsing fails, only a stack trace is printed and rows already appended in
                    // this call stay in mdata.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 编辑跟单
     */
    private class UpdateFollowOrderBroadcasetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_update_order".equals(action)) {
                byte[] bytes = intent.getByteArrayExtra("intent_update_order");
                CtsMsg.TS2CUpdateFollowRes updateFollowResBuild = CtsMsg.TS2CUpdateFollowRes.newBuilder().build();
                try {
                    CtsMsg.TS2CUpdateFollowRes updateFollowRes = updateFollowResBuild.getParserForType().parseFrom(bytes);
                    CtsMsg.FollowInfo followInfo = updateFollowRes.getInfo();
                    FollowOrderBean followOrderBean = new FollowOrderBean(
                            followInfo.getId(),
                            followInfo.getUserCodeNum(),
                            followInfo.getContractID(),
                            followInfo.getMultiple(),
                            followInfo.getDirection(),
                            followInfo.getPrice());
                    // Replaces the entry at the last-clicked index with the order as returned by
                    // the server, including its confirmed direction and multiple.
                    mdata.set(tag, followOrderBean);
                    adapter.notifyDataSetChanged();
                } catch (InvalidProtocolBufferException e) {
                    // On a parse failure mdata is left unchanged and nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除跟单
     */
    private class DeleteFollowOrderBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_delete_order".equals(action)) {
                byte[] bytes = intent.getByteArrayExtra("intent_delete_order");
                CtsMsg.TS2CDeleteFollowRes deleteFollowResBuild = CtsMsg.TS2CDeleteFollowRes.newBuilder().build();

                try {
                    CtsMsg.TS2CDeleteFollowRes deleteFollowRes = deleteFollowResBuild.getParserForType().parseFrom(bytes);
                    // Reads the first id in the reply. It is only logged; the removal below uses
                    // tag.
                    Integer deletedId = deleteFollowRes.getIdList().get(0);
                    LogUtil.e("TAG", "跟单id索引：" + deletedId.toString());

                    // Removes the row at the last-clicked index, and the following rows shift up
                    // by one.
                    mdata.remove(tag);
                    adapter.notifyDataSetChanged();
                } catch (InvalidProtocolBufferException e) {
                    // On a parse failure the row stays in the list.
                    e.printStackTrace();
                }
            }
        }
    }


}
