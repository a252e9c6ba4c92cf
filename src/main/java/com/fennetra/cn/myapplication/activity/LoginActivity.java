/*
 * Reads the account and password, builds the login request and passes its bytes to SocketService
 * by both starting and binding to the service. Once bound, it hands the service a callback: a
 * contract-list reply fills MainManager's contract and stock lists, records the first stock code
 * and opens MainActivity. A failure stops the service and shows one of two toasts. isBound tracks
 * the binding so the connection is unbound only once, either on failure or in onDestroy.
 */
package com.fennetra.cn.myapplication.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.httpcallback.ILoginSuccessCallback;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.MD5Util;

import java.util.Collections;

import cts.CtsMsg;
import cts.MsgType;

/**
 * 登录: the start of the program. Signs in through SocketService, fills MainManager with the
 * contract list and opens MainActivity.
 */
public class LoginActivity extends BaseActivity {
    private EditText mEtAccount;
    private EditText mEtPassword;
    /**
     * True only between a successful bindService and the next unbind. Both unbind sites check it,
     * because unbinding a connection that is not registered throws IllegalArgumentException.
     */
    private boolean isBound;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((SocketService.MyBinder) service).getService().setLoginSuccessCallback(new ILoginSuccessCallback() {
                @Override
                public void onSuccess(byte[] bytes) {
                    //12001 登录成功后, 12003 合约列表返回
                    if (DataParseUtils.getMsgType(bytes) == MsgType.EnmCmdID.TS2C_CONTRACTINFO_LIST_RES_VALUE) {
                        initContractList(bytes);
                    }
                }

                @Override
                public void onFailure(byte[] bytes) {
                    stopSocketService();
                    // The toast is chosen by the type of the failed message: a failed login reply
                    // means bad credentials, and any other failure is treated as a failed
                    // contract-list fetch.
                    showToast(DataParseUtils.getMsgType(bytes) == MsgType.EnmCmdID.TS2C_LOGIN_RES_VALUE ? "账号或密码错误" : "获取合约列表失败");
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtAccount = (EditText) findViewById(R.id.et_login_account);
        mEtPassword = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is not. Only the password's MD5 hash is kept,
        // and both values sit in MainManager static fields.
        MainManager.account = mEtAccount.getText().toString().trim();
        MainManager.password = MD5Util.md5(mEtPassword.getText().toString());
        CtsMsg.C2TSLoginReq loginReq = CtsMsg.C2TSLoginReq.newBuilder()
                .setAccount(MainManager.account)
                .setPassword(MainManager.password)
                .build();
        // The framed command is stored in MainManager.loginCommandBytes and also travels to the
        // service as the USER_LOGIN extra.
        MainManager.loginCommandBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_LOGIN_REQ_VALUE, loginReq.toByteArray(), 1);
        //SocketService 在连接交易服务器后发送登录指令
        Intent intent = new Intent(this, SocketService.class);
        intent.putExtra("USER_LOGIN", MainManager.loginCommandBytes);
        // Starting the service as well as binding it keeps it running after this activity unbinds
        // and finishes; a bound-only service ends when its last binding goes.
        startService(intent);
        isBound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 合约列表: one StockBean per contract, keyed by the code the quotes carry.
     */
    private void initContractList(byte[] bytes) {
        try {
            // parseFrom runs before anything is cleared, so a reply that cannot be parsed leaves
            // the previous lists untouched.
            CtsMsg.TS2CContractInfoListRes contractInfoListRes = CtsMsg.TS2CContractInfoListRes.parseFrom(DataParseUtils.getServerToClientData(bytes, 1));
            // The lists are cleared first so that a repeated reply replaces the old entries
            // instead of appending to them.
            MainManager.mContractList.clear();
            MainManager.mContractList.addAll(contractInfoListRes.getInfoList());
            MainManager.mContractListCount = MainManager.mContractList.size();
            MainManager.mStockList.clear();
            for (CtsMsg.ContractInfo contractInfo : MainManager.mContractList) {
                StockBean stockBean = new StockBean();
                stockBean.setStockCode(contractInfo.getCodeNum());
                stockBean.setStockId(contractInfo.getId());
                stockBean.setStockName(contractInfo.getName());
                stockBean.setStock_market_name(contractInfo.getExchange());
                stockBean.setStock_multiplier(contractInfo.getMultiplier());
                stockBean.setMin_flux(contractInfo.getTick());
                stockBean.setBuy_in_fee(contractInfo.getFee());
                // Buy and sell fees both take the contract's single fee value.
                stockBean.setSell_out_fee(contractInfo.getFee());
                stockBean.setCurrencyId(contractInfo.getCurrencyID());
                // A one-entry map from the contract name to its tick; Collections.singletonMap
                // makes it immutable.
                stockBean.setMap(Collections.singletonMap(contractInfo.getName(), contractInfo.getTick()));
                MainManager.mStockList.add(stockBean);
            }
            // Needs at least one contract, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            MainManager.firstHeYueId = MainManager.mStockList.get(0).getStockCode();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // After a parse error the screen stays open and nothing navigates.
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing means back from MainActivity does not return to the login screen.
        finish();
    }

    private void stopSocketService() {
        if (isBound) {
            unbindService(connection);
            isBound = false;
        }
        // The service was both started and bound, so it ends only once the binding is released and
        // stopService has been called.
        stopService(new Intent(this, SocketService.class));
    }

    @Override
    protected void onDestroy() {
        // Only unbinds. The service was started, so it keeps running for MainActivity after this
        // screen is destroyed.
        if (isBound) {
            unbindService(connection);
            isBound = false;
        }
        super.onDestroy();
    }
}
