/*
 * Reserves a gap after each list item and paints a drawable into it. getItemOffsets adds
 * dividerHeight below each child in vertical mode, or to its right otherwise. onDraw paints the
 * drawable into exactly that space, across the list minus its padding. Both methods test
 * orientation the same way: one makes the room and the other fills it.
 */
package com.fennetra.cn.myapplication.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as a divider of dividerHeight pixels after every item of a
 * LinearLayoutManager list: below each row for VERTICAL, right of each column for HORIZONTAL.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Only LinearLayoutManager.VERTICAL means rows. Any other value is handled as horizontal.
     */
    private int mOrientation;
    private int mDividerHeight;
    /**
     * Loaded once from drawableId. Its own intrinsic size is ignored, because setBounds fixes the
     * box before every draw.
     */
    private Drawable mDivider;

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int drawableId) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets the gap too, so the list always ends with a divider.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Only attached children are visited, so items scrolled off screen draw nothing.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Example: a child with bottom 200 and a 4-pixel bottom margin, with a divider
                // height of 2, gets a divider from 204 to 206.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
