// Stand-in for the HappyBubble library (com.xujiaji.happybubble).
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A small dialog placed next to the clicked view: below it, or above it when autoPosition is on
 * and there is no room below. No bubble shape is drawn.
 */
public class BubbleDialog extends Dialog {

    private View contentView;
    private View clickedView;
    private boolean calBar;
    private int relativeOffset;
    private boolean autoPosition;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BubbleDialog addContentView(View view) {
        contentView = view;
        setContentView(view);
        return this;
    }

    /**
     * Whether the status bar height is taken off the screen position of the clicked view.
     */
    public BubbleDialog calBar(boolean calBar) {
        this.calBar = calBar;
        return this;
    }

    public BubbleDialog setTransParentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    /**
     * Gap in pixels between the clicked view and the dialog; negative values overlap.
     */
    public BubbleDialog setRelativeOffset(int relativeOffset) {
        this.relativeOffset = relativeOffset;
        return this;
    }

    /**
     * throughEvent: touches outside the dialog reach the screen behind it (which is not dimmed);
     * cancelable: a touch outside closes the dialog.
     */
    public BubbleDialog setThroughEvent(boolean throughEvent, boolean cancelable) {
        if (throughEvent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public BubbleDialog autoPosition(boolean autoPosition) {
        this.autoPosition = autoPosition;
        return this;
    }

    public BubbleDialog setClickedView(View clickedView) {
        this.clickedView = clickedView;
        return this;
    }

    @Override
    public void show() {
        if (clickedView != null) {
            int[] location = new int[2];
            clickedView.getLocationOnScreen(location);
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            int top = location[1] - (calBar ? statusBarHeight() : 0);
            int y = top + clickedView.getHeight() + relativeOffset;
            if (autoPosition && location[1] + clickedView.getHeight() + relativeOffset + height > screenHeight) {
                y = top - height - relativeOffset;
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = Math.max(0, location[0] + (clickedView.getWidth() - width) / 2);
            lp.y = Math.max(0, y);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    private int statusBarHeight() {
        Resources res = getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
