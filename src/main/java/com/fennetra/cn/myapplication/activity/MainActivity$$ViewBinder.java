/*
 * Connects MainActivity's views to its fields and its five bottom-bar containers to its onClick
 * method, and later undoes all of it. bind does no work itself; it builds an InnerUnbinder, and
 * that constructor runs every lookup through the given Finder against source. The constructor
 * keeps each clickable container in a private field so that unbind can later detach its listener.
 * The returned Unbinder is single-use: unbind clears the activity's fields, the five listeners and
 * the stored target, and a second call throws.
 */
package com.fennetra.cn.myapplication.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fennetra.cn.myapplication.R;

/**
 * The bounded type parameter lets the binder write the fields of any MainActivity subtype. All
 * bindings happen eagerly inside the InnerUnbinder constructor, so when bind returns, every field
 * listed there has been assigned or a lookup has failed.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * target is more than the activity being bound. It also serves as the "still bound" marker that
   * unbind checks and then clears.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these five fields keeps one clickable container: 156 for home, 159 for video, 162
     * for attention, 168 for me and 165 for order, as their assignments show. unbind uses them
     * after the activity's own fields have been nulled.
     */
    private View view2131624156;

    private View view2131624159;

    private View view2131624162;

    private View view2131624165;

    private View view2131624168;

    /**
     * The five containers are fetched with findRequiredView and then castView, rather than in one
     * typed call. The same View object is needed both for the activity field and for the click
     * listener, and the description string names both uses.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.ivIconHome = finder.findRequiredViewAsType(source, R.id.ivIconHome, "field 'ivIconHome'", ImageView.class);
      target.tvTextHome = finder.findRequiredViewAsType(source, R.id.tvTextHome, "field 'tvTextHome'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_bottom_rl_home, "field 'mainBottomRlHome' and method 'onClick'");
      target.mainBottomRlHome = finder.castView(view, R.id.main_bottom_rl_home, "field 'mainBottomRlHome'");
      view2131624156 = view;
      // The debouncing base class ignores further clicks until the current one has been handled.
      // If two tabs are tapped at nearly the same moment, only one onClick reaches the activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Passing p0 through matters because MainActivity.onClick switches on the clicked view's
          // id. That is how one method serves all five containers.
          target.onClick(p0);
        }
      });
      target.ivIconVideo = finder.findRequiredViewAsType(source, R.id.ivIconVideo, "field 'ivIconVideo'", ImageView.class);
      target.tvTextVideo = finder.findRequiredViewAsType(source, R.id.tvTextVideo, "field 'tvTextVideo'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_bottom_rl_video, "field 'mainBottomRlVideo' and method 'onClick'");
      target.mainBottomRlVideo = finder.castView(view, R.id.main_bottom_rl_video, "field 'mainBottomRlVideo'");
      view2131624159 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivIconAttention = finder.findRequiredViewAsType(source, R.id.ivIconAttention, "field 'ivIconAttention'", ImageView.class);
      target.tvTextAttention = finder.findRequiredViewAsType(source, R.id.tvTextAttention, "field 'tvTextAttention'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_bottom_rl_attention, "field 'mainBottomRlAttention' and method 'onClick'");
      target.mainBottomRlAttention = finder.castView(view, R.id.main_bottom_rl_attention, "field 'mainBottomRlAttention'");
      view2131624162 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivIconMe = finder.findRequiredViewAsType(source, R.id.ivIconMe, "field 'ivIconMe'", ImageView.class);
      target.tvTextMe = finder.findRequiredViewAsType(source, R.id.tvTextMe, "field 'tvTextMe'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_bottom_rl_me, "field 'mainBottomRlMe' and method 'onClick'");
      target.mainBottomRlMe = finder.castView(view, R.id.main_bottom_rl_me, "field 'mainBottomRlMe'");
      view2131624168 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // llBottom and fragmentContent are only type-checked and assigned. Neither gets a click
      // listener, so neither has a field here for unbind.
      target.llBottom = finder.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
      target.fragmentContent = finder.findRequiredViewAsType(source, R.id.fragment_content, "field 'fragmentContent'", FrameLayout.class);
      target.ivIconOrder = finder.findRequiredViewAsType(source, R.id.ivIconOrder, "field 'ivIconOrder'", ImageView.class);
      target.tvTextOrder = finder.findRequiredViewAsType(source, R.id.tvTextOrder, "field 'tvTextOrder'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_bottom_rl_order, "field 'mainBottomRlOrder' and method 'onClick'");
      target.mainBottomRlOrder = finder.castView(view, R.id.main_bottom_rl_order, "field 'mainBottomRlOrder'");
      view2131624165 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Tear-down runs in three steps: first the activity's view fields, then the listeners held
     * through the private fields, and last the target reference.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run. The method throws here instead of going on to
      // use the nulled view fields below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.ivIconHome = null;
      target.tvTextHome = null;
      target.mainBottomRlHome = null;
      target.ivIconVideo = null;
      target.tvTextVideo = null;
      target.mainBottomRlVideo = null;
      target.ivIconAttention = null;
      target.tvTextAttention = null;
      target.mainBottomRlAttention = null;
      target.ivIconMe = null;
      target.tvTextMe = null;
      target.mainBottomRlMe = null;
      target.llBottom = null;
      target.fragmentContent = null;
      target.ivIconOrder = null;
      target.tvTextOrder = null;
      target.mainBottomRlOrder = null;

      // The listeners are removed through this binder's own fields because the activity's fields
      // were already cleared above. Dropping each listener also drops its captured reference to
      // the target.
      view2131624156.setOnClickListener(null);
      view2131624156 = null;
      view2131624159.setOnClickListener(null);
      view2131624159 = null;
      view2131624162.setOnClickListener(null);
      view2131624162 = null;
      view2131624168.setOnClickListener(null);
      view2131624168 = null;
      view2131624165.setOnClickListener(null);
      view2131624165 = null;

      // Clearing target last leaves the binder spent, so the check at the top rejects any later
      // call.
      this.target = null;
    }
  }
}
