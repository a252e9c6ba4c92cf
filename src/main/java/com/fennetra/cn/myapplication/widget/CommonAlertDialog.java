/*
 * Builds a centered two-button prompt in the AlertDialogStyle theme and hands its message view and
 * buttons to the caller as public fields. onCreate inflates dialog_common_alert, lets initView
 * fill those fields and then edits the window's size and gravity. The dialog sets no listeners
 * itself, so the caller must attach both button handlers after show, and each handler has to call
 * dismiss.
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

/**
 * A prompt with cancel and confirm buttons. The views are found in onCreate, so they stay null
 * until the dialog is first shown. Set text and listeners after that.
 */
public class CommonAlertDialog extends Dialog {
    public TextView mPointContent;
    public Button mCancel;
    public Button mConfirm;

    public CommonAlertDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_alert);
        initView();
        Window dialogWindow = getWindow();
        // The attributes object comes from the window, and its width, height and gravity are
        // changed on it in place.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Not cancelable, so only a button handler closes it.
        setCancelable(false);
    }

    private void initView() {
        // If an id is absent from dialog_common_alert, findViewById returns null, and the caller's
        // first use of that field fails.
        mPointContent = (TextView) findViewById(R.id.tv_common_alert_content);
        mCancel = (Button) findViewById(R.id.btn_common_alert_cancel);
        mConfirm = (Button) findViewById(R.id.btn_common_alert_confirm);
    }
}
