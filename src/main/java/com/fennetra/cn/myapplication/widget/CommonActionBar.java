/*
 * A title bar view that inflates a shared layout into itself and exposes its center title, left
 * and right containers, and right-side text and image. Both constructors run init, which binds the
 * child views and then applies the optional title_center, title_right and title_right_image XML
 * attributes. The getters return the live child views so the host can set text and click
 * listeners. The setters only replace the stored references and don't change what is shown.
 */
package com.fennetra.cn.myapplication.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;

public class CommonActionBar extends FrameLayout {

    /**
     * Child views of the inflated layout, bound once in init.
     */
    private TextView tv_common_actionbar_center;
    private FrameLayout layoutCommonActionBarLeft;
    private FrameLayout layoutCommonActionBarRight;
    private TextView tv_common_actionbar_right;
    private ImageView image_common_actionbar_right;
    private ImageView image_common_actionbar_Left;

    public ImageView getImage_common_actionbar_Left() {
        return image_common_actionbar_Left;
    }

    public void setImage_common_actionbar_Left(ImageView image_common_actionbar_Left) {
        this.image_common_actionbar_Left = image_common_actionbar_Left;
    }

    public FrameLayout getLayoutCommonActionBarLeft() {
        return layoutCommonActionBarLeft;
    }

    public TextView getTv_common_actionbar_right() {
        return tv_common_actionbar_right;
    }

    public void setLayoutCommonActionBarLeft(FrameLayout layoutCommonActionBarLeft) {
        this.layoutCommonActionBarLeft = layoutCommonActionBarLeft;
    }

    public FrameLayout getLayoutCommonActionBarRight() {
        return layoutCommonActionBarRight;
    }

    public void setLayoutCommonActionBarRight(FrameLayout layoutCommonActionBarRight) {
        this.layoutCommonActionBarRight = layoutCommonActionBarRight;
    }

    /**
     * Only the attribute-taking constructors exist; both call init with the same attrs.
     */
    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // The cast throws ClassCastException when the view is created with a context that is not
        // an Activity, such as a wrapped or application context.
        Activity activity = (Activity) context;//注意由于下面需要用到上下文，不可重新生成上下文，不然异常
        // The layout is inflated with no parent, so its root's layout_ attributes are dropped.
        // addView below then adds it with FrameLayout's default match-parent params.
        View view = activity.getLayoutInflater().inflate(R.layout.common_actionbar, null);

        //布局控件对象
        tv_common_actionbar_center = (TextView) view.findViewById(R.id.tv_common_actionbar_center);
        layoutCommonActionBarLeft = (FrameLayout) view.findViewById(R.id.layout_common_actionbar_left);
        layoutCommonActionBarRight = (FrameLayout) view.findViewById(R.id.layout_common_actionbar_right);
        tv_common_actionbar_right = (TextView) view.findViewById(R.id.tv_common_actionbar_right);
        image_common_actionbar_right = (ImageView) view.findViewById(R.id.image_common_actionbar_right);
        image_common_actionbar_Left = (ImageView) view.findViewById(R.id.iv_common_actionbar_left);

        addView(view);

        //读取自定义属性：中间文字、右侧文字、右侧图片
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonActionBar,
                0, 0);

        // The attributes are read against the caller's theme with no default style, so only values
        // set on this view's XML tag count.
        CharSequence centerStr = array.getText(R.styleable.CommonActionBar_title_center);
        CharSequence rightStr = array.getText(R.styleable.CommonActionBar_title_right);
        // -1 marks an absent image attribute, and the image from the layout then stays.
        int rightImageRes = array.getResourceId(R.styleable.CommonActionBar_title_right_image,-1);

        // Null text means the attribute was not set, so the layout's own text is kept.
        if (centerStr != null) {
            tv_common_actionbar_center.setText(centerStr);
        }
        if (rightStr != null) {
            tv_common_actionbar_right.setText(rightStr);
        }
        if (rightImageRes != -1) {
            image_common_actionbar_right.setImageResource(rightImageRes);
        }
    }

    public TextView getTv_common_actionbar_center() {
        return tv_common_actionbar_center;
    }

    public void setTv_common_actionbar_center(TextView tv_common_actionbar_center) {
        this.tv_common_actionbar_center = tv_common_actionbar_center;
    }

    public ImageView getImage_common_actionbar_right() {
        return image_common_actionbar_right;
    }

    public void setImage_common_actionbar_right(ImageView image_common_actionbar_right) {
        this.image_common_actionbar_right = image_common_actionbar_right;
    }
}
