/*
 * Reads the chosen RankBean, shows its starred name and its profit, and fills two spinners:
 * contracts ("全部" first, then MainManager's contracts in list order) and multiples. Confirm turns
 * the spinner and radio choices into a FollowInfo, wraps it in an add-follow request, frames it
 * and starts SocketService with the bytes. A local receiver, registered for the screen's whole
 * lifetime, parses the reply and shows its description in a SimpleContentDialog that is reused
 * across replies.
 */
package com.fennetra.cn.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.RankBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.StringUtils;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;

import cts.CtsMsg;
import cts.MsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow settings for the trader picked on the ranking list (a RankBean under "follow_account"):
 * contract (all or one), multiple 1 to 10 and direction (0 forward, 1 reverse). Confirm sends
 * 10030 through SocketService under "intent_add_order"; the reply comes back as the
 * "action_add_order" broadcast.
 */
public class RankingParamSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position p holds the text of p + 1; sendAddFollowReq parses it back with Integer.parseInt.
     */
    private static final String[] MULTIPLES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    private CommonActionBar mCommonBar;
    private TextView mTvUserName;
    private TextView mTvProfit;
    private Spinner mSpContract;
    private Spinner mSpMultiple;
    private RadioGroup mRgDirection;
    private Button mBtnConfirm;

    private RankBean rankBean;
    /**
     * Index 0 is 全部 (contractID 0); index i is MainManager.mContractList.get(i - 1).
     */
    private List<String> mContractNames = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyAddOrderReceiver myAddOrderReceiver = new MyAddOrderReceiver();
    /**
     * Created on the first reply and reused for every later one.
     */
    private SimpleContentDialog simpleContentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_param_setting);
        mCommonBar = (CommonActionBar) findViewById(R.id.common_bar_ranking_param);
        mTvUserName = (TextView) findViewById(R.id.tv_ranking_param_user_name);
        mTvProfit = (TextView) findViewById(R.id.tv_ranking_param_profit);
        mSpContract = (Spinner) findViewById(R.id.sp_ranking_param_contract);
        mSpMultiple = (Spinner) findViewById(R.id.sp_ranking_param_multiple);
        mRgDirection = (RadioGroup) findViewById(R.id.rg_ranking_param_direction);
        mBtnConfirm = (Button) findViewById(R.id.btn_ranking_param_confirm);

        // If the extra is missing, rankBean is null and the calls below throw
        // NullPointerException.
        rankBean = getIntent().getParcelableExtra("follow_account");

        mCommonBar.getImage_common_actionbar_Left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The name is starred as on the ranking list; the request carries it in full.
        mTvUserName.setText(StringUtils.getStarString(rankBean.getName(), 2, 2));
        mTvProfit.setText(rankBean.getProfit());

        initSpinner();
        mBtnConfirm.setOnClickListener(this);
        initBroadcastReceiver();
    }

    private void initSpinner() {
        // The "全部" entry must go first so that spinner position i matches contract index i - 1.
        mContractNames.add("全部");
        for (int i = 0; i < MainManager.mContractList.size(); i++) {
            mContractNames.add(MainManager.mContractList.get(i).getName());
        }
        ArrayAdapter<String> contractAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, mContractNames);
        contractAdapter.setDropDownViewResource(R.layout.dropdown_style);
        mSpContract.setAdapter(contractAdapter);

        ArrayAdapter<String> multipleAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, MULTIPLES);
        multipleAdapter.setDropDownViewResource(R.layout.dropdown_style);
        mSpMultiple.setAdapter(multipleAdapter);
    }

    private void initBroadcastReceiver() {
        IntentFilter addOrderFilter = new IntentFilter();
        addOrderFilter.addAction("action_add_order");
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(myAddOrderReceiver, addOrderFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ranking_param_confirm:
                sendAddFollowReq();
                break;
        }
    }

    /**
     * 发送跟单请求
     */
    private void sendAddFollowReq() {
        int contractIndex = mSpContract.getSelectedItemPosition();
        // Example: position 0 gives 0, meaning all contracts; position 3 gives the id of
        // mContractList.get(2). This relies on the list not changing between initSpinner and this
        // call.
        int contractID = contractIndex == 0 ? 0 : MainManager.mContractList.get(contractIndex - 1).getId();
        // Example: position 4 holds "5", so the multiple is 5.
        int multiple = Integer.parseInt(MULTIPLES[mSpMultiple.getSelectedItemPosition()]);
        // Any other checked button, or none checked (-1), gives 1, reverse.
        int direction = mRgDirection.getCheckedRadioButtonId() == R.id.rb_ranking_param_forward ? 0 : 1;

        CtsMsg.FollowInfo followInfo = CtsMsg.FollowInfo.newBuilder()
                .setUserCodeNum(rankBean.getName())
                .setContractID(contractID)
                .setMultiple(multiple)
                .setDirection(direction)
                .build();
        CtsMsg.C2TSAddFollowReq addFollowReq = CtsMsg.C2TSAddFollowReq.newBuilder().setInfo(followInfo).build();
        byte[] addFollowBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_ADDFOLLOW_REQ_VALUE, addFollowReq.toByteArray(), 1);
        // startService with an extra delivers the bytes to the running service's onStartCommand,
        // and creates the service first if it is not running.
        startService(new Intent(this, SocketService.class).putExtra("intent_add_order", addFollowBytes));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initBroadcastReceiver. Without it the manager would keep a reference to this
        // finished activity and keep delivering to it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myAddOrderReceiver);
    }

    /**
     * Shows the server's text. After a success (result code 0) confirm also closes this screen.
     */
    private class MyAddOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_add_order".equals(intent.getAction())) {
                byte[] bytes = intent.getByteArrayExtra("intent_add_order");
                // This empty default instance is used only to reach the message parser; parsing
                // through it gives the same result as TS2CAddFollowRes.parseFrom.
                CtsMsg.TS2CAddFollowRes addFollowResBuild = CtsMsg.TS2CAddFollowRes.newBuilder().build();
                try {
                    CtsMsg.TS2CAddFollowRes addFollowRes = addFollowResBuild.getParserForType().parseFrom(bytes);
                    final int resultCode = addFollowRes.getResultCode();
                    // The description's bytes are decoded with the platform default charset, which
                    // is UTF-8 on Android.
                    String describe = new String(addFollowRes.getDescribe().toByteArray());
                    LogUtil.e("TAG", "RankingParamSettingActivity 跟单返回：  返回码：" + resultCode + "      返回内容：" + describe);
                    if (simpleContentDialog == null) {
                        simpleContentDialog = new SimpleContentDialog(RankingParamSettingActivity.this);
                    }
                    simpleContentDialog.show();
                    // The text is set after show(). The listener below is replaced on every reply,
                    // so it always sees this reply's resultCode.
                    simpleContentDialog.mTextContent.setText(describe);
                    simpleContentDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleContentDialog.dismiss();
                            // Only code 0 closes the screen. Any other code just dismisses the
                            // dialog and leaves the settings in place for another try.
                            if (resultCode == 0) {
                                finish();
                            }
                        }
                    });
                } catch (InvalidProtocolBufferException e) {
                    // A reply that cannot be parsed is only logged, and no dialog appears.
                    e.printStackTrace();
                }
            }
        }
    }
}
