/*
 * Shows stock quotes as a two-level expandable list. Each DataTree in dts gives a group title
 * String and a list of StockBean rows, and the methods overridden from SecondaryListAdapter
 * receive group and sub-item indexes into that list. Sub-rows show price, change and change
 * percent, rounded to the decimals of each stock's min_flux, in green when the change is negative
 * and red otherwise. A single click hands the row's bean to the IStockItemClickListener. A long
 * click opens one shared BubbleDialog, built in the constructor, whose add button passes the bean
 * to the same listener.
 */
package com.fennetra.cn.myapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class BaseItemAdapter extends SecondaryListAdapter<BaseItemAdapter.GroupItemViewHolder, BaseItemAdapter.SubItemViewHolder> {
    /**
     * Index i of this list is group i, and that element's sub-item list supplies the rows of group
     * i; setData replaces the whole list.
     */
    private List<DataTree<String, StockBean>> dts = new ArrayList<>();
    private Context context;
    private IStockItemClickListener itemClickListener;
    /**
     * One dialog with its content view and two buttons is built once and reused for every long
     * click, which is why the button listeners are reassigned each time it is shown.
     */
    private BubbleDialog bubbleDialog;
    private View bubbleView;
    private Button mBtnCollecte;
    private Button mBtnCancel;

    public BaseItemAdapter(Context context){
        this.context =context;
        // The bubble content is inflated without a parent because the dialog takes it as its
        // content view; both buttons are looked up once here so onSubItemLongClick can rebind
        // them.
        bubbleView = LayoutInflater.from(context).inflate(R.layout.dialog_bubble_item,null);
        mBtnCollecte = (Button) bubbleView.findViewById(R.id.btn_dialog_bubble_collection);
        mBtnCancel = (Button) bubbleView.findViewById(R.id.btn_dialog_bubble_cancel);
        bubbleDialog = new BubbleDialog(context).addContentView(bubbleView)
                .calBar(true)
                .setTransParentBackground()
                // 气泡布局的偏移量
                .setRelativeOffset(-16)
                // 设置是否点击气泡之外的地方可以取消气泡
                .setThroughEvent(true,false)
                // 设置是否自动调整气泡位置，以适应屏幕空间
                .autoPosition(true);
    }
    public void setItemClickListener(IStockItemClickListener itemClickListener){
        this.itemClickListener =itemClickListener;
    }
    /**
     * Stores the raw List as the tree list without copying. Elements must be DataTree<String,
     * StockBean>, or the implicit casts in the bind and click methods throw ClassCastException.
     * The same list is then passed to notifyNewData.
     */
    public void setData(List datas) {
        this.dts=datas;
        notifyNewData(dts);
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_group_item_view, parent, false);
        return new GroupItemViewHolder(v);
    }


    /**
     *
     * create secondary viewHolder.
     *
     * @param parent
     * @return
     */
    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_sub_item_view, parent, false);
        return new SubItemViewHolder(v);
    }

    /**
     *
     * bind group viewHolder
     *
     * @param holder
     * @param groupItemIndex the group adapter item Index
     */
    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex) {
        // The group title is the DataTree's group item.
        String marketName = dts.get(groupItemIndex).getGroupItem();
        ((GroupItemViewHolder) holder).tvGroup.setText(marketName);
        // groupItemStatus is held by the base class; true selects the down-arrow drawable and
        // false the up-arrow one.
        Boolean expanding = groupItemStatus.get(groupItemIndex);
        if (expanding) {
            ((GroupItemViewHolder) holder).ivArrow.setBackgroundResource(R.drawable.bg_arrow_down);
        } else {
            ((GroupItemViewHolder) holder).ivArrow.setBackgroundResource(R.drawable.bg_arrow_up);
        }
    }

    /**
     *
     * bind secondary viewHolder
     *
     * @param holder
     * @param groupItemIndex the group adapter item Index
     * @param subItemIndex the subItem index of the Group item at the groupItemIndex
     */
    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex) {
        // digits is 10 to the number of decimals of min_flux and is both the multiplier and the
        // divisor when rounding. With min_flux 0.02 it is 100: 12.346 gives round(1234.6) / 100 = 12.35.
        StockBean stockBean = dts.get(groupItemIndex).getSubItems().get(subItemIndex);
        int digits = (int) Math.pow(10, FloatUtils.getNumberDecimalDigits(Double.toString(stockBean.getMin_flux())));
        // Zero becomes the exact string "0" so the checks below can show "--" for it; any other
        // value goes through Double.toString, e.g. 12.5 gives "12.5".
        String current_price = null;
        if(stockBean.getStock_curr_price()==0){
            current_price="0";
        }else {
            current_price= Double.toString(stockBean.getStock_curr_price());
        }
        String up_down = null;
        if(stockBean.getStock_up_down()==0){
            up_down="0";
        }else {
            up_down= Double.toString(stockBean.getStock_up_down());
        }
        // The percent already arrives as a string; a null percent sends the row to the all-"--"
        // red branch whatever the price.
        String stock_up_down_per = stockBean.getStock_up_down_per();
        ((SubItemViewHolder) holder).tvStockName.setText(stockBean.getStockName());
        // upDownSign is -1, 0 or 1 from comparing the change with zero. Only -1 takes the green
        // branch without a sign; 0 and positive changes take the red branch with a "+" prefix. For
        // up_down "-0.5" it is -1.
        int upDownSign = new BigDecimal(up_down).compareTo(new BigDecimal(Double.parseDouble("0.00")));
        if(stock_up_down_per!=null){
            if(upDownSign<0){
                if("0".equals(current_price)){
                    ((SubItemViewHolder) holder).tvCurrentPrice.setText("--");
                }else {
                    // digits is a power of ten, never 0, so the price is always rounded in the
                    // else branch.
                    if(digits==0){
                        ((SubItemViewHolder) holder).tvCurrentPrice.setText(current_price);
                    }else {
                        ((SubItemViewHolder) holder).tvCurrentPrice.setText(((float) Math.round(Double.parseDouble(current_price ) * digits) / digits)+"");
                    }
                }
                ((SubItemViewHolder) holder).tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.text_green));
                // Math.round returns a long, and casting it to float before dividing by digits
                // keeps the decimals: -0.456 with digits 100 gives round(-45.6) = -46, then -46f /
                // 100 = -0.46.
                if("0".equals(up_down)){
                    ((SubItemViewHolder) holder).tvUpAndDown.setText("--");
                }else {
                    ((SubItemViewHolder) holder).tvUpAndDown.setText(((float) Math.round(Float.parseFloat(up_down) * digits) / digits)+"");
                }
                ((SubItemViewHolder) holder).tvUpAndDown.setTextColor(context.getResources().getColor(R.color.text_green));
                // Only the exact string "0" counts as zero here; a percent such as "0.00" is
                // formatted and would print as "0.0%".
                if("0".equals(stock_up_down_per)){
                    ((SubItemViewHolder) holder).tvUpAndDownPer.setText("--");
                }else {
                    ((SubItemViewHolder) holder).tvUpAndDownPer.setText(((float) Math.round(Float.parseFloat(stock_up_down_per) * digits) / digits) +"%");
                }
                ((SubItemViewHolder) holder).tvUpAndDownPer.setTextColor(context.getResources().getColor(R.color.text_green));
            }else {
                // Zero or positive change uses the same rounding but red text, and the change and
                // percent gain a leading "+": percent "1.234" with digits 100 becomes round(123.4)
                // = 123, then "+1.23%".
                if("0".equals(current_price)){
                    ((SubItemViewHolder) holder).tvCurrentPrice.setText("--");
                }else {
                    ((SubItemViewHolder) holder).tvCurrentPrice.setText( ((float) Math.round (Double.parseDouble( current_price ) * digits) / digits) +"");
                }
                ((SubItemViewHolder) holder).tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.text_red));

                if("0".equals(up_down)){
                    ((SubItemViewHolder) holder).tvUpAndDown.setText("--");
                }else {
                    ((SubItemViewHolder) holder).tvUpAndDown.setText("+"+((float) Math.round(Float.parseFloat(up_down) * digits)/ digits));
                }
                ((SubItemViewHolder) holder).tvUpAndDown.setTextColor(context.getResources().getColor(R.color.text_red));
                if("0".equals(stockBean.getStock_up_down_per())){
                    ((SubItemViewHolder) holder).tvUpAndDownPer.setText("--");
                }else {
                    ((SubItemViewHolder) holder).tvUpAndDownPer.setText( "+"+((float) Math.round(Float.parseFloat( stock_up_down_per ) * digits) / digits) +"%");
                }
                ((SubItemViewHolder) holder).tvUpAndDownPer.setTextColor(context.getResources().getColor(R.color.text_red));
            }
        }else {
            ((SubItemViewHolder) holder).tvCurrentPrice.setText("--");
            ((SubItemViewHolder) holder).tvUpAndDown.setText("--");
            ((SubItemViewHolder) holder).tvUpAndDownPer.setText("--");
            ((SubItemViewHolder) holder).tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.text_red));
            ((SubItemViewHolder) holder).tvUpAndDown.setTextColor(context.getResources().getColor(R.color.text_red));
            ((SubItemViewHolder) holder).tvUpAndDownPer.setTextColor(context.getResources().getColor(R.color.text_red));
        }
    }

    /**
     *
     * group item click
     *
     * @param holder
     * @param groupItemIndex
     */
    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder holder, int groupItemIndex) {

    }

    /**
     *
     * secondary item click
     *
     * @param holder
     * @param groupItemIndex
     * @param subItemIndex
     */
    @Override
    public void onSubItemClick(SubItemViewHolder holder, int groupItemIndex, int subItemIndex) {
        // The bean is passed straight to the listener, so setItemClickListener must have been
        // called before any row is clicked.
        StockBean stockBean = dts.get(groupItemIndex).getSubItems().get(subItemIndex);
        itemClickListener.onItemSingleClick(stockBean);
    }

    @Override
    public void onSubItemLongClick(final SubItemViewHolder holder, final int groupItemIndex, final int subItemIndex) {
        // final lets the click listeners below capture this row's bean.
        final StockBean stockBean = dts.get(groupItemIndex).getSubItems().get(subItemIndex);
        // Anchors the shared bubble to the long-pressed row's root layout before showing it.
        bubbleDialog.setClickedView(holder.allStockItem);
        bubbleDialog.show();
        mBtnCollecte.setText("自选");
        // Each long click replaces the earlier listener, so the add button always acts on the row
        // that opened the bubble most recently; the dialog is dismissed after the listener is
        // told.
        mBtnCollecte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 itemClickListener.onItemAddClick(stockBean);
                bubbleDialog.dismiss();
            }
        });
        // Cancel only closes the bubble and leaves the row untouched.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubbleDialog.dismiss();
            }
        });

    }


    /**
     *
     * 分组布局ViewHolder (主布局)
     *
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroup;
        ImageView ivArrow;
        public GroupItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            tvGroup = (TextView) itemView.findViewById(R.id.tv_stock_group);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_stock_group);
        }
    }

    /**
     *
     * 子布局ViewHolder (subTree)
     *
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root layout of the row, used as the bubble dialog's anchor on long click.
         */
        AutoLinearLayout allStockItem;
        TextView tvStockName, tvCurrentPrice,tvUpAndDown, tvUpAndDownPer;
        public SubItemViewHolder(View itemView) {
            super(itemView);
            allStockItem = (AutoLinearLayout) itemView.findViewById(R.id.all_stock_sub_item);
            tvStockName = (TextView) itemView.findViewById(R.id.tv_stock_sub_name);
            tvCurrentPrice = (TextView) itemView.findViewById(R.id.tv_stock_sub_current_price);
            tvUpAndDown = (TextView) itemView.findViewById(R.id.tv_stock_sub_up_down);
            tvUpAndDownPer = (TextView) itemView.findViewById(R.id.tv_stock_sub_up_down_per);
        }
    }
}
