/*
 * An order-entry dialog sized to 90% of the screen width and 60% of its height, exposing its
 * inputs, icons and buttons as public fields. It holds no logic of its own. onCreate inflates the
 * layout, binds the views, sizes and centers the window, and blocks cancellation; the caller then
 * reads and writes the fields and sets the listeners.
 */
package com.fennetra.cn.myapplication.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class OperateOrderDialog extends Dialog {
    /**
     * Bound in initView during onCreate, so these are null until the dialog is first created or
     * shown.
     */
    public TextView mDialogTitle;
    public ImageView mDialogDel;
    public EditText mAccount;
    public EditText mProduct;
    public TextView mCurrentPrice;
    public TextView mOrderType;
    public EditText mMarketPrice;
    public EditText mCount;
    public Button mBtnReduce;
    public Button mBtnAdd;
    public EditText mLimitPriceNum;
    public ImageView mIvMarketPrice;
    public ImageView mIvLimitPrice;
    public ImageView mBuyIn;
    public ImageView mBuyOut;
    public EditText mZhiYing;
    public EditText mZhiSun;
    public Button mBtnSubmit;
    public AutoRelativeLayout mArlMarketOrder;
    public AutoRelativeLayout mArlconssign;

    public OperateOrderDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_operate_order);
        initView();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The size comes from the default display's pixel size: a 1080 by 1920 screen gives a 972
        // by 1152 dialog.
        lp.width = (int) (d.getWidth() * 0.9);
        lp.height = (int) (d.getHeight() * 0.6);
        lp.gravity = Gravity.CENTER;
        setCancelable(false);
        // setAttributes passes the changed params back to the window so the new size and gravity
        // take effect.
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        mDialogTitle = (TextView) findViewById(R.id.dialog_order_title);
        mDialogDel = (ImageView) findViewById(R.id.dialog_order_delete);
        mAccount = (EditText) findViewById(R.id.dialog_order_account);
        mProduct = (EditText) findViewById(R.id.dialog_order_commodity);
        mCurrentPrice = (TextView) findViewById(R.id.dialog_order_current_price);
        mMarketPrice = (EditText) findViewById(R.id.dialog_order_market_price);
        mCount = (EditText) findViewById(R.id.dialog_tv_account);
        mBtnReduce = (Button) findViewById(R.id.btn_diminish);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnSubmit = (Button) findViewById(R.id.dialog_order_btn_submit);
        mBuyIn = (ImageView) findViewById(R.id.dialog_order_in);
        mBuyOut = (ImageView) findViewById(R.id.dialog_order_out);
        mZhiYing = (EditText) findViewById(R.id.dialog_zhi_ying_price);
        mZhiSun = (EditText) findViewById(R.id.dialog_zhi_sun_price);
        mIvMarketPrice = (ImageView) findViewById(R.id.dialog_type_market);
        mIvLimitPrice = (ImageView) findViewById(R.id.dialog_type_limit);
        mLimitPriceNum = (EditText) findViewById(R.id.dialog_limit_price_num);
    }
}
