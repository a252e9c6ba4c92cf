/*
 * Sizes and binds the conversion form and leaves every behaviour to the caller. onCreate inflates
 * dialog_currency_conversion, initView assigns each public field, and the window attributes are
 * then rewritten and applied with setAttributes. No watchers or listeners are set here. Text
 * changes and taps on the currency rows or buttons do nothing until the caller wires them after
 * show.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;

/**
 * Currency conversion form: an amount and currency on top (mEtOne, mTvOne, mUnitOne) converted to
 * the one below (mEtTwo, mTvTwo, mUnitTwo). The caller opens a currency list under allOne / allTwo
 * and sends the request on confirm. mSpinnerOne / mSpinnerTwo are kept hidden in the layout: the
 * caller fills them, but the choice is made through allOne / allTwo. The views are found in
 * onCreate, so they stay null until the dialog is first shown.
 */
public class CurrencyConversionDialog extends Dialog {
    /**
     * Tap targets for choosing the top and bottom currency. The caller's drop-down list anchors
     * under them.
     */
    public LinearLayout allOne;
    public LinearLayout allTwo;
    public TextView mTvOne;
    public TextView mTvTwo;
    /**
     * Amount fields for the two currencies. The caller's text watchers fill each field from the
     * other one.
     */
    public EditText mEtOne;
    public EditText mEtTwo;
    public TextView mUnitOne;
    public TextView mUnitTwo;
    public Spinner mSpinnerOne;
    public Spinner mSpinnerTwo;
    public Button mCancel;
    public Button mConfirm;

    public CurrencyConversionDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_currency_conversion);
        initView();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        // Display.getWidth is the current width in pixels, so a 1080-pixel-wide screen gives the
        // dialog 918.
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // 85% of the display wide; the currency lists take the width of allOne / allTwo.
        lp.width = (int) (d.getWidth() * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Back and outside taps do nothing, so mCancel needs a caller handler that dismisses.
        setCancelable(false);
        // Writing the edited attributes back is what makes the window apply the new width, height
        // and gravity.
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        allOne = (LinearLayout) findViewById(R.id.all_currency_one);
        allTwo = (LinearLayout) findViewById(R.id.all_currency_two);
        mTvOne = (TextView) findViewById(R.id.tv_currency_one);
        mTvTwo = (TextView) findViewById(R.id.tv_currency_two);
        mEtOne = (EditText) findViewById(R.id.et_currency_one);
        mEtTwo = (EditText) findViewById(R.id.et_currency_two);
        mUnitOne = (TextView) findViewById(R.id.tv_currency_unit_one);
        mUnitTwo = (TextView) findViewById(R.id.tv_currency_unit_two);
        mSpinnerOne = (Spinner) findViewById(R.id.spinner_currency_one);
        mSpinnerTwo = (Spinner) findViewById(R.id.spinner_currency_two);
        mCancel = (Button) findViewById(R.id.btn_currency_cancel);
        mConfirm = (Button) findViewById(R.id.btn_currency_confirm);
    }
}
