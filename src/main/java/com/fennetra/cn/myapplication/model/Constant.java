/*
 * Plain static holders with no methods: three mutable server settings kept as strings, and final
 * SharedPreferences keys.
 */
package com.fennetra.cn.myapplication.model;

/**
 * Server addresses and shared-preference keys. The addresses are settings: they point at this
 * machine unless a caller sets them elsewhere before the links open.
 */
public class Constant {
    public static String STOCK_IP = "127.0.0.1";//交易/行情服务器
    public static String INQUIRE_IP = "127.0.0.1";//交易所控制服务器
    /**
     * Kept as a String, so any caller that needs a number has to parse it.
     */
    public static String Transaction_Node_Port = "9020";//交易所控制服务器端口

    /**
     * NoticeReportActivity reads the saved notice list back under this key.
     */
    public static final String NOTIFY_DATA = "notify_data";//保存的系统通知
    public static final String isHaveOpenedApp = "is_have_opened_app";
    public static final String notifyTime = "notify_time";//上次请求系统通知的时间
}
