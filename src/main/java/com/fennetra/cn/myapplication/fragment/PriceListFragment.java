/*
 * Shows a price list screen and opens order dialogs from it. onCreateView inflates the layout,
 * registers the fragment with the default EventBus and reads the "key" argument into mTitleCode,
 * and onDestroy unregisters it. The two PriceItemClickListener callbacks each pick a dialog mode
 * and hand it to DoOperateDialog. DoOperateDialog builds a fresh OperateOrderDialog, fills it from
 * stockName and stock_curr_price, and wires its buttons. The quantity counter and the confirmation
 * dialog are fields, so they carry over between order dialogs opened from the same fragment
 * instance.
 */
package com.fennetra.cn.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.adapter.PriceItemAdapter;
import com.fennetra.cn.myapplication.httpcallback.PriceItemClickListener;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.widget.OperateOrderDialog;
import com.fennetra.cn.myapplication.widget.PurchaseHistoryDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PriceListFragment extends Fragment implements PriceItemClickListener {

    private ListView mListView;
    private PriceItemAdapter mListAdapter;
    private OperateOrderDialog mOrderDialog;
    private boolean isExpend = true;
    private int preClick;
    /**
     * Order quantity shown in the dialog. It starts at 1 and the minus button stops at 1. Because
     * it is a field, it keeps its value from one dialog to the next.
     */
    private int dialogCount = 1;
    private PurchaseHistoryDialog mPurchaseDialog;
    /**
     * Product name and price written into the order dialog. They are read when DoOperateDialog
     * runs, so callers must set them before a click reaches marketPriceOrder or
     * delegatePriceOrder.
     */
    public String stockName;
    public double stock_curr_price;
    /**
     * 0 selects the market-order mode of the dialog and 1 the entrust mode; DoOperateDialog fills
     * fields only for these two values.
     */
    private int dialogTag=0;
    public String mTitleCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_list, container, false);
        mListView = (ListView) view.findViewById(R.id.price_item_list_view);
        // The subscription made here is undone only in onDestroy, so it spans the whole time
        // between the two calls.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mTitleCode stays null when the fragment was given no arguments.
            mTitleCode = bundle.getString("key");
        }
        return view;
    }

    // 根据传入的代号过滤List
    private List<StockBean> getListData(List<StockBean> list, String type) {
        List<StockBean> mlist = null;
        // For "合约列表" the input list itself is returned. Any other type builds a new list of the
        // beans whose market name equals it, in input order. In that branch type must be non-null,
        // since type.equals is called on it.
        if ("合约列表".equals(type)) {
            mlist = list;
        } else {
            mlist = new ArrayList<>();
            for (StockBean bean : list) {
                if (type.equals(bean.getStock_market_name())) {
                    mlist.add(list.get(list.indexOf(bean)));
                }
            }
        }
        return mlist;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 下单对话框
    @Override
    public void marketPriceOrder(int pos) {
        dialogTag=0;
        DoOperateDialog(dialogTag);

    }
    @Override
    public void delegatePriceOrder(int pos) {
        dialogTag=1;
        DoOperateDialog(dialogTag);

    }

    /**
     * Each call creates a new dialog and stores it in mOrderDialog. The listeners below read that
     * field when clicked, so they act on the newest dialog.
     */
    private void DoOperateDialog(int tag) {
        mOrderDialog = new OperateOrderDialog(getContext());
        mOrderDialog.show();
        // tag: 0 下单窗口, 1 委托下单
        if (tag == 0) {
            // Market mode selects the market tab and fills the title, account, product and current
            // price; mMarketPrice is not set in this branch.
            mOrderDialog.mArlMarketOrder.setSelected(true);
            mOrderDialog.mArlconssign.setSelected(false);
            mOrderDialog.mDialogTitle.setText("下单窗口");

            mOrderDialog.mAccount.setText("232");
            mOrderDialog.mProduct.setText(stockName);
            mOrderDialog.mCurrentPrice.setText(Double.toString(stock_curr_price));
        }
        if (tag == 1) {
            mOrderDialog.mArlMarketOrder.setSelected(false);
            mOrderDialog.mArlconssign.setSelected(true);
            mOrderDialog.mDialogTitle.setText("委托下单");

            mOrderDialog.mAccount.setText("232");
            mOrderDialog.mProduct.setText(stockName);
            mOrderDialog.mCurrentPrice.setText(Double.toString(stock_curr_price));
            // Only entrust mode also copies the current price into mMarketPrice; for example, 12.5
            // is shown as "12.5".
            mOrderDialog.mMarketPrice.setText(Double.toString(stock_curr_price));
        }

        mOrderDialog.mBtnReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count does not go below 1: at 1, a click leaves it at 1 and only rewrites
                // the text.
                if (dialogCount > 1) {
                    dialogCount--;
                }
                mOrderDialog.mCount.setText(dialogCount + "");
            }
        });
        mOrderDialog.mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper bound is applied here.
                dialogCount++;
                mOrderDialog.mCount.setText(dialogCount + "");
            }
        });
        // The two order-type views act as a pair: selecting one clears the other, so after any
        // click exactly one of them is selected.
        mOrderDialog.mArlMarketOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrderDialog.mArlMarketOrder.setSelected(true);
                mOrderDialog.mArlconssign.setSelected(false);
            }
        });
        mOrderDialog.mArlconssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrderDialog.mArlMarketOrder.setSelected(false);
                mOrderDialog.mArlconssign.setSelected(true);
            }
        });
        // Buy and sell toggle the same way; this method leaves both unselected until the user
        // picks one.
        mOrderDialog.mBuyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrderDialog.mBuyIn.setSelected(true);
                mOrderDialog.mBuyOut.setSelected(false);
            }
        });
        mOrderDialog.mBuyOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrderDialog.mBuyIn.setSelected(false);
                mOrderDialog.mBuyOut.setSelected(true);
            }
        });
        mOrderDialog.mDialogDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrderDialog.dismiss();
            }
        });
        mOrderDialog.mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is created once per fragment and then reused. Its
                // confirm listener is set again on each submit, so it closes both itself and the
                // current order dialog.
                if (mPurchaseDialog == null) {
                    mPurchaseDialog = new PurchaseHistoryDialog(getContext());
                }
                mPurchaseDialog.show();
                mPurchaseDialog.mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPurchaseDialog.dismiss();
                        mOrderDialog.dismiss();
                    }
                });
            }
        });
    }
}
