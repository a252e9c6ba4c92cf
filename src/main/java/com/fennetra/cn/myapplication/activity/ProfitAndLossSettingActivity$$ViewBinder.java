/*
 * Wires the profit-and-loss settings screen to its layout. bind returns an InnerUnbinder whose
 * constructor finds each required view in the source by id and stores it in the matching field of
 * the target activity. On the two price views and the confirm button it also installs click
 * listeners that all forward to target.onViewClicked. unbind reverses this by clearing those
 * fields and listeners, so it must follow one successful bind and can run only once.
 */
package com.fennetra.cn.myapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.widget.CommonActionBar;

public class ProfitAndLossSettingActivity$$ViewBinder<T extends ProfitAndLossSettingActivity> implements ViewBinder<T> {
  /**
   * The returned object is the only handle for undoing the binding, so the caller keeps it and
   * calls unbind when the target's views go away.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the three clickable views between binding and unbinding. The target field
   * also tells unbind whether it has already run.
   */
  protected static class InnerUnbinder<T extends ProfitAndLossSettingActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the profit price view; the next two fields
     * do the same for the loss price view and the confirm button.
     */
    private View view2131624185;

    private View view2131624187;

    private View view2131624188;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws an exception naming the quoted field when the id is absent
      // from the source or the view has another type, so a layout change that drops or retypes one
      // of these views fails here at bind time.
      target.commonBarProfitLoss = finder.findRequiredViewAsType(source, R.id.common_bar_profit_loss, "field 'commonBarProfitLoss'", CommonActionBar.class);
      target.tvProfitLossStockName = finder.findRequiredViewAsType(source, R.id.tv_profit_loss_stock_name, "field 'tvProfitLossStockName'", TextView.class);
      target.tvProfitLossBuy = finder.findRequiredViewAsType(source, R.id.tv_profit_loss_buy, "field 'tvProfitLossBuy'", TextView.class);
      target.tvProfitLossId = finder.findRequiredViewAsType(source, R.id.tv_profit_loss_id, "field 'tvProfitLossId'", TextView.class);
      target.tvProfitLossHandsNum = finder.findRequiredViewAsType(source, R.id.tv_profit_loss_hands_num, "field 'tvProfitLossHandsNum'", TextView.class);
      target.tvProfitLossAveragePrice = finder.findRequiredViewAsType(source, R.id.tv_profit_loss_average_price, "field 'tvProfitLossAveragePrice'", TextView.class);
      target.tvProfitLossProfitMoney = finder.findRequiredViewAsType(source, R.id.tv_profit_loss_profit_money, "field 'tvProfitLossProfitMoney'", TextView.class);
      // For clickable views the lookup and the cast are separate steps, so the same View instance
      // can be stored in the field, remembered for unbind and given a listener.
      view = finder.findRequiredView(source, R.id.tv_profit_loss_profit_price, "field 'etProfitLossProfitPrice' and method 'onViewClicked'");
      target.etProfitLossProfitPrice = finder.castView(view, R.id.tv_profit_loss_profit_price, "field 'etProfitLossProfitPrice'");
      view2131624185 = view;
      // The debouncing listener ignores further clicks until the main thread has handled the first
      // one, so a quick double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvProfitLossLossMoney = finder.findRequiredViewAsType(source, R.id.tv_profit_loss_loss_money, "field 'tvProfitLossLossMoney'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_profit_loss_loss_price, "field 'etProfitLossLossPrice' and method 'onViewClicked'");
      target.etProfitLossLossPrice = finder.castView(view, R.id.tv_profit_loss_loss_price, "field 'etProfitLossLossPrice'");
      view2131624187 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_profit_loss_confirm, "field 'btnProfitLossConfirm' and method 'onViewClicked'");
      target.btnProfitLossConfirm = finder.castView(view, R.id.btn_profit_loss_confirm, "field 'btnProfitLossConfirm'");
      view2131624188 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call finds target null and throws, which stops unbind from running twice on the
      // same binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.commonBarProfitLoss = null;
      target.tvProfitLossStockName = null;
      target.tvProfitLossBuy = null;
      target.tvProfitLossId = null;
      target.tvProfitLossHandsNum = null;
      target.tvProfitLossAveragePrice = null;
      target.tvProfitLossProfitMoney = null;
      target.etProfitLossProfitPrice = null;
      target.tvProfitLossLossMoney = null;
      target.etProfitLossLossPrice = null;
      target.btnProfitLossConfirm = null;

      // Listeners are removed before the references are dropped, so the views no longer hold
      // anonymous listeners that capture the target.
      view2131624185.setOnClickListener(null);
      view2131624185 = null;
      view2131624187.setOnClickListener(null);
      view2131624187 = null;
      view2131624188.setOnClickListener(null);
      view2131624188 = null;

      // Cleared last, so any later unbind call is rejected by the guard above.
      this.target = null;
    }
  }
}
