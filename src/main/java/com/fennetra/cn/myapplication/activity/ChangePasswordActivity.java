/*
 * Lets the user change their password by checking three input fields, MD5-hashing the old and new
 * passwords into a protobuf request, framing it with DataParseUtils.sendProtobufData2Server and
 * handing the bytes to SocketService through startService. The reply comes back asynchronously as
 * a local broadcast with action "action_modify_pwd" that carries bytes under "intent_modify_pwd".
 * The inner receiver parses those bytes and shows a toast chosen by the result code. The receiver
 * is registered in onCreate and unregistered in onDestroy, so replies show only while this
 * activity exists.
 */
package com.fennetra.cn.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.MD5Util;
import com.fennetra.cn.myapplication.widget.CommonActionBar;

import cts.CtsMsg;
import cts.MsgType;

/**
 * @Description: 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.common_bar_change_password)
    CommonActionBar commonBarChangePassword;
    @BindView(R.id.tv_old_pwd)
    EditText tvOldPwd;
    @BindView(R.id.tv_new_pwd)
    EditText tvNewPwd;
    @BindView(R.id.tv_confirm_new_pwd)
    EditText tvConfirmNewPwd;
    @BindView(R.id.btn_change_pwd_confirm)
    Button btnChangePwdConfirm;

    //修改密码广播接收器
    private ModifyPasswordBroadcastReceiver modifyPasswordBroadcastReceiver = new ModifyPasswordBroadcastReceiver();
    private IntentFilter modifyPwdIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout, and must precede the back-button setup, which reads commonBarChangePassword.
        ButterKnife.bind(this);

        //返回事件监听接口
        commonBarChangePassword.getImage_common_actionbar_Left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //启动广播接收器
        initBroadcasetReceiver();
    }


    /**
     * 启动广播接收器
     */
    private void initBroadcasetReceiver() {
        modifyPwdIntentFilter = new IntentFilter();
        // Only local broadcasts with exactly this action reach the receiver.
        modifyPwdIntentFilter.addAction("action_modify_pwd");
        // LocalBroadcastManager delivers only intents sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(modifyPasswordBroadcastReceiver, modifyPwdIntentFilter);
    }


    /**
     * 解注册广播接收器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }


    //解注册广播接收器
    private void unregisterReceiver() {
        // Pairs with the registration in onCreate; without it the manager would keep a reference
        // to the destroyed activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(modifyPasswordBroadcastReceiver);
    }


    /**
     * The checks run in order and the first failure wins: with the old password filled and the new
     * one empty, only the empty-new-password toast appears and nothing is sent. The empty tests
     * compare against "" exactly, so whitespace-only input passes them.
     */
    @OnClick(R.id.btn_change_pwd_confirm)
    public void onViewClicked() {
        //判空，确定新密码，原密码
        if ("".equals(tvOldPwd.getText().toString())) {
            showToast("原密码不能为空!");
            return;
        } else if ("".equals(tvNewPwd.getText().toString())) {
            showToast("新密码不能为空");
            return;
        } else if ("".equals(tvConfirmNewPwd.getText().toString())) {
            showToast("确认新密码不能为空");
            return;
        } else if (!(tvNewPwd.getText().toString().equals(tvConfirmNewPwd.getText().toString()))) {
            showToast("新密码与确认密码不一致，重新修改");
            // On a mismatch only the confirmation field is cleared; the other inputs stay, and no
            // request is sent.
            tvConfirmNewPwd.setText("");
        } else {
            String oldPwd = tvOldPwd.getText().toString();//获取原事物密码
            String newPwd = tvNewPwd.getText().toString();//获取新事物密码

            //发送修改密码Protobuf数据格式
            CtsMsg.C2TSModifyPwdReq modifPwdReq = CtsMsg.C2TSModifyPwdReq.newBuilder().setOldPassword(MD5Util.md5(oldPwd)).setNewPassword(MD5Util.md5(newPwd)).build();
            byte[] modifPasswordByte = modifPwdReq.toByteArray();
            // Frames the serialized body with the modify-password command id; the result is the
            // exact byte array handed to the service.
            byte[] modiftPwdBytes = DataParseUtils.sendProtobufData2Server(MsgType.EnmCmdID.C2TS_MODIFYPWD_REQ_VALUE, modifPasswordByte, 1);

            /**
             * 发送修改密码请求
             */
            Intent intent=new Intent(ChangePasswordActivity.this, SocketService.class);
            intent.putExtra("intent_modify_pwd",modiftPwdBytes);
            // startService delivers this intent to SocketService whether or not it is already
            // running, and the socket send happens there.
            startService(intent);
        }
    }


    /**
     * Description: 接收从SocketService转发过来的广播类型
     * 将接收到的byte[]数组转化为TS2CModifyPwdRes中resultCode类型
     * 1、如果resultCode为1，说明用户输入原密码错误，则提示用户输入错误
     * 2、否则说明修改密码成功，则提示用户修改成功
     */
    private class ModifyPasswordBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_modify_pwd")){
                byte[] bytes=intent.getByteArrayExtra("intent_modify_pwd");
                // A default instance, used only to obtain the message parser.
                CtsMsg.TS2CModifyPwdRes modifPwdRes=CtsMsg.TS2CModifyPwdRes.newBuilder().build();
                try {
                    // Malformed bytes throw InvalidProtocolBufferException; the catch below only
                    // prints the trace, so the user then sees no toast.
                    modifPwdRes= modifPwdRes.getParserForType().parseFrom(bytes);
                    int result=modifPwdRes.getResultCode();
                    LogUtil.e("TAG","返回码："+modifPwdRes.getResultCode());
                    // Result 1 means the old password was wrong; every other code, including
                    // unexpected ones, is reported as success.
                    if (1==result){
                        showToast("原密码输入错误！");
                    }else {
                        showToast("密码修改成功！");
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
