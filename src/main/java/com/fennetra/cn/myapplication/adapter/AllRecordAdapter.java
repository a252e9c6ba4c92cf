/*
 * Renders a list of delegated order records as rows, turning each record's numeric codes for
 * currency, buy or sell, open or close, order state and order method into display labels. getView
 * inflates a row only when no recycled view is supplied, caches its child views in a ViewHolder
 * stored as the row's tag, then fills the fields from the record at that position. The state code
 * also decides whether the row's withdraw button is shown. The adapter itself listens to that
 * button and hands the clicked row's position to the IAllRecordItemClickListener given at
 * construction, while update swaps in a new list and refreshes the rows.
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
import com.fennetra.cn.myapplication.httpcallback.IAllRecordItemClickListener;
import com.fennetra.cn.myapplication.model.DelegateRecordBean;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.TimeUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class AllRecordAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list reference, not a copy; it may be null, which getCount reports as
     * zero rows.
     */
    private List<DelegateRecordBean> mData;
    private IAllRecordItemClickListener itemClickListener;

    public AllRecordAdapter( Context context, List<DelegateRecordBean> list,
                             IAllRecordItemClickListener listener ) {
        mContext = context;
        mData = list;
        itemClickListener = listener;
        inflater = LayoutInflater.from( context );
    }

    /**
     * Replaces the list reference and makes the attached view rebind its rows; passing null
     * empties the list.
     */
    public void update( List<DelegateRecordBean> list ) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem( int position ) {
        return mData.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // The position doubles as the id, so ids change whenever records are inserted or removed.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {
        // A new row gets its ViewHolder once and recycled rows reuse the one in their tag, so any
        // field this call does not set keeps the previous row's value.
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.adapter_all_records, null );
            ViewHolder holder = new ViewHolder( convertView );
            convertView.setTag( holder );
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        DelegateRecordBean allRecordBean = mData.get( position );
        // A null record leaves the row showing whatever the recycled view last held.
        if ( allRecordBean == null ){
            return convertView;
        }
        //类型为1时显示详情
        if ( allRecordBean.getType()==1 ) {
            holder.allDetail.setVisibility( View.VISIBLE );
        } else {
            holder.allDetail.setVisibility( View.GONE );
        }
        //撤销单笔委托单
        holder.allWithdrawForm.setOnClickListener( this );
        // The tag is reset on every bind, because a recycled button would otherwise report the
        // position of the row it showed before.
        holder.allWithdrawForm.setTag( position );

        //委托单号
        holder.allRecordNum.setText( Integer.toString(allRecordBean.getId() ));
        //合约币种
        int currencyId = allRecordBean.getCurrencyID();
        // Codes 1 to 4 map to renminbi, Hong Kong dollar, US dollar and euro; any other code sets
        // no text, so the view keeps its earlier label.
        switch ( currencyId ){
            case 1:
                holder.allRecordCurrency.setText( "人民币" );
                break;
            case 2:
                holder.allRecordCurrency.setText( "港币" );
                break;
            case 3:
                holder.allRecordCurrency.setText( "美元" );
                break;
            case 4:
                holder.allRecordCurrency.setText( "欧元" );
                break;
        }
        //合约种类
        holder.allRecordContract.setText( allRecordBean.getName() );
        //买卖类型
        if ( allRecordBean.getBuy() == 0 ) {
            // 0 means buy; every other value is shown as sell.
            holder.allRecordTrading.setText( "买" );
        } else {
            holder.allRecordTrading.setText( "卖" );
        }
        //开仓 平仓类型
        if ( allRecordBean.getOpen() == 0 ) {
            // 0 means opening a position; every other value is shown as closing one.
            holder.allRecordOpenPrice.setText( "开仓" );
        } else {
            holder.allRecordOpenPrice.setText( "平仓" );
        }

        //委托单状态
        int state = allRecordBean.getState();
        // Each state sets both the label and the withdraw button, which is shown for -1, 1, 2, 3,
        // 5, 6 and 8 and hidden for -4, -3, -2, 0, 4, 7 and 9. A code outside -4 to 9 changes
        // neither, leaving the recycled row's values.
        switch ( state ) {
            case -4:
                holder.allRecordState.setText( "错误单" );
                //错误单类型不显示撤单
                holder.allWithdrawForm.setVisibility( View.GONE );
                break;
            case -3:
                holder.allRecordState.setText( "指令提交" );
                holder.allWithdrawForm.setVisibility( View.GONE );
                break;
            case -2:
                holder.allRecordState.setText( "指令提交失败" );
                holder.allWithdrawForm.setVisibility( View.GONE );
                break;
            case -1:
                holder.allRecordState.setText( "指令提交成功" );
                holder.allWithdrawForm.setVisibility( View.VISIBLE );
                break;
            case 0:
                holder.allRecordState.setText( "指令失败" );
                holder.allWithdrawForm.setVisibility( View.GONE );
                break;
            case 1:
                holder.allRecordState.setText( "已受理" );
                holder.allWithdrawForm.setVisibility( View.VISIBLE );
                break;
            case 2:
                holder.allRecordState.setText( "已挂起" );
                holder.allWithdrawForm.setVisibility( View.VISIBLE );
                break;
            case 3:
                holder.allRecordState.setText( "已排队" );
                holder.allWithdrawForm.setVisibility( View.VISIBLE );
                break;
            case 4:
                holder.allRecordState.setText( "待撤消" );
                holder.allWithdrawForm.setVisibility( View.GONE );
                break;
            case 5:
                holder.allRecordState.setText( "待修改" );
                holder.allWithdrawForm.setVisibility( View.VISIBLE );
                break;
            case 6:
                holder.allRecordState.setText( "部分撤单" );
                holder.allWithdrawForm.setVisibility( View.VISIBLE );
                break;
            case 7:
                holder.allRecordState.setText( "完全撤单" );
                holder.allWithdrawForm.setVisibility( View.GONE );
                break;
            case 8:
                holder.allRecordState.setText( "部分成交" );
                holder.allWithdrawForm.setVisibility( View.VISIBLE );
                break;
            case 9:
                holder.allRecordState.setText( "完全成交" );
                holder.allWithdrawForm.setVisibility( View.GONE );
                break;
        }
        // The same color is applied after the switch, whatever the state.
        holder.allRecordState.setTextColor( mContext.getResources().getColor( R.color.text_red ) );

        //委托价格
        holder.allRecordPrice.setText( Double.toString( allRecordBean.getOpenPrice() ) );
        //未成交数量
        holder.allRecordNotDeal.setText( Integer.toString(allRecordBean.getUnDealNum() ));
        //委托数量
        holder.allFormCount.setText( Integer.toString( allRecordBean.getOpenNum() ));
        //成交合同手数
        holder.allTradCount.setText( ""+(allRecordBean.getOpenNum()-allRecordBean.getUnDealNum()));
        //成交均价
        holder.allTradAverage.setText( DoubleUtil.big2( allRecordBean.getDealPrice() ));
        //详细信息状态
        holder.allDetailStatus.setText( new String( allRecordBean.getNotes().toByteArray() ) );
        //委托方式
        int operateType = allRecordBean.getOperateType();
        // Codes 1 to 10 each get a label such as manual, liquidation, copy trade, stop-profit,
        // stop-loss or forced cancel; any other code leaves the previous text.
        switch ( operateType ){
            case 1:
                holder.allDelegateType.setText( "手动" );
                break;
            case 2:
                holder.allDelegateType.setText( "爆仓" );
                break;
            case 3:
                holder.allDelegateType.setText( "跟单" );
                break;
            case 4:
                holder.allDelegateType.setText( "市价反手" );
                break;
            case 5:
                holder.allDelegateType.setText( "强制平仓" );
                break;
            case 6:
                holder.allDelegateType.setText( "止盈" );
                break;
            case 7:
                holder.allDelegateType.setText( "止损" );
                break;
            case 8:
                holder.allDelegateType.setText( "强制撤单" );
                break;
            case 9:
                holder.allDelegateType.setText( "量化交易" );
                break;
            case 10:
                holder.allDelegateType.setText( "风控强平" );
                break;
        }
        //委托时间
        holder.allFormTime.setText( "报单时间："+TimeUtils.TimeStamp2Date( Integer.toString(allRecordBean.getOpenTime())  , "yyyy-MM-dd HH:mm:ss") );
        // By this point the dealt count shows ordered minus undealt quantity (10 ordered with 3
        // undealt shows 7), the notes bytes have been decoded with the platform default charset,
        // and openTime has been passed as a decimal string with the yyyy-MM-dd HH:mm:ss pattern.
        return convertView;
    }

    @Override
    public void onClick( View v ) {
        // Only the withdraw button registers this adapter as its listener. The callback receives
        // the row position stored in the button's tag.
        switch ( v.getId() ) {
            case R.id.btn_withdraw_single:
                // The cast relies on the Integer position that getView stored in the tag; it
                // refers to the list as it was when that row was last bound.
                itemClickListener.doWithDrawForm( (Integer) v.getTag() );
                break;
        }
    }

    /**
     * Caches one row's child views so a recycled row skips the id lookups; one instance lives in
     * each inflated row's tag.
     */
    public static class ViewHolder {
        public TextView allRecordNum, allRecordContract, allRecordCurrency, allRecordTrading,
                allRecordOpenPrice, allRecordState, allRecordPrice, allRecordNotDeal,
                allFormCount, allTradCount,
                allTradAverage, allDetailStatus, allDelegateType, allFormTime;

        public AutoLinearLayout allDetail;

        public Button allWithdrawForm;

        ViewHolder( View convertView ) {
            allRecordNum = convertView.findViewById( R.id.all_record_number );
            allRecordContract = convertView.findViewById( R.id.all_record_contract );
            allRecordCurrency = convertView.findViewById( R.id.all_record_currency );
            allRecordTrading = convertView.findViewById( R.id.all_record_trading );
            allRecordOpenPrice = convertView.findViewById( R.id.all_record_open_price );
            allRecordState = convertView.findViewById( R.id.all_record_state );
            allRecordPrice = convertView.findViewById( R.id.all_record_price );
            allDetail = convertView.findViewById( R.id.all_records_details );
            allRecordNotDeal = convertView.findViewById( R.id.not_deal_count );
            allFormCount = convertView.findViewById( R.id.form_count );
            allTradCount = convertView.findViewById( R.id.deal_count );
            allTradAverage = convertView.findViewById( R.id.deal_average_price );
            allDetailStatus = convertView.findViewById( R.id.detail_status );
            allDelegateType = convertView.findViewById( R.id.delegate_type );
            allFormTime = convertView.findViewById( R.id.report_form_time );
            allWithdrawForm = convertView.findViewById( R.id.btn_withdraw_single );
        }
    }
}
