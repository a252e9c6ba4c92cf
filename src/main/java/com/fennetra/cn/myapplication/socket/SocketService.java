/*
 * Keeps two long-lived socket connections for a trading app: a trade connection, opened as soon as
 * the service is created, and a quote connection, opened after the first successful login answer.
 * Callers send requests by putting framed byte arrays into start intents, and onStartCommand
 * writes each one to the trade socket. Trade answers are read by message type: the login answer
 * goes to the callback set through the binder and starts the heartbeat, and most other answers are
 * passed on as local broadcasts. Quote answers update entries in MainManager.mStockList, and a
 * local broadcast carries quotes for the one code named by the last "intent_stock_id" extra. A
 * main-thread Handler sends a heartbeat every 15 seconds and, once the trade socket reports
 * disconnected, sends a reconnect broadcast. The login callback is called without a null check, so
 * it has to be set through the binder before the server answers the login.
 */
package com.fennetra.cn.myapplication.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.httpcallback.ILoginSuccessCallback;
import com.fennetra.cn.myapplication.model.Constant;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.AESUtils;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketPacketHelper;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import cts.CtsMsg;
import cts.MsgType;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 使用socket长链接
 */
public class SocketService extends Service {


    private byte[] loginByteCommand;
    /**
     * socket
     */
    public static SocketClient tradeSocketClient;


    private static final String HEART_BEAT_ACTION = "heart_beat_action";

    /**
     * Every server answer reaches the rest of the app through this manager, so only receivers
     * registered in the same process get it; onCreate sets it before the trade socket is built.
     */
    private LocalBroadcastManager localBroadcastManager;

    private static boolean isFirstBindService = true;


    /**
     * 心跳包向服务器发送的时间间隔
     */
    private static final long HEART_BEAT_RATE = 15 * 1000;
    /**
     * Set to the wall-clock time each time a heartbeat is written; nothing in this class reads it.
     */
    private long sendTime = 0L;
    private int count;
    private static final String TAG = "TAG";
    /**
     * Both are created in onCreate and are not read by any other method of this class.
     */
    private AESUtils aesUtils;
    private byte[] aesKey;
    /**
     * Each of these byte-array fields keeps the last payload of its kind taken from a start
     * intent; the send uses the same array, so the field only holds a reference to it.
     */
    private byte[] orderCommond;
    private byte[] reloadCommond;
    private byte[] position_records;
    /**
     * Stored from the "CLOSE_RECORDS" string extra, but unlike the other extras nothing is sent
     * for it.
     */
    private String close_records;
    private byte[] proxy_order;
    /**
     * The quote code whose quotes are broadcast under "action_stock_id"; null until a start intent
     * carries "intent_stock_id", and until then no quote is broadcast.
     */
    private String stockCode;
    /**
     * Created on the first matching quote and reused after that, so each broadcast overwrites the
     * extra on the same Intent object.
     */
    private Intent send_stock_msg_intent;
    /**
     * Shared by the heartbeat runnable and the trade socket answer handler; both reset it to 0,
     * and only the runnable raises it.
     */
    private int tradeSocketReLoadCount = 0;
    private byte[] withdraw_order;
    private byte[] close_order;
    private byte[] currency;
    private byte[] currencyExchange;
    private byte[] currencyFlush;
    private byte[] heartReload;
    private byte[] follow_list;
    private byte[] modify_pwd;
    private byte[] up_down;
    private byte[] add_order;
    private byte[] update_order;
    private byte[] cancel_order;
    private byte[] delete_order;
    private byte[] deal_order;
    private byte[] currencyRate;
    /**
     * Gets onSuccess or onFailure for the login answer and again for the contract list answer, so
     * a listener sees the raw packet each time and can tell the two apart by its message type.
     */
    private ILoginSuccessCallback loginSuccessCallback;

    private boolean isHeartBeatTag = false;

    /**
     * One binder per service instance, returned to every client that binds.
     */
    private MyBinder myBinder = new MyBinder();
    /**
     * Static and null until a login answer with result 0 arrives; that null check is what makes
     * the quote connection and the contract list request happen only on the first successful
     * login.
     */
    public static SocketClient stockSocketClient;


    /**
     * 设置登录结果回调
     */
    public void setLoginSuccessCallback(ILoginSuccessCallback loginSuccessCallback) {
        this.loginSuccessCallback = loginSuccessCallback;
    }

    /**
     * Sets up the broadcast manager and key before the trade socket, because the socket's answer
     * handler uses the broadcast manager.
     */
    @Override
    public void onCreate() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        aesUtils = new AESUtils();
        aesKey = AESUtils.getAESkey();
        // Connecting here means the login bytes in MainManager.loginCommandBytes go out when the
        // connection is made, before any client has bound.
        initTradeSocketClient();
        super.onCreate();
    }

    /**
     * startService() 时调用,把intent中带来的命令发送给交易服务器
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing is sent when the system passes a null intent or after a failed login has cleared
        // the trade client. Each extra below is checked on its own, so one intent can carry
        // several requests, and they are written in the order of these checks.
        if (intent != null&&tradeSocketClient!=null) {
            //TCP行情代理交易
            if (intent.getByteArrayExtra("MARKET_PROXY") != null) {
                // The array is passed to sendData as it comes, so the caller builds the framed
                // message, the same way the heartbeat is built with
                // DataParseUtils.sendProtobufData2Server.
                orderCommond = intent.getByteArrayExtra("MARKET_PROXY");
                tradeSocketClient.sendData(orderCommond);
            }

            //币种兑换
            if (intent.getByteArrayExtra("CURRENCY_EXCHANGE") != null) {
                currencyExchange = intent.getByteArrayExtra("CURRENCY_EXCHANGE");
                tradeSocketClient.sendData(currencyExchange);
            }

            //用户信息
            if (intent.getByteArrayExtra("USER_RELOAD") != null) {
                reloadCommond = intent.getByteArrayExtra("USER_RELOAD");
                tradeSocketClient.sendData(reloadCommond);
            }
            //当前持仓用户
            if (intent.getByteArrayExtra("POSITION_RECORDS") != null) {
                position_records = intent.getByteArrayExtra("POSITION_RECORDS");
                tradeSocketClient.sendData(position_records);
            }

            //当前所有币种
            if (intent.getByteArrayExtra("currency") != null) {
                currency = intent.getByteArrayExtra("currency");
                tradeSocketClient.sendData(currency);
            }
            //获取币种对应汇率
            if (intent.getByteArrayExtra("currency_rate") != null) {
                currencyRate = intent.getByteArrayExtra("currency_rate");
                tradeSocketClient.sendData(currencyRate);
            }

            //获取成交记录
            if (intent.getByteArrayExtra("deal_order") != null) {
                deal_order = intent.getByteArrayExtra("deal_order");
                tradeSocketClient.sendData(deal_order);
            }

            //历史持仓记录
            if (intent.getStringExtra("CLOSE_RECORDS") != null) {
                // Only stored; no request goes out for this key.
                close_records = intent.getStringExtra("CLOSE_RECORDS");
            }

            //获取当前用户的所有委托单
            if (intent.getByteArrayExtra("PROXY_RECORDS") != null) {
                proxy_order = intent.getByteArrayExtra("PROXY_RECORDS");
                tradeSocketClient.sendData(proxy_order);
            }

            //撤销止损止盈单
            if (intent.getByteArrayExtra("WITHDRAW_ORDER") != null) {
                withdraw_order = intent.getByteArrayExtra("WITHDRAW_ORDER");
                tradeSocketClient.sendData(withdraw_order);
            }

            //平仓
            if (intent.getByteArrayExtra("CLOSE_ORDER") != null) {
                close_order = intent.getByteArrayExtra("CLOSE_ORDER");
                tradeSocketClient.sendData(close_order);
            }

            //止损止盈
            if (intent.getByteArrayExtra("intent_up_down") != null) {
                up_down = intent.getByteArrayExtra("intent_up_down");
                tradeSocketClient.sendData(up_down);
            }

            //股票id
            if (intent.getStringExtra("intent_stock_id") != null) {
                // Changing this code switches which quote updates operateQS2QCQuoteRes broadcasts
                // from the next quote on.
                stockCode = intent.getStringExtra("intent_stock_id");
            }

            //跟单信息
            if (intent.getByteArrayExtra("intent_follow_list") != null) {
                follow_list = intent.getByteArrayExtra("intent_follow_list");
                tradeSocketClient.sendData(follow_list);
            }

            //修改密码
            if (intent.getByteArrayExtra("intent_modify_pwd") != null) {
                modify_pwd = intent.getByteArrayExtra("intent_modify_pwd");
                tradeSocketClient.sendData(modify_pwd);
            }

            //修改跟单
            if (intent.getByteArrayExtra("intent_update_order") != null) {
                update_order = intent.getByteArrayExtra("intent_update_order");
                tradeSocketClient.sendData(update_order);
            }

            //撤销跟单
            if (intent.getByteArrayExtra("intent_cancel_order") != null) {
                cancel_order = intent.getByteArrayExtra("intent_cancel_order");
                tradeSocketClient.sendData(cancel_order);
            }

            //删除跟单
            if (intent.getByteArrayExtra("intent_delete_order") != null) {
                delete_order = intent.getByteArrayExtra("intent_delete_order");
                tradeSocketClient.sendData(delete_order);
            }

            //添加跟单
            if (intent.getByteArrayExtra("intent_add_order") != null) {
                add_order = intent.getByteArrayExtra("intent_add_order");
                tradeSocketClient.sendData(add_order);
            }

            //在长链接断开的时候,重新连接
            if (intent.getByteArrayExtra("heart_beat") != null) {
                // Only the extra's presence matters: the trade socket is reconnected and the login
                // bytes are sent again, but only when the client reports itself disconnected, so
                // repeated reconnect requests while connected do nothing.
                heartReload = intent.getByteArrayExtra("heart_beat");
                if (tradeSocketClient != null && tradeSocketClient.isDisconnected()) {
                    tradeSocketClient.connect();
                    tradeSocketClient.sendData(MainManager.loginCommandBytes);
                    LogUtil.e(TAG, "SocketService 第二次socket....." + tradeSocketClient);
                }
            }
        }

        // If the system kills the service it is not recreated until another start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        // Neither socket is disconnected here; both clients stay in their static fields after the
        // service ends.
        super.onDestroy();
    }

    /**
     * Binding gives the caller the service instance through MyBinder, which is how
     * setLoginSuccessCallback gets called.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        //保存绑定时传入的登录命令
        if (intent.getByteArrayExtra("USER_LOGIN") != null) {
            loginByteCommand = intent.getByteArrayExtra("USER_LOGIN");
        }
        // The same binder is returned for every bind, whatever extras the intent carries.
        return myBinder;
    }

    /**
     * 初始化行情服务器
     */
    private void initStockSocketClient() {
        // The quote server uses the same host as the trade server, on port 9011, with a 5 second
        // connect timeout and the library's ProtoBuf read strategy for splitting packets. The
        // delegate is registered after connect is called.
        stockSocketClient = new SocketClient();
        stockSocketClient.getAddress().setRemoteIP(Constant.STOCK_IP);
        stockSocketClient.getAddress().setRemotePort("9011");
        stockSocketClient.setCharsetName("UTF-8");
        stockSocketClient.getAddress().setConnectionTimeout(5000);
        stockSocketClient.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.ProtoBuf);
        stockSocketClient.connect();
        stockSocketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {

            }

            @Override
            public void onDisconnected(SocketClient client) {

            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                // Every packet from the quote server is treated as a quote answer; there is no
                // message-type check on this connection.
                final byte[] data = responsePacket.getData();
                //操纵 QS2QCQuoteRes 服务器行情回复数据
                operateQS2QCQuoteRes(data);
            }
        });
    }

    /**
     * 初始化交易服务器
     */
    private void initTradeSocketClient() {
        // The trade server, on port 9010 with the same timeout and read strategy as the quote
        // connection.
        tradeSocketClient = new SocketClient();
        tradeSocketClient.getAddress().setRemoteIP(Constant.STOCK_IP);
        tradeSocketClient.getAddress().setRemotePort("9010");
        tradeSocketClient.setCharsetName("UTF-8");
        tradeSocketClient.getAddress().setConnectionTimeout(5000);
        tradeSocketClient.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.ProtoBuf);
        tradeSocketClient.connect();

        tradeSocketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            // Runs on every connect, including reconnects from onStartCommand, so each new
            // connection logs in again and a fresh login answer restarts the heartbeat; with no
            // login bytes set, nothing is sent.
            @Override
            public void onConnected(SocketClient client) {
                //向服务器发送登录信息

                if (MainManager.loginCommandBytes != null)
                    client.sendData(MainManager.loginCommandBytes);
            }

            @Override
            public void onDisconnected(SocketClient client) {
            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                // The full packet is kept because some branches hand the whole packet, header
                // included, to the callback rather than only the body.
                final byte[] data = responsePacket.getData();
                // The message type comes from the packet header and picks the branch below;
                // bodyBytes is the part after the header that the protobuf parsers and broadcast
                // receivers get.
                short msgType = DataParseUtils.getMsgType(data);
                byte[] bodyBytes = DataParseUtils.getServerToClientData(data, 1);

                // Types not listed here fall through to default and are dropped. Most branches
                // below forward the body unparsed in a local broadcast with a fixed action and
                // extra key, and the receiver does the parsing.
                switch (msgType) {
                    case MsgType.EnmCmdID.TS2C_LOGIN_RES_VALUE:
                        //登录响应
                        CtsMsg.TS2CLoginRes ts2CLoginRes = CtsMsg.TS2CLoginRes.newBuilder().build();
                        // The empty default instance is only there to reach its parser; if parsing
                        // fails, the stack trace is printed and neither callback method is called.
                        try {
                            ts2CLoginRes = ts2CLoginRes.getParserForType().parseFrom(bodyBytes);
                            int resultCode = ts2CLoginRes.getResultCode();
                            int userId = ts2CLoginRes.getUserID();
                            String userName = ts2CLoginRes.getName();
                            MainManager.nickName = userName;
                            // A result code of 0 means success; the nickname above is stored
                            // whatever the result.
                            if (resultCode == 0) {
                                if (stockSocketClient == null) {
                                    initStockSocketClient();
                                    // onSuccess here gets the login packet; it fires again with
                                    // the contract list packet when that answer arrives with a
                                    // non-zero length.
                                    loginSuccessCallback.onSuccess(data);
                                    MainManager.userID = userId;
                                    MainManager.userName = userName;
                                    //登录成功后,向服务器请求合约列表
                                    CtsMsg.C2TSContractInfoListReq contractInfoListReq = CtsMsg.C2TSContractInfoListReq.newBuilder().build();
                                    byte[] contractInfoListBytes = contractInfoListReq.toByteArray();
                                    int contractInfoListType = MsgType.EnmCmdID.C2TS_CONTRACTINFO_LIST_REQ_VALUE;
                                    byte[] contractInfoListAllBytes = DataParseUtils.sendProtobufData2Server(contractInfoListType, contractInfoListBytes, 1);
                                    // The contract list request is framed with the same call and
                                    // trailing argument 1 as the heartbeat, and sent on the client
                                    // that delivered the login answer.
                                    client.sendData(contractInfoListAllBytes);
                                }
                                //登录成功,启动心跳
                                tradeSocketReLoadCount = 0;
                                // Posts the heartbeat straight away, so the first request goes out
                                // on the next main-loop pass rather than after 15 s. A pending run
                                // from an earlier login is removed first, so one chain runs.
                                mHandler.removeCallbacks(heartBeatRunnable);
                                // Runs on both first and later logins, so a reconnect that logs in
                                // again restarts the heartbeat that the disconnect branch of
                                // heartBeatRunnable stopped.
                                mHandler.post(heartBeatRunnable);
                            } else {
                                // Clearing both static clients stops onStartCommand from sending
                                // anything, and only onCreate builds a new trade client.
                                tradeSocketClient = null;
                                stockSocketClient = null;
                                mHandler.removeCallbacks(heartBeatRunnable);
                                loginSuccessCallback.onFailure(data);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        break;

                    // The body is passed on unparsed under "action_modify_pwd"; the extra key
                    // matches the one the request used.
                    case MsgType.EnmCmdID.TS2C_MODIFYPWD_RES_VALUE:
                        // 修改密码响应
                        Intent modify_pwd_intent = new Intent();
                        modify_pwd_intent.setAction("action_modify_pwd");
                        modify_pwd_intent.putExtra("intent_modify_pwd", bodyBytes);
                        localBroadcastManager.sendBroadcast(modify_pwd_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_CONTRACTINFO_LIST_RES_VALUE:
                        // The length is read from the packet header; a length of 0 counts as a
                        // failed contract list, anything else as success, and both hand the whole
                        // packet to the callback.
                        int msgLength = DataParseUtils.getMsgLength(data);
                        if (msgLength != 0) {
                            loginSuccessCallback.onSuccess(data);
                        } else {
                            loginSuccessCallback.onFailure(data);
                        }
                        break;

                    case MsgType.EnmCmdID.TS2C_CURRENCYRATE_LIST_RES_VALUE:
                        //币种汇率
                        Intent currency_rate_intent = new Intent();
                        currency_rate_intent.setAction("action_currency_rate");
                        currency_rate_intent.putExtra("currency_rate", bodyBytes);
                        localBroadcastManager.sendBroadcast(currency_rate_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_HOLDORDER_LIST_RES_VALUE:
                        //获取当前用户的所有持仓单
                        Intent position_record_intent = new Intent();
                        position_record_intent.setAction("com.hnww.stock.position_records");
                        position_record_intent.putExtra("POSITION_RECORDS", bodyBytes);
                        localBroadcastManager.sendBroadcast(position_record_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_ENTRUSTORDER_LIST_RES_VALUE:
                        //获取当前用户的所有委托单
                        Intent proxy_record_intent = new Intent();
                        proxy_record_intent.setAction("action_proxy_records");
                        proxy_record_intent.putExtra("PROXY_RECORDS", bodyBytes);
                        localBroadcastManager.sendBroadcast(proxy_record_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_DEALORDER_LIST_RES_VALUE:
                        //成交记录
                        Intent deal_order_intent = new Intent();
                        deal_order_intent.setAction("com.hnww.stock.deal_order");
                        deal_order_intent.putExtra("deal_order", bodyBytes);
                        localBroadcastManager.sendBroadcast(deal_order_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_CURRENCY_LIST_RES_VALUE:
                        //币种信息
                        Intent currency_intent = new Intent();
                        currency_intent.setAction("action_currency");
                        currency_intent.putExtra("currency", bodyBytes);
                        localBroadcastManager.sendBroadcast(currency_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_CURRENCYCHANGE_RES_VALUE:
                        //币种兑换
                        Intent intent = new Intent();
                        intent.setAction("com.hnww.stock.currency_conversion");
                        intent.putExtra("CURRENCY_EXCHANGE", bodyBytes);
                        localBroadcastManager.sendBroadcast(intent);
                        break;
                    case MsgType.EnmCmdID.TS2C_UPDATECURRENCY_LIST_RES_VALUE:
                        //币种更新
                        Intent update_currency_intent = new Intent();
                        update_currency_intent.setAction("com.hnww.stock.currency_FLUSH");
                        update_currency_intent.putExtra("CURRENCY_FLUSH", bodyBytes);
                        localBroadcastManager.sendBroadcast(update_currency_intent);
                        break;
                    case MsgType.EnmCmdID.TS2C_FOLLOW_LIST_RES_VALUE:
                        //获取跟单列表
                        Intent follow_intent = new Intent();
                        follow_intent.setAction("action_follow_list");
                        follow_intent.putExtra("intent_follow_list", bodyBytes);
                        localBroadcastManager.sendBroadcast(follow_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_HEARTBEAT_RES_VALUE:
                        //心跳
                        CtsMsg.TS2CHeartbeatRes ts2CHeartbeatRes = CtsMsg.TS2CHeartbeatRes.newBuilder().build();
                        // Extracts the same bytes as bodyBytes above, with the same offset.
                        byte[] heartBeatBytes = DataParseUtils.getServerToClientData(data, 1);
                        // Only a parsed answer with result 0 resets the counter; another code or a
                        // parse failure leaves it raised, though the runnable keeps sending while
                        // the socket reports connected.
                        try {
                            ts2CHeartbeatRes = ts2CHeartbeatRes.getParserForType().parseFrom(heartBeatBytes);
                            int resultCode = ts2CHeartbeatRes.getResultCode();
                            if (resultCode == 0) {
                                tradeSocketReLoadCount = 0;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        break;

                    case MsgType.EnmCmdID.TS2C_OPEN_RES_VALUE:
                        //TCP行情代理交易
                        Intent market_proxy_intent = new Intent();
                        market_proxy_intent.setAction("action_market_proxy");
                        // The extra key is the same string the request used in onStartCommand;
                        // here it names the answer body in a different, broadcast intent.
                        market_proxy_intent.putExtra("MARKET_PROXY", bodyBytes);
                        localBroadcastManager.sendBroadcast(market_proxy_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_CLOSE_RES_VALUE:
                        //平仓
                        Intent close_order_intent = new Intent();
                        close_order_intent.setAction("action_close_order");
                        close_order_intent.putExtra("CLOSE_ORDER", bodyBytes);
                        localBroadcastManager.sendBroadcast(close_order_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_CANCEL_RES_VALUE:
                        //撤销止损
                        Intent withdraw_order_intent = new Intent();
                        withdraw_order_intent.setAction("action_withdraw_order");
                        withdraw_order_intent.putExtra("WITHDRAW_ORDER", bodyBytes);
                        localBroadcastManager.sendBroadcast(withdraw_order_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_ADDENTRUST_RES_VALUE:
                        //新增委托单
                        Intent proxy_record_add_intent = new Intent();
                        proxy_record_add_intent.setAction("action_proxy_records_add");
                        proxy_record_add_intent.putExtra("PROXY_RECORDS_ADD", bodyBytes);
                        localBroadcastManager.sendBroadcast(proxy_record_add_intent);
                        break;
                    case MsgType.EnmCmdID.TS2C_UPDATEENTRUST_RES_VALUE:
                        //修改委托单
                        Intent proxy_record_update_intent = new Intent();
                        proxy_record_update_intent.setAction("action_proxy_records_update");
                        proxy_record_update_intent.putExtra("PROXY_RECORDS_UPDATE", bodyBytes);
                        localBroadcastManager.sendBroadcast(proxy_record_update_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_ADDHOLD_RES_VALUE:
                        //新增持仓单
                        Intent add_position_record_intent = new Intent();
                        add_position_record_intent.setAction("stock.position.add_record");
                        add_position_record_intent.putExtra("POSITION_ADD_RECORDS", bodyBytes);
                        localBroadcastManager.sendBroadcast(add_position_record_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_UPDATEHOLD_RES_VALUE:
                        //修改持仓单
                        Intent update_position_record_intent = new Intent();
                        update_position_record_intent.setAction("stock.position.update_record");
                        update_position_record_intent.putExtra("POSITION_UPDATE_RECORDS", bodyBytes);
                        localBroadcastManager.sendBroadcast(update_position_record_intent);
                        break;
                    case MsgType.EnmCmdID.TS2C_DELETEHOLD_RES_VALUE:
                        //删除持仓单
                        Intent delete_position_record_intent = new Intent();
                        delete_position_record_intent.setAction("stock.position.delete_record");
                        delete_position_record_intent.putExtra("POSITION_DELETE_RECORDS", bodyBytes);
                        localBroadcastManager.sendBroadcast(delete_position_record_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_FOLLOWOPERATE_RES_VALUE:
                        //修改跟单结果
                        Intent operate_intent = new Intent();
                        operate_intent.setAction("action_operate_order");
                        operate_intent.putExtra("intent_operate_order", bodyBytes);
                        localBroadcastManager.sendBroadcast(operate_intent);
                        break;
                    case MsgType.EnmCmdID.TS2C_ADDFOLLOW_RES_VALUE:
                        //增加跟单结果
                        Intent add_follow_intent = new Intent();
                        add_follow_intent.setAction("action_add_order");
                        add_follow_intent.putExtra("intent_add_order", bodyBytes);
                        localBroadcastManager.sendBroadcast(add_follow_intent);
                        break;
                    case MsgType.EnmCmdID.TS2C_UPDATEFOLLOW_RES_VALUE:
                        //修改跟单结果
                        Intent update_follow_intent = new Intent();
                        update_follow_intent.setAction("action_update_order");
                        update_follow_intent.putExtra("intent_update_order", bodyBytes);
                        localBroadcastManager.sendBroadcast(update_follow_intent);
                        break;
                    case MsgType.EnmCmdID.TS2C_DELETEFOLLOW_RES_VALUE:
                        //删除跟单结果
                        Intent delete_follow_intent = new Intent();
                        delete_follow_intent.setAction("action_delete_order");
                        delete_follow_intent.putExtra("intent_delete_order", bodyBytes);
                        localBroadcastManager.sendBroadcast(delete_follow_intent);
                        break;

                    case MsgType.EnmCmdID.TS2C_SETPROFITLOSS_RES_VALUE:
                        //设置止损止盈结果
                        LogUtil.e(TAG, "SocketService 止盈止损 返回数据长度：" + bodyBytes.length);
                        // Same forwarding as the other answers, with the body length logged first.
                        Intent up_down_intent = new Intent();
                        up_down_intent.setAction("action_up_down");
                        up_down_intent.putExtra("intent_up_down", bodyBytes);
                        localBroadcastManager.sendBroadcast(up_down_intent);
                        break;

                    // Unknown message types are ignored, with no broadcast and no callback.
                    default:
                        break;
                }
            }
        });
    }

    public void login() {

    }

    /**
     * 发送socket断开需要重连的广播
     */
    private void sendReloadBroadReceiver() {
        // The broadcast carries no extras; only its action tells receivers the trade socket
        // dropped. It is sent from heartBeatRunnable once the trade socket reports disconnected.
        Intent intent = new Intent();
        intent.setAction("action_heart_beat");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The binder hands back this service object itself, a pattern that works only for clients in
     * the same process.
     */
    public class MyBinder extends Binder {

        /**
         * Gives bound clients direct access to this instance, for example to call
         * setLoginSuccessCallback.
         */
        public SocketService getService() {
            return SocketService.this;
        }
    }

    /**
     * Rebuilt with a two-decimal pattern on every quote in operateQS2QCQuoteRes; that method does
     * not format with it.
     */
    public DecimalFormat df;

    /**
     * 操作服务器返回数据结果
     * QS2QCQuoteRes
     */
    private void operateQS2QCQuoteRes(byte[] data) {
        // Called once for each packet from the quote server; DataParseUtils.byteSub gives the
        // bytes handed to the quote parser.
        df = new DecimalFormat("######0.00");
        CtsMsg.QS2CQuoteRes qs2QCQuoteRes = CtsMsg.QS2CQuoteRes.newBuilder().build();
        byte[] qs2QCQuoteResBytes = DataParseUtils.byteSub(data);
        try {
            qs2QCQuoteRes = qs2QCQuoteRes.getParserForType().parseFrom(qs2QCQuoteResBytes);
            // The code is decoded with the platform default charset, which is UTF-8 on Android.
            String codeNum = new String(qs2QCQuoteRes.getCodeNum().toByteArray());
            //如果当前返回的stock id 和转过来的 stock id 相同,发送stock id 返回的数据
            if (stockCode != null) {
                // The broadcast carries the whole packet, not the parsed quote, so receivers parse
                // it again themselves.
                if (stockCode.equals(codeNum)) {
                    if (send_stock_msg_intent == null) {
                        send_stock_msg_intent = new Intent();
                    }
                    send_stock_msg_intent.setAction("action_stock_id");
                    send_stock_msg_intent.putExtra("intent_stock_id", data);
                    localBroadcastManager.sendBroadcast(send_stock_msg_intent);
                }
            }

            //返回stock 的当前价.昨日结存.昨收价.涨跌.基准(昨收或者上一个结存).涨跌百分比
            double lastPrice = qs2QCQuoteRes.getLastPrice();
            double preClosePrice = qs2QCQuoteRes.getPreClosePrice();
            double preSettlePrice = qs2QCQuoteRes.getPreSettlePrice();
            double lastQty = qs2QCQuoteRes.getTotalNum();
            double buyOnePrice = qs2QCQuoteRes.getBuyOnePrice();
            double buyOneNum = qs2QCQuoteRes.getBuyOneNum();
            double sellOnePrice = qs2QCQuoteRes.getSellOnePrice();
            double sellOneNum = qs2QCQuoteRes.getSellOneNum();
            double openPrice = qs2QCQuoteRes.getOpenPrice();
            double closePrice = qs2QCQuoteRes.getClosePrice();
            double highPrice = qs2QCQuoteRes.getHighPrice();
            double lowPrice = qs2QCQuoteRes.getLowPrice();

            Double up_down;
            Double up_down_per;

            // The base is the previous settlement price if it is non-zero, else the previous
            // close, else there is none. Example: last 10.5 with settlement 10.0 gives change 0.5
            // and percent (0.5 / 10.0) * 100 = 5.0; with settlement 0, close 8.0 and last 10.0 it
            // gives 2.0 and 25.0.
            if (preSettlePrice != 0) {
                //昨结存
                up_down = sub(lastPrice, preSettlePrice);
                if (up_down == 0.0) {
                    up_down_per = 0.0;
                } else {
                    up_down_per = (up_down / preSettlePrice) * 100;
                }
            } else if (preClosePrice != 0) {
                //昨收
                up_down = sub(lastPrice, preClosePrice);
                if (up_down == 0.0) {
                    up_down_per = 0.0;
                } else {
                    up_down_per = (up_down / preClosePrice) * 100;
                }
            } else {
                up_down = 0.0;
                // With no base, the change is 0.0 and the percent is null, which becomes the
                // string "0" below, while an unchanged price gives "0.0".
                up_down_per = null;
            }

            // Double.toString is used unrounded, so the change can carry many decimals.
            String str_up_down = Double.toString(up_down);

            String str_up_down_per;

            if (up_down_per == null) {
                str_up_down_per = "0";
            } else {
                str_up_down_per = Double.toString(up_down_per);
            }

            Double up_stop_price = qs2QCQuoteRes.getLimitUpPrice();
            Double down_stop_price = qs2QCQuoteRes.getLimitDownPrice();
            int newTimeStamp = qs2QCQuoteRes.getSecond();
            // Volume and lastQty both come from getTotalNum.
            double volume = qs2QCQuoteRes.getTotalNum();

            // The bean is only a search key for contains and indexOf, so matching follows
            // StockBean.equals; the zeros and empty strings passed in are never stored in the
            // list.
            StockBean stockBean = new StockBean(codeNum, 0, "", "", lastPrice, up_down, str_up_down_per, preSettlePrice, 0, 0,
                    0, up_stop_price, down_stop_price, 0.0, newTimeStamp, volume,preClosePrice,openPrice,closePrice,highPrice,
                    lowPrice,lastPrice,0,lastQty,buyOnePrice, buyOneNum,sellOnePrice, sellOneNum);


                // Only an entry already in the list is updated, field by field in place; a quote
                // for a code not in the list is dropped.
                if (MainManager.mStockList.contains(stockBean)) {
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setStock_curr_price(lastPrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setStock_up_down(up_down);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setStock_up_down_per(str_up_down_per);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setStock_yesterday_settled(preSettlePrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setUp_stop_price(up_stop_price);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setDown_stop_price(down_stop_price);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setNewTimeStamp(newTimeStamp);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setVolume(volume);

                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setPreClosePrice(preClosePrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setOpenPrice(openPrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setClosePrice(closePrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setHighPrice(highPrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setLowPrice(lowPrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setLastPrice(lastPrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setLastQty(lastQty);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setBuyOnePrice(buyOnePrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setBuyOneNum(buyOneNum);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setSellOnePrice(sellOnePrice);
                    MainManager.mStockList.get(MainManager.mStockList.indexOf(stockBean)).setSellOneNum(sellOneNum);

                }


        } catch (InvalidProtocolBufferException e) {
            // A parse failure drops the whole quote, including the code-matched broadcast, because
            // that comes after the parse.
            e.printStackTrace();
        }
    }

    /**
     * Subtracts through BigDecimal built from each value's decimal string, so 0.3 minus 0.1 gives
     * 0.2 and not 0.19999999999999998 as plain double subtraction would.
     */
    private double sub(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
    /**
     * One chain of runs at a time: the login answer removes pending runs before posting, and each
     * run either schedules the next one or ends the chain.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts ticks since the counter was last reset. The 12001 login success and a 12013
            // reply with result 0 set it back to 0, so a live link sees it move 0 -> 1 -> 0 each
            // interval; a heartbeat left unanswered lets it climb past 1.
            ++tradeSocketReLoadCount;
            if (tradeSocketClient != null || stockSocketClient != null) {
                // A dropped link sends the reconnect broadcast and ends the chain, whether or not
                // the last heartbeat was answered. Any other tick sends a heartbeat and schedules
                // the next run.
                if (tradeSocketClient.isDisconnected() && tradeSocketReLoadCount >= 1) {
                    // No run is pending at this point, since the next run is scheduled only in the
                    // else branch; the chain starts again only when a new login answer arrives.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    try {
                        //发送断线重连广播

                            sendReloadBroadReceiver();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // An empty heartbeat request, framed the same way as the contract list
                    // request.
                    CtsMsg.C2TSHeartbeatReq heartBeatReq = CtsMsg.C2TSHeartbeatReq.newBuilder().build();
                    byte[] heartBeatBytes = heartBeatReq.toByteArray();
                    int heartBeatType = MsgType.EnmCmdID.C2TS_HEARTBEAT_REQ_VALUE;
                    byte[] bytes = DataParseUtils.sendProtobufData2Server(heartBeatType, heartBeatBytes, 1);
                    tradeSocketClient.sendData(bytes);
                    sendTime = System.currentTimeMillis();
                    // Scheduled 15000 ms after this run, on the main thread through mHandler.
                    mHandler.postDelayed(this, HEART_BEAT_RATE);
                }
            }
        }
    };

    /**
     * Created when the service object is constructed, so it uses the main thread's looper, and the
     * heartbeat sends from that thread.
     */
    private Handler mHandler = new Handler();
}
