/*
 * Binds the change-password screen's views to the activity's annotated fields and wires the
 * confirm button to onViewClicked, then undoes all of it on unbind. bind only creates an
 * InnerUnbinder, whose constructor does every lookup against the source through the Finder; the
 * required lookups throw if a view is absent from the layout. The unbinder keeps the target and
 * the button view so that unbind can null the fields and detach the listener, and it clears its
 * own target so a second unbind is rejected.
 */
package com.fennetra.cn.myapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.widget.CommonActionBar;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChangePasswordActivity> implements Unbinder {
    protected T target;

    private View btnChangePwdConfirmView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.commonBarChangePassword = finder.findRequiredViewAsType(source, R.id.common_bar_change_password, "field 'commonBarChangePassword'", CommonActionBar.class);
      target.tvOldPwd = finder.findRequiredViewAsType(source, R.id.tv_old_pwd, "field 'tvOldPwd'", EditText.class);
      target.tvNewPwd = finder.findRequiredViewAsType(source, R.id.tv_new_pwd, "field 'tvNewPwd'", EditText.class);
      target.tvConfirmNewPwd = finder.findRequiredViewAsType(source, R.id.tv_confirm_new_pwd, "field 'tvConfirmNewPwd'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_change_pwd_confirm, "field 'btnChangePwdConfirm' and method 'onViewClicked'");
      target.btnChangePwdConfirm = finder.castView(view, R.id.btn_change_pwd_confirm, "field 'btnChangePwdConfirm'");
      // Keeps the raw button view so unbind can still detach its listener after the target's field
      // has been nulled.
      btnChangePwdConfirmView = view;
      // Clicks go through ButterKnife's debouncing listener, so rapid repeated taps are dropped
      // before reaching onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // target is set to null at the end of the first unbind, so any later call lands here and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.commonBarChangePassword = null;
      target.tvOldPwd = null;
      target.tvNewPwd = null;
      target.tvConfirmNewPwd = null;
      target.btnChangePwdConfirm = null;

      btnChangePwdConfirmView.setOnClickListener(null);
      btnChangePwdConfirmView = null;

      this.target = null;
    }
  }
}
