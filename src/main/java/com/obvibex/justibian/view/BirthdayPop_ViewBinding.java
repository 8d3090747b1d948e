/*
 * Wires a BirthdayPop to its inflated layout in the ButterKnife style. The constructor looks up
 * the three loop views by id and stores them in the popup's package-visible fields, then attaches
 * debounced click listeners that call onCancel and onSubmit. unbind reverses this by nulling the
 * fields and removing the click listeners, and it may run only once.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;
import com.obvibex.justibian.view.vision_loop_view.VisionLoopView;

public class BirthdayPop_ViewBinding implements Unbinder {
  private BirthdayPop target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View cancelView;

  private View submitView;

  @UiThread
  public BirthdayPop_ViewBinding(final BirthdayPop target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source, so the layout must contain all three
    // wheels.
    target.mViewYearLoopView = Utils.findRequiredViewAsType(source, R.id.view_year_loop_view, "field 'mViewYearLoopView'", VisionLoopView.class);
    target.mViewMonthLoopView = Utils.findRequiredViewAsType(source, R.id.view_month_loop_view, "field 'mViewMonthLoopView'", VisionLoopView.class);
    target.mViewDayLoopView = Utils.findRequiredViewAsType(source, R.id.view_day_loop_view, "field 'mViewDayLoopView'", VisionLoopView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txt_cancel_edt, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_confirm_edt, "method 'onSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayPop target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewYearLoopView = null;
    target.mViewMonthLoopView = null;
    target.mViewDayLoopView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
