/*
 * Shows a centered notice whose only way out is its confirm button. onCreate inflates
 * dialog_purchase_history, binds mConfirm and edits the window's size and gravity. The caller
 * attaches the confirm listener after show, and that listener has to dismiss the dialog.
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

import com.fennetra.cn.myapplication.R;

/**
 * Tells that the order was handed in, with one confirm button. The button is found in onCreate,
 * so it stays null until the dialog is first shown.
 */
public class PurchaseHistoryDialog extends Dialog {
    public Button mConfirm;

    public PurchaseHistoryDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_purchase_history);
        mConfirm = (Button) findViewById(R.id.btn_purchase_history_confirm);
        Window dialogWindow = getWindow();
        // The attributes object comes from the window, and its width, height and gravity are
        // changed on it in place.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Not cancelable, so only the confirm handler closes it.
        setCancelable(false);
    }
}
