/*
 * A centered loading dialog that can't be cancelled; its indeterminate progress bar is tinted with
 * colorBaseBlue. The caller must call dismiss when the work ends, since the back key doesn't close
 * it.
 */
package com.fennetra.cn.myapplication.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.fennetra.cn.myapplication.R;

public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context, R.style.WhiteDialog);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loading);
        ProgressBar progress_bar= (ProgressBar) findViewById(R.id.progress_bar);
        // MULTIPLY multiplies the drawable's colors by colorBaseBlue, so the spinner's shape and
        // transparency stay while its color changes.
        progress_bar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.colorBaseBlue), PorterDuff.Mode.MULTIPLY);
        Window dialogWindow=getWindow();
        WindowManager.LayoutParams params=dialogWindow.getAttributes();
        params.gravity= Gravity.CENTER;
        setCancelable(false);
    }
}
