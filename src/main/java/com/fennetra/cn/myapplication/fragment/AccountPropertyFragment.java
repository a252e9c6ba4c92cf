/*
 * Shows one currency's account figures: total funds, available funds, three margin amounts, closed
 * and floating profit, and a risk rate. Each time the fragment becomes visible, initData reads the
 * currency label from the arguments and schedules assegInformation. That runnable recomputes the
 * figures from the shared lists in MainManager, puts eight strings into mData in a fixed order and
 * sends them to mHandler, which fills the TextViews. assegInformation reposts itself every second
 * until the fragment is hidden or destroyed, so the figures keep refreshing while it is shown.
 */
package com.fennetra.cn.myapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.utils.DoubleUtil;

import cts.CtsMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 资产Fragment
 */
public class AccountPropertyFragment extends Fragment {

    //资产
    private TextView mTvZhzj;
    private TextView mTvKyzj;
    private TextView mTvBcje;
    private TextView mTvZybzj;
    private TextView mTvGybzj;
    private TextView mTvPcyk;
    private TextView mTvFdyk;
    private TextView mTvFxl;
    private int moneyTag;
    /**
     * Set in onCreate. After the first showing, later visibility changes refresh only once this is
     * true.
     */
    private boolean isCreate = false;
    //人民币、港币、美元、欧元
    private String moneyType = "人民币";
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    /**
     * Stores the currency label under FRAGMENT_TYPE so initData can read it back. initData calls
     * getArguments() directly, so the fragment needs arguments, which this factory provides.
     */
    public static AccountPropertyFragment newInstance(String moneyType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_TYPE, moneyType);
        AccountPropertyFragment fragment = new AccountPropertyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Holds the eight display strings. The same list object is sent as the message payload, and
     * every run clears and refills it, so the handler reads whatever the list holds when the
     * message is handled.
     */
    public List<String> mData = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The handler writes to these TextViews, so they have to be looked up before the first
        // message is handled; the first run comes 200 ms after initData.
        View inflate = inflater.inflate(R.layout.fragment_account_property, container, false);
        mTvZhzj = (TextView) inflate.findViewById(R.id.property_account_zhzj);
        mTvKyzj = (TextView) inflate.findViewById(R.id.property_account_kyzj);
        mTvZybzj = (TextView) inflate.findViewById(R.id.property_account_zybzj);
        mTvBcje = (TextView) inflate.findViewById(R.id.property_account_bcje);
        mTvGybzj = (TextView) inflate.findViewById(R.id.property_account_gybzj);
        mTvPcyk = (TextView) inflate.findViewById(R.id.property_account_pcyk);
        mTvFdyk = (TextView) inflate.findViewById(R.id.property_account_fdyk);
        mTvFxl = (TextView) inflate.findViewById(R.id.property_account_fxl);
        return inflate;

    }



    private void initData() {
        // A missing argument falls back to the 人民币 label, which maps to id 1.
        moneyType = getArguments().getString(FRAGMENT_TYPE)==null?"人民币":getArguments().getString(FRAGMENT_TYPE);
        // Delays the first computation by 200 ms. From then on the runnable reposts itself every
        // 1000 ms on this handler.
        mHandler.postDelayed(assegInformation,200);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Per fragment, so each instance runs its first refresh when first shown, even before
     * onCreate. Later showings refresh only when isCreate is already true.
     */
    private boolean isFirstVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                // Flips to false so that only the first visible call takes this branch, even if
                // onCreate has not run yet.
                isFirstVisible = !isFirstVisible;
                initData();
            } else if (isVisibleToUser && isCreate) {
                // Clears the previous figures before the refresh. Each run also clears mData
                // before adding to it.
                if(mData.size() >0){
                    mData.clear();
                }
                initData();
            }
        } else {
            // Stops the one-second refresh loop while the fragment is not visible.
            mHandler.removeCallbacks(assegInformation);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending run so the loop stops touching this fragment's views after
        // destruction.
        mHandler.removeCallbacks(assegInformation);
    }

    /**
     * 从持仓单中获取指定币种的数据
     */
    private List<CtsMsg.HoldOrder> getHoldOrderByMoneyType(List<CtsMsg.HoldOrder> list, int moneyType) {
        // Returns a new list, in input order, of the hold orders whose currency id matches. A null
        // list gives an empty result.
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
     * 从委托单中获取指定币种且处于指定状态的数据
     */
    private List<CtsMsg.EntrustOrder> getEntrustOrderByMoneyType(List<CtsMsg.EntrustOrder> list, int moneyType) {
        // Keeps orders of the given currency whose state is 3, -1, 6, 8 or 9. Unlike the
        // hold-order filter, this one calls size() first, so the list must not be null.
        List<CtsMsg.EntrustOrder> entrustOrders = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CtsMsg.EntrustOrder entrustOrder = list.get(i);
                if (entrustOrder.getCurrencyID() == moneyType) {
                        int state = entrustOrder.getState();
                        if (state == 3||state==-1 || state==6 ||state==8||state==9) {
                            entrustOrders.add(entrustOrder);
                        }
                }
            }
        }
        return entrustOrders;
    }


    /**
     * 根据合约名称获取指定的保证金额度
     *
     * @param type 0 开仓 1 闭仓 2 隔夜
     */
    private double getMarginByCodeName(String codeName, int type) {
        // Returns the open, close or overnight line, chosen by type, of the first contract whose
        // name equals codeName. No match, an empty or null contract list, or any other type
        // returns 0. codeName must be non-null.
        double money = 0;
        if (MainManager.mContractList != null && MainManager.mContractList.size() > 0)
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
                    break;
                }
            }
        return money;
    }

    /**
     * 持仓保证金计算
     *
     * @param tag 0 开仓险种保证金 1 闭仓险种保证金 2 隔夜险种保证金
     */
    private double getPositionRecordCautionMoney(List<CtsMsg.HoldOrder> holdOrders, int tag) {
        // Adds canCloseNum times the matching line for each hold order. For example, 3 lots at a
        // line of 200 plus 1 lot at 500 give 1100. An order whose name matches no contract adds 0.
        double money = 0;
        if (holdOrders.size() > 0) {
            for (int i = 0; i < holdOrders.size(); i++) {
                CtsMsg.HoldOrder holdOrder = holdOrders.get(i);
                String name = holdOrder.getName();
                double marginByCodeName = getMarginByCodeName(name, tag);
                int canCloseNum = holdOrder.getCanCloseNum();
                money += canCloseNum * marginByCodeName;
            }
        }
        return money;
    }

    /**
     * 委托保证金计算
     */
    private double getProxyOrderCautionMoney(List<CtsMsg.EntrustOrder> entrustOrders, int tag) {
        // Same sum for entrust orders, with getUnDealNum as the quantity. For example, an
        // unDealNum of 3 at a line of 100 adds 300.
        double money = 0;
        if (entrustOrders.size() > 0) {
            for (int i = 0; i < entrustOrders.size(); i++) {
                CtsMsg.EntrustOrder entrustOrder = entrustOrders.get(i);
                String name = entrustOrder.getName();
                double marginByCodeName = getMarginByCodeName(name, tag);
                    int unDealNum = entrustOrder.getUnDealNum();
                    money += unDealNum * marginByCodeName;
            }
        }
        return money;
    }


    /**
     * 获取当前账户所属币种id
     */
    private int getMoneyId(String moneyType) {
        // Maps the four labels to ids 1 to 4. Any other label gives 0, so the currency-list
        // lookups below return 0 and only orders with currency id 0 match.
        int moneyTag = 0;
        switch (moneyType) {
            case "人民币":
                moneyTag = 1;
                break;
            case "港币":
                moneyTag = 2;
                break;
            case "美元":
                moneyTag = 3;
                break;
            case "欧元":
                moneyTag = 4;
                break;
        }
        return moneyTag;
    }

    private double getCloseProfit(int currency_category) {
        // Adds the profit of each deal order in this currency using DoubleUtil.add. dealOrderList
        // must be non-null.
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

    private double getFloatProfitTotal(int currency_category) {
        // This floating profit is summed from the hold orders of the currency, not read from the
        // currency list as getFloatProfit does.
        double floatProfitTotal = 0;
        for (int i = 0; i < MainManager.mHoldOrderList.size(); i++) {
            CtsMsg.HoldOrder holdOrder = MainManager.mHoldOrderList.get(i);
            if (holdOrder.getCurrencyID() == currency_category) {
                double holdProfit = holdOrder.getHoldProfit();
                floatProfitTotal = DoubleUtil.add(floatProfitTotal, holdProfit);
            }
        }
        return floatProfitTotal;
    }

    private double getAccountMoney(int moneyTag) {
        // Ids 1 to 4 read mCurrencyList entries 0 to 3, so the list must keep the currencies in
        // that order and hold at least id entries. Id 0 returns 0. The deposit, overnight,
        // overload and profit lookups below use the same index rule.
        double accountMoney = 0;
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
    private class AssegInformationThread implements Runnable {
        @Override
        public void run() {
            // Runs on mHandler's thread. Each pass reads the shared MainManager lists as they are
            // at that moment, so every refresh reflects their current contents.
            int currency_category = getMoneyId(moneyType);
            mData.clear();
            //获取当前币种下的持仓单和委托单
            List<CtsMsg.HoldOrder> holdOrderByMoneyType = getHoldOrderByMoneyType(MainManager.mHoldOrderList, currency_category);
            List<CtsMsg.EntrustOrder> entrustOrderByMoneyType = getEntrustOrderByMoneyType(MainManager.entrustOrderList, currency_category);

            //计算当前币种下的用户保证金
            double cautionMoney = 0;
            double overNightCautionMoney = 0;
            double closeLineMoney = 0;
            double accountMoney = getAccountMoney(currency_category);
            double currencyProfit = getFloatProfit(currency_category);
            // funds adds the currency list's own profit rather than the hold-order sum. It is used
            // only in the zero check for the risk rate.
            double funds = DoubleUtil.add(accountMoney, currencyProfit);
            //如果没有持仓单 也没有委托单
            if ((holdOrderByMoneyType.size() == 0 && entrustOrderByMoneyType.size() == 0)) {
                cautionMoney = getDefaultCautionMoney(currency_category);
                closeLineMoney = getDefaultOverLoadMoney(currency_category);
                overNightCautionMoney = getDefaultOverNightMoney(currency_category);
            } else {
                //仓位保证金+委托保证金   开仓险种保证金
                double positionCaution = getPositionRecordCautionMoney(holdOrderByMoneyType, 0);
                double proxyCaution = getProxyOrderCautionMoney(entrustOrderByMoneyType, 0);
                cautionMoney = DoubleUtil.add(positionCaution, proxyCaution);
                //仓位保证金+委托保证金   闭仓险种保证金
                double positionCloseLine = getPositionRecordCautionMoney(holdOrderByMoneyType, 1);
                double proxyCloseLine = getProxyOrderCautionMoney(entrustOrderByMoneyType, 1);
                closeLineMoney = DoubleUtil.add(positionCloseLine, proxyCloseLine);
                //仓位保证金+委托保证金   隔夜险种保证金
                double overNightPositionCaution = getPositionRecordCautionMoney(holdOrderByMoneyType, 2);
                double overNightProxyCaution = getProxyOrderCautionMoney(entrustOrderByMoneyType, 2);
                overNightCautionMoney = DoubleUtil.add(overNightPositionCaution, overNightProxyCaution);
            }
            //计算浮动盈亏
            double floatProfit = getFloatProfitTotal(currency_category);
            // 总账户资金=账户资金+浮动盈亏
            double accountFunds = DoubleUtil.add(accountMoney, floatProfit);
            //当前可用资金=总账户资金-保证金
            double canUserMoney = DoubleUtil.sub(accountFunds, cautionMoney);

            //平仓盈亏
            double closeOrderProfit = getCloseProfit(currency_category);
            // The add order fixes the indices the handler reads: total, available, open margin,
            // close-line margin, overnight margin, closed profit, floating profit, risk.
            mData.add(DoubleUtil.big2(accountFunds));
            //可用资金
            mData.add(DoubleUtil.big2(canUserMoney));
            //保证金额（开仓）
            mData.add(DoubleUtil.big2(cautionMoney));

            mData.add(DoubleUtil.big2(closeLineMoney));
            //保证金额（隔夜）
            mData.add(DoubleUtil.big2(overNightCautionMoney));
            //平仓盈亏
            mData.add(DoubleUtil.big2(closeOrderProfit));

            mData.add(DoubleUtil.big2(floatProfit));
            //风险率=闭仓险种保证金/总账户资金
            if (funds == 0) {
                mData.add("0.000%");
            } else if ("".equals(accountFunds) || accountFunds == 0) {
                mData.add("0.000%");
            } else {
                // Risk is close-line margin over total funds, as a percentage rounded half-up to 3
                // places. For example, 1500/60000 gives 2.5, shown as "2.5%" because
                // Double.toString drops trailing zeros, while the zero case shows "0.000%".
                double risk = closeLineMoney / accountFunds;
                risk = risk * 100;
                BigDecimal riskDecimal = new BigDecimal(risk);
                String riskText = Double.toString(riskDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                mData.add(riskText + "%");
            }

            // Hands the list to mHandler for display. what is set to 1, but handleMessage does not
            // check it.
            Message message = Message.obtain();
            message.obj = mData;
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The indices must match the add order in run. A list with fewer than eight entries
            // would throw here.
            List<String> values = (List<String>) msg.obj;
            if (values != null) {
                mTvZhzj.setText(values.get(0));
                mTvKyzj.setText(values.get(1));
                mTvZybzj.setText(values.get(2));
                mTvBcje.setText(values.get(3));
                mTvGybzj.setText(values.get(4));
                mTvPcyk.setText(values.get(5));
                mTvFdyk.setText(values.get(6));
                mTvFxl.setText(values.get(7));
            }
        }
    };
    /**
     * Each run computes and sends the figures, then reposts itself after 1000 ms. Only the
     * removeCallbacks calls, when the fragment is hidden or destroyed, end the loop.
     */
    private  AssegInformationThread assegInformation = new AssegInformationThread(){
        @Override
        public void run() {
            super.run();
            mHandler.postDelayed(this,1000);
        }
    };

}
