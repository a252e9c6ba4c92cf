/*
 * Socket client that requests a k-line list for one stock code and forwards every raw response.
 * When the connection opens, it builds a QuoteMsg request from the account name, password, k-line
 * type and stock code. DataParseUtils frames the request under the k-line list request id before
 * it is sent. Responses are passed to the callback undecoded.
 */
package com.fennetra.cn.myapplication.socket;

import android.support.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.fennetra.cn.myapplication.httpcallback.ServerDataCallback;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketPacket;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import cts.MsgType;

import java.io.UnsupportedEncodingException;

import qcqs.QuoteMsg;


public class KLineInfo extends AbsSocketClientTemplate {
    int i = 0;
    public SocketPacket socketPacket;
    public byte[] bytes_2_server;
    private ByteString codeNumBytes;
    private String userName;
    private String password;
    private int klineType;
    private String stockID;
    private ServerDataCallback mDataCallBack;

    /**
     * These values are only read when the connection opens, where they fill the request.
     */
    public KLineInfo(String ip, String port, String userName, String password, int klineType, String stockID) {
        super(ip, port);
        this.userName = userName;
        this.password = password;
        this.klineType = klineType;
        this.stockID = stockID;
    }

    /**
     * Must be set before any response arrives, because onResponse calls it without checking.
     */
    public void setDataCallBack(ServerDataCallback dataCallBack) {
        mDataCallBack = dataCallBack;
    }

    @Override
    public void initSocketRegisterDelegate(SocketClient mSocketClient) {
        mSocketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                try {
                    // The stock code goes into the request as its UTF-8 bytes; Java always
                    // supports UTF-8, so the catch is not reached in practice.
                    codeNumBytes = ByteString.copyFrom(stockID, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                QuoteMsg.QC2QSKlineListReq qc2QSKlineListReqBuild = QuoteMsg.QC2QSKlineListReq.newBuilder()
                        .setAccountName(userName)
                        .setPassword(password)
                        .setType(klineType)
                        .setCodeNum(codeNumBytes)
                        .build();
                byte[] bytes = qc2QSKlineListReqBuild.toByteArray();
                // message type of the k-line list request
                byte[] data2Server = DataParseUtils.data2ServerReq(MsgType.EnmCmdID.C2KS_KLINELIST_REQ_VALUE, bytes);
                mSocketClient.sendData(data2Server);
            }

            @Override
            public void onDisconnected(SocketClient client) {

            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                // The packet bytes are passed as received, so decoding is up to the callback.
                byte[] data = responsePacket.getData();
                mDataCallBack.setData(data);

            }
        });
    }
}
