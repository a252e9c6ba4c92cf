/*
 * Shows a ranking in a ListView, one RankBean per row. Each row shows the rank, the name after
 * StringUtils.getStarString, the profit, an online or offline label and an order button, over a
 * grey background that alternates by position. A tap on the order button sends that row's RankBean
 * to the IRankingOrderClickCallback. That callback comes from setiRankingOrderClickCallback and
 * must be set before any tap, because the listener calls it with no null check. Views are reused
 * through a ViewHolder kept in the view tag, and update replaces the list and redraws.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.httpcallback.IRankingOrderClickCallback;
import com.fennetra.cn.myapplication.model.RankBean;
import com.fennetra.cn.myapplication.utils.StringUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<RankBean> mData;

    /**
     * Set after construction, and null until the setter is called.
     */
    private IRankingOrderClickCallback<RankBean>iRankingOrderClickCallback;


    public void setiRankingOrderClickCallback(IRankingOrderClickCallback<RankBean> iRankingOrderClickCallback) {
        this.iRankingOrderClickCallback = iRankingOrderClickCallback;
    }

    public RankingListAdapter(List<RankBean> list, Context mContext) {
        this.mData = list;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list itself and redraws. A null list shows no rows because getCount treats
     * it as empty.
     */
    public void update(List<RankBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0: mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attach set to false gives the row the parent's layout
            // parameters while the ListView adds the view itself.
            convertView = inflater.inflate(R.layout.adapter_ranking_list, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final RankBean rankBean = mData.get(position);
        if (rankBean != null) {
            //偶数行浅灰背景 奇数行中灰背景
            if (position%2 == 0) {
                // The background is set on every bind because a recycled view may hold the other
                // shade. Position 0 is light grey, 1 is mid grey and 2 is light grey again.
                holder.allRanking.setBackgroundColor(mContext.getResources().getColor(R.color.bg_light_gray_color));
            } else {
                holder.allRanking.setBackgroundColor(mContext.getResources().getColor(R.color.bg_mid_grad_color));
            }
            holder.mTvRankingNum.setText(rankBean.getId());
            holder.mTvUserName.setText(StringUtils.getStarString(rankBean.getName(), 2, 2));
            holder.mTvProfitAndLoss.setText(rankBean.getProfit());
            String onLine = rankBean.getOnLine();
            // Only the exact string "0" counts as offline (离线). Any other value, null included,
            // shows as online (在线).
            if ("0".equals(onLine)) {
                holder.mTvStateOnLine.setText("离线");
            } else {
                holder.mTvStateOnLine.setText("在线");
            }
            // Each bind attaches a new listener, which ties the button to the bean now in this
            // recycled row. The callback field is read at tap time, so a later setter call takes
            // effect at once.
            holder.mTvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iRankingOrderClickCallback.onClick(rankBean);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public AutoLinearLayout allRanking;
        public TextView mTvRankingNum; //排名
        public TextView mTvUserName; //用户名
        public TextView mTvProfitAndLoss; //盈利
        public TextView mTvStateOnLine; //是否在线
        public TextView mTvOrder; //下单

        ViewHolder(View convertView) {
            allRanking = (AutoLinearLayout) convertView.findViewById(R.id.all_ranking);
            mTvRankingNum = (TextView) convertView.findViewById(R.id.adapter_ranking_num);
            mTvUserName = (TextView) convertView.findViewById(R.id.adapter_ranking_user_name);
            mTvProfitAndLoss = (TextView) convertView.findViewById(R.id.adapter_ranking_profit_loss);
            mTvStateOnLine = (TextView) convertView.findViewById(R.id.adapter_ranking_state);
            mTvOrder = (TextView) convertView.findViewById(R.id.adapter_ranking_order);
        }
    }

}
