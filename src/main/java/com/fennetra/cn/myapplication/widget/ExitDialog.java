/*
 * A two-button confirm and cancel dialog built from a fixed layout with the AlertDialogStyle
 * theme. It can't be cancelled with the back key, so the caller must attach listeners to the
 * public buttons and dismiss it. The buttons are bound in onCreate, which runs when the dialog is
 * first created or shown, so they are null before that.
 */
package com.fennetra.cn.myapplication.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennetra.cn.myapplication.R;

public class ExitDialog extends Dialog {

    public Button mConfirm;
    public Button mCancel;
    public ImageView mDel;

    public ExitDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheather_exit);
        initView();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // setCancelable(false) blocks the back key and outside touches, so only the buttons'
        // listeners can close the dialog.
        setCancelable(false);
    }

    private void initView() {
        mConfirm = (Button) findViewById(R.id.exit_confirm);
        mCancel = (Button) findViewById(R.id.exit_canncel);
    }
}
