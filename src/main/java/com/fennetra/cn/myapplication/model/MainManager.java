/*
 * Static holder for data that is shared across the app for the whole process. It keeps market and
 * contract lists, account, currency-rate and order lists built from the CtsMsg types, login
 * strings and ids, and per-exchange maps of trading times and collected contracts. Nothing in this
 * class fills or clears these fields. Other code writes and reads them directly, so every reader
 * sees whatever was written last.
 */
package com.fennetra.cn.myapplication.model;

import cts.CtsMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainManager {
    public static ArrayList<StockBean> mStockList=new ArrayList<>();//获取所有期货信息
    public static ArrayList<CtsMsg.ContractInfo> mContractList=new ArrayList<CtsMsg.ContractInfo>();//合约列表
    /**
     * This count is kept separately from mContractList, so it does not follow that list's size on
     * its own. It must be updated by whoever changes the list.
     */
    public static int mContractListCount;
    public static ArrayList<CtsMsg.CurrencyInfo> mCurrencyList=new ArrayList<CtsMsg.CurrencyInfo>();//资金账户
    public static ArrayList<CtsMsg.CurrencyRate> mCurrencyRateList=new ArrayList<CtsMsg.CurrencyRate>();//币种汇率列表
    public static ArrayList<CtsMsg.HoldOrder> mHoldOrderList=new ArrayList<CtsMsg.HoldOrder>();//持仓单列表,未平仓
    public static ArrayList<CtsMsg.EntrustOrder> entrustOrderList=new ArrayList<CtsMsg.EntrustOrder>();//委托单列表,未成交
    public static ArrayList<CtsMsg.DealOrder> dealOrderList=new ArrayList<CtsMsg.DealOrder>();//成交单列表,已平仓
    public static String command_login;//登陆指令串
    public static String firstHeYueId;//第一个合约编号
    public static Map<String,List<ExchangeTimeDataBean>> exchangeMap=new HashMap<String,List<ExchangeTimeDataBean>>();//交易所(key)+交易所对象
    public static List<HashMap<String,List<StockBean>>> collecteList=new ArrayList<HashMap<String,List<StockBean>>>();//list+map,map表示一个交易所的所有收藏合约列表
    public static String account;//用户id
    public static String password;//密码
    public static byte[] loginCommandBytes;//登陆指令串
    /**
     * userId (String) and userID (int) are separate fields whose names differ only in letter case.
     * Setting one does not update the other.
     */
    public static String userId;//登录成功后服务器返回的userId
    public static String userName;//登录成功后服务器返回的userName
    public static String nickName;//用户昵称
    public static int userID;//用户id，登陆成功后返回给我们，交易时需要用到
}
