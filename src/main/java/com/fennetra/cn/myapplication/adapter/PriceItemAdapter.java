/*
 * Fills each ListView row with a StockBean's code, name, current price, change and change percent.
 * The numbers are rounded to the decimal places of that stock's min_flux, and they are green when
 * the change is below zero and red otherwise. Rows reuse their inflated views through a ViewHolder
 * kept in the view tag, so getView resets every field it shows on each bind. The two order buttons
 * are visible only for type 1, and they pass a power of ten derived from min_flux to the
 * PriceItemClickListener given to the constructor. update swaps the list and asks the ListView to
 * redraw.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.httpcallback.PriceItemClickListener;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;
import java.util.List;

/**
 * ListView adapter for StockBean rows. Each order button reports 10 to the power of the decimal
 * digit count of that row's min_flux to the PriceItemClickListener.
 */
public class PriceItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Replaced as a whole by update. It may be null, and getCount then reports no rows.
     */
    private List<StockBean> list;
    private int digits;
    /**
     * Order taps call this without a null check, so the constructor must receive a non-null
     * listener.
     */
    private PriceItemClickListener priceItemClickListener;

    public PriceItemAdapter(List<StockBean> list, Context mContext, PriceItemClickListener mClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.priceItemClickListener = mClickListener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list itself, not a copy, and notifyDataSetChanged makes the ListView call
     * getCount and getView again.
     */
    public void update(List<StockBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and never reaches getItem
        // or getView.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new view is inflated and given a ViewHolder. A recycled convertView already
        // carries one in its tag, so findViewById is not repeated on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_price_item, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final StockBean stockBean = list.get(position);
        if (stockBean != null) {
            //type为1时显示限价委托和市价委托
            if (1 == stockBean.getType()) {
                // Both branches set visibility because a recycled row may still show the buttons
                // of a type-1 stock bound to it before.
                holder.allPriceItem.setVisibility(View.VISIBLE);
            } else {
                holder.allPriceItem.setVisibility(View.GONE);
            }
            holder.btnMarketPrice.setTag(position);
            holder.btnDelegatePrice.setTag(position);
            holder.codeText.setText(stockBean.getStockCode()); //产品代码
            holder.nameText.setText(stockBean.getStockName());  //产品名称
            //市价委托
            holder.btnMarketPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is computed at tap time from the stockBean captured for this bind,
                    // so with a tick of 0.01 the listener receives 100. Each bind replaces the
                    // listener, so a recycled button reports the stock its row shows now.
                    int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(stockBean.getMin_flux())));
                    priceItemClickListener.marketPriceOrder(digits);
                }
            });
            //限价委托
            holder.btnDelegatePrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same value as the market button sends; only the listener method
                    // differs.
                    int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(stockBean.getMin_flux())));
                    priceItemClickListener.delegatePriceOrder(digits);
                }
            });
            // This field is overwritten on every bind, so it only holds the digits of the row
            // bound last. It is 10 to the power of the tick's decimal places, and prices are rounded
            // as round(x * digits) / digits. For example, with tick 0.01, 12.345 becomes
            // round(1234.5) / 100 = 12.35.
            digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(stockBean.getMin_flux())));
            // compareTo gives -1, 0 or 1 and ignores scale, so a change of 0.0 compares equal to
            // zero and takes the red branch.
            int upDownSign = new BigDecimal(stockBean.getStock_up_down()).compareTo(new BigDecimal(Double.parseDouble("0.00")));
            String current_price;
            // A zero price becomes the string "0", which the branches below test for and show as
            // "--". Double.toString(0.0) would give "0.0" and fail that test.
            if (stockBean.getStock_curr_price() == 0) {
                current_price = "0";
            } else {
                current_price = Double.toString(stockBean.getStock_curr_price());
            }
            // A null percentage sends the row to the branch that shows "--" in every field,
            // whatever the price and change are.
            if (stockBean.getStock_up_down_per()!= null) {
                if(upDownSign<0){    //若涨跌小于0，显示为绿色
                    if ("0".equals(current_price)) {
                        holder.currPriceText.setText("--");
                    } else {
                        if (digits == 0) {
                            holder.currPriceText.setText(current_price);
                        } else {
                            holder.currPriceText.setText("" + (float) Math.round((Double.parseDouble(current_price) * digits)) / digits);
                        } }
                    holder.currPriceText.setTextColor(mContext.getResources().getColor(R.color.text_green));
                    String up_down;
                    // A zero change is mapped to "0" for the same reason as the price, so it shows
                    // as "--".
                    if(stockBean.getStock_up_down() == 0){
                        up_down = "0";
                    }else {
                        up_down = Double.toString(stockBean.getStock_up_down());
                    }
                    if ((up_down).equals("0")) {
                        holder.upDownText.setText("--");
                    } else {
                        // A negative number carries its own minus sign, so no prefix is added.
                        // With digits 100, a change of -0.456 becomes round(-45.6) / 100 = -0.46.
                        holder.upDownText.setText((float) Math.round(Float.parseFloat(up_down) * digits) / digits + "");
                    }
                    holder.upDownText.setTextColor(mContext.getResources().getColor(R.color.text_green));
                    // Only the exact string "0" shows "--". A percentage such as "0.00" is parsed
                    // and rounded like any other value.
                    if ((stockBean.getStock_up_down_per()).equals("0")) {
                        holder.upDownPerText.setText("--");
                    } else {

                        // The percentage is rounded with the same digits as the price. With digits
                        // 100, "-1.234" becomes round(-123.4) / 100 = -1.23 and shows as "-1.23%".
                        holder.upDownPerText.setText((float) Math.round((Float.parseFloat(stockBean.getStock_up_down_per()) * digits))/digits +"%");
                    }
                    holder.upDownPerText.setTextColor(mContext.getResources().getColor(R.color.text_green));

                }else { //若涨跌>=0，显示为红色
                    if ("0".equals(current_price)) {
                        holder.currPriceText.setText("--");
                    } else {
                        holder.currPriceText.setText("" + (float) Math.round((Double.parseDouble(current_price) * digits)) / digits);
                    }
                    holder.currPriceText.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    String up_down;
                    if(stockBean.getStock_up_down() == 0){
                        up_down = "0";
                    }else {
                        up_down = Double.toString(stockBean.getStock_up_down());
                    }
                    if ((up_down).equals("0")) {
                        holder.upDownText.setText("--");
                    } else {
                        // The change is rounded to the tick's decimals like the price. For example,
                        // with digits 100, 1.606 becomes round(160.6) / 100 = 1.61, shown as
                        // "+1.61".
                        holder.upDownText.setText("+"+ (float) Math.round(Float.parseFloat(up_down) * digits) / digits);
                    }
                    holder.upDownText.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    if ((stockBean.getStock_up_down_per()).equals("0")) {
                        holder.upDownPerText.setText("--");
                    } else {
                        // Only this branch adds "+", because zero and positive changes arrive
                        // here. With digits 10, a percentage of "2.5" shows as "+2.5%".
                        holder.upDownPerText.setText("+" + (float) Math.round((Float.parseFloat(stockBean.getStock_up_down_per()) * digits))/digits +"%");
                    }
                    holder.upDownPerText.setTextColor(mContext.getResources().getColor(R.color.text_red));
                }
            }else{//无涨跌幅数据时全显示为--
                holder.currPriceText.setText("--");
                holder.upDownText.setText("--");
                holder.upDownPerText.setText("--");
                // The placeholders use red, the colour of a zero or rising row.
                holder.currPriceText.setTextColor(mContext.getResources().getColor(R.color.text_red));
                holder.upDownText.setTextColor(mContext.getResources().getColor(R.color.text_red));
                holder.upDownPerText.setTextColor(mContext.getResources().getColor(R.color.text_red));
            }
        }

        return convertView;
    }

    /**
     * Holds the row's views. They are looked up once when the row is inflated and reused on later
     * binds through the view tag.
     */
    public static class ViewHolder {
        public TextView codeText;
        public TextView nameText;
        public TextView currPriceText;
        public TextView upDownText;
        public TextView upDownPerText;
        public AutoLinearLayout allPriceItem;
        public Button btnMarketPrice;//市價委托
        public Button btnDelegatePrice;//限價委托

        ViewHolder(View convertView) {
            codeText = (TextView) convertView.findViewById(R.id.stock_code);
            nameText = (TextView) convertView.findViewById(R.id.stock_name);
            currPriceText = (TextView) convertView.findViewById(R.id.stock_curr_price);
            upDownText = (TextView) convertView.findViewById(R.id.stock_up_down);
            upDownPerText = (TextView) convertView.findViewById(R.id.stock_up_down_per);
            allPriceItem = (AutoLinearLayout) convertView.findViewById(R.id.all_price_item);
            btnMarketPrice = (Button) convertView.findViewById(R.id.price_item_market);
            btnDelegatePrice = (Button) convertView.findViewById(R.id.price_item_delegate);
        }
    }

}
