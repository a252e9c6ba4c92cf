/*
 * Renders a list of StockBean quotes in a RecyclerView, showing each contract's name, current
 * price, change and change percentage. Each value is rounded to the decimal places of the
 * contract's minimum price step and shown as "--" when it is zero or missing. A falling change is
 * colored green and any other change red, and non-negative changes get a "+" prefix. All rows
 * share one BubbleDialog built in the constructor: a long press anchors it to the pressed row and
 * rebinds its buttons to that row's bean. Single clicks and delete clicks go to the
 * IStockItemClickListener given to setItemClickListener.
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
import com.fennetra.cn.myapplication.httpcallback.IStockItemClickListener;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.xujiaji.happybubble.BubbleDialog;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NewOptionalContractAdapter extends RecyclerView.Adapter<NewOptionalContractAdapter.OptionalContractHolder> {
    /**
     * Replaced by the constructor argument and by update. A null list counts as empty in
     * getItemCount.
     */
    private List<StockBean> dts = new ArrayList<>();
    private Context context;
    private IStockItemClickListener itemClickListener;
    /**
     * The content view, its two buttons and the dialog are created once per adapter and reused for
     * every long press.
     */
    private View bubbleView;
    private Button mBtnCollecte;
    private Button mBtnCancel;
    private BubbleDialog bubbleDialog;
    private String tabType;

    public NewOptionalContractAdapter(Context context, List<StockBean> dts) {
        this.context = context;
        this.dts = dts;
        /* 添加收藏的对话框 */
        bubbleView = LayoutInflater.from(context).inflate(R.layout.dialog_bubble_item, null);
        mBtnCollecte = (Button) bubbleView.findViewById(R.id.btn_dialog_bubble_collection);
        mBtnCancel = (Button) bubbleView.findViewById(R.id.btn_dialog_bubble_cancel);
        bubbleDialog = new BubbleDialog(context)
                .addContentView(bubbleView)
                .calBar(true).setTransParentBackground().setRelativeOffset(-16)
                .setThroughEvent(true, false).autoPosition(true);
    }

    public void setItemClickListener(IStockItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void update(List<StockBean> list) {
        dts = list;
        notifyDataSetChanged();
    }

    @Override
    public OptionalContractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_optional_contract_item, parent, false);
        return new OptionalContractHolder(v);
    }

    @Override
    public void onBindViewHolder(final OptionalContractHolder holder, int position) {
        final StockBean stockBean = dts.get(position);
        // 10 to the number of decimals of the contract's minimum price step. It is used as the
        // rounding factor for every value in this row.
        int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(stockBean.getMin_flux())));
        String current_price ;
        // A zero price becomes the literal "0" rather than the "0.0" that Double.toString gives,
        // because the checks below compare against "0" to show "--".
        if(stockBean.getStock_curr_price()==0)
            current_price="0";
        else
            current_price = Double.toString(stockBean.getStock_curr_price());
        String up_down;
        // The change follows the same rule: zero becomes "0" so that it matches the "--" checks
        // and still parses into a BigDecimal.
        if(stockBean.getStock_up_down()==0)
           up_down="0";
        else
            up_down = Double.toString(stockBean.getStock_up_down());
        String stock_up_down_per = stockBean.getStock_up_down_per();


        holder.tvStockName.setText(stockBean.getStockName());

        // Sign of the change. A negative change picks the green branch, and zero or positive picks
        // the red branch. A zero change lands in the red branch but shows "--" there.
        int upDownSign = new BigDecimal(up_down).compareTo(new BigDecimal(Double.parseDouble("0.00")));

        // A null percentage shows all three values as "--" in red, whatever the price and change
        // hold.
        if (stock_up_down_per != null) {

            if (upDownSign < 0) {
                if ("0".equals(current_price)){
                    holder.tvCurrentPrice.setText("--");
                }else {
                    // digits is a power of ten, never 0, so the price is always rounded in the
                    // else branch.
                    if(digits== 0) {
                        holder.tvCurrentPrice.setText(current_price);
                    }
                    else
                        holder.tvCurrentPrice.setText(""+(float) Math.round(Double.parseDouble(current_price)*digits)/digits);
                }
                holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.text_green));
                if ("0".equals(up_down)){
                    holder.tvUpAndDown.setText("--");
                } else {
                    // Example with digits 100 and a change of -0.456: round(-45.6) is -46, and
                    // -46/100 prints as -0.46. The minus sign comes from the value itself, so no
                    // prefix is added.
                    holder.tvUpAndDown.setText("" + (float) Math.round(Float.parseFloat(up_down)*digits)/digits);
                }
                holder.tvUpAndDown.setTextColor(context.getResources().getColor(R.color.text_green));
                if ("0".equals(stock_up_down_per)){
                    holder.tvUpAndDownPer.setText("--");
                } else {
                    // The bean's percentage string is parsed, rounded with the same factor and
                    // given a "%" suffix. The literal "0" shows "--" instead.
                    holder.tvUpAndDownPer.setText((float) Math.round(Float.parseFloat(stock_up_down_per)*digits)/digits + "%");
                }
                holder.tvUpAndDownPer.setTextColor(context.getResources().getColor(R.color.text_green));
            } else {
                if ("0".equals(current_price)){
                    holder.tvCurrentPrice.setText("--");
                }else {
                    // Example with digits 100: a price of 12.3456 gives round(1234.56) = 1235, and
                    // 1235/100 = 12.35.
                    holder.tvCurrentPrice.setText(""+(float) Math.round(Double.parseDouble(current_price)*digits)/digits);
                }
                holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.text_red));
                if("0".equals(up_down)){
                    holder.tvUpAndDown.setText("--");
                }else {
                    // Non-negative changes get an explicit "+" prefix, unlike the green branch.
                    holder.tvUpAndDown.setText("+" + (float) Math.round(Float.parseFloat(up_down)*digits)/digits);
                }
                holder.tvUpAndDown.setTextColor(context.getResources().getColor(R.color.text_red));
                if("0".equals(stockBean.getStock_up_down_per())){
                    holder.tvUpAndDownPer.setText("--");
                }else {
                    holder.tvUpAndDownPer.setText("+" + (float) Math.round(Float.parseFloat(stock_up_down_per)*digits)/digits + "%");
                }
                holder.tvUpAndDownPer.setTextColor(context.getResources().getColor(R.color.text_red));
            }
        } else {
            holder.tvCurrentPrice.setText("--");
            holder.tvUpAndDown.setText("--");
            holder.tvUpAndDownPer.setText("--");
            holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.tvUpAndDown.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.tvUpAndDownPer.setTextColor(context.getResources().getColor(R.color.text_red));
        }
        //设置单击事件状态
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the bean bound to this row, not its position.
                itemClickListener.onItemSingleClick(stockBean);
            }
        });
        //长按弹出气泡对话框
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The shared dialog is re-anchored to this row's layout on every long press.
                bubbleDialog.setClickedView(holder.allStockItem);
                bubbleDialog.show();
                // The button text and both click listeners are reassigned each time the dialog is
                // shown, so the delete button always acts on the bean of the row that was
                // long-pressed most recently.
                mBtnCollecte.setText("删除");
                mBtnCollecte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete is reported to the listener before the dialog closes. Nothing
                        // here removes the item from the list, so the listener has to do that and
                        // then call update.
                        itemClickListener.onItemDeleteClick(stockBean);
                        bubbleDialog.dismiss();
                    }
                });
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bubbleDialog.dismiss();
                    }
                });
                // Returning true consumes the long click, so lifting the finger does not also
                // fire the row's single click.
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        return dts == null ? 0 : dts.size();
    }

    /**
     * Caches the row's child views, which are looked up once per inflated row and reused across
     * recycled rows.
     */
    public static class OptionalContractHolder extends RecyclerView.ViewHolder {
        AutoLinearLayout allStockItem;
        TextView tvStockName;
        TextView tvCurrentPrice;
        TextView tvUpAndDown;
        TextView tvUpAndDownPer;

        public OptionalContractHolder(View itemView) {
            super(itemView);
            allStockItem = (AutoLinearLayout) itemView.findViewById(R.id.all_optional_contract_item);
            tvStockName = (TextView) itemView.findViewById(R.id.tv_optional_contract_name);
            tvCurrentPrice = (TextView) itemView.findViewById(R.id.tv_optional_contract_current_price);
            tvUpAndDown = (TextView) itemView.findViewById(R.id.tv_optional_contract_up_down);
            tvUpAndDownPer = (TextView) itemView.findViewById(R.id.tv_optional_contract_up_down_per);
        }
    }
}
