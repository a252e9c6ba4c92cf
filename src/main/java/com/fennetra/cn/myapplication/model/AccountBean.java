/*
 * Holds one account summary for a single currency as nine plain strings: currency type, static and
 * dynamic equity, close, actual and position profit or loss, overnight fee, available funds and
 * currency conversion. Every value is set through the all-argument constructor or the setters and
 * read back unchanged. The class does no parsing, formatting or validation, so callers must format
 * numbers before storing them.
 */
package com.fennetra.cn.myapplication.model;

/**
 * Mutable bean with no default constructor, so every instance starts from the nine-argument
 * constructor.
 */
public class AccountBean {

    /**
     * 币种类型
     */
    private String userMoneyType;
    /**
     * 净资产
     */
    private String userJingTaiQuanYi;

    /**
     * 平仓盈亏
     */
    private String userPingCangYingKui;
    /**
     * 实际盈亏
     */
    private String userShiJIYingKui;
    /**
     * 持仓盈亏
     */
    private String userChiCangYingKui;
    /**
     * 动态权益
     */
    private String userDongTaiQuanYi;
    /**
     * 隔夜费
     */
    private String userGeYeFei;
    /**
     * 可用资金
     */
    private String userKeYongZiJin;
    /**
     * 货币转换
     */
    private String userHuoBiZhuanHuan;


    /**
     * Arguments are assigned in the same order as the fields are declared. Since all nine are
     * Strings, swapping two arguments still compiles and stores the values in the wrong fields.
     * Null is accepted for any of them.
     */
    public AccountBean(String userMoneyType, String userJingTaiQuanYi, String userPingCangYingKui, String userShiJIYingKui, String userChiCangYingKui, String userDongTaiQuanYi, String userGeYeFei, String userKeYongZiJin, String userHuoBiZhuanHuan) {
        this.userMoneyType = userMoneyType;
        this.userJingTaiQuanYi = userJingTaiQuanYi;
        this.userPingCangYingKui = userPingCangYingKui;
        this.userShiJIYingKui = userShiJIYingKui;
        this.userChiCangYingKui = userChiCangYingKui;
        this.userDongTaiQuanYi = userDongTaiQuanYi;
        this.userGeYeFei = userGeYeFei;
        this.userKeYongZiJin = userKeYongZiJin;
        this.userHuoBiZhuanHuan = userHuoBiZhuanHuan;
    }

    /**
     * Getters return the stored reference as it is, so a null passed in comes back as null.
     */
    public String getUserMoneyType() {
        return userMoneyType;
    }

    /**
     * Each setter overwrites a single field and leaves the others untouched.
     */
    public void setUserMoneyType(String userMoneyType) {
        this.userMoneyType = userMoneyType;
    }

    public String getUserJingTaiQuanYi() {
        return userJingTaiQuanYi;
    }

    public void setUserJingTaiQuanYi(String userJingTaiQuanYi) {
        this.userJingTaiQuanYi = userJingTaiQuanYi;
    }

    public String getUserPingCangYingKui() {
        return userPingCangYingKui;
    }

    public void setUserPingCangYingKui(String userPingCangYingKui) {
        this.userPingCangYingKui = userPingCangYingKui;
    }

    public String getUserShiJIYingKui() {
        return userShiJIYingKui;
    }

    public void setUserShiJIYingKui(String userShiJIYingKui) {
        this.userShiJIYingKui = userShiJIYingKui;
    }

    public String getUserChiCangYingKui() {
        return userChiCangYingKui;
    }

    public void setUserChiCangYingKui(String userChiCangYingKui) {
        this.userChiCangYingKui = userChiCangYingKui;
    }

    public String getUserDongTaiQuanYi() {
        return userDongTaiQuanYi;
    }

    public void setUserDongTaiQuanYi(String userDongTaiQuanYi) {
        this.userDongTaiQuanYi = userDongTaiQuanYi;
    }

    public String getUserGeYeFei() {
        return userGeYeFei;
    }

    public void setUserGeYeFei(String userGeYeFei) {
        this.userGeYeFei = userGeYeFei;
    }

    public String getUserKeYongZiJin() {
        return userKeYongZiJin;
    }

    public void setUserKeYongZiJin(String userKeYongZiJin) {
        this.userKeYongZiJin = userKeYongZiJin;
    }

    public String getUserHuoBiZhuanHuan() {
        return userHuoBiZhuanHuan;
    }

    public void setUserHuoBiZhuanHuan(String userHuoBiZhuanHuan) {
        this.userHuoBiZhuanHuan = userHuoBiZhuanHuan;
    }
}
