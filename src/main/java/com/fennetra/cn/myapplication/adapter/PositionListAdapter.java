/*
 * Binds a list of PositionBean holdings into RecyclerView rows, each showing contract name, buy or
 * sell side, closable and held counts, average price, floating profit and currency. setLists
 * supplies the data. onBindViewHolder matches each row by name against the quotes in
 * MainManager.mStockList to get a price, a multiplier and a min_flux value, then derives the
 * floating profit and writes it back into the bean. At most one row has its child panel open:
 * expandPosition records which, and togglePosition rebinds the old and new rows. Row clicks and
 * profit-loss button clicks go to the two callbacks set through the setters.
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
import com.fennetra.cn.myapplication.httpcallback.IPositionListItemClickCallback;
import com.fennetra.cn.myapplication.httpcallback.IRankingOrderClickCallback;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;
import java.util.Map;

public class PositionListAdapter extends RecyclerView.Adapter<PositionListAdapter.PositionViewHolder> {

    private List<PositionBean> mData;
    /**
     * Index of the row whose child panel is shown, or -1 when none is open; each bind compares its
     * position against it.
     */
    private int expandPosition = -1;
    private Context mContext;
    /**
     * These four are static, so every instance of this adapter shares them. Each bind resets
     * current_price and min_flux before the quote lookup, and profit_loss is assigned on every
     * path before it is read.
     */
    private static float profit_loss;
    private static double current_price;
    private static int stock_multiplier;
    private static Double min_flux;

    // 止盈止损按钮点击回调接口
    private IRankingOrderClickCallback<PositionBean> rankingOrderClickCallback;

    // 持仓列表Item点击回调接口
    private IPositionListItemClickCallback iPositionListItemClickCallback;

    public PositionListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The profit-loss button's click handler calls this callback with no null check, so it must be
     * set before rows can be clicked.
     */
    public void setRankingOrderClickCallback(IRankingOrderClickCallback<PositionBean> rankingOrderClickCallback) {
        this.rankingOrderClickCallback = rankingOrderClickCallback;
    }

    /**
     * A row click calls this callback with no null check, so it must be set before rows can be
     * clicked.
     */
    public void setiPositionListItemClickCallback(IPositionListItemClickCallback iPositionListItemClickCallback) {
        this.iPositionListItemClickCallback = iPositionListItemClickCallback;
    }

    /**
     * RecyclerView数据填充方法
     */
    public void setLists(List<PositionBean> list){
        // Keeps the given list reference instead of copying it, then redraws every row.
        // expandPosition is left as it was, so the same index stays open in the new data.
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * 处理持仓列表子Item关闭或者打开的方法
     */
    public void togglePosition(int position) {
        // Example: with row 2 open, a click on row 5 rebinds row 2 closed and row 5 open. A second
        // click on row 5 sets -1 and rebinds only row 5, now closed.
        if (expandPosition != position) {
            notifyItemChanged(expandPosition);
            expandPosition = position;
        } else {
            expandPosition = -1;
        }
        notifyItemChanged(position);
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_position_list, parent, false);
        return new PositionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, final int position) {
        // position is the index at bind time, and the click listeners below capture it, so a click
        // toggles and reports the row as it was when bound.
        final PositionBean mRecordBean = mData.get(position);
        holder.position_contract.setText(mRecordBean.getName());
        final int direction = mRecordBean.getBuy();

        // getBuy 0 is shown as a buy; every other value is shown as a sell.
        if (direction == 0) {
            holder.position_trading.setText("买");
        } else {
            holder.position_trading.setText("卖");
        }

        // Appending an empty string turns the count into text; passing an int straight to setText
        // would be read as a string resource id.
        holder.position_can_flat.setText(mRecordBean.getCanCloseNum() + "");

        holder.position_records.setText(mRecordBean.getHoldNum() + "");

        // Visibility is set both ways on every bind because a recycled holder may still be showing
        // the panel of the row it bound before.
        holder.mArlChildItem.setVisibility(position == expandPosition ? View.VISIBLE : View.GONE);

        holder.mAllItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggling runs first, so when the callback fires, expandPosition already reflects
                // this click.
                PositionListAdapter.this.togglePosition(position);
                iPositionListItemClickCallback.onPositionItemClick(1, mRecordBean);
            }
        });

        holder.mBtnProfitLoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rankingOrderClickCallback.onClick(mRecordBean);
            }
        });

        // 设置浮动盈亏等数据
        int len = MainManager.mStockList.size();
        // Quote lookup by exact name match against getStockName, and the first match wins. Buy
        // rows (0) take the buy-one price, all others the sell-one price. A row with no quote has
        // no tick: it shows its hold price and the server's profit unrounded, not an earlier row's.
        current_price = 0;
        min_flux = null;
        for (int i=0; i<len; i++){
            StockBean stockBean = MainManager.mStockList.get(i);
            if (mRecordBean.getName().equals(stockBean.getStockName())){
                if(direction == 0) {
                    current_price = stockBean.getBuyOnePrice();
                }else {
                    current_price = stockBean.getSellOnePrice();
                }

                stock_multiplier = stockBean.getStock_multiplier();

                Map<String, Double> map = stockBean.getMap();
                // Null, as with no quote, if the map holds no entry for this name.
                min_flux = map.get(mRecordBean.getName());

                break;
            }
        }

        //持有均价
        int floatingPoint = min_flux == null ? 0 : (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(min_flux)));
        // floatingPoint is 10 to the power of the tick's decimal places; the float cast before
        // dividing keeps the result fractional. Example with tick 0.1: 3.37 * 10 = 33.7, rounded
        // to 34, then 34 / 10 = 3.4.
        holder.position_average_price.setText(min_flux == null ? mRecordBean.getHoldPrice() + ""
                : (float) Math.round(Float.parseFloat(Double.toString(mRecordBean.getHoldPrice())) * floatingPoint) / floatingPoint + "");

        //计算浮动盈亏
        if(current_price != 0) {
            // Reached only when a quote matched and its price is non-zero. Buy rows use
            // sub(current, hold) and sell rows sub(hold, current), each multiplied through
            // FloatUtils.mul by the held count and stock_multiplier, so a price rise counts for
            // buy rows and against sell rows.
            if (direction == 0) {
                // 买单
                float sub = FloatUtils.sub(Float.parseFloat(Double.toString(current_price)), Float.parseFloat(Double.toString(mRecordBean.getHoldPrice())));
                // A zero difference skips the multiplication and stores 0, which the display step
                // below shows as +0.0.
                if(sub != 0) {
                    // 不为0
                    profit_loss = FloatUtils.mul(sub, FloatUtils.mul(Float.parseFloat(Integer.toString(mRecordBean.getHoldNum())), stock_multiplier));
                }else {
                    // 为0，浮动盈亏就取0
                    profit_loss = 0;
                }
            } else {
                // 卖单
                float sub = FloatUtils.sub(Float.parseFloat(Double.toString(mRecordBean.getHoldPrice())), Float.parseFloat(Double.toString(current_price)));
                if (sub != 0) {
                    // 不为0
                    profit_loss = FloatUtils.mul(sub, FloatUtils.mul(Float.parseFloat(Integer.toString(mRecordBean.getHoldNum())), stock_multiplier));
                } else {
                    // 为0，浮动盈亏取0
                    profit_loss = 0;
                }
            }
        }else {
            // 浮动盈亏
            profit_loss = min_flux == null ? (float) mRecordBean.getHoldProfit()
                    : (float) Math.round(Float.parseFloat(Double.toString(mRecordBean.getHoldProfit())) * floatingPoint) / floatingPoint;
        }

        // Negative values print unchanged in green; zero and gains get a leading plus in red, so
        // 4.0 shows +4.0 and -1.5 shows -1.5. The buy or sell label takes the same colour.
        if (profit_loss < 0) {
            holder.position_profit_loss.setText(profit_loss+"");
            holder.position_profit_loss.setTextColor(mContext.getResources().getColor(R.color.text_green));
            holder.position_trading.setTextColor(mContext.getResources().getColor(R.color.text_green));
        } else {
            holder.position_profit_loss.setText("+"+profit_loss);
            holder.position_profit_loss.setTextColor(mContext.getResources().getColor(R.color.text_red));
            holder.position_trading.setTextColor(mContext.getResources().getColor(R.color.text_red));
        }



        // Writes the value back into the bean, so the caller's list holds the profit last shown.
        // On the no-quote path, the rounded server value replaces the stored one.
        mRecordBean.setHoldProfit(profit_loss);

        int currencyID = mRecordBean.getCurrencyID();
        // Only ids 1 to 4 have a label; any other id leaves whatever text the recycled holder
        // already had.
        switch (currencyID) {
            case 1:
                holder.position_currency.setText("人民币");
                break;
            case 2:
                holder.position_currency.setText("港币");
                break;
            case 3:
                holder.position_currency.setText("美元");
                break;
            case 4:
                holder.position_currency.setText("欧元");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Stays zero until setLists is first called with a non-null list.
        return mData == null ? 0 : mData.size();
    }


    public static class PositionViewHolder extends RecyclerView.ViewHolder {

        // 持仓列表item元素
        TextView position_contract;
        TextView position_currency;
        TextView position_trading;
        TextView position_can_flat;
        TextView position_records;
        TextView position_average_price;
        TextView position_profit_loss;
        AutoRelativeLayout mArlChildItem;
        AutoLinearLayout mAllItemView;
        Button mBtnProfitLoss;

        /**
         * Each view is looked up once per inflated row. Every cast must match the view type that
         * adapter_position_list declares for that id.
         */
        public PositionViewHolder(View itemView) {
            super(itemView);

            position_contract = (TextView) itemView.findViewById(R.id.tv_position_list_contract);
            position_currency = (TextView) itemView.findViewById(R.id.tv_position_list_currency);
            position_trading = (TextView) itemView.findViewById(R.id.tv_position_list_trading);
            position_can_flat = (TextView) itemView.findViewById(R.id.tv_position_list_can_flat);
            position_records = (TextView) itemView.findViewById(R.id.tv_position_list_records);
            position_average_price = (TextView) itemView.findViewById(R.id.tv_position_list_average_price);
            position_profit_loss = (TextView) itemView.findViewById(R.id.tv_position_list_profit_loss);
            mArlChildItem = (AutoRelativeLayout) itemView.findViewById(R.id.arl_position_list_child_item);
            mAllItemView = (AutoLinearLayout) itemView.findViewById(R.id.all_position_list_item);
            mBtnProfitLoss = (Button) itemView.findViewById(R.id.btn_position_list_profit_loss);
        }
    }
}
