/*
 * A centered confirmation dialog with a content text and cancel and confirm buttons, which the
 * caller fills in and wires up. It can't be cancelled with the back key, so a button listener has
 * to dismiss it. The public views are bound only in onCreate and stay null until the dialog is
 * first created or shown.
 */
package com.fennetra.cn.myapplication.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;

public class ProxyOrderDialog extends Dialog {
    public TextView mTvContent;
    public Button mBtnCancel;
    public Button mBtnConfirm;

    public ProxyOrderDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_proxy_order);
        initView();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        setCancelable(false);
    }

    /**
     * Binds the three public views from dialog_proxy_order; it runs after setContentView because
     * findViewById needs the inflated content.
     */
    private void initView() {
        mTvContent = (TextView) findViewById(R.id.tv_proxy_order_content);
        mBtnCancel = (Button) findViewById(R.id.btn_proxy_order_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_proxy_order_confirm);
    }
}
