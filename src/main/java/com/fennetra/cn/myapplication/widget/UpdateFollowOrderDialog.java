/*
 * Sizes and binds the follow-order edit form and leaves every behaviour to the caller. onCreate
 * inflates dialog_update_follow_order, and initView assigns each public field. The window is then
 * set to 85% of the display width, centered and not cancelable, and applied with setAttributes. No
 * listeners are set here, so taps on the rows, the multiple text or the buttons do nothing until
 * the caller attaches handlers after show.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;

/**
 * Edits one follow order: the trader and contract are shown, the multiple is picked from the
 * spinner text (the caller opens its own popup under it) and the direction from the left
 * (forward) or right (reverse) option, marked by setSelected on mIvLeft / mIvRight. The views are
 * found in onCreate, so they stay null until the dialog is first shown.
 */
public class UpdateFollowOrderDialog extends Dialog {
    public TextView mTvUserName;
    public TextView mTvStockNum;
    public LinearLayout mAllMultiply;
    /**
     * A TextView, not a Spinner. The chosen multiple is written here as plain text, such as "3".
     */
    public TextView spinner;
    public LinearLayout mAllLeft;
    public LinearLayout mAllRight;
    public ImageView mIvLeft;
    public ImageView mIvRight;
    public Button mCancel;
    public Button mConfirm;

    public UpdateFollowOrderDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_follow_order);
        initView();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        // The width comes from Display.getWidth, so a 720-pixel-wide screen gives 612.
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // 85% of the display wide; the multiple popup takes the width of mAllMultiply.
        lp.width = (int) (d.getWidth() * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Back and outside taps do nothing, so mCancel needs a caller handler that dismisses.
        setCancelable(false);
        // Writing the edited attributes back is what makes the window apply the new size and
        // gravity.
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        mTvUserName = (TextView) findViewById(R.id.tv_update_follow_user_name);
        mTvStockNum = (TextView) findViewById(R.id.tv_update_follow_stock_num);
        mAllMultiply = (LinearLayout) findViewById(R.id.all_update_follow_multiply);
        spinner = (TextView) findViewById(R.id.tv_update_follow_multiply);
        mAllLeft = (LinearLayout) findViewById(R.id.all_update_follow_left);
        mAllRight = (LinearLayout) findViewById(R.id.all_update_follow_right);
        mIvLeft = (ImageView) findViewById(R.id.iv_update_follow_left);
        mIvRight = (ImageView) findViewById(R.id.iv_update_follow_right);
        mCancel = (Button) findViewById(R.id.btn_update_follow_cancel);
        mConfirm = (Button) findViewById(R.id.btn_update_follow_confirm);
    }
}
