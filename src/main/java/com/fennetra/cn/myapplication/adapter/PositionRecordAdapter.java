/*
 * Backs a ListView of PositionBean holdings. Each row shows the same summary as the position list,
 * and a row whose type is 1 also shows a panel of controls for closing the position or setting its
 * profit and loss exits. getView reuses the ViewHolder kept in each row view's tag, matches the
 * row by name against the quotes in MainManager.mStockList, derives the floating profit from the
 * current price and writes it back into the bean. Most controls share this adapter as their click
 * listener: onClick sorts them by view id and forwards each to the
 * IPositionRecordItemClickListener. The close control gets its own listener that carries the row's
 * id and side.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.httpcallback.IPositionRecordItemClickListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;
import java.util.Map;

public class PositionRecordAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private List<PositionBean> mData;
    /**
     * Written only while binding a type-1 row whose quote matched, and read when tv_quotes is
     * clicked. It keeps its value across binds, so the code sent is the one from the last such row
     * bound.
     */
    private String stockCode;
    private Context mContext;
    /**
     * These four are static, so every instance of this adapter shares them. getView resets
     * current_price and min_flux before each lookup, and profit_loss is assigned on every path
     * before it is read.
     */
    private static float profit_loss;
    private static double current_price;
    private static int stock_multiplier;
    private static Double min_flux;
    private int stockID;
    private int amount = 0;
    private int direction = 0;

    // 持仓列表记录子项Item点击事件回调接口器
    private IPositionRecordItemClickListener iPositionRecordItemClickListener;

    /**
     * Keeps the given list reference and builds the inflater once for all later getView calls.
     */
    public PositionRecordAdapter(List<PositionBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * onClick and the close listener both call this with no null check, so it must be set before
     * any row can be clicked.
     */
    public void setiPositionRecordItemClickListener(IPositionRecordItemClickListener iPositionRecordItemClickListener) {
        this.iPositionRecordItemClickListener = iPositionRecordItemClickListener;
    }

    /**
     * 用于数据调整更新的方法
     */
    public void update(List<PositionBean> list) {
        // Swaps the list reference and redraws. Which row shows its panel is decided by each
        // bean's type, so the caller sets that in the data before calling this.
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero while the list is null, so the ListView then asks for no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id names a slot, not a particular holding, and
        // can point to a different bean after update.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A newly inflated row view gets a new holder stored as its tag. A recycled convertView
        // already carries one, so the getTag call below works in both cases.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.adapter_position_records, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final PositionBean mRecordBean = mData.get(position);
        // A null entry skips all binding, and the view is returned as it is, possibly still
        // showing a recycled row's data.
        if (mRecordBean != null) {

            // The GONE branch matters as much as VISIBLE, because a recycled view may have had its
            // panel open for another row.
            if (1 == mRecordBean.getType()) {
                holder.all_child_item.setVisibility(View.VISIBLE);
            } else {
                holder.all_child_item.setVisibility(View.GONE);
            }
            // All these listeners point at this adapter, so onClick can tell the controls apart
            // only by view id and the row only by the tags set below.
            holder.position_btn_sub.setOnClickListener(this);
            holder.position_btn_add.setOnClickListener(this);
            holder.position_edit_num.setOnClickListener(this);
            holder.position_stock.setOnClickListener(this);
            holder.position_btn_submit.setOnClickListener(this);
            holder.all_child_item.setOnClickListener(this);
            holder.position_market_price.setOnClickListener(this);
            holder.position_limit_price.setOnClickListener(this);
            holder.position_zhi_ying.setOnClickListener(this);
            holder.position_zhi_sun.setOnClickListener(this);
            holder.position_limit_num.setOnClickListener(this);
            // The row index is stored as a tag on five views, so a callback handed the clicked
            // view can get the row back from getTag().
            holder.position_btn_add.setTag(position);
            holder.position_btn_sub.setTag(position);
            holder.position_edit_num.setTag(position);
            holder.all_child_item.setTag(position);
            holder.position_records_item.setTag(position);

            holder.position_contract.setText(mRecordBean.getName());

            // This local shadows the field of the same name; the profit branches below read the
            // local.
            final int direction = mRecordBean.getBuy();

            if (direction == 0) {
                holder.position_trading.setText("买");
            } else {
                holder.position_trading.setText("卖");
            }

            // Appending an empty string turns the count into text; passing an int straight to
            // setText would be read as a string resource id.
            holder.position_can_flat.setText(mRecordBean.getCanCloseNum() + "");

            holder.position_records.setText(mRecordBean.getHoldNum() + "");

            // A new listener is made on each bind and captures this row's bean, so closing sends
            // the id and buy value of the row on screen, read when the click happens.
            holder.position_close_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int stockID = mRecordBean.getId();
                    int direction = mRecordBean.getBuy();
                    iPositionRecordItemClickListener.doClosePosition(stockID, direction);
                }
            });

            // 设置浮动盈亏等数据
            int len = MainManager.mStockList.size();
            // Quote lookup by exact name match, and the first match wins. Here the current price
            // is used for both buy and sell rows. A row with no quote has no tick: it shows no
            // floating profit and its hold price unrounded, not an earlier row's.
            current_price = 0;
            min_flux = null;
            for (int i=0; i<len; i++){
                StockBean stockBean = MainManager.mStockList.get(i);
                if (mRecordBean.getName().equals(stockBean.getStockName())){
                    // This adapter reads getStock_curr_price for both sides, unlike
                    // PositionListAdapter, which picks the buy-one or sell-one price by direction.
                    current_price = stockBean.getStock_curr_price();
                    stock_multiplier = stockBean.getStock_multiplier();

                    Map<String, Double> map = stockBean.getMap();
                    // Null, as with no quote, if the map holds no entry for this name.
                    min_flux = map.get(mRecordBean.getName());
                    // Only the selected row (type 1) shows its 行情 button, which jumps to this code.
                    if (1 == mRecordBean.getType()) {
                        stockCode = stockBean.getStockCode();
                    }

                    break;
                }
            }

            //持有均价
            int floatingPoint = min_flux == null ? 0 : (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(min_flux)));
            // floatingPoint is 10 to the power of the tick's decimal places; the float cast before
            // dividing keeps the quotient fractional. Example with tick 0.1: 3.37 gives
            // round(33.7) = 34, and 34 / 10 = 3.4.
            holder.position_average_price.setText(min_flux == null ? mRecordBean.getHoldPrice() + ""
                    : (float) Math.round(Float.parseFloat(Double.toString(mRecordBean.getHoldPrice())) * floatingPoint) / floatingPoint + "");

            //计算浮动盈亏
            if(direction == 0){
                // Buy rows gain as the price rises above the hold price: sub(current, hold) times
                // mul(held count, stock_multiplier). Example: hold 3.3, price 3.5, 2 held and
                // multiplier 10 give 0.2 × 20 = 4.0, shown as +4.0.
                if(current_price != 0) {
                    // 价格不为0
                    float sub = FloatUtils.sub(Float.parseFloat(Double.toString(current_price)), Float.parseFloat(Double.toString(mRecordBean.getHoldPrice())));
                    if (sub == 0) {
                        // 浮动盈亏为0
                        profit_loss = 0;
                        // The text and colours set here are overwritten by the shared display step
                        // below, which shows this 0 as +0.0 in red.
                        holder.position_profit_loss.setText("0.0");
                        holder.position_profit_loss.setTextColor(mContext.getResources().getColor(R.color.text_red));
                        holder.position_trading.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    } else {
                        // 浮动盈亏不为0
                        profit_loss = FloatUtils.mul(FloatUtils.sub(Float.parseFloat(Double.toString(current_price)), Float.parseFloat(Double.toString(mRecordBean.getHoldPrice()))), FloatUtils.mul(Float.parseFloat(Integer.toString(mRecordBean.getHoldNum())), stock_multiplier));
                    }
                }else {
                    // 价格为0，浮动盈亏取0
                    profit_loss = 0;
                }

            } else {
                // Sell rows gain as the price falls, so the product uses sub(hold, current). The
                // zero test uses the reverse order, which is zero in exactly the same cases. Here
                // current_price + "" gives the same string as Double.toString(current_price).
                if(current_price != 0) {
                    // 价格不为0
                    float sub = FloatUtils.sub(Float.parseFloat(current_price + ""), Float.parseFloat(Double.toString(mRecordBean.getHoldPrice())));
                    if (sub == 0) {
                        // 浮动盈亏为0
                        profit_loss = 0;
                        holder.position_profit_loss.setText("0.0");
                        holder.position_profit_loss.setTextColor(mContext.getResources().getColor(R.color.text_red));
                        holder.position_trading.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    } else {
                        //浮动盈亏
                        profit_loss = FloatUtils.mul(FloatUtils.sub(Float.parseFloat(Double.toString(mRecordBean.getHoldPrice())), Float.parseFloat(current_price + "")), FloatUtils.mul(Float.parseFloat(Integer.toString(mRecordBean.getHoldNum())), stock_multiplier));
                    }
                }else {
                    // 价格为0，浮动盈亏取0
                    profit_loss = 0;
                }
            }

            // Negative values print unchanged in green; zero and gains get a leading plus in red.
            // The buy or sell label takes the same colour.
            if (profit_loss < 0) {
                holder.position_profit_loss.setText(profit_loss+"");
                holder.position_profit_loss.setTextColor(mContext.getResources().getColor(R.color.text_green));
                holder.position_trading.setTextColor(mContext.getResources().getColor(R.color.text_green));
            } else {
                holder.position_profit_loss.setText("+"+profit_loss);
                holder.position_profit_loss.setTextColor(mContext.getResources().getColor(R.color.text_red));
                holder.position_trading.setTextColor(mContext.getResources().getColor(R.color.text_red));
            }

            // Writes the value back into the bean, so the caller's list holds the profit last
            // shown for this row.
            mRecordBean.setHoldProfit(profit_loss);

            int currencyID = mRecordBean.getCurrencyID();
            // Only ids 1 to 4 have a label; any other id leaves whatever text the recycled view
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

            int profitType = mRecordBean.getProfitType();
            // profitType 0 selects the market icon and any other value selects the limit icon, so
            // exactly one of the two is selected after each bind.
            if(profitType == 0){
                // 市价
                holder.position_market_price.setSelected(true);
                holder.position_limit_price.setSelected(false);
            }else {
                // 限价
                holder.position_market_price.setSelected(false);
                holder.position_limit_price.setSelected(true);
            }

            // position_zhi_ying and position_zhi_sun show getProfitMoney and getLossMoney in
            // Double.toString form, so 50 shows as 50.0. The limit count is converted by
            // concatenation instead.
            holder.position_zhi_ying.setText(Double.toString(mRecordBean.getProfitMoney()));
            holder.position_zhi_sun.setText(Double.toString(mRecordBean.getLossMoney()));
            holder.position_limit_num.setText(mRecordBean.getProfitPoint() +"");

            return convertView;
        }
        // Reached only for a null entry; the view goes back without any binding.
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both price-type icons go to onClickView with the view itself, so the listener tells
        // market from limit by id. A view that has this adapter as its listener but no case here,
        // such as the child panel itself, is clickable but does nothing.
        switch (v.getId()) {
            case R.id.btn_position_sub:
                iPositionRecordItemClickListener.doSub(v);
                break;
            case R.id.edt_num:
                iPositionRecordItemClickListener.onClickCloseNumBtn();
                break;
            case R.id.btn_position_add:
                iPositionRecordItemClickListener.doAdd(v);
                break;
            case R.id.tv_quotes:
                // Sends the stockCode field as it stands, which is null if no type-1 row with a
                // matching quote has been bound yet.
                iPositionRecordItemClickListener.doJumpToStockView(stockCode);
                break;
            case R.id.profit_and_loss_type_market:

                iPositionRecordItemClickListener.onClickView(v);
                break;
            case R.id.profit_and_loss_type_limit:

                iPositionRecordItemClickListener.onClickView(v);
                break;
            case R.id.position_zhi_ying:

                iPositionRecordItemClickListener.onClickZhiYing();
                break;
            case R.id.position_zhi_sun:

                iPositionRecordItemClickListener.onClickZhiSun();
                break;
            case R.id.btn_position_submit:

                iPositionRecordItemClickListener.submit();
                break;
            case R.id.profit_and_loss_limit_price_num:

                iPositionRecordItemClickListener.onClickLimitNum();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the looked-up views of one row so reused rows skip findViewById. The first eight
     * fields form the row summary; the rest are the panel and the controls that getView wires up.
     */
    public static class ViewHolder {

        // 持仓记录item元素
        public TextView position_contract;
        public TextView position_currency;
        public TextView position_trading;
        public TextView position_can_flat;
        public TextView position_records;
        public TextView position_average_price;
        public TextView position_profit_loss;
        public AutoLinearLayout position_records_item;

        public AutoLinearLayout all_child_item;
        public Button position_btn_sub;
        public Button position_btn_add;
        public Button position_edit_num;
        public TextView position_close_stock;
        public TextView position_stock;
        public ImageView position_market_price;
        public ImageView position_limit_price;
        public Button position_limit_num;
        public Button position_zhi_ying;
        public Button position_zhi_sun;
        public Button position_btn_submit;

        /**
         * Every cast must match the view type that adapter_position_records declares for that id,
         * or building the holder fails with a ClassCastException.
         */
        ViewHolder(View convertView) {
            position_contract = (TextView) convertView.findViewById(R.id.position_contract);
            position_currency = (TextView) convertView.findViewById(R.id.position_currency);
            position_trading = (TextView) convertView.findViewById(R.id.position_trading);
            position_can_flat = (TextView) convertView.findViewById(R.id.position_can_flat);
            position_records = (TextView) convertView.findViewById(R.id.position_records);
            position_average_price = (TextView) convertView.findViewById(R.id.position_average_price);
            position_profit_loss = (TextView) convertView.findViewById(R.id.position_profit_loss);
            position_records_item = (AutoLinearLayout) convertView.findViewById(R.id.position_records_item);

            all_child_item = (AutoLinearLayout) convertView.findViewById(R.id.all_position_child_item);
            position_btn_sub = (Button) convertView.findViewById(R.id.btn_position_sub);
            position_btn_add = (Button) convertView.findViewById(R.id.btn_position_add);
            position_edit_num = (Button) convertView.findViewById(R.id.edt_num);
            position_close_stock = (TextView) convertView.findViewById(R.id.tv_close_stock);
            position_stock = (TextView) convertView.findViewById(R.id.tv_quotes);
            position_market_price = (ImageView) convertView.findViewById(R.id.profit_and_loss_type_market);
            position_limit_price = (ImageView) convertView.findViewById(R.id.profit_and_loss_type_limit);
            position_limit_num = (Button) convertView.findViewById(R.id.profit_and_loss_limit_price_num);
            position_zhi_ying = (Button) convertView.findViewById(R.id.position_zhi_ying);
            position_zhi_sun = (Button) convertView.findViewById(R.id.position_zhi_sun);
            position_btn_submit = (Button) convertView.findViewById(R.id.btn_position_submit);
        }
    }
}
