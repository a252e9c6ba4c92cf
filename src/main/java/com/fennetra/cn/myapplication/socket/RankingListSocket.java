/*
 * Socket client that requests a ranking list on connect and reports the result to a callback. The
 * request is an ExchangeRankInfo holding only an MD5-hashed password, framed under type 66.
 * Replies of type 66 are decoded into a RankListRes. A non-empty rank list goes to onSuccess, an
 * empty one triggers onFailure, and other types or parse errors produce no callback.
 */
package com.fennetra.cn.myapplication.socket;

import android.support.annotation.NonNull;

import baseData.ExchangeController;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.httpcallback.IRankingListDataCallback;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.MD5Util;
import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.util.List;


public class RankingListSocket extends AbsSocketClientTemplate {
    /**
     * Must be set before a type 66 response arrives, because it is called without a null check.
     */
    private IRankingListDataCallback<ExchangeController.RankDate> iRankingListDataCallback;

    public void setiRankingListDataCallback(IRankingListDataCallback<ExchangeController.RankDate> iRankingListDataCallback) {
        this.iRankingListDataCallback = iRankingListDataCallback;
    }

    public RankingListSocket(String ip, String port) {
        super(ip, port);
    }

    @Override
    public void initSocketRegisterDelegate(SocketClient mSocketClient) {
        mSocketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                ExchangeController.ExchangeRankInfo rankInfoBuild = ExchangeController.ExchangeRankInfo.newBuilder()
                        .setPassword(MD5Util.md5("SERVER_KEY_PLACEHOLDER"))
                        .build();
                byte[] rankInfoBody = rankInfoBuild.toByteArray();
                // 66 is the type onResponse matches, and the 2 is the same value used when
                // extracting the reply body.
                byte[] rankInfoBytes = DataParseUtils.sendProtobufData2Server(66, rankInfoBody, 2);
                mSocketClient.sendData(rankInfoBytes);

            }

            @Override
            public void onDisconnected(SocketClient client) {

            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                byte[] data = responsePacket.getData();
                short msgType = DataParseUtils.getMsgType(data);
                switch (msgType) {
                    case 66:
                        ExchangeController.RankListRes rankListResBuild = ExchangeController.RankListRes.newBuilder().build();
                        // Only type 66 packets have their body extracted here.
                        byte[] bytes = DataParseUtils.getServerToClientData(data, 2);
                        ExchangeController.RankListRes rankListRes;
                        try {
                            rankListRes = rankListResBuild.getParserForType().parseFrom(bytes);
                            List<ExchangeController.RankDate> rankList = rankListRes.getRankList();
                            // For example, a reply with three entries calls onSuccess with that
                            // list of three, and a reply with none calls onFailure.
                            if (rankList.size()>0){
                                iRankingListDataCallback.onSuccess(rankList);
                            }else {
                                iRankingListDataCallback.onFailure();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
