/*
 * Shows a list of order records in a RecyclerView, one row per DelegateRecordBean, with at most
 * one row expanded at a time to reveal its withdraw area. onBindViewHolder turns each bean's
 * numeric codes into fixed labels for currency, buy or sell, open or close, and state, and it
 * wires two click handlers. Tapping a row whose state is in a fixed set calls togglePosition. That
 * method updates expandPosition and asks for the affected rows to be rebound, and the rebinding
 * shows or hides the withdraw area. Pressing withdraw passes the record id to the listener given
 * to setItemClickListener, so that listener must be set before any withdraw click.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.httpcallback.IRankingOrderClickCallback;
import com.fennetra.cn.myapplication.model.DelegateRecordBean;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class EntrustPositionAdapter extends RecyclerView.Adapter<EntrustPositionAdapter.EntrustPositionHolder> {

    /**
     * Backing list for the rows. update swaps the reference as a whole, and getItemCount treats
     * null as an empty list.
     */
    private List<DelegateRecordBean> mData;
    private Context mContext;
    private IRankingOrderClickCallback<Integer> itemClickListener;
    /**
     * Adapter index of the single expanded row, or -1 when no row is expanded. update does not
     * reset it, so after a refresh whatever row now sits at the same index stays expanded.
     */
    private int expandPosition = -1;

    public EntrustPositionAdapter(List<DelegateRecordBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    public void setItemClickListener(IRankingOrderClickCallback<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference and rebinds every row. The list is not copied, so later changes
     * to the caller's list appear on the next bind.
     */
    public void update(List<DelegateRecordBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Collapses the previously expanded row and expands position, or collapses position if it was
     * already the expanded row. Example: with row 2 expanded, toggling 5 notifies 2, sets
     * expandPosition to 5, then notifies 5. Toggling 5 again sets expandPosition to -1 and
     * notifies only 5. The visibility itself changes in onBindViewHolder when those rows rebind.
     */
    public void togglePosition(int position) {
        if (expandPosition != position) {
            notifyItemChanged(expandPosition);
            expandPosition = position;
        } else {
            expandPosition = -1;
        }
        notifyItemChanged(position);
    }

    @Override
    public EntrustPositionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_entrust_position_fragment, parent, false);
        return new EntrustPositionHolder(v);
    }

    @Override
    public void onBindViewHolder(final EntrustPositionHolder holder, final int position) {
        final DelegateRecordBean allRecordBean = mData.get(position);
        holder.allRecordNum.setText(Integer.toString(allRecordBean.getId()));
        // Currency ids 1 to 4 get fixed labels. Any other id sets no text, so a recycled holder
        // keeps the label from the row it showed before.
        int currency = allRecordBean.getCurrencyID();
        switch (currency) {
            case 1:
                holder.allRecordCurrency.setText("人民币");
                break;
            case 2:
                holder.allRecordCurrency.setText("港币");
                break;
            case 3:
                holder.allRecordCurrency.setText("美元");
                break;
            case 4:
                holder.allRecordCurrency.setText("欧元");
                break;
        }
        holder.allRecordContract.setText(allRecordBean.getName());
        // Only the expanded row shows its withdraw area; set on every bind as holders are recycled.
        holder.arlEntrustPositionItem.setVisibility(position == expandPosition ? View.VISIBLE : View.GONE);

        holder.allWithdrawForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record id, not the row position, is what the listener receives.
                int orderId = allRecordBean.getId();

                itemClickListener.onClick(orderId);
            }
        });

        if (allRecordBean.getBuy() == 0) {
            //如果等于0，买进
            holder.allRecordTrading.setText("买");
        } else {
            //否则卖出
            holder.allRecordTrading.setText("卖");
        }
        if (allRecordBean.getOpen() == 0) {
            //开仓
            holder.allRecordOpenPrice.setText("开仓");

        } else {
            //平仓
            holder.allRecordOpenPrice.setText("平仓");
        }
        // State codes from -4 to 9 map to fixed status labels, and an unlisted code leaves the
        // previous text in place. The value is captured as final so that the row click handler
        // below can test it.
        final int state = allRecordBean.getState();
        switch (state) {
            case 0:
                holder.allRecordState.setText("指令失败");
                break;
            case -1:
                holder.allRecordState.setText("指令提交成功");
                break;
            case -2:
                holder.allRecordState.setText("指令提交失败");
                break;
            case -3:
                holder.allRecordState.setText("指令提交");
                break;
            case -4:
                holder.allRecordState.setText("错误单");
                break;
            case 1:
                holder.allRecordState.setText("已受理");
                break;
            case 2:
                holder.allRecordState.setText("已挂起");
                break;
            case 3:
                holder.allRecordState.setText("已排队");
                break;
            case 4:
                holder.allRecordState.setText("待撤消");
                break;
            case 5:
                holder.allRecordState.setText("待修改");
                break;
            case 6:
                holder.allRecordState.setText("部分撤单");
                break;
            case 7:
                holder.allRecordState.setText("完全撤单");
                break;
            case 8:
                holder.allRecordState.setText("部分成交");
                break;
            case 9:
                holder.allRecordState.setText("完全成交");
                break;
        }
        holder.allEntrustPositionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only states -1, 1, 2, 3, 5, 6 and 8 can expand a row, and taps on rows in any
                // other state do nothing. position is the value captured when this row was bound.
                if(state == -1 || state == 1 || state == 2 || state == 3 ||state == 5||state == 6||state == 8){
                    togglePosition(position);
                }
            }
        });
        // The state text is red for every state.
        holder.allRecordState.setTextColor(mContext.getResources().getColor(R.color.text_red));
        holder.allRecordPrice.setText(Double.toString(allRecordBean.getOpenPrice()));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    /**
     * Caches the row's child views, which are looked up once per inflated row and reused as
     * RecyclerView recycles holders.
     */
    public static class EntrustPositionHolder extends RecyclerView.ViewHolder {
        TextView allRecordNum;
        TextView allRecordContract;
        TextView allRecordCurrency;
        TextView allRecordTrading;
        TextView allRecordOpenPrice;
        TextView allRecordState;
        TextView allRecordPrice;
        AutoLinearLayout allEntrustPositionItem;
        AutoRelativeLayout arlEntrustPositionItem;
        Button allWithdrawForm;

        public EntrustPositionHolder(View itemView) {
            super(itemView);
            allRecordNum = (TextView) itemView.findViewById(R.id.tv_entrust_position_number);
            allRecordContract = (TextView) itemView.findViewById(R.id.tv_entrust_position_contract);
            allRecordCurrency = (TextView) itemView.findViewById(R.id.tv_entrust_position_currency);
            allRecordTrading = (TextView) itemView.findViewById(R.id.tv_entrust_position_trading);
            allRecordOpenPrice = (TextView) itemView.findViewById(R.id.tv_entrust_position_open_price);
            allRecordState = (TextView) itemView.findViewById(R.id.tv_entrust_position_state);
            allRecordPrice = (TextView) itemView.findViewById(R.id.tv_entrust_position_price);
            allEntrustPositionItem = (AutoLinearLayout) itemView.findViewById(R.id.all_entrust_position_item);
            arlEntrustPositionItem = (AutoRelativeLayout) itemView.findViewById(R.id.arl_entrust_position_item);
            allWithdrawForm = (Button) itemView.findViewById(R.id.btn_entrust_position_withdraw);
        }
    }


}
