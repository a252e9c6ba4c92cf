/*
 * Shows a ranking list filtered by currency, time period and profit-or-loss direction. Data
 * arrives through RankingListSocket into rankDateList. The radio groups and the direction toggle
 * change moneyType, timeType and profit_loss_type. Each change reruns initRankingListData over the
 * last received rankDateList and pushes the result to the adapter. onResume resets all three
 * selections to their defaults and fetches again, and tapping an entry opens
 * RankingParamSettingActivity with that entry.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import baseData.ExchangeController.Rank;
import baseData.ExchangeController.RankCurrency;
import baseData.ExchangeController.RankDate;
import baseData.ExchangeController.RankProfit;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.activity.RankingParamSettingActivity;
import com.fennetra.cn.myapplication.adapter.RankingListAdapter;
import com.fennetra.cn.myapplication.httpcallback.IRankingListDataCallback;
import com.fennetra.cn.myapplication.httpcallback.IRankingOrderClickCallback;
import com.fennetra.cn.myapplication.model.Constant;
import com.fennetra.cn.myapplication.model.RankBean;
import com.fennetra.cn.myapplication.socket.RankingListSocket;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RankingListFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, IRankingOrderClickCallback<RankBean> {
    /**
     * Set to true in onCreate; setUserVisibleHint fetches only once this is true.
     */
    private boolean isCreate = false;
    /**
     * True while the direction toggle is in its up state, which goes with profit_loss_type 1.
     */
    private boolean onProfit = true;
    private RadioGroup mRgMoney;
    private RadioGroup mRgTime;
    private AutoLinearLayout mAllProfitAndLoss;
    private ListView mRankingListView;
    private RankingListAdapter adapter;
    private ImageView mIvProfitAndLoss;
    /**
     * The defaults 1, 2 and 1 match the rb_rmb button, the rb_month button and the up arrow that
     * onResume restores.
     */
    private int moneyType = 1;//币种类型
    private int timeType = 2;//时间类型
    private int profit_loss_type = 1;//盈亏类型
    /**
     * Latest full reply from the socket, which every filter reads. If a selection changes before
     * any reply has arrived, the result is an empty list.
     */
    private List<RankDate> rankDateList = new ArrayList<>();
    private List<RankBean> mData = new ArrayList<>();

    public static final String RRANKING_TYPE = "ranking_type";

    /**
     * The title is stored in the arguments under RRANKING_TYPE.
     */
    public static RankingListFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(RRANKING_TYPE, title);
        RankingListFragment fragment = new RankingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        mAllProfitAndLoss = (AutoLinearLayout) view.findViewById(R.id.all_profit_loss);//排行方向
        mIvProfitAndLoss = (ImageView) view.findViewById(R.id.iv_profit_loss);
        mRgMoney = (RadioGroup) view.findViewById(R.id.money_type_rg);//币种
        mRgTime = (RadioGroup) view.findViewById(R.id.time_type_rg);//时间
        mRankingListView = (ListView) view.findViewById(R.id.lv_ranking_fragment);//listview
        // The adapter starts on the mData list; later results reach it through adapter.update.
        adapter = new RankingListAdapter(mData, getContext());
        adapter.setiRankingOrderClickCallback(this);
        mRankingListView.setAdapter(adapter);
        initListener();
        initRankingData();
        return view;
    }

    /**
     * Passes the tapped entry to the settings screen as a Parcelable under "follow_account".
     */
    @Override
    public void onClick(RankBean rankBean) {
        Intent intent = new Intent(getContext(), RankingParamSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("follow_account",rankBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 排行榜
     * 界面初始化时执行
     */
    private void initRankingData() {
        // Each call opens a new socket. Each reply replaces rankDateList, as the filter uses only
        // the first entry for each matching type. Both onCreateView and onResume call this method.
        RankingListSocket rankingListSocket=new RankingListSocket(Constant.STOCK_IP,Constant.Transaction_Node_Port);
        rankingListSocket.getSocketData();
        rankingListSocket.setiRankingListDataCallback(new IRankingListDataCallback<RankDate>() {
            @Override
            public void onSuccess(List<RankDate> rankDates) {
                // The list is refilled in place, so the field keeps the same object that the click
                // handlers read.
                rankDateList.clear();
                rankDateList.addAll(rankDates);
                // Only the adapter gets the new list; the field mData keeps its old list here.
                List<RankBean> rankBeenList = initRankingListData(rankDateList, timeType, moneyType, profit_loss_type);
                adapter.update(rankBeenList);
            }

            @Override
            public void onFailure() {
                LogUtil.e("TAG","排行榜未有数据");
            }
        });
    }

    private void initListener() {
        mRgMoney.setOnCheckedChangeListener(this);
        mRgTime.setOnCheckedChangeListener(this);
        mAllProfitAndLoss.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint在onCreateView之前调用
        super.setUserVisibleHint(isVisibleToUser);
        // A fetch on becoming visible needs the fragment created and isFirstVisible false.
        // isFirstVisible is static, so one value is shared by every instance.
        if (isVisibleToUser && !isFirstVisible && isCreate) {
            // 开始网络请求
            initRankingData();
        }
    }

    private static boolean isFirstVisible = true;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.all_profit_loss:
                // Flips the direction between up (1) and down (0). For example, the first click
                // after onResume sets 0 and shows the down arrow; the next click sets 1 and shows
                // the up arrow.
                if (onProfit) {
                    mIvProfitAndLoss.setBackgroundResource(R.mipmap.arrow_rect_down);
                    profit_loss_type = 0;
                } else {
                    mIvProfitAndLoss.setBackgroundResource(R.mipmap.arrow_rect_up);
                    profit_loss_type = 1;
                }
                onProfit = onProfit ? false : true;
                // This empties the list object held in mData; the next line then points the field
                // at a new filtered list.
                mData.clear();
                LogUtil.e("TAG", "币种：" + moneyType + "     时间：" + timeType + "        盈亏 ：" + profit_loss_type);
                mData = initRankingListData(rankDateList, timeType, moneyType, profit_loss_type);
                adapter.update(mData);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始化选中状态
        onProfit = true;
        mIvProfitAndLoss.setBackgroundResource(R.mipmap.arrow_rect_up);
        moneyType = 1;
        timeType = 2;
        profit_loss_type = 1;
        // Calling check() on a different button fires onCheckedChanged, which refilters the
        // current rankDateList before the new fetch starts.
        mRgMoney.check(R.id.rb_rmb);
        mRgTime.check(R.id.rb_month);
        initRankingData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this handler, and it reads the group's checked id rather than
        // checkedId. Ids from one group change only their own field, and an id outside these cases
        // changes nothing but still refilters. For example, rb_week sets timeType 1 and leaves
        // moneyType as it was.
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            //币种
            case R.id.rb_rmb:
                moneyType = 1;
                break;
            case R.id.rb_gb:
                moneyType = 2;
                break;
            case R.id.rb_my:
                moneyType = 3;
                break;
            case R.id.rb_oy:
                moneyType = 4;
                break;
            //时间
            case R.id.rb_month:
                timeType = 2;
                break;
            case R.id.rb_week:
                timeType = 1;
                break;
            case R.id.rb_day:
                timeType = 0;
                break;
        }
        mData.clear();
        LogUtil.e("TAG", "币种：" + moneyType + "     时间：" + timeType + "        盈亏 ：" + profit_loss_type);
        mData = initRankingListData(rankDateList, timeType, moneyType, profit_loss_type);
        adapter.update(mData);
    }

    /**
     * 过滤集合
     *
     * @param rankDateList 总获取的
     * @param timeType     时间类型
     * @param moneyType    币种类型
     * @param profitLossType 盈亏类型
     * @return 需要的数据
     */
    private List<RankBean> initRankingListData(List<RankDate> rankDateList, int timeType, int moneyType, int profitLossType) {
        // Descends by time type, then currency id, then profit type, takes the first match at each
        // level and returns at once. For example, if the first RankDate of type 2 has no currency
        // 1, the result is empty even when a later RankDate also has type 2. Integer.parseInt
        // throws if a type or id is null or not numeric.
        List<RankBean> mdata = new ArrayList<>();
        for (int i = 0; i < rankDateList.size(); i++) {
            RankDate rankDate = rankDateList.get(i);
            String type = rankDate.getType();
            if (Integer.parseInt(type) == timeType) {
                List<RankCurrency> rankList = rankDate.getRankList();
                for (int j = 0; j < rankList.size(); j++) {
                    RankCurrency rankCurrency = rankList.get(j);
                    String currencyID = rankCurrency.getCurrencyID();
                    if (Integer.parseInt(currencyID) == moneyType) {
                        List<RankProfit> rankProfitList = rankCurrency.getRankList();
                        for (int k = 0; k < rankProfitList.size(); k++) {
                            RankProfit rankProfit = rankProfitList.get(k);
                            String profitType = rankProfit.getType();
                            if (Integer.parseInt(profitType) == profitLossType) {
                                List<Rank> ranks = rankProfit.getRankList();
                                // Ranks are numbered from 1 in list order, so three entries become
                                // "1", "2" and "3".
                                int rankingNum = 0;
                                for (int d = 0; d < ranks.size(); d++) {
                                    Rank rank = ranks.get(d);
                                    ++rankingNum;
                                    RankBean rankBean = new RankBean(Integer.toString(rankingNum), rank.getName(), rank.getProfit(), rank.getOnLine());
                                    mdata.add(rankBean);
                                }
                                return mdata;
                            }
                        }
                        return mdata;
                    }
                }
                return mdata;
            }
        }
        return mdata;
    }

}
