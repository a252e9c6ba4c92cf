/*
 * Supplies rows for a ListView of follow-order settings, one per FollowOrderBean, showing account,
 * contract, multiple and direction along with update and delete buttons. getView reuses
 * convertView and the ViewHolder stored in its tag, then fills the views from the bean at that
 * position. Button presses are forwarded, with the row position, to the IOrderManagerCallback
 * given to setiOrderManagerCallback.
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
import com.fennetra.cn.myapplication.httpcallback.IOrderManagerCallback;
import com.fennetra.cn.myapplication.model.FollowOrderBean;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class OrderManagerAdapter extends BaseAdapter {

    /**
     * May be null, which counts as zero rows in getCount, but getItem reads it without that check.
     */
    private List<FollowOrderBean> mData;
    private Context context;
    private LayoutInflater inflater;
    private IOrderManagerCallback iOrderManagerCallback;


    public void setiOrderManagerCallback(IOrderManagerCallback iOrderManagerCallback) {
        this.iOrderManagerCallback = iOrderManagerCallback;
    }

    public OrderManagerAdapter(List<FollowOrderBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void update(List<FollowOrderBean> list) {
        mData = list;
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
        // Ids are plain positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row view is inflated and given its holder only once. Recycled views already carry that
        // holder in their tag, which the next line relies on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_manager, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final FollowOrderBean followOrderBean = mData.get(position);

        // For a null bean, the recycled view keeps its previous content and listeners.
        if (followOrderBean != null) {
            // Only type 1 shows the update and delete area, and other types hide it.
            if (1 == followOrderBean.getType()) {
                holder.allOrderManager.setVisibility(View.VISIBLE);
            } else {
                holder.allOrderManager.setVisibility(View.GONE);
            }
            holder.mTvAccount.setText(followOrderBean.getUserCodeNum());
            if (followOrderBean.getContractID() == 0) {
                //如果合约ID等于0则跟全部
                holder.mTvStockNum.setText("全部");
            } else {
                holder.mTvStockNum.setText(Integer.toString(followOrderBean.getContractID()));
            }
            holder.mTvCount.setText(Integer.toString(followOrderBean.getMultiple()));
            // Directions 0 and 1 get labels. Any other value sets no text, so a recycled view
            // keeps its previous label.
            if (followOrderBean.getDirection() == 0) {
                holder.mTvOrientation.setText("正向跟单");
            } else if (1 == followOrderBean.getDirection()) {
                holder.mTvOrientation.setText("反向跟单");
            }
            holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Update passes both the bean and its position, while delete passes only the
                    // position, so the callback must look the row up in its own copy of the list.
                    iOrderManagerCallback.onUpdate(followOrderBean, position);
                }
            });
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOrderManagerCallback.onDelete(position);
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView mTvAccount;
        public TextView mTvStockNum;
        public TextView mTvCount;
        public TextView mTvOrientation;
        public AutoLinearLayout allOrderManager;
        public Button btnUpdate;
        public Button btnDelete;

        ViewHolder(View convertView) {
            mTvAccount = (TextView) convertView.findViewById(R.id.tv_account_num);
            mTvStockNum = (TextView) convertView.findViewById(R.id.tv_stock_num);
            mTvCount = (TextView) convertView.findViewById(R.id.tv_count);
            mTvOrientation = (TextView) convertView.findViewById(R.id.tv_orientation);
            allOrderManager = (AutoLinearLayout) convertView.findViewById(R.id.all_order_manager_operate);
            btnUpdate = (Button) convertView.findViewById(R.id.btn_order_manager_update);
            btnDelete = (Button) convertView.findViewById(R.id.btn_order_manager_delete);
        }
    }
}
