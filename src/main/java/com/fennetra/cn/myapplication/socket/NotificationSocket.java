/*
 * Socket client that asks for system messages from the last seven days and hands the decoded reply
 * to a callback. On connect it turns the current time and the time seven days earlier into
 * "yyyy-MM-dd HH:mm:ss" strings. It puts them into a SysMessageInfo with an MD5-hashed password
 * and empty admin name and IP, frames it under type 69 and sends it. Each response has its type
 * and body split out. Only type 69 is parsed into a SysMessageReq and passed on; other types are
 * ignored.
 */
package com.fennetra.cn.myapplication.socket;

import android.support.annotation.NonNull;

import baseData.ExchangeController;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.httpcallback.IVersionControlCallback;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.utils.MD5Util;
import com.fennetra.cn.myapplication.utils.TimeUtils;
import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.util.Calendar;


public class NotificationSocket extends AbsSocketClientTemplate {
    private IVersionControlCallback iVersionControlCallback;

    public NotificationSocket(String ip, String port) {
        super(ip, port);

    }

    /**
     * Must be set before a type 69 response arrives; it is called there without a null check.
     */
    public void setiVersionControlCallback(IVersionControlCallback<ExchangeController.SysMessageReq> iVersionControlCallback) {
        this.iVersionControlCallback = iVersionControlCallback;
    }

    @Override
    public void initSocketRegisterDelegate(SocketClient mSocketClient) {
        mSocketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                // Whole seconds since the epoch; for example, 1000000000000 ms gives 1000000000,
                // and the start is then 999395200.
                long NowTime = Calendar.getInstance().getTimeInMillis() / 1000;
                // seven days in seconds
                long PastSevenDayTime = NowTime - 604800L;
                // TimeStamp2Date receives the seconds value as a decimal string.
                String startTime = TimeUtils.TimeStamp2Date(Long.toString(PastSevenDayTime), "yyyy-MM-dd HH:mm:ss");
                String endTime = TimeUtils.TimeStamp2Date(Long.toString(NowTime), "yyyy-MM-dd HH:mm:ss");
                LogUtil.e("TAG", "开始时间：" + startTime + "       结束时间：" + endTime);
                ExchangeController.SysMessageInfo sysMessageInfoBuild = ExchangeController.SysMessageInfo.newBuilder()
                        .setAdminName("")
                        .setPassword(MD5Util.md5("SERVER_KEY_PLACEHOLDER"))
                        .setIp("")
                        .setStartTime(startTime)
                        .setEndTime(endTime)
                        .build();
                byte[] sysMessageBody = sysMessageInfoBuild.toByteArray();
                // 69 is the type onResponse matches, and the same 2 is passed to
                // getServerToClientData when reading replies.
                byte[] sysMessageInfoBytes = DataParseUtils.sendProtobufData2Server(69, sysMessageBody, 2);
                mSocketClient.sendData(sysMessageInfoBytes);
            }

            @Override
            public void onDisconnected(SocketClient client) {
            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                byte[] data = responsePacket.getData();
                short msgType = DataParseUtils.getMsgType(data);
                // The body is cut out for every packet, before the type is checked.
                byte[] sysMessageBody = DataParseUtils.getServerToClientData(data, 2);
                LogUtil.e("TAG", "通知 响应 类型 " + msgType);
                switch (msgType) {
                    case 69:
                        ExchangeController.SysMessageReq sysMessageResBuild = ExchangeController.SysMessageReq.newBuilder().build();
                        ExchangeController.SysMessageReq sysMessageReq = null;
                        try {
                            // An empty default instance supplies the parser; if parsing fails, the
                            // stack trace is printed and the callback is not called.
                            sysMessageReq = sysMessageResBuild.getParserForType().parseFrom(sysMessageBody);
                            String status = sysMessageReq.getStatus();
                            LogUtil.e("TAG", "NotificationSocket :" + status + "       " + sysMessageReq.getMsg() + " 数据量 " + sysMessageReq.getDataList().size());
                            // Both branches pass the reply to onSuccess, so the callback gets it
                            // whatever the status is and must check getStatus itself.
                            if ("SUCCESS".equals(status)) {
                                iVersionControlCallback.onSuccess(sysMessageReq);
                            } else {
                                iVersionControlCallback.onSuccess(sysMessageReq);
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
