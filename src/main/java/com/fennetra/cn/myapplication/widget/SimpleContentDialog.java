/*
 * Shows a centered message with a confirm button and a close icon, and hands the text view and
 * both controls to the caller as public fields. onCreate inflates dialog_simple_content, binds the
 * fields, sets a default close action on the icon and edits the window's size and gravity. The
 * caller writes the message and the confirm listener after show.
 */
package com.fennetra.cn.myapplication.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;

/**
 * A message with a confirm button and a close icon. The views are found in onCreate, so they stay
 * null until the dialog is first shown. Set text and listeners after that.
 */
public class SimpleContentDialog extends Dialog {
    public TextView mTextContent;
    public ImageView mImageDelete;
    public Button mBtnConfirm;

    public SimpleContentDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_content);
        initView();
        Window dialogWindow = getWindow();
        // The attributes object comes from the window, and its width, height and gravity are
        // changed on it in place.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Not cancelable, so only the confirm button or the close icon closes it.
        setCancelable(false);
    }

    private void initView() {
        mTextContent = (TextView) findViewById(R.id.tv_simple_content);
        mImageDelete = (ImageView) findViewById(R.id.iv_simple_content_delete);
        mBtnConfirm = (Button) findViewById(R.id.btn_simple_content_confirm);
        // Most callers only set the confirm listener; the close icon closes the dialog unless a
        // caller replaces this listener.
        mImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only hides the dialog. The object and its bound views remain, and
                // onCreate does not run again if the dialog is shown again.
                dismiss();
            }
        });
    }
}
