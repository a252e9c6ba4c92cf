/*
 * Binds a list of trade records to list rows, filling each row's contract name, currency label,
 * side, open/close label, deal price, count, fee and time from a TransactionBean. For each row
 * getView scans the global MainManager.mStockList for the stock whose name equals the record's
 * name. It takes that stock's buy-in or sell-out fee according to the side, and reads the stock's
 * map entry under the same name into the shared static min_flux, whose decimal places then set the
 * rounding of the shown deal price. Rows are reused through a ViewHolder kept as the view's tag,
 * and update swaps the list and asks the list view to redraw.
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
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.model.TransactionBean;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.fennetra.cn.myapplication.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class TransactionRecordAdapter extends BaseAdapter {

    /**
     * Held by reference and replaced whole by update; it may be null, which getCount treats as no
     * rows.
     */
    private List<TransactionBean> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Static, so every adapter instance shares it; each row sets it first to its deal price, which
     * a row whose name no stock in the list matches keeps.
     */
    private static Double min_flux;

    public TransactionRecordAdapter(List<TransactionBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        // The inflater is obtained once here and reused by every getView call.
        mInflater = LayoutInflater.from(mContext);
    }

    public void update(List<TransactionBean> list) {
        mData = list;
        // Swaps the reference without copying, then notifies observers so the attached list view
        // calls getView again for the visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after update the same id can belong to a different
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available; the new view is inflated without
        // a parent and its ViewHolder is stored as its tag, so later reuse of this view skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_transaction_records, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        TransactionBean transactionRecordBean = mData.get(position);

        // A null entry skips all binding, and the view is returned with whatever it already shows.
        if (transactionRecordBean != null) {
            // Only records of type 1 show the time line; any other type hides it with GONE so it
            // takes no space.
            if (1 == transactionRecordBean.getType()) {
                holder.trans_time.setVisibility(View.VISIBLE);
            } else {
                holder.trans_time.setVisibility(View.GONE);
            }

            holder.trans_contract.setText(transactionRecordBean.getName());
            // Currency IDs 1 to 4 map to fixed labels, and any other ID sets no text.
            switch (transactionRecordBean.getCurrencyID()) {
                case 1:
                    holder.trans_currency.setText("人民币");
                    break;
                case 2:
                    holder.trans_currency.setText("港币");
                    break;
                case 3:
                    holder.trans_currency.setText("美元");
                    break;
                case 4:
                    holder.trans_currency.setText("欧元");
                    break;
                default:
                    break;
            }

            // A non-negative profit colours the row red and a negative one green; the two branches
            // otherwise do the same work. A deal with no quote keeps its price's own decimals and
            // shows no fee.
            min_flux = transactionRecordBean.getDealPrice();
            holder.trans_fee.setText("--");
            if(transactionRecordBean.getProfit() >= 0) {
                // A getBuy of 0 is shown as a buy and any other value as a sell, and the fee rate
                // is taken from the stock's buy-in or sell-out fee to match.
                if(transactionRecordBean.getBuy() == 0) {
                    holder.trans_trading.setText("买");
                    int len = MainManager.mStockList.size();
                    // Linear scan of the shared stock list comparing names exactly; the first
                    // match sets the fee text and the price tick and stops the loop, while no
                    // match leaves the fee at "--".
                    for(int i = 0; i < len; i++) {
                        StockBean stockBean = MainManager.mStockList.get(i);
                        if (transactionRecordBean.getName().equals(stockBean.getStockName())) {
                            // The integer deal count and the double fee rate are each turned into
                            // text and parsed to float before FloatUtils.mul, and the float result
                            // is printed with Java's default float formatting.
                            float trans_fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())), Float.parseFloat(Double.toString(stockBean.getBuy_in_fee())));
                            Map<String, Double> map = stockBean.getMap();
                            min_flux = map.get(transactionRecordBean.getName());
                            holder.trans_fee.setText(trans_fee + "");
                            break;
                        }
                    }
                } else {
                    holder.trans_trading.setText("卖");
                    int len = MainManager.mStockList.size();
                    for(int i = 0; i < len; i++) {
                        StockBean stockBean = MainManager.mStockList.get(i);
                        if (transactionRecordBean.getName().equals(stockBean.getStockName())) {
                            float trans_fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())), Float.parseFloat(Double.toString(stockBean.getSell_out_fee())));
                            Map<String, Double> map = stockBean.getMap();
                            min_flux = map.get(transactionRecordBean.getName());
                            holder.trans_fee.setText(trans_fee + "");
                            break;
                        }
                    }
                }
                holder.trans_trading.setTextColor(Color.RED);
                holder.trans_fee.setTextColor(Color.RED);
                // Worked case: if getNumberDecimalDigits returns 2 for the tick's text, digits is
                // 100 and a deal price of 12.3456 becomes round(1234.56) = 1235, shown as 12.35;
                // with 0 decimals digits is 1 and the price rounds to a whole number.
                int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(min_flux)));
                // digits is 10 to the power of the tick's decimal places. The price is scaled by
                // it, rounded to a whole number and divided back, so the shown value is a multiple
                // of 1/digits.
                holder.trans_deal_price.setText((float) Math.round(Float.parseFloat(Double.toString(transactionRecordBean.getDealPrice())) * digits) / digits + "");
                holder.trans_deal_price.setTextColor(Color.RED);
            } else {
                if(transactionRecordBean.getBuy() == 0) {
                    holder.trans_trading.setText("买");
                    int len = MainManager.mStockList.size();
                    for(int i = 0; i < len; i++) {
                        StockBean stockBean = MainManager.mStockList.get(i);
                        if (transactionRecordBean.getName().equals(stockBean.getStockName())) {
                            float trans_fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())), Float.parseFloat(Double.toString(stockBean.getBuy_in_fee())));
                            holder.trans_fee.setText(trans_fee + "");
                            Map<String, Double> map = stockBean.getMap();
                            min_flux = map.get(transactionRecordBean.getName());
                            break;
                        }
                    }
                } else {
                    holder.trans_trading.setText("卖");
                    int len = MainManager.mStockList.size();
                    for(int i = 0; i < len; i++) {
                        StockBean stockBean = MainManager.mStockList.get(i);
                        if (transactionRecordBean.getName().equals(stockBean.getStockName())) {
                            float trans_fee = FloatUtils.mul(Float.parseFloat(Integer.toString(transactionRecordBean.getDealNum())), Float.parseFloat(Double.toString(stockBean.getSell_out_fee())));
                            holder.trans_fee.setText(trans_fee + "");
                            Map<String, Double> map = stockBean.getMap();
                            min_flux = map.get(transactionRecordBean.getName());
                            break;
                        }
                    }
                }
                holder.trans_trading.setTextColor(Color.GREEN);
                holder.trans_fee.setTextColor(Color.GREEN);
                int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(min_flux)));
                holder.trans_deal_price.setText((float) Math.round(Float.parseFloat(Double.toString(transactionRecordBean.getDealPrice())) * digits) / digits + "");
                holder.trans_deal_price.setTextColor(Color.GREEN);
            }

            // A getOpen of 0 labels the trade as opening a position, and any other value labels it
            // as closing one.
            if (transactionRecordBean.getOpen() == 0) {
                holder.trans_open.setText("开仓");
            } else {
                holder.trans_open.setText("平仓");
            }
            holder.trans_count.setText(Integer.toString(transactionRecordBean.getDealNum()));

            // The deal time is an int passed as its decimal text to TimeUtils.TimeStamp2Date with
            // a full date-time pattern; the text is set even when the time line is hidden.
            holder.trans_time.setText("时间：" + TimeUtils.TimeStamp2Date(Integer.toString(transactionRecordBean.getDealTime()), "yyyy-MM-dd HH:mm:ss"));
        }
        return convertView;
    }

    /**
     * Caches the eight TextViews of one row layout so that a recycled view is filled without
     * looking them up again.
     */
    public static class ViewHolder {
        public TextView trans_contract;
        public TextView trans_currency;
        public TextView trans_trading;
        public TextView trans_open;
        public TextView trans_deal_price;
        public TextView trans_count;
        public TextView trans_fee;
        public TextView trans_time;

        ViewHolder(View convertView) {
            trans_contract = (TextView) convertView.findViewById(R.id.trans_record_contract);
            trans_currency = (TextView) convertView.findViewById(R.id.trans_record_currency);
            trans_trading = (TextView) convertView.findViewById(R.id.trans_record_trading);
            trans_open = (TextView) convertView.findViewById(R.id.trans_record_open);
            trans_deal_price = (TextView) convertView.findViewById(R.id.trans_record_deal);
            trans_count = (TextView) convertView.findViewById(R.id.trans_record_count);
            trans_fee = (TextView) convertView.findViewById(R.id.trans_record_fee);
            trans_time = (TextView) convertView.findViewById(R.id.transaction_records_time);
        }
    }
}
