/*
 * Shows closed deal orders in a ListView through BaseAdapter, with the same row layout and labels
 * as ClosePositionAdapter but with the Color.GREEN and Color.RED constants instead of colour
 * resources. getView reuses rows through the convertView tag, which holds a ViewHolder with the
 * row's TextViews, then fills them from the DealOrder at that position. update swaps the list
 * reference and asks the ListView to refresh.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.TimeUtils;

import cts.CtsMsg;

import java.util.List;

public class CloseRecordAdapter extends BaseAdapter {

    private List<CtsMsg.DealOrder> mData;
    private Context mContext;
    private LayoutInflater inflater;

    public CloseRecordAdapter(Context mContext, List<CtsMsg.DealOrder> mData) {
        this.mContext = mContext;
        this.mData = mData;
        inflater = LayoutInflater.from( mContext );
    }

    /**
     * Keeps the given list without copying and tells the attached ListView to redraw.
     */
    public void update(List<CtsMsg.DealOrder> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any position.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get( position );
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow list order rather than the orders
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView offers no view to reuse; its ViewHolder is
        // stored as the tag so later reuses skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.adapter_close_records, null );
            holder = new ViewHolder( convertView );
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CtsMsg.DealOrder mCloseBean=mData.get(position);
        // A null element leaves the row as inflated, or for a reused view as the previous row left
        // it.
        if(mCloseBean!=null){
            holder.closeRecordContract.setText(mCloseBean.getName());
            holder.closeRecordTime.setText(TimeUtils.TimeStamp2Date(Integer.toString(mCloseBean.getDealTime()),"MM-dd HH:mm"));
            int buy = mCloseBean.getBuy();
            // Side 0 shows the buy label in green; any other value shows the sell label in red.
            if (buy == 0){
                holder.closeRecordTrading.setText("买");
                holder.closeRecordTrading.setTextColor(Color.GREEN);
            }else {
                holder.closeRecordTrading.setText("卖");
                holder.closeRecordTrading.setTextColor(Color.RED);
            }
            holder.closeRecordOpenPrice.setText(DoubleUtil.big2(mCloseBean.getOpenPrice()));
            holder.closeRecordClosePrice.setText(DoubleUtil.big2(mCloseBean.getDealPrice()));
            holder.closeRecordCount.setText(Integer.toString(mCloseBean.getDealNum()));
            int currency = mData.get(position).getCurrencyID();
            // IDs 1 to 4 give renminbi, Hong Kong dollar, US dollar and euro labels; other IDs
            // leave the reused view's earlier currency text.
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
            // Negative profit is green; zero and gains are red, both formatted by DoubleUtil.big2.
            if(profit<0){
                holder.closeRecordProfitLoss.setText(DoubleUtil.big2(profit));
                holder.closeRecordProfitLoss.setTextColor(Color.GREEN);
            }else {
                holder.closeRecordProfitLoss.setText(DoubleUtil.big2(profit));
                holder.closeRecordProfitLoss.setTextColor(Color.RED);
            }
        }

        return convertView;
    }


    /**
     * Plain holder rather than a RecyclerView one, kept in the row view's tag by getView.
     */
    public static class ViewHolder {
        public TextView closeRecordContract,closeRecordTime,closeRecordCurrency,closeRecordTrading,
                closeRecordOpenPrice,closeRecordClosePrice,closeRecordCount,closeRecordProfitLoss;
        ViewHolder(View convertView) {
            closeRecordContract = (TextView) convertView.findViewById(R.id.close_record_contract);
            closeRecordTime = (TextView) convertView.findViewById(R.id.close_record_time);
            closeRecordCurrency = (TextView) convertView.findViewById(R.id.close_record_currency);
            closeRecordTrading = (TextView) convertView.findViewById(R.id.close_record_trading);
            closeRecordOpenPrice = (TextView) convertView.findViewById(R.id.close_record_open_price);
            closeRecordClosePrice = (TextView) convertView.findViewById(R.id.close_record_close_price);
            closeRecordCount = (TextView) convertView.findViewById(R.id.close_record_count);
            closeRecordProfitLoss = (TextView) convertView.findViewById(R.id.close_record_profit_loss);
        }
    }
}
