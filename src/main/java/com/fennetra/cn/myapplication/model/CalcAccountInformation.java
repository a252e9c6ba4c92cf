/*
 * Computes the account summary for one currency from lists held statically on MainManager:
 * currency totals, hold orders, entrust orders, deal orders and contract definitions. Setting the
 * currency id at once clears the data list and refills it with eight strings: net funds, available
 * funds, margin, close line, overnight line, close profit, hold profit and a risk percentage.
 * Margin and both lines are per-contract rates multiplied by quantities and summed over hold
 * orders and filtered entrust orders, or come from the currency totals when both lists are empty.
 * MainManager's lists must be filled before setCurrencyId is called.
 */
package com.fennetra.cn.myapplication.model;

import com.fennetra.cn.myapplication.utils.DoubleUtil;

import cts.CtsMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalcAccountInformation {

    /**
     * Ids 1 to 4 map to entries 0 to 3 of MainManager.mCurrencyList. Any other value makes every
     * currency-total lookup return 0.
     */
    private int CurrencyId;

    /**
     * Output of eight strings in a fixed order that callers read by position; it is cleared and
     * rebuilt on every setCurrencyId call.
     */
    private List<String> mData = new ArrayList<>();

    public int getCurrencyId() {
        return CurrencyId;
    }

    /**
     * Storing the id also recomputes mData synchronously, so reading getmData before this call
     * gives an empty or stale list.
     */
    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
        getAccountInfoFromCurrencyId(CurrencyId);
    }


    public List<String> getmData() {
        return mData;
    }

    /**
     * The next setCurrencyId clears and refills whichever list was set here.
     */
    public void setmData(List<String> mData) {
        this.mData = mData;
    }


    /**
     * Clears first, then adds the eight values in a fixed sequence. Inserting another add between
     * them shifts every later index.
     */
    private void getAccountInfoFromCurrencyId( int currency_category) {
        mData.clear();


        // A null mHoldOrderList yields an empty filtered list. entrustOrderList must be non-null
        // because its filter calls size() on it directly.
        List<CtsMsg.HoldOrder> holdOrderByMoneyType = getHoldOrderByMoneyType(MainManager.mHoldOrderList, currency_category);
        List<CtsMsg.EntrustOrder> entrustOrderByMoneyType = getEntrustOrderByMoneyType(MainManager.entrustOrderList, currency_category);

        //--- 净资产  = 账号资金 + 持仓总盈亏 ---
        double accountMoney = getAccountMoney(currency_category);
        // funds uses the currency-level profit and is used only to decide whether the risk rate is
        // forced to 0.00%. The net funds reported below use the summed hold-order profit instead.
        double currencyProfit = getFloatProfit(currency_category);
        double funds = DoubleUtil.add(accountMoney, currencyProfit);

        double cautionMoney;//单元格数据为=持仓单的保证金+委托单的保证金
        double closeLineMoney; //单元格数据为=持仓单的平仓线+委托单的平仓线
        double overNightCautionMoney; //单元格数据为=持仓单的隔夜线+委托单的隔夜线

        //===== 持仓单和委托单为空 ====
                /* 持仓单和委托单都为空这种情况，
                显示的保证金是持仓表里默认的保证金。
                默认平仓线是持仓表里默认的平仓线
                默认隔夜线是持仓表里默认的隔夜线
            */


        if (holdOrderByMoneyType.size() == 0 && entrustOrderByMoneyType.size() == 0) {

            // Both filtered lists are empty here, so the currency's default margin, close line and
            // overnight line are taken from mCurrencyList. The entrust check uses the
            // state-filtered list, so entrust orders in other states do not stop this fallback.
            cautionMoney = getDefaultCautionMoney(currency_category);//默认的保证金
            closeLineMoney = getDefaultOverLoadMoney(currency_category);//默认的平仓线
            overNightCautionMoney = getDefaultOverNightMoney(currency_category);//默认的隔夜线

        } else {

            // Tags 0, 1 and 2 select the open line, close line and overnight line per contract.
            // Example: 3 closable lots at 100 plus 2 unfilled entrust lots at 100 give a margin of
            // 500.
            double positionCaution = getPositionRecordCautionMoney(holdOrderByMoneyType, 0);//持仓表的保证金
            double proxyCaution = getProxyOrderCautionMoney(entrustOrderByMoneyType, 0);//委托表的保证金
            cautionMoney = DoubleUtil.add(positionCaution, proxyCaution);

            double positionCloseLine = getPositionRecordCautionMoney(holdOrderByMoneyType, 1); //持仓表的平仓线
            double proxyCloseLine = getProxyOrderCautionMoney(entrustOrderByMoneyType, 1);//委托表的平仓线
            closeLineMoney = DoubleUtil.add(positionCloseLine, proxyCloseLine);

            double overNightPositionCaution = getPositionRecordCautionMoney(holdOrderByMoneyType, 2);//持仓表的隔夜线
            double overNightProxyCaution = getProxyOrderCautionMoney(entrustOrderByMoneyType, 2);//委托表的隔夜线
            overNightCautionMoney = DoubleUtil.add(overNightPositionCaution, overNightProxyCaution);


        }


        //===== 持仓总盈亏
        double floatProfit = getFloatProfitTotal(currency_category);

        //===== 单元格数据为=资金+持仓总盈亏
        double accountFunds = DoubleUtil.add(accountMoney, floatProfit);

        //====== 可用数 = 账号资金 + 持仓总盈亏 - 保证金
        double canUserMoney = DoubleUtil.sub(accountFunds, cautionMoney);
        // 平仓盈亏
        double closeOrderProfit = getCloseProfit(currency_category);

        // Example: account money 10000 and summed hold profit -500 give funds of 9500, and with a
        // margin of 500 the available amount is 9000. Each value passes through DoubleUtil.big2,
        // so the list holds strings rather than numbers.
        mData.add(DoubleUtil.big2(accountFunds));  //资金=净资产

        mData.add(DoubleUtil.big2(canUserMoney)); //可用数=净资产-保证金

        mData.add(DoubleUtil.big2(cautionMoney)); //保证金=持仓表保证金+委托表保证金

        mData.add(DoubleUtil.big2(closeLineMoney)); //平仓线=持仓表的平仓线+委托表的平仓线

        mData.add(DoubleUtil.big2(overNightCautionMoney)); //隔夜线=持仓表的隔夜线+委托表的隔夜线

        mData.add(DoubleUtil.big2(closeOrderProfit)); //平仓盈亏=所有平仓盈亏的和

        mData.add(DoubleUtil.big2(floatProfit)); //持仓盈亏=持仓表总的盈亏


        // Exact double comparison: only money plus currency profit of exactly zero takes this
        // branch.
        if (funds == 0) {
            String riskRate = "0.00%";
            mData.add(riskRate);
        } else {
            // accountFunds can be zero even when funds is not, because the two use different
            // profit sources. The nonzero check keeps the division below from yielding Infinity or
            // NaN.
            if (!"".equals(accountFunds) && accountFunds != 0) {
                // The risk rate is the close line divided by net funds, as a percentage rounded
                // half-up to two places. Example: 250 / 1000 gives 25.0, which Double.toString
                // renders as "25.0%", while 1 / 3 gives "33.33%".
                double riskPercent = (closeLineMoney / accountFunds) * 100.00;
                BigDecimal bigDecimal = new BigDecimal(riskPercent);
                String riskRate = Double.toString(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                mData.add(riskRate + "%");

            } else {

                mData.add("0.00%");
            }

        }


    }


    /**
     * Returns a new list of the hold orders whose currency id equals moneyType, keeping the input
     * order; a null input gives an empty list.
     */
    private List<CtsMsg.HoldOrder> getHoldOrderByMoneyType(List<CtsMsg.HoldOrder> list, int moneyType) {
        List<CtsMsg.HoldOrder> holdOrders = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CtsMsg.HoldOrder holdOrder = list.get(i);
                if (holdOrder.getCurrencyID() == moneyType) {
                    holdOrders.add(holdOrder);
                }
            }
        }

        return holdOrders;
    }

    /**
     * Keeps entrust orders of the requested currency whose state is 3, -1, 6, 8 or 9, so orders in
     * any other state never enter the margin or line totals. The input list must be non-null.
     */
    private List<CtsMsg.EntrustOrder> getEntrustOrderByMoneyType(List<CtsMsg.EntrustOrder> list, int moneyType) {
        List<CtsMsg.EntrustOrder> entrustOrders = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CtsMsg.EntrustOrder entrustOrder = list.get(i);
                if (entrustOrder.getCurrencyID() == moneyType) {
                    // ---只拿这些状态的委托单 ----

                    int state = entrustOrder.getState();//报单状态
                    if (state == 3 || state == -1 || state == 6 || state == 8 || state == 9) {
                        entrustOrders.add(entrustOrder);
                    }
                }
            }
        }

        return entrustOrders;
    }

    /**
     * 根据币种类型获取账号资金
     *
     * @param moneyTag 币种信息标签
     */
    private double getAccountMoney(int moneyTag) {

        double accountMoney = 0;

        // Ids 1 to 4 read entries 0 to 3, so mCurrencyList must have at least as many entries as
        // the id; any other id returns 0.
        switch (moneyTag) {
            case 1:
                accountMoney = MainManager.mCurrencyList.get(0).getNum();
                break;
            case 2:
                accountMoney = MainManager.mCurrencyList.get(1).getNum();
                break;
            case 3:
                accountMoney = MainManager.mCurrencyList.get(2).getNum();
                break;
            case 4:
                accountMoney = MainManager.mCurrencyList.get(3).getNum();
                break;
        }
        return accountMoney;
    }

    /**
     * Same id-to-index mapping as getAccountMoney, reading the currency's profit total.
     */
    private double getFloatProfit(int moneyId) {

        double floatProfit = 0;

        switch (moneyId) {
            case 1:
                floatProfit = MainManager.mCurrencyList.get(0).getProfit();
                break;
            case 2:
                floatProfit = MainManager.mCurrencyList.get(1).getProfit();
                break;

            case 3:
                floatProfit = MainManager.mCurrencyList.get(2).getProfit();
                break;
            case 4:
                floatProfit = MainManager.mCurrencyList.get(3).getProfit();
                break;
        }
        return floatProfit;
    }

    /**
     * Default margin from the deposit field of the currency entry, with the same id mapping.
     */
    private double getDefaultCautionMoney(int currencyId) {

        double cautionMoney = 0;

        switch (currencyId) {
            case 1:
                cautionMoney = MainManager.mCurrencyList.get(0).getDeposit();
                break;
            case 2:
                cautionMoney = MainManager.mCurrencyList.get(1).getDeposit();
                break;

            case 3:
                cautionMoney = MainManager.mCurrencyList.get(2).getDeposit();
                break;
            case 4:
                cautionMoney = MainManager.mCurrencyList.get(3).getDeposit();
                break;
        }

        return cautionMoney;
    }


    /**
     * Default close line from the overload field of the currency entry, with the same id mapping.
     */
    private double getDefaultOverLoadMoney(int currencyId) {

        double cautionMoney = 0;

        switch (currencyId) {
            case 1:
                cautionMoney = MainManager.mCurrencyList.get(0).getOverload();
                break;
            case 2:
                cautionMoney = MainManager.mCurrencyList.get(1).getOverload();
                break;

            case 3:
                cautionMoney = MainManager.mCurrencyList.get(2).getOverload();
                break;
            case 4:
                cautionMoney = MainManager.mCurrencyList.get(3).getOverload();
                break;
        }

        return cautionMoney;
    }


    /**
     * Default overnight line from the overnight field of the currency entry, with the same id
     * mapping.
     */
    private double getDefaultOverNightMoney(int currencyId) {

        double cautionMoney = 0;

        switch (currencyId) {
            case 1:
                cautionMoney = MainManager.mCurrencyList.get(0).getOvernight();
                break;
            case 2:
                cautionMoney = MainManager.mCurrencyList.get(1).getOvernight();
                break;

            case 3:
                cautionMoney = MainManager.mCurrencyList.get(2).getOvernight();
                break;
            case 4:
                cautionMoney = MainManager.mCurrencyList.get(3).getOvernight();
                break;
        }

        return cautionMoney;
    }


    /**
     * 计算当前持仓的保证金
     */
    private double getPositionRecordCautionMoney(List<CtsMsg.HoldOrder> holdOrders, int tag) {
        // Sums closable quantity times the contract's per-unit value for the tag; a contract not
        // found in the list adds 0.
        double money = 0;
        if (holdOrders.size() > 0) {
            for (int i = 0; i < holdOrders.size(); i++) {
                CtsMsg.HoldOrder holdOrder = holdOrders.get(i);
                String name = holdOrder.getName();
                double marginByCodeName = getMarginByCodeName(name, tag);
                int canCloseNum = holdOrder.getCanCloseNum();
                money = money + (canCloseNum * marginByCodeName);
            }
        }
        return money;
    }


    /**
     * 在合约列表里面，根据codeName，查询保证金、平仓线或隔夜线
     *
     * @param codeName 合约名称
     * @param type     0 保证金，1 平仓线，2 隔夜线
     */
    private double getMarginByCodeName(String codeName, int type) {
        // Linear search for the first contract with exactly this name. A null codeName throws
        // NullPointerException, and an unknown name or tag returns 0.
        double money = 0;
        if (MainManager.mContractList != null) {
            if (MainManager.mContractList.size() > 0) {
                for (int i = 0; i < MainManager.mContractList.size(); i++) {
                    CtsMsg.ContractInfo contractInfo = MainManager.mContractList.get(i);
                    if (codeName.equals(contractInfo.getName())) {
                        switch (type) {
                            case 0:
                                money = contractInfo.getOpenLine();
                                break;
                            case 1:
                                money = contractInfo.getCloseLine();
                                break;
                            case 2:
                                money = contractInfo.getOvernightLine();
                                break;
                        }
                        // Returns on the first name match, so a later contract with the same name
                        // is never read.
                        return money;
                    }

                }
            }
        }
        return money;
    }

    /**
     * Same summation as for hold orders, but multiplies by each entrust order's unDealNum.
     * Example: unDealNum 6 at a rate of 50 adds 300.
     */
    private double getProxyOrderCautionMoney(List<CtsMsg.EntrustOrder> entrustOrders, int tag) {
        double money = 0;
        if (entrustOrders.size() > 0) {
            for (int i = 0; i < entrustOrders.size(); i++) {
                CtsMsg.EntrustOrder entrustOrder = entrustOrders.get(i);
                String name = entrustOrder.getName();
                double marginByCodeName = getMarginByCodeName(name, tag);
                int unDealNum = entrustOrder.getUnDealNum();
                money = money + (unDealNum * marginByCodeName);
            }
        }
        return money;
    }


    /**
     * Sums the profit of every deal order in the currency. dealOrderList must be non-null, and an
     * empty list gives 0.
     */
    private double getCloseProfit(int currency_category) {
        //计算平仓盈亏 = 当天所有平仓的所有平仓盈亏的和
        double closeOrderProfit = 0;
        for (int i = 0; i < MainManager.dealOrderList.size(); i++) {
            CtsMsg.DealOrder dealOrder = MainManager.dealOrderList.get(i);
            if (dealOrder.getCurrencyID() == currency_category) {
                double profit = dealOrder.getProfit();
                closeOrderProfit = DoubleUtil.add(closeOrderProfit, profit);
            }
        }
        return closeOrderProfit;

    }


    /**
     * Sums holdProfit over the hold orders of the currency. Unlike the earlier filter, this loop
     * needs mHoldOrderList to be non-null.
     */
    private double getFloatProfitTotal(int currency_category) {
        //计算持仓盈亏 =持仓列表里面全部的持仓盈亏的和
        double floatProfit = 0;
        for (int i = 0; i < MainManager.mHoldOrderList.size(); i++) {
            CtsMsg.HoldOrder holdOrder = MainManager.mHoldOrderList.get(i);
            if (holdOrder.getCurrencyID() == currency_category) {
                double holdProfit = holdOrder.getHoldProfit();
                floatProfit = DoubleUtil.add(floatProfit, holdProfit);
            }
        }
        return floatProfit;
    }

}
