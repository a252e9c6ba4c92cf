/*
 * Registers one delegate on the socket client: when the connection opens it sends the type 67
 * request, and each type 67 reply is parsed and its sessions are appended, grouped by contract
 * name, to the shared static map in MainManager.
 */
package com.fennetra.cn.myapplication.socket;

import android.support.annotation.NonNull;

import baseData.ExchangeController;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.model.ExchangeTimeDataBean;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.MD5Util;
import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.util.ArrayList;
import java.util.List;


/**
 * On connect, asks the exchange controller for every contract's trading sessions (type 67) and
 * puts the reply into MainManager.exchangeMap, keyed by contract name.
 */
public class TransactionNodeSocket extends AbsSocketClientTemplate {

    public TransactionNodeSocket(String ip, String port) {
        super(ip, port);
    }

    @Override
    public void initSocketRegisterDelegate(SocketClient mSocketClient) {
        mSocketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                // The request carries only a password field, the MD5 digest of a fixed string.
                ExchangeController.TransactionNodeReq nodeReq = ExchangeController.TransactionNodeReq.newBuilder()
                        .setPassword(MD5Util.md5("SERVER_KEY_PLACEHOLDER"))
                        .build();
                // Framed by DataParseUtils as type 67; the same third argument 2 is passed when
                // unpacking the reply below.
                client.sendData(DataParseUtils.sendProtobufData2Server(67, nodeReq.toByteArray(), 2));
            }

            // Nothing is reset on disconnect; stored sessions stay in the map.
            @Override
            public void onDisconnected(SocketClient client) {
            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                byte[] data = responsePacket.getData();
                // Any other message type is ignored here.
                if (DataParseUtils.getMsgType(data) != 67) {
                    return;
                }
                try {
                    // If parsing fails, the loop never runs, so the map is left as it was and only
                    // a stack trace is printed.
                    ExchangeController.TransactionNodeRes nodeRes = ExchangeController.TransactionNodeRes.parseFrom(DataParseUtils.getServerToClientData(data, 2));
                    for (ExchangeController.TransactionNode node : nodeRes.getNodeList()) {
                        // A contract seen for the first time gets a new list, stored in the map
                        // before its first session is added.
                        List<ExchangeTimeDataBean> nodeList = MainManager.exchangeMap.get(node.getContractName());
                        if (nodeList == null) {
                            nodeList = new ArrayList<ExchangeTimeDataBean>();
                            MainManager.exchangeMap.put(node.getContractName(), nodeList);
                        }
                        // Nothing here clears these lists, so each reply's sessions go after those
                        // already stored, in reply order.
                        nodeList.add(new ExchangeTimeDataBean(node.getContractName(), node.getStartTime(), node.getEndTime(), node.getExchangeOrder()));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
