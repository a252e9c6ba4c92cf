/*
 * Binds LineActivity's annotated view fields and its click handler to a view hierarchy. bind
 * returns an InnerUnbinder whose constructor looks up each view by id and assigns it to the
 * target's field, and whose unbind reverses that work. The three bottom tab containers are looked
 * up once, cast to their field type, and given a click listener that forwards to the activity's
 * onViewClicked. unbind may run once after bind; a second call throws.
 */
package com.fennetra.cn.myapplication.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fennetra.cn.myapplication.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class LineActivity$$ViewBinder<T extends LineActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every lookup runs in the constructor, so the Unbinder is returned only after all fields are
    // filled; a missing required view makes the lookup fail and nothing is returned.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LineActivity> implements Unbinder {
    protected T target;

    /**
     * Holds a clickable view so unbind can still remove its listener after the target's field has
     * been cleared.
     */
    private View view2131624131;

    private View view2131624134;

    private View view2131624137;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.ivIconMinute = finder.findRequiredViewAsType(source, R.id.iv_icon_minute, "field 'ivIconMinute'", ImageView.class);
      target.tvMinute = finder.findRequiredViewAsType(source, R.id.tv_minute, "field 'tvMinute'", TextView.class);
      View view;
      // The description names both the field and the method, so a failed lookup reports every
      // binding that needed this view.
      view = finder.findRequiredView(source, R.id.line_bottom_minute, "field 'lineBottomMinute' and method 'onViewClicked'");
      target.lineBottomMinute = finder.castView(view, R.id.line_bottom_minute, "field 'lineBottomMinute'");
      view2131624131 = view;
      // All three tab listeners call the same onViewClicked, which tells the tabs apart by the
      // clicked view's id; the debouncing base class drops clicks that arrive too close together.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.ivIconK = finder.findRequiredViewAsType(source, R.id.iv_icon_k, "field 'ivIconK'", ImageView.class);
      target.tvKLine = finder.findRequiredViewAsType(source, R.id.tv_k_line, "field 'tvKLine'", TextView.class);
      view = finder.findRequiredView(source, R.id.line_bottom_rl_k, "field 'lineBottomRlK' and method 'onViewClicked'");
      target.lineBottomRlK = finder.castView(view, R.id.line_bottom_rl_k, "field 'lineBottomRlK'");
      view2131624134 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.ivIconTrade = finder.findRequiredViewAsType(source, R.id.iv_icon_trade, "field 'ivIconTrade'", ImageView.class);
      target.tvLineTrade = finder.findRequiredViewAsType(source, R.id.tv_line_trade, "field 'tvLineTrade'", TextView.class);
      view = finder.findRequiredView(source, R.id.line_bottom_rl_trade, "field 'lineBottomRlTrade' and method 'onViewClicked'");
      target.lineBottomRlTrade = finder.castView(view, R.id.line_bottom_rl_trade, "field 'lineBottomRlTrade'");
      view2131624137 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.llBottom = finder.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", AutoLinearLayout.class);
      target.fragmentContent = finder.findRequiredViewAsType(source, R.id.line_fragment_content, "field 'fragmentContent'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: the constructor sets it and the last step of this method
      // nulls it.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivIconMinute = null;
      target.tvMinute = null;
      target.lineBottomMinute = null;
      target.ivIconK = null;
      target.tvKLine = null;
      target.lineBottomRlK = null;
      target.ivIconTrade = null;
      target.tvLineTrade = null;
      target.lineBottomRlTrade = null;
      target.llBottom = null;
      target.fragmentContent = null;

      // Listeners are cleared through the saved views, not the target's fields, which were nulled
      // just above.
      view2131624131.setOnClickListener(null);
      view2131624131 = null;
      view2131624134.setOnClickListener(null);
      view2131624134 = null;
      view2131624137.setOnClickListener(null);
      view2131624137 = null;

      this.target = null;
    }
  }
}
