package cts;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Holder for the cts message-type definitions. In this file its only content is the nested
 * EnmCmdID enum of command numbers, grouped by direction into numeric blocks.
 */
public final class MsgType {
  /**
   * The class holds only static members, and this private constructor keeps it from being
   * instantiated.
   */
  private MsgType() {}
  /**
   * No extensions are declared, so calling this leaves the registry unchanged. The argument is
   * never read, so any registry, null included, is accepted without error.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf enum {@code cts.EnmCmdID}
   *
   * <pre>
   * *************************************************************
   * 用户端到Trade server：命令
   * *************************************************************
   * </pre>
   */
  public enum EnmCmdID
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>CMD_NULL = 0;</code>
     */
    CMD_NULL(0),
    /**
     * <code>C2TS_LOGIN_REQ = 10001;</code>
     *
     * <pre>
     * 登录请求
     * </pre>
     */
    C2TS_LOGIN_REQ(10001),
    /**
     * <code>C2TS_MODIFYPWD_REQ = 10002;</code>
     *
     * <pre>
     * 更改密码
     * </pre>
     */
    C2TS_MODIFYPWD_REQ(10002),
    /**
     * <code>C2TS_CONTRACTINFO_LIST_REQ = 10003;</code>
     *
     * <pre>
     * 获取交易品种信息列表请求（合约列表)
     * </pre>
     */
    C2TS_CONTRACTINFO_LIST_REQ(10003),
    /**
     * <code>C2TS_CURRENCYRATE_LIST_REQ = 10004;</code>
     *
     * <pre>
     * 获取币种汇率信息表请求
     * </pre>
     */
    C2TS_CURRENCYRATE_LIST_REQ(10004),
    /**
     * <code>C2TS_HOLDORDER_LIST_REQ = 10005;</code>
     *
     * <pre>
     * 获取持仓列表请求
     * </pre>
     */
    C2TS_HOLDORDER_LIST_REQ(10005),
    /**
     * <code>C2TS_ENTRUSTORDER_LIST_REQ = 10006;</code>
     *
     * <pre>
     * 获取挂单列表请求
     * </pre>
     */
    C2TS_ENTRUSTORDER_LIST_REQ(10006),
    /**
     * <code>C2TS_DEALORDER_LIST_REQ = 10007;</code>
     *
     * <pre>
     * 获取交易单列表(历史委托列表)请求
     * </pre>
     */
    C2TS_DEALORDER_LIST_REQ(10007),
    /**
     * <code>C2TS_RANK_LIST_REQ = 10008;</code>
     *
     * <pre>
     * 获取排行榜列表请求
     * </pre>
     */
    C2TS_RANK_LIST_REQ(10008),
    /**
     * <code>C2TS_CURRENCY_LIST_REQ = 10009;</code>
     *
     * <pre>
     * 获取账户列表请求请求
     * </pre>
     */
    C2TS_CURRENCY_LIST_REQ(10009),
    /**
     * <code>C2TS_CURRENCYCHANGE_REQ = 10010;</code>
     *
     * <pre>
     * 切换账户请求
     * </pre>
     */
    C2TS_CURRENCYCHANGE_REQ(10010),
    /**
     * <code>C2TS_FOLLOW_LIST_REQ = 10011;</code>
     *
     * <pre>
     * 获取用户跟随列表
     * </pre>
     */
    C2TS_FOLLOW_LIST_REQ(10011),
    /**
     * <code>C2TS_HEARTBEAT_REQ = 10012;</code>
     *
     * <pre>
     * 心跳包
     * </pre>
     */
    C2TS_HEARTBEAT_REQ(10012),
    /**
     * <code>C2TS_LOGOUT_REQ = 10013;</code>
     *
     * <pre>
     * 登出
     * </pre>
     */
    C2TS_LOGOUT_REQ(10013),
    /**
     * <code>C2TS_OPEN_REQ = 10020;</code>
     *
     * <pre>
     *  建仓订单请求
     * </pre>
     */
    C2TS_OPEN_REQ(10020),
    /**
     * <code>C2TS_CLOSE_REQ = 10021;</code>
     *
     * <pre>
     *  平仓订单请求
     * </pre>
     */
    C2TS_CLOSE_REQ(10021),
    /**
     * <code>C2TS_CANCEL_REQ = 10022;</code>
     *
     * <pre>
     *  撤单请求
     * </pre>
     */
    C2TS_CANCEL_REQ(10022),
    /**
     * <code>C2TS_CLOSEALL_REQ = 10023;</code>
     *
     * <pre>
     *  一键平仓(全部)
     * </pre>
     */
    C2TS_CLOSEALL_REQ(10023),
    /**
     * <code>C2TS_BACKHAND_REQ = 10024;</code>
     *
     * <pre>
     * 一键反手(全部)
     * </pre>
     */
    C2TS_BACKHAND_REQ(10024),
    /**
     * <code>C2TS_CLOSEBYINDEX_REQ = 10025;</code>
     *
     * <pre>
     * 根据商品指定方向全平请求(商品全平和一键全平)
     * </pre>
     */
    C2TS_CLOSEBYINDEX_REQ(10025),
    /**
     * <code>C2TS_ADDFOLLOW_REQ = 10030;</code>
     *
     * <pre>
     * 添加跟随请求
     * </pre>
     */
    C2TS_ADDFOLLOW_REQ(10030),
    /**
     * <code>C2TS_UPDATEFOLLOW_REQ = 10031;</code>
     *
     * <pre>
     * 修改跟随请求
     * </pre>
     */
    C2TS_UPDATEFOLLOW_REQ(10031),
    /**
     * <code>C2TS_CANCELFOLLOW_REQ = 10032;</code>
     *
     * <pre>
     * 取消跟随请求
     * </pre>
     */
    C2TS_CANCELFOLLOW_REQ(10032),
    /**
     * <code>C2TS_SETPROFITLOSS_REQ = 10040;</code>
     *
     * <pre>
     * 创建止盈止损请求
     * </pre>
     */
    C2TS_SETPROFITLOSS_REQ(10040),
    /**
     * <code>C2TS_RCS_USERLIST_REQ = 10501;</code>
     *
     * <pre>
     * BEGIN--风控系统-----------------------------------------
     * 用户列表
     * </pre>
     */
    C2TS_RCS_USERLIST_REQ(10501),
    /**
     * <code>C2TS_RCS_USERHOLDORDERLIST_REQ = 10502;</code>
     *
     * <pre>
     * 用户持仓单列表
     * </pre>
     */
    C2TS_RCS_USERHOLDORDERLIST_REQ(10502),
    /**
     * <code>C2TS_RCS_USERENTRUSTORDERLIST_REQ = 10503;</code>
     *
     * <pre>
     * 用户挂单列表
     * </pre>
     */
    C2TS_RCS_USERENTRUSTORDERLIST_REQ(10503),
    /**
     * <code>C2TS_RCS_CLOSEUSER_REQ = 10504;</code>
     *
     * <pre>
     * 一键平仓(单个用户)
     * </pre>
     */
    C2TS_RCS_CLOSEUSER_REQ(10504),
    /**
     * <code>C2TS_RCS_CANCELUSER_REQ = 10505;</code>
     *
     * <pre>
     * 一键撤单(单个用户)
     * </pre>
     */
    C2TS_RCS_CANCELUSER_REQ(10505),
    /**
     * <code>TS2C_LOGIN_RES = 12001;</code>
     *
     * <pre>
     * *************************************************************
     * Trade server to 用户端：
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 登录返回
     * </pre>
     */
    TS2C_LOGIN_RES(12001),
    /**
     * <code>TS2C_MODIFYPWD_RES = 12002;</code>
     *
     * <pre>
     * 更改密码返回
     * </pre>
     */
    TS2C_MODIFYPWD_RES(12002),
    /**
     * <code>TS2C_CONTRACTINFO_LIST_RES = 12003;</code>
     *
     * <pre>
     * 合约列表
     * </pre>
     */
    TS2C_CONTRACTINFO_LIST_RES(12003),
    /**
     * <code>TS2C_CURRENCYRATE_LIST_RES = 12004;</code>
     *
     * <pre>
     * 币种汇率列表
     * </pre>
     */
    TS2C_CURRENCYRATE_LIST_RES(12004),
    /**
     * <code>TS2C_HOLDORDER_LIST_RES = 12005;</code>
     *
     * <pre>
     * 订单列表信息（持仓列表）
     * </pre>
     */
    TS2C_HOLDORDER_LIST_RES(12005),
    /**
     * <code>TS2C_ENTRUSTORDER_LIST_RES = 12006;</code>
     *
     * <pre>
     * 委托单列表（挂单列表）
     * </pre>
     */
    TS2C_ENTRUSTORDER_LIST_RES(12006),
    /**
     * <code>TS2C_DEALORDER_LIST_RES = 12007;</code>
     *
     * <pre>
     * 成交单列表（交易单列表（历史委托列表））
     * </pre>
     */
    TS2C_DEALORDER_LIST_RES(12007),
    /**
     * <code>TS2C_RANK_LIST_RES = 12008;</code>
     *
     * <pre>
     * 排行榜列表
     * </pre>
     */
    TS2C_RANK_LIST_RES(12008),
    /**
     * <code>TS2C_CURRENCY_LIST_RES = 12009;</code>
     *
     * <pre>
     * 账户列表
     * </pre>
     */
    TS2C_CURRENCY_LIST_RES(12009),
    /**
     * <code>TS2C_CURRENCYCHANGE_RES = 12010;</code>
     *
     * <pre>
     * 切换账户返回
     * </pre>
     */
    TS2C_CURRENCYCHANGE_RES(12010),
    /**
     * <code>TS2C_UPDATECURRENCY_LIST_RES = 12011;</code>
     *
     * <pre>
     * 更新账户列表信息
     * </pre>
     */
    TS2C_UPDATECURRENCY_LIST_RES(12011),
    /**
     * <code>TS2C_FOLLOW_LIST_RES = 12012;</code>
     *
     * <pre>
     * 跟随列表
     * </pre>
     */
    TS2C_FOLLOW_LIST_RES(12012),
    /**
     * <code>TS2C_HEARTBEAT_RES = 12013;</code>
     *
     * <pre>
     * 心跳包
     * </pre>
     */
    TS2C_HEARTBEAT_RES(12013),
    /**
     * <code>TS2C_KICKOUT_RES = 12014;</code>
     *
     * <pre>
     * 踢线通知
     * </pre>
     */
    TS2C_KICKOUT_RES(12014),
    /**
     * <code>TS2C_OPEN_RES = 12020;</code>
     *
     * <pre>
     *  建仓返回
     * </pre>
     */
    TS2C_OPEN_RES(12020),
    /**
     * <code>TS2C_CLOSE_RES = 12021;</code>
     *
     * <pre>
     *  平仓返回
     * </pre>
     */
    TS2C_CLOSE_RES(12021),
    /**
     * <code>TS2C_CANCEL_RES = 12022;</code>
     *
     * <pre>
     *  撤单返回
     * </pre>
     */
    TS2C_CANCEL_RES(12022),
    /**
     * <code>TS2C_ADDENTRUST_RES = 12023;</code>
     *
     * <pre>
     * 新增委托返回
     * </pre>
     */
    TS2C_ADDENTRUST_RES(12023),
    /**
     * <code>TS2C_UPDATEENTRUST_RES = 12024;</code>
     *
     * <pre>
     * 修改委托返回
     * </pre>
     */
    TS2C_UPDATEENTRUST_RES(12024),
    /**
     * <code>TS2C_ADDHOLD_RES = 12025;</code>
     *
     * <pre>
     * 新增持仓返回
     * </pre>
     */
    TS2C_ADDHOLD_RES(12025),
    /**
     * <code>TS2C_UPDATEHOLD_RES = 12026;</code>
     *
     * <pre>
     * 修改持仓返回
     * </pre>
     */
    TS2C_UPDATEHOLD_RES(12026),
    /**
     * <code>TS2C_DELETEHOLD_RES = 12027;</code>
     *
     * <pre>
     * 删除持仓返回
     * </pre>
     */
    TS2C_DELETEHOLD_RES(12027),
    /**
     * <code>TS2C_CLOSEALL_RES = 12028;</code>
     *
     * <pre>
     *  一键平仓(全部)
     * </pre>
     */
    TS2C_CLOSEALL_RES(12028),
    /**
     * <code>TS2C_BACKHAND_RES = 12029;</code>
     *
     * <pre>
     *  一键反手(全部)
     * </pre>
     */
    TS2C_BACKHAND_RES(12029),
    /**
     * <code>TS2C_ADDDEAL_RES = 12030;</code>
     *
     * <pre>
     * 新增成交单返回
     * </pre>
     */
    TS2C_ADDDEAL_RES(12030),
    /**
     * <code>TS2C_UPDATEDEAL_RES = 12031;</code>
     *
     * <pre>
     * 修改成交单返回
     * </pre>
     */
    TS2C_UPDATEDEAL_RES(12031),
    /**
     * <code>TS2C_FOLLOWOPERATE_RES = 12035;</code>
     *
     * <pre>
     * 跟随操作返回
     * </pre>
     */
    TS2C_FOLLOWOPERATE_RES(12035),
    /**
     * <code>TS2C_ADDFOLLOW_RES = 12036;</code>
     *
     * <pre>
     * 新增跟随返回
     * </pre>
     */
    TS2C_ADDFOLLOW_RES(12036),
    /**
     * <code>TS2C_UPDATEFOLLOW_RES = 12037;</code>
     *
     * <pre>
     * 修改跟随返回
     * </pre>
     */
    TS2C_UPDATEFOLLOW_RES(12037),
    /**
     * <code>TS2C_DELETEFOLLOW_RES = 12038;</code>
     *
     * <pre>
     * 删除跟随返回
     * </pre>
     */
    TS2C_DELETEFOLLOW_RES(12038),
    /**
     * <code>TS2C_SETPROFITLOSS_RES = 12040;</code>
     *
     * <pre>
     * 设置止盈止损返回
     * </pre>
     */
    TS2C_SETPROFITLOSS_RES(12040),
    /**
     * <code>TS2C_RCS_USERLIST_RES = 12501;</code>
     *
     * <pre>
     * BEGIN--风控系统-----------------------------------------
     * 用户列表
     * </pre>
     */
    TS2C_RCS_USERLIST_RES(12501),
    /**
     * <code>TS2C_RCS_USERHOLDORDERLIST_RES = 12502;</code>
     *
     * <pre>
     * 用户持仓单列表
     * </pre>
     */
    TS2C_RCS_USERHOLDORDERLIST_RES(12502),
    /**
     * <code>TS2C_RCS_USERENTRUSTORDERLIST_RES = 12503;</code>
     *
     * <pre>
     * 用户挂单列表
     * </pre>
     */
    TS2C_RCS_USERENTRUSTORDERLIST_RES(12503),
    /**
     * <code>TS2C_RCS_CLOSEUSER_RES = 12504;</code>
     *
     * <pre>
     * 一键平仓结果(单个用户)
     * </pre>
     */
    TS2C_RCS_CLOSEUSER_RES(12504),
    /**
     * <code>TS2C_RCS_CANCELUSER_RES = 12505;</code>
     *
     * <pre>
     * 一键撤单结果(单个用户)
     * </pre>
     */
    TS2C_RCS_CANCELUSER_RES(12505),
    /**
     * <code>QC2QS_LOGIN_REQ = 13001;</code>
     *
     * <pre>
     * *************************************************************
     * 用户端到QuotesServer：命令
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 登录请求
     * </pre>
     */
    QC2QS_LOGIN_REQ(13001),
    /**
     * <code>QC2QS_SUBMARKET_REQ = 13002;</code>
     *
     * <pre>
     * 订阅行情
     * </pre>
     */
    QC2QS_SUBMARKET_REQ(13002),
    /**
     * <code>QC2QS_UNSUBMARKET_REQ = 13003;</code>
     *
     * <pre>
     * 取消订阅行情
     * </pre>
     */
    QC2QS_UNSUBMARKET_REQ(13003),
    /**
     * <code>QC2QS_HEARTBEAT_REQ = 13004;</code>
     *
     * <pre>
     * 心跳
     * </pre>
     */
    QC2QS_HEARTBEAT_REQ(13004),
    /**
     * <code>QS2QC_LOGIN_RES = 13501;</code>
     *
     * <pre>
     * *************************************************************
     * QuotesServer 到 被连接的用户端：返回
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 登录返回
     * </pre>
     */
    QS2QC_LOGIN_RES(13501),
    /**
     * <code>QS2QC_SUBMARKET_RET = 13502;</code>
     *
     * <pre>
     * 订阅行情返回
     * </pre>
     */
    QS2QC_SUBMARKET_RET(13502),
    /**
     * <code>QS2QC_QUOTE_RES = 13503;</code>
     *
     * <pre>
     * 行情返回
     * </pre>
     */
    QS2QC_QUOTE_RES(13503),
    /**
     * <code>QS2QC_UNSUBMARKET_RET = 13504;</code>
     *
     * <pre>
     * 取消订阅行情返回
     * </pre>
     */
    QS2QC_UNSUBMARKET_RET(13504),
    /**
     * <code>QS2QC_HEARTBEAT_RES = 13505;</code>
     *
     * <pre>
     * 心跳
     * </pre>
     */
    QS2QC_HEARTBEAT_RES(13505),
    /**
     * <code>QS2C_QUOTE_RES = 13550;</code>
     *
     * <pre>
     * *************************************************************
     * QS to C：
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 推送行情
     * </pre>
     */
    QS2C_QUOTE_RES(13550),
    /**
     * <code>TS2TI_OPEN_REQ = 14001;</code>
     *
     * <pre>
     * *************************************************************
     * TS to TI
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 建仓交易请求
     * </pre>
     */
    TS2TI_OPEN_REQ(14001),
    /**
     * <code>TS2TI_CLOSE_REQ = 14002;</code>
     *
     * <pre>
     * 平仓交易请求
     * </pre>
     */
    TS2TI_CLOSE_REQ(14002),
    /**
     * <code>TS2TI_CANCEL_REQ = 14003;</code>
     *
     * <pre>
     * 取消挂单,删除持仓请求
     * </pre>
     */
    TS2TI_CANCEL_REQ(14003),
    /**
     * <code>TI2TS_OPEN_RES = 14501;</code>
     *
     * <pre>
     * *************************************************************
     * TI to TS
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 建仓交易结果
     * </pre>
     */
    TI2TS_OPEN_RES(14501),
    /**
     * <code>TI2TS_CLOSE_RES = 14502;</code>
     *
     * <pre>
     * 平仓交易结果
     * </pre>
     */
    TI2TS_CLOSE_RES(14502),
    /**
     * <code>TI2TS_CANCEL_RES = 14503;</code>
     *
     * <pre>
     * 取消挂单,删除持仓结果
     * </pre>
     */
    TI2TS_CANCEL_RES(14503),
    /**
     * <code>TI2TS_REFER_RES = 14504;</code>
     *
     * <pre>
     * 修改，设置止盈止损的结果
     * </pre>
     */
    TI2TS_REFER_RES(14504),
    /**
     * <code>TI2TS_UPDATE_STATE = 14505;</code>
     *
     * <pre>
     * 修改订单状态(挂单成交)
     * </pre>
     */
    TI2TS_UPDATE_STATE(14505),
    /**
     * <code>TI2TS_ORDER_RETURN = 14506;</code>
     *
     * <pre>
     * 交易单返回
     * </pre>
     */
    TI2TS_ORDER_RETURN(14506),
    /**
     * <code>TI2TS_TRADE_RETURN = 14507;</code>
     *
     * <pre>
     * 成交单返回
     * </pre>
     */
    TI2TS_TRADE_RETURN(14507),
    /**
     * <code>TS2TP_BROKERAGE_REQ = 15001;</code>
     *
     * <pre>
     * 返佣请求
     * </pre>
     */
    TS2TP_BROKERAGE_REQ(15001),
    /**
     * <code>C2KS_KLINELIST_REQ = 15101;</code>
     *
     * <pre>
     * 请求k线
     * </pre>
     */
    C2KS_KLINELIST_REQ(15101),
    /**
     * <code>KS2C_KLINELIST_RET = 15201;</code>
     *
     * <pre>
     * 返回k线
     * </pre>
     */
    KS2C_KLINELIST_RET(15201),
    /**
     * UNRECOGNIZED carries -1 but has no case in forNumber and no _VALUE constant. As a result,
     * forNumber(UNRECOGNIZED.getNumber()) gives null, not UNRECOGNIZED. Code that turns a constant
     * into its number and back cannot rely on getting this constant again.
     */
    UNRECOGNIZED(-1),
    /**
     * This lone semicolon closes the constant list. Java requires it before the fields and methods
     * that follow, so it must stay even if the trailing comma after UNRECOGNIZED is removed.
     */
    ;

    /**
     * <code>CMD_NULL = 0;</code>
     */
    public static final int CMD_NULL_VALUE = 0;
    /**
     * <code>C2TS_LOGIN_REQ = 10001;</code>
     *
     * <pre>
     * 登录请求
     * </pre>
     */
    public static final int C2TS_LOGIN_REQ_VALUE = 10001;
    /**
     * <code>C2TS_MODIFYPWD_REQ = 10002;</code>
     *
     * <pre>
     * 更改密码
     * </pre>
     */
    public static final int C2TS_MODIFYPWD_REQ_VALUE = 10002;
    /**
     * <code>C2TS_CONTRACTINFO_LIST_REQ = 10003;</code>
     *
     * <pre>
     * 获取交易品种信息列表请求（合约列表)
     * </pre>
     */
    public static final int C2TS_CONTRACTINFO_LIST_REQ_VALUE = 10003;
    /**
     * <code>C2TS_CURRENCYRATE_LIST_REQ = 10004;</code>
     *
     * <pre>
     * 获取币种汇率信息表请求
     * </pre>
     */
    public static final int C2TS_CURRENCYRATE_LIST_REQ_VALUE = 10004;
    /**
     * <code>C2TS_HOLDORDER_LIST_REQ = 10005;</code>
     *
     * <pre>
     * 获取持仓列表请求
     * </pre>
     */
    public static final int C2TS_HOLDORDER_LIST_REQ_VALUE = 10005;
    /**
     * <code>C2TS_ENTRUSTORDER_LIST_REQ = 10006;</code>
     *
     * <pre>
     * 获取挂单列表请求
     * </pre>
     */
    public static final int C2TS_ENTRUSTORDER_LIST_REQ_VALUE = 10006;
    /**
     * <code>C2TS_DEALORDER_LIST_REQ = 10007;</code>
     *
     * <pre>
     * 获取交易单列表(历史委托列表)请求
     * </pre>
     */
    public static final int C2TS_DEALORDER_LIST_REQ_VALUE = 10007;
    /**
     * <code>C2TS_RANK_LIST_REQ = 10008;</code>
     *
     * <pre>
     * 获取排行榜列表请求
     * </pre>
     */
    public static final int C2TS_RANK_LIST_REQ_VALUE = 10008;
    /**
     * <code>C2TS_CURRENCY_LIST_REQ = 10009;</code>
     *
     * <pre>
     * 获取账户列表请求请求
     * </pre>
     */
    public static final int C2TS_CURRENCY_LIST_REQ_VALUE = 10009;
    /**
     * <code>C2TS_CURRENCYCHANGE_REQ = 10010;</code>
     *
     * <pre>
     * 切换账户请求
     * </pre>
     */
    public static final int C2TS_CURRENCYCHANGE_REQ_VALUE = 10010;
    /**
     * <code>C2TS_FOLLOW_LIST_REQ = 10011;</code>
     *
     * <pre>
     * 获取用户跟随列表
     * </pre>
     */
    public static final int C2TS_FOLLOW_LIST_REQ_VALUE = 10011;
    /**
     * <code>C2TS_HEARTBEAT_REQ = 10012;</code>
     *
     * <pre>
     * 心跳包
     * </pre>
     */
    public static final int C2TS_HEARTBEAT_REQ_VALUE = 10012;
    /**
     * <code>C2TS_LOGOUT_REQ = 10013;</code>
     *
     * <pre>
     * 登出
     * </pre>
     */
    public static final int C2TS_LOGOUT_REQ_VALUE = 10013;
    /**
     * <code>C2TS_OPEN_REQ = 10020;</code>
     *
     * <pre>
     *  建仓订单请求
     * </pre>
     */
    public static final int C2TS_OPEN_REQ_VALUE = 10020;
    /**
     * <code>C2TS_CLOSE_REQ = 10021;</code>
     *
     * <pre>
     *  平仓订单请求
     * </pre>
     */
    public static final int C2TS_CLOSE_REQ_VALUE = 10021;
    /**
     * <code>C2TS_CANCEL_REQ = 10022;</code>
     *
     * <pre>
     *  撤单请求
     * </pre>
     */
    public static final int C2TS_CANCEL_REQ_VALUE = 10022;
    /**
     * <code>C2TS_CLOSEALL_REQ = 10023;</code>
     *
     * <pre>
     *  一键平仓(全部)
     * </pre>
     */
    public static final int C2TS_CLOSEALL_REQ_VALUE = 10023;
    /**
     * <code>C2TS_BACKHAND_REQ = 10024;</code>
     *
     * <pre>
     * 一键反手(全部)
     * </pre>
     */
    public static final int C2TS_BACKHAND_REQ_VALUE = 10024;
    /**
     * <code>C2TS_CLOSEBYINDEX_REQ = 10025;</code>
     *
     * <pre>
     * 根据商品指定方向全平请求(商品全平和一键全平)
     * </pre>
     */
    public static final int C2TS_CLOSEBYINDEX_REQ_VALUE = 10025;
    /**
     * <code>C2TS_ADDFOLLOW_REQ = 10030;</code>
     *
     * <pre>
     * 添加跟随请求
     * </pre>
     */
    public static final int C2TS_ADDFOLLOW_REQ_VALUE = 10030;
    /**
     * <code>C2TS_UPDATEFOLLOW_REQ = 10031;</code>
     *
     * <pre>
     * 修改跟随请求
     * </pre>
     */
    public static final int C2TS_UPDATEFOLLOW_REQ_VALUE = 10031;
    /**
     * <code>C2TS_CANCELFOLLOW_REQ = 10032;</code>
     *
     * <pre>
     * 取消跟随请求
     * </pre>
     */
    public static final int C2TS_CANCELFOLLOW_REQ_VALUE = 10032;
    /**
     * <code>C2TS_SETPROFITLOSS_REQ = 10040;</code>
     *
     * <pre>
     * 创建止盈止损请求
     * </pre>
     */
    public static final int C2TS_SETPROFITLOSS_REQ_VALUE = 10040;
    /**
     * <code>C2TS_RCS_USERLIST_REQ = 10501;</code>
     *
     * <pre>
     * BEGIN--风控系统-----------------------------------------
     * 用户列表
     * </pre>
     */
    public static final int C2TS_RCS_USERLIST_REQ_VALUE = 10501;
    /**
     * <code>C2TS_RCS_USERHOLDORDERLIST_REQ = 10502;</code>
     *
     * <pre>
     * 用户持仓单列表
     * </pre>
     */
    public static final int C2TS_RCS_USERHOLDORDERLIST_REQ_VALUE = 10502;
    /**
     * <code>C2TS_RCS_USERENTRUSTORDERLIST_REQ = 10503;</code>
     *
     * <pre>
     * 用户挂单列表
     * </pre>
     */
    public static final int C2TS_RCS_USERENTRUSTORDERLIST_REQ_VALUE = 10503;
    /**
     * <code>C2TS_RCS_CLOSEUSER_REQ = 10504;</code>
     *
     * <pre>
     * 一键平仓(单个用户)
     * </pre>
     */
    public static final int C2TS_RCS_CLOSEUSER_REQ_VALUE = 10504;
    /**
     * <code>C2TS_RCS_CANCELUSER_REQ = 10505;</code>
     *
     * <pre>
     * 一键撤单(单个用户)
     * </pre>
     */
    public static final int C2TS_RCS_CANCELUSER_REQ_VALUE = 10505;
    /**
     * <code>TS2C_LOGIN_RES = 12001;</code>
     *
     * <pre>
     * *************************************************************
     * Trade server to 用户端：
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 登录返回
     * </pre>
     */
    public static final int TS2C_LOGIN_RES_VALUE = 12001;
    /**
     * <code>TS2C_MODIFYPWD_RES = 12002;</code>
     *
     * <pre>
     * 更改密码返回
     * </pre>
     */
    public static final int TS2C_MODIFYPWD_RES_VALUE = 12002;
    /**
     * <code>TS2C_CONTRACTINFO_LIST_RES = 12003;</code>
     *
     * <pre>
     * 合约列表
     * </pre>
     */
    public static final int TS2C_CONTRACTINFO_LIST_RES_VALUE = 12003;
    /**
     * <code>TS2C_CURRENCYRATE_LIST_RES = 12004;</code>
     *
     * <pre>
     * 币种汇率列表
     * </pre>
     */
    public static final int TS2C_CURRENCYRATE_LIST_RES_VALUE = 12004;
    /**
     * <code>TS2C_HOLDORDER_LIST_RES = 12005;</code>
     *
     * <pre>
     * 订单列表信息（持仓列表）
     * </pre>
     */
    public static final int TS2C_HOLDORDER_LIST_RES_VALUE = 12005;
    /**
     * <code>TS2C_ENTRUSTORDER_LIST_RES = 12006;</code>
     *
     * <pre>
     * 委托单列表（挂单列表）
     * </pre>
     */
    public static final int TS2C_ENTRUSTORDER_LIST_RES_VALUE = 12006;
    /**
     * <code>TS2C_DEALORDER_LIST_RES = 12007;</code>
     *
     * <pre>
     * 成交单列表（交易单列表（历史委托列表））
     * </pre>
     */
    public static final int TS2C_DEALORDER_LIST_RES_VALUE = 12007;
    /**
     * <code>TS2C_RANK_LIST_RES = 12008;</code>
     *
     * <pre>
     * 排行榜列表
     * </pre>
     */
    public static final int TS2C_RANK_LIST_RES_VALUE = 12008;
    /**
     * <code>TS2C_CURRENCY_LIST_RES = 12009;</code>
     *
     * <pre>
     * 账户列表
     * </pre>
     */
    public static final int TS2C_CURRENCY_LIST_RES_VALUE = 12009;
    /**
     * <code>TS2C_CURRENCYCHANGE_RES = 12010;</code>
     *
     * <pre>
     * 切换账户返回
     * </pre>
     */
    public static final int TS2C_CURRENCYCHANGE_RES_VALUE = 12010;
    /**
     * <code>TS2C_UPDATECURRENCY_LIST_RES = 12011;</code>
     *
     * <pre>
     * 更新账户列表信息
     * </pre>
     */
    public static final int TS2C_UPDATECURRENCY_LIST_RES_VALUE = 12011;
    /**
     * <code>TS2C_FOLLOW_LIST_RES = 12012;</code>
     *
     * <pre>
     * 跟随列表
     * </pre>
     */
    public static final int TS2C_FOLLOW_LIST_RES_VALUE = 12012;
    /**
     * <code>TS2C_HEARTBEAT_RES = 12013;</code>
     *
     * <pre>
     * 心跳包
     * </pre>
     */
    public static final int TS2C_HEARTBEAT_RES_VALUE = 12013;
    /**
     * <code>TS2C_KICKOUT_RES = 12014;</code>
     *
     * <pre>
     * 踢线通知
     * </pre>
     */
    public static final int TS2C_KICKOUT_RES_VALUE = 12014;
    /**
     * <code>TS2C_OPEN_RES = 12020;</code>
     *
     * <pre>
     *  建仓返回
     * </pre>
     */
    public static final int TS2C_OPEN_RES_VALUE = 12020;
    /**
     * <code>TS2C_CLOSE_RES = 12021;</code>
     *
     * <pre>
     *  平仓返回
     * </pre>
     */
    public static final int TS2C_CLOSE_RES_VALUE = 12021;
    /**
     * <code>TS2C_CANCEL_RES = 12022;</code>
     *
     * <pre>
     *  撤单返回
     * </pre>
     */
    public static final int TS2C_CANCEL_RES_VALUE = 12022;
    /**
     * <code>TS2C_ADDENTRUST_RES = 12023;</code>
     *
     * <pre>
     * 新增委托返回
     * </pre>
     */
    public static final int TS2C_ADDENTRUST_RES_VALUE = 12023;
    /**
     * <code>TS2C_UPDATEENTRUST_RES = 12024;</code>
     *
     * <pre>
     * 修改委托返回
     * </pre>
     */
    public static final int TS2C_UPDATEENTRUST_RES_VALUE = 12024;
    /**
     * <code>TS2C_ADDHOLD_RES = 12025;</code>
     *
     * <pre>
     * 新增持仓返回
     * </pre>
     */
    public static final int TS2C_ADDHOLD_RES_VALUE = 12025;
    /**
     * <code>TS2C_UPDATEHOLD_RES = 12026;</code>
     *
     * <pre>
     * 修改持仓返回
     * </pre>
     */
    public static final int TS2C_UPDATEHOLD_RES_VALUE = 12026;
    /**
     * <code>TS2C_DELETEHOLD_RES = 12027;</code>
     *
     * <pre>
     * 删除持仓返回
     * </pre>
     */
    public static final int TS2C_DELETEHOLD_RES_VALUE = 12027;
    /**
     * <code>TS2C_CLOSEALL_RES = 12028;</code>
     *
     * <pre>
     *  一键平仓(全部)
     * </pre>
     */
    public static final int TS2C_CLOSEALL_RES_VALUE = 12028;
    /**
     * <code>TS2C_BACKHAND_RES = 12029;</code>
     *
     * <pre>
     *  一键反手(全部)
     * </pre>
     */
    public static final int TS2C_BACKHAND_RES_VALUE = 12029;
    /**
     * <code>TS2C_ADDDEAL_RES = 12030;</code>
     *
     * <pre>
     * 新增成交单返回
     * </pre>
     */
    public static final int TS2C_ADDDEAL_RES_VALUE = 12030;
    /**
     * <code>TS2C_UPDATEDEAL_RES = 12031;</code>
     *
     * <pre>
     * 修改成交单返回
     * </pre>
     */
    public static final int TS2C_UPDATEDEAL_RES_VALUE = 12031;
    /**
     * <code>TS2C_FOLLOWOPERATE_RES = 12035;</code>
     *
     * <pre>
     * 跟随操作返回
     * </pre>
     */
    public static final int TS2C_FOLLOWOPERATE_RES_VALUE = 12035;
    /**
     * <code>TS2C_ADDFOLLOW_RES = 12036;</code>
     *
     * <pre>
     * 新增跟随返回
     * </pre>
     */
    public static final int TS2C_ADDFOLLOW_RES_VALUE = 12036;
    /**
     * <code>TS2C_UPDATEFOLLOW_RES = 12037;</code>
     *
     * <pre>
     * 修改跟随返回
     * </pre>
     */
    public static final int TS2C_UPDATEFOLLOW_RES_VALUE = 12037;
    /**
     * <code>TS2C_DELETEFOLLOW_RES = 12038;</code>
     *
     * <pre>
     * 删除跟随返回
     * </pre>
     */
    public static final int TS2C_DELETEFOLLOW_RES_VALUE = 12038;
    /**
     * <code>TS2C_SETPROFITLOSS_RES = 12040;</code>
     *
     * <pre>
     * 设置止盈止损返回
     * </pre>
     */
    public static final int TS2C_SETPROFITLOSS_RES_VALUE = 12040;
    /**
     * <code>TS2C_RCS_USERLIST_RES = 12501;</code>
     *
     * <pre>
     * BEGIN--风控系统-----------------------------------------
     * 用户列表
     * </pre>
     */
    public static final int TS2C_RCS_USERLIST_RES_VALUE = 12501;
    /**
     * <code>TS2C_RCS_USERHOLDORDERLIST_RES = 12502;</code>
     *
     * <pre>
     * 用户持仓单列表
     * </pre>
     */
    public static final int TS2C_RCS_USERHOLDORDERLIST_RES_VALUE = 12502;
    /**
     * <code>TS2C_RCS_USERENTRUSTORDERLIST_RES = 12503;</code>
     *
     * <pre>
     * 用户挂单列表
     * </pre>
     */
    public static final int TS2C_RCS_USERENTRUSTORDERLIST_RES_VALUE = 12503;
    /**
     * <code>TS2C_RCS_CLOSEUSER_RES = 12504;</code>
     *
     * <pre>
     * 一键平仓结果(单个用户)
     * </pre>
     */
    public static final int TS2C_RCS_CLOSEUSER_RES_VALUE = 12504;
    /**
     * <code>TS2C_RCS_CANCELUSER_RES = 12505;</code>
     *
     * <pre>
     * 一键撤单结果(单个用户)
     * </pre>
     */
    public static final int TS2C_RCS_CANCELUSER_RES_VALUE = 12505;
    /**
     * <code>QC2QS_LOGIN_REQ = 13001;</code>
     *
     * <pre>
     * *************************************************************
     * 用户端到QuotesServer：命令
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 登录请求
     * </pre>
     */
    public static final int QC2QS_LOGIN_REQ_VALUE = 13001;
    /**
     * <code>QC2QS_SUBMARKET_REQ = 13002;</code>
     *
     * <pre>
     * 订阅行情
     * </pre>
     */
    public static final int QC2QS_SUBMARKET_REQ_VALUE = 13002;
    /**
     * <code>QC2QS_UNSUBMARKET_REQ = 13003;</code>
     *
     * <pre>
     * 取消订阅行情
     * </pre>
     */
    public static final int QC2QS_UNSUBMARKET_REQ_VALUE = 13003;
    /**
     * <code>QC2QS_HEARTBEAT_REQ = 13004;</code>
     *
     * <pre>
     * 心跳
     * </pre>
     */
    public static final int QC2QS_HEARTBEAT_REQ_VALUE = 13004;
    /**
     * <code>QS2QC_LOGIN_RES = 13501;</code>
     *
     * <pre>
     * *************************************************************
     * QuotesServer 到 被连接的用户端：返回
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 登录返回
     * </pre>
     */
    public static final int QS2QC_LOGIN_RES_VALUE = 13501;
    /**
     * <code>QS2QC_SUBMARKET_RET = 13502;</code>
     *
     * <pre>
     * 订阅行情返回
     * </pre>
     */
    public static final int QS2QC_SUBMARKET_RET_VALUE = 13502;
    /**
     * <code>QS2QC_QUOTE_RES = 13503;</code>
     *
     * <pre>
     * 行情返回
     * </pre>
     */
    public static final int QS2QC_QUOTE_RES_VALUE = 13503;
    /**
     * <code>QS2QC_UNSUBMARKET_RET = 13504;</code>
     *
     * <pre>
     * 取消订阅行情返回
     * </pre>
     */
    public static final int QS2QC_UNSUBMARKET_RET_VALUE = 13504;
    /**
     * <code>QS2QC_HEARTBEAT_RES = 13505;</code>
     *
     * <pre>
     * 心跳
     * </pre>
     */
    public static final int QS2QC_HEARTBEAT_RES_VALUE = 13505;
    /**
     * <code>QS2C_QUOTE_RES = 13550;</code>
     *
     * <pre>
     * *************************************************************
     * QS to C：
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 推送行情
     * </pre>
     */
    public static final int QS2C_QUOTE_RES_VALUE = 13550;
    /**
     * <code>TS2TI_OPEN_REQ = 14001;</code>
     *
     * <pre>
     * *************************************************************
     * TS to TI
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 建仓交易请求
     * </pre>
     */
    public static final int TS2TI_OPEN_REQ_VALUE = 14001;
    /**
     * <code>TS2TI_CLOSE_REQ = 14002;</code>
     *
     * <pre>
     * 平仓交易请求
     * </pre>
     */
    public static final int TS2TI_CLOSE_REQ_VALUE = 14002;
    /**
     * <code>TS2TI_CANCEL_REQ = 14003;</code>
     *
     * <pre>
     * 取消挂单,删除持仓请求
     * </pre>
     */
    public static final int TS2TI_CANCEL_REQ_VALUE = 14003;
    /**
     * <code>TI2TS_OPEN_RES = 14501;</code>
     *
     * <pre>
     * *************************************************************
     * TI to TS
     * *************************************************************
     * </pre>
     *
     * <pre>
     * 建仓交易结果
     * </pre>
     */
    public static final int TI2TS_OPEN_RES_VALUE = 14501;
    /**
     * <code>TI2TS_CLOSE_RES = 14502;</code>
     *
     * <pre>
     * 平仓交易结果
     * </pre>
     */
    public static final int TI2TS_CLOSE_RES_VALUE = 14502;
    /**
     * <code>TI2TS_CANCEL_RES = 14503;</code>
     *
     * <pre>
     * 取消挂单,删除持仓结果
     * </pre>
     */
    public static final int TI2TS_CANCEL_RES_VALUE = 14503;
    /**
     * <code>TI2TS_REFER_RES = 14504;</code>
     *
     * <pre>
     * 修改，设置止盈止损的结果
     * </pre>
     */
    public static final int TI2TS_REFER_RES_VALUE = 14504;
    /**
     * <code>TI2TS_UPDATE_STATE = 14505;</code>
     *
     * <pre>
     * 修改订单状态(挂单成交)
     * </pre>
     */
    public static final int TI2TS_UPDATE_STATE_VALUE = 14505;
    /**
     * <code>TI2TS_ORDER_RETURN = 14506;</code>
     *
     * <pre>
     * 交易单返回
     * </pre>
     */
    public static final int TI2TS_ORDER_RETURN_VALUE = 14506;
    /**
     * <code>TI2TS_TRADE_RETURN = 14507;</code>
     *
     * <pre>
     * 成交单返回
     * </pre>
     */
    public static final int TI2TS_TRADE_RETURN_VALUE = 14507;
    /**
     * <code>TS2TP_BROKERAGE_REQ = 15001;</code>
     *
     * <pre>
     * 返佣请求
     * </pre>
     */
    public static final int TS2TP_BROKERAGE_REQ_VALUE = 15001;
    /**
     * <code>C2KS_KLINELIST_REQ = 15101;</code>
     *
     * <pre>
     * 请求k线
     * </pre>
     */
    public static final int C2KS_KLINELIST_REQ_VALUE = 15101;
    /**
     * <code>KS2C_KLINELIST_RET = 15201;</code>
     *
     * <pre>
     * 返回k线
     * </pre>
     */
    public static final int KS2C_KLINELIST_RET_VALUE = 15201;


    @java.lang.Override
    public final int getNumber() {
      // Returns the stored number for every constant, with no special case for UNRECOGNIZED. That
      // constant yields -1 here instead of raising an error, so a caller that writes this number
      // out would send -1 as a command ID.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static EnmCmdID valueOf(int value) {
      // Only forwards to forNumber, so an unknown number gives null here too. This overloads, and
      // does not replace, the valueOf(String) that every Java enum has. That one looks up by
      // constant name and throws IllegalArgumentException for an unknown name, instead of
      // returning null.
      return forNumber(value);
    }

    /**
     * Looks up a constant by its wire number and returns null for any number no constant carries.
     * Callers that index into maps or switch on the result must test for null first.
     */
    public static EnmCmdID forNumber(int value) {
      // Each command number is written in three places: the constant's constructor argument, its
      // _VALUE field, and a case in this switch. All three must change together. A number repeated
      // here fails to compile as a duplicate case label. Two constants given the same constructor
      // argument would compile without complaint, and only the first case would ever be found.
      switch (value) {
        // Zero resolves to CMD_NULL, not null. Under proto3, zero is also the value an unset enum
        // field reads as, so CMD_NULL is what a message with no command set carries. It is not a
        // command of its own.
        case 0: return CMD_NULL;
        case 10001: return C2TS_LOGIN_REQ;
        case 10002: return C2TS_MODIFYPWD_REQ;
        case 10003: return C2TS_CONTRACTINFO_LIST_REQ;
        case 10004: return C2TS_CURRENCYRATE_LIST_REQ;
        case 10005: return C2TS_HOLDORDER_LIST_REQ;
        case 10006: return C2TS_ENTRUSTORDER_LIST_REQ;
        case 10007: return C2TS_DEALORDER_LIST_REQ;
        case 10008: return C2TS_RANK_LIST_REQ;
        case 10009: return C2TS_CURRENCY_LIST_REQ;
        case 10010: return C2TS_CURRENCYCHANGE_REQ;
        case 10011: return C2TS_FOLLOW_LIST_REQ;
        case 10012: return C2TS_HEARTBEAT_REQ;
        case 10013: return C2TS_LOGOUT_REQ;
        // Numbers 10014 to 10019 are unassigned, and order commands resume at 10020. A message
        // carrying any number in that gap resolves to null. The same holds for 10026 to 10029,
        // 10033 to 10039, and 10041 to 10500.
        case 10020: return C2TS_OPEN_REQ;
        case 10021: return C2TS_CLOSE_REQ;
        case 10022: return C2TS_CANCEL_REQ;
        case 10023: return C2TS_CLOSEALL_REQ;
        case 10024: return C2TS_BACKHAND_REQ;
        case 10025: return C2TS_CLOSEBYINDEX_REQ;
        case 10030: return C2TS_ADDFOLLOW_REQ;
        case 10031: return C2TS_UPDATEFOLLOW_REQ;
        case 10032: return C2TS_CANCELFOLLOW_REQ;
        case 10040: return C2TS_SETPROFITLOSS_REQ;
        // The jump from 10040 to 10501 starts the risk-control block, as the constant comments
        // mark it. Its five numbers line up one to one with the replies 12501 to 12505, so 10504
        // is answered by 12504.
        case 10501: return C2TS_RCS_USERLIST_REQ;
        case 10502: return C2TS_RCS_USERHOLDORDERLIST_REQ;
        case 10503: return C2TS_RCS_USERENTRUSTORDERLIST_REQ;
        case 10504: return C2TS_RCS_CLOSEUSER_REQ;
        case 10505: return C2TS_RCS_CANCELUSER_REQ;
        // Trade-server replies start at 12001. Some sit exactly 2000 above their request: login
        // goes from 10001 to 12001, and the contract list from 10003 to 12003. The offset is not a
        // rule to compute with, though. Heartbeat 10012 is answered by 12013, logout 10013 has no
        // reply constant, and 12011 and 12014 have no request. Pair requests and replies by name.
        case 12001: return TS2C_LOGIN_RES;
        case 12002: return TS2C_MODIFYPWD_RES;
        case 12003: return TS2C_CONTRACTINFO_LIST_RES;
        case 12004: return TS2C_CURRENCYRATE_LIST_RES;
        case 12005: return TS2C_HOLDORDER_LIST_RES;
        case 12006: return TS2C_ENTRUSTORDER_LIST_RES;
        case 12007: return TS2C_DEALORDER_LIST_RES;
        case 12008: return TS2C_RANK_LIST_RES;
        case 12009: return TS2C_CURRENCY_LIST_RES;
        case 12010: return TS2C_CURRENCYCHANGE_RES;
        case 12011: return TS2C_UPDATECURRENCY_LIST_RES;
        case 12012: return TS2C_FOLLOW_LIST_RES;
        case 12013: return TS2C_HEARTBEAT_RES;
        case 12014: return TS2C_KICKOUT_RES;
        case 12020: return TS2C_OPEN_RES;
        case 12021: return TS2C_CLOSE_RES;
        case 12022: return TS2C_CANCEL_RES;
        case 12023: return TS2C_ADDENTRUST_RES;
        case 12024: return TS2C_UPDATEENTRUST_RES;
        case 12025: return TS2C_ADDHOLD_RES;
        case 12026: return TS2C_UPDATEHOLD_RES;
        case 12027: return TS2C_DELETEHOLD_RES;
        case 12028: return TS2C_CLOSEALL_RES;
        case 12029: return TS2C_BACKHAND_RES;
        case 12030: return TS2C_ADDDEAL_RES;
        case 12031: return TS2C_UPDATEDEAL_RES;
        case 12035: return TS2C_FOLLOWOPERATE_RES;
        case 12036: return TS2C_ADDFOLLOW_RES;
        case 12037: return TS2C_UPDATEFOLLOW_RES;
        case 12038: return TS2C_DELETEFOLLOW_RES;
        case 12040: return TS2C_SETPROFITLOSS_RES;
        case 12501: return TS2C_RCS_USERLIST_RES;
        case 12502: return TS2C_RCS_USERHOLDORDERLIST_RES;
        case 12503: return TS2C_RCS_USERENTRUSTORDERLIST_RES;
        case 12504: return TS2C_RCS_CLOSEUSER_RES;
        case 12505: return TS2C_RCS_CANCELUSER_RES;
        // Quote-server requests use 13001 to 13004 and replies start at 13501. Again the pairing
        // is by name, not offset. Login goes from 13001 to 13501 and subscribe from 13002 to
        // 13502. Unsubscribe 13003 is answered by 13504, heartbeat 13004 by 13505, and 13503
        // carries quotes with no request of its own.
        case 13001: return QC2QS_LOGIN_REQ;
        case 13002: return QC2QS_SUBMARKET_REQ;
        case 13003: return QC2QS_UNSUBMARKET_REQ;
        case 13004: return QC2QS_HEARTBEAT_REQ;
        case 13501: return QS2QC_LOGIN_RES;
        case 13502: return QS2QC_SUBMARKET_RET;
        case 13503: return QS2QC_QUOTE_RES;
        case 13504: return QS2QC_UNSUBMARKET_RET;
        case 13505: return QS2QC_HEARTBEAT_RES;
        // 13550 lies outside both quote-server ranges above. It is the only QS-to-C number,
        // separate from the QS-to-QC replies 13501 to 13505.
        case 13550: return QS2C_QUOTE_RES;
        // The TS-to-TI requests 14001 to 14003 and the TI-to-TS results from 14501 share their
        // last digit only for open, close and cancel: 14001 with 14501, 14002 with 14502, 14003
        // with 14503. The results 14504 to 14507 have no request counterpart in this enum.
        case 14001: return TS2TI_OPEN_REQ;
        case 14002: return TS2TI_CLOSE_REQ;
        case 14003: return TS2TI_CANCEL_REQ;
        case 14501: return TI2TS_OPEN_RES;
        case 14502: return TI2TS_CLOSE_RES;
        case 14503: return TI2TS_CANCEL_RES;
        case 14504: return TI2TS_REFER_RES;
        case 14505: return TI2TS_UPDATE_STATE;
        case 14506: return TI2TS_ORDER_RETURN;
        case 14507: return TI2TS_TRADE_RETURN;
        // The last three numbers stand alone. 15001 has no reply constant. The K-line request
        // 15101 is answered by 15201, which is 100 apart and follows neither the 2000 nor the 500
        // spacing used above.
        case 15001: return TS2TP_BROKERAGE_REQ;
        case 15101: return C2KS_KLINELIST_REQ;
        case 15201: return KS2C_KLINELIST_RET;
        // Every number without a case lands here and comes back as null. That covers the gaps
        // between blocks (for example 10014 to 10019 or 12015 to 12019), any negative number, and
        // -1 itself. So forNumber never returns UNRECOGNIZED, and every caller, including
        // valueOf(int) and the value map below, passes null on to code that must check for it.
        default: return null;
      }
    }

    /**
     * Exposes the number lookup through protobuf's EnumLiteMap interface. It returns the same
     * shared instance on every call, so callers may hold on to it.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<EnmCmdID>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * This map is a static field. Java creates all enum constants before it initialises any other
     * static field, so the map is still null while the constructors run. The constructor must
     * therefore never read it. The _VALUE constants are compile-time constants and do not have
     * this restriction.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        EnmCmdID> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EnmCmdID>() {
            // Called with numbers taken from incoming data. Returns exactly what forNumber
            // returns, null included for unassigned numbers and for -1.
            public EnmCmdID findValueByNumber(int number) {
              // Delegating keeps a single lookup table. A case added to forNumber is seen by the
              // map with no further change, and both return null for the same unknown numbers.
              return EnmCmdID.forNumber(number);
            }
          };

    /**
     * Set once per constant and never changed afterwards. getNumber reads it directly, so each
     * constant's number is fixed for the life of the program.
     */
    private final int value;

    /**
     * Enum constructors are implicitly private, so only the constant list above can supply
     * numbers. Nothing here checks the argument against the switch in forNumber or against the
     * _VALUE fields.
     */
    private EnmCmdID(int value) {
      this.value = value;
    }
  }
}
