/*
 * Binds closed deal orders (CtsMsg.DealOrder) into RecyclerView rows built from the
 * adapter_close_records layout, one row per list element. The caller owns the list: the
 * constructor and update keep the given reference, and update forces a full rebind. Each row shows
 * name, formatted deal time, buy or sell side, open and deal prices, quantity, currency label and
 * profit, coloured from app colour resources.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.TimeUtils;

import cts.CtsMsg;

import java.util.List;

public class ClosePositionAdapter extends RecyclerView.Adapter<ClosePositionAdapter.ClosePositionHolder>  {
    private List<CtsMsg.DealOrder> mData;
    private Context mContext;

    public ClosePositionAdapter(Context context , List<CtsMsg.DealOrder> mData) {
        mContext = context;
        this.mData = mData;
    }
    /**
     * Swaps in the new list reference and redraws every row; a null list yields zero rows through
     * getItemCount.
     */
    public void update(List<CtsMsg.DealOrder> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public ClosePositionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_close_records, parent, false);
        return new ClosePositionHolder( v );
    }

    @Override
    public void onBindViewHolder(ClosePositionHolder holder, int position) {
        CtsMsg.DealOrder mCloseBean=mData.get(position);
        holder.closeRecordContract.setText(mCloseBean.getName());
        // The deal time int is turned into a string for TimeUtils and shown as month-day plus
        // 24-hour hour and minute.
        holder.closeRecordTime.setText(TimeUtils.TimeStamp2Date(Integer.toString(mCloseBean.getDealTime()),"MM-dd HH:mm"));
        int buy = mCloseBean.getBuy();
        // Side 0 shows the buy label in green; every other value shows the sell label in red.
        if (buy == 0){
            holder.closeRecordTrading.setText("买");
            holder.closeRecordTrading.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
        }else {
            holder.closeRecordTrading.setText("卖");
            holder.closeRecordTrading.setTextColor(mContext.getResources().getColor(R.color.text_red_color));
        }
        holder.closeRecordOpenPrice.setText(DoubleUtil.big2(mCloseBean.getOpenPrice()));
        holder.closeRecordClosePrice.setText(DoubleUtil.big2(mCloseBean.getDealPrice()));
        holder.closeRecordCount.setText(Integer.toString(mCloseBean.getDealNum()));
        // IDs 1 to 4 map to renminbi, Hong Kong dollar, US dollar and euro labels; any other ID
        // leaves the TextView untouched, so a recycled holder keeps the currency text of the row
        // it showed before.
        int currency = mData.get(position).getCurrencyID();
        switch (currency) {
            case 1:
                holder.closeRecordCurrency.setText("人民币");
                break;
            case 2:
                holder.closeRecordCurrency.setText("港币");
                break;
            case 3:
                holder.closeRecordCurrency.setText("美元");
                break;
            case 4:
                holder.closeRecordCurrency.setText("欧元");
                break;
        }
        double profit = mCloseBean.getProfit();
        // Only a negative profit is green; zero and gains are red. Both branches format the value
        // with DoubleUtil.big2.
        if(profit<0){
            holder.closeRecordProfitLoss.setText(DoubleUtil.big2(profit));
            holder.closeRecordProfitLoss.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
        }else {
            holder.closeRecordProfitLoss.setText(DoubleUtil.big2(profit));
            holder.closeRecordProfitLoss.setTextColor(mContext.getResources().getColor(R.color.text_red_color));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never calls onBindViewHolder for it.
        return mData==null?0:mData.size();
    }

    public static class ClosePositionHolder extends RecyclerView.ViewHolder {
        TextView closeRecordContract,closeRecordTime,closeRecordCurrency,closeRecordTrading,
                closeRecordOpenPrice,closeRecordClosePrice,closeRecordCount,closeRecordProfitLoss;
        public ClosePositionHolder(View itemView) {
            super( itemView);
            // Each TextView is found once when the holder is created, then reused on every bind.
            closeRecordContract = (TextView) itemView.findViewById(R.id.close_record_contract);
            closeRecordTime = (TextView) itemView.findViewById(R.id.close_record_time);
            closeRecordCurrency = (TextView) itemView.findViewById(R.id.close_record_currency);
            closeRecordTrading = (TextView) itemView.findViewById(R.id.close_record_trading);
            closeRecordOpenPrice = (TextView) itemView.findViewById(R.id.close_record_open_price);
            closeRecordClosePrice = (TextView) itemView.findViewById(R.id.close_record_close_price);
            closeRecordCount = (TextView) itemView.findViewById(R.id.close_record_count);
            closeRecordProfitLoss = (TextView) itemView.findViewById(R.id.close_record_profit_loss);
        }
    }
}
