/*
 * Binds trade records to RecyclerView rows, showing contract name, currency, buy or sell, open or
 * close, deal price, count, fee and time. For each record it searches the shared
 * MainManager.mStockList for a stock with the same name. That stock supplies the fee rate for the
 * record's side and, through its map keyed by the same name, the tick whose decimal places set the
 * deal-price rounding. The tick passes through the static min_flux field, so every bind writes
 * that shared value before reading it. The profit sign chooses red or green for the side, the fee
 * and the deal price, and update swaps the list and redraws.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.model.TransactionBean;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.fennetra.cn.myapplication.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class TransactionPositionAdapter extends RecyclerView.Adapter<TransactionPositionAdapter.TransactionHolder> {

    private Context mContext;
    private List<TransactionBean> mData;
    /**
     * This is static, so it is shared by all instances and binds. Each bind sets it first to the
     * deal price, which a row whose name no stock matches keeps.
     */
    private static Double min_flux;

    public TransactionPositionAdapter(Context context, List<TransactionBean> mData) {
        mContext = context;
        this.mData = mData;
    }

    /**
     * Replaces the list reference and redraws every row. A null list gives a count of zero.
     */
    public void update(List<TransactionBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflate must not attach the view to the parent, because RecyclerView attaches it
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_transaction_records, parent, false);
        return new TransactionHolder(v);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        TransactionBean transactionRecordBean = mData.get(position);
        holder.trans_contract.setText(transactionRecordBean.getName());
        // IDs 1 to 4 give renminbi, Hong Kong dollar, US dollar and euro. Other IDs leave the
        // currency text as it was.
        int currency = transactionRecordBean.getCurrencyID();
        switch (currency) {
            case  1:
                holder.trans_currency.setText("人民币");
                break;
            case  2:
                holder.trans_currency.setText("港币");
                break;
            case  3:
                holder.trans_currency.setText("美元");
                break;
            case  4:
                holder.trans_currency.setText("欧元");
                break;
        }
        // The profit sign only chooses the colour. The buy and sell handling is the same in both
        // branches. A deal with no quote keeps its price's own decimals and shows no fee.
        min_flux = transactionRecordBean.getDealPrice();
        // The fee is reset to "--" on every bind, so a recycled holder does not keep the fee of an
        // earlier record.
        holder.trans_fee.setText("--");
        if (transactionRecordBean.getProfit() >= 0) { //盈利>=0，显示红色
            // getBuy 0 means buy (买), and any other value means sell (卖).
            if (transactionRecordBean.getBuy() ==0) {
                holder.trans_trading.setText("买");
                int size = MainManager.mStockList.size();
                for (int i = 0; i < size; i++) {
                    StockBean stockBean = MainManager.mStockList.get(i);
                    // The first stock with an equal name wins. With no match, trans_fee keeps "--".
                    if ((transactionRecordBean.getName()).equals(stockBean.getStockName())) {
                        // The deal count and the buy-in fee are turned into floats by way of their
                        // strings and passed to FloatUtils.mul. The result is shown with Float's
                        // string form.
                        float fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())),
                                Float.parseFloat(Double.toString(stockBean.getBuy_in_fee())));
                        Map<String,Double> map = stockBean.getMap();
                        // The tick comes from the matched stock's map, looked up by the record
                        // name. It replaces the deal price stored above.
                        min_flux = map.get(transactionRecordBean.getName());
                        holder.trans_fee.setText(fee + "");
                        break;
                    }
                }
            } else {
                holder.trans_trading.setText("卖");
                int size = MainManager.mStockList.size();
                for (int i = 0; i < size; i++) {
                    StockBean stockBean = MainManager.mStockList.get(i);
                    // This is the same search as the buy case, but it uses the sell-out fee.
                    if ((transactionRecordBean.getName()).equals(stockBean.getStockName())) {
                        float fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())),
                                Float.parseFloat(Double.toString(stockBean.getSell_out_fee())));
                        Map<String,Double> map = stockBean.getMap();
                        min_flux = map.get(transactionRecordBean.getName());
                        holder.trans_fee.setText(fee + "");
                        break;
                    }
                }

            }
            holder.trans_trading.setTextColor(Color.RED);
            holder.trans_fee.setTextColor(Color.RED);
            int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(min_flux)));
            // The deal price is rounded as round(price * digits) / digits, digits being 10 to the
            // power of the tick's decimal places. For example, tick 0.1 gives 10, and 3.74 becomes
            // round(37.4) / 10 = 3.7.
            holder.trans_deal_price.setText((float) Math.round(Float.parseFloat(Double.toString(transactionRecordBean.getDealPrice())) * digits)/digits + "");
            holder.trans_deal_price.setTextColor(Color.RED);

        } else { //盈利<0，显示绿色
            // Apart from the colour and the order of setting the fee text and reading the tick,
            // this matches the red branch; neither difference changes what is shown.
            if (transactionRecordBean.getBuy() ==0) { //买
                holder.trans_trading.setText("买");
                int size = MainManager.mStockList.size();
                for (int i = 0; i < size; i++) {
                    StockBean stockBean = MainManager.mStockList.get(i);
                    if ((transactionRecordBean.getName()).equals(stockBean.getStockName())) {
                        float fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())), Float.parseFloat(Double.toString(stockBean.getBuy_in_fee())));
                        holder.trans_fee.setText(fee + "");
                        Map<String,Double> map = stockBean.getMap();
                        min_flux = map.get(transactionRecordBean.getName());
                        break;
                    }
                }
            } else { //卖
                holder.trans_trading.setText("卖");
                int size = MainManager.mStockList.size();
                for (int i = 0; i < size; i++) {
                    StockBean stockBean = MainManager.mStockList.get(i);
                    if ((transactionRecordBean.getName()).equals(stockBean.getStockName())) {
                        // The sell side uses the stock's sell-out fee rate, converted by way of
                        // its string as in the buy case.
                        float fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())), Float.parseFloat(Double.toString(stockBean.getSell_out_fee())));
                        holder.trans_fee.setText(fee + "");
                        Map<String,Double> map = stockBean.getMap();
                        min_flux = map.get(transactionRecordBean.getName());
                        break;
                    }
                }
            }
            holder.trans_trading.setTextColor(Color.GREEN);
            holder.trans_fee.setTextColor(Color.GREEN);
            // Rounding works as in the red branch. With a tick of 0.01, digits is 100 and a deal
            // price of 5.126 shows as 5.13.
            int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(min_flux)));
            holder.trans_deal_price.setText((float) Math.round(Float.parseFloat(Double.toString(transactionRecordBean.getDealPrice())) * digits)/digits + "");
            holder.trans_deal_price.setTextColor(Color.GREEN);
        }
        // getOpen 0 shows opening a position (开仓), and any other value shows closing (平仓).
        if (transactionRecordBean.getOpen() == 0) {
            holder.trans_open.setText("开仓");
        } else {
            holder.trans_open.setText("平仓");
        }
        holder.trans_count.setText(Integer.toString(transactionRecordBean.getDealNum()));
        // The deal time goes to TimeUtils.TimeStamp2Date as a decimal string with the pattern
        // MM-dd HH:mm, so only month, day, hour and minute are shown.
        holder.trans_time.setText(TimeUtils.TimeStamp2Date(Integer.toString(transactionRecordBean.getDealTime()),"MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds no rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the eight TextViews of a row, looked up once when the holder is created.
     */
    public static class TransactionHolder extends RecyclerView.ViewHolder {

        //合约、本币、交易、开/平仓、成交价、数量、交易费、时间
        TextView trans_contract;
        TextView trans_currency;
        TextView trans_trading;
        TextView trans_open;//开仓/平仓
        TextView trans_deal_price;//成交价
        TextView trans_count;//成交数量
        TextView trans_fee;//手续费
        TextView trans_time;//时间


        TransactionHolder(View itemView) {
            super(itemView);
            trans_contract = (TextView) itemView.findViewById(R.id.trans_record_contract);
            trans_currency = (TextView) itemView.findViewById(R.id.trans_record_currency);
            trans_trading = (TextView) itemView.findViewById(R.id.trans_record_trading);
            trans_open = (TextView) itemView.findViewById(R.id.trans_record_open);
            trans_deal_price = (TextView) itemView.findViewById(R.id.trans_record_deal);
            trans_count = (TextView) itemView.findViewById(R.id.trans_record_count);
            trans_fee = (TextView) itemView.findViewById(R.id.trans_record_fee);
            trans_time = (TextView) itemView.findViewById(R.id.trans_record_time);
        }
    }

}
