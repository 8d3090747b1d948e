/*
 * Connects a BaseEditRecordPop to its inflated views: it assigns the picker field and routes
 * clicks on the cancel and confirm views to onCancel and onSubmit. Both clickable views are kept
 * so that unbind can detach their listeners, and each binding can be unbound only once.
 */
package com.obvibex.justibian.ui.user_info.record.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.vision_loop_view.VisionLoopView;

public class BaseEditRecordPop_ViewBinding implements Unbinder {
  private BaseEditRecordPop target;

  private View cancelView;

  private View submitView;

  @UiThread
  public BaseEditRecordPop_ViewBinding(final BaseEditRecordPop target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // VisionLoopView, so a layout mismatch shows up at bind time.
    target.mPopVlStature = Utils.findRequiredViewAsType(source, R.id.pop_vl_stature, "field 'mPopVlStature'", VisionLoopView.class);
    view = Utils.findRequiredView(source, R.id.txt_cancel_edt, "method 'onCancel'");
    cancelView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one is
    // handled, so a double tap does not fire onCancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_confirm_edt, "method 'onSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseEditRecordPop target = this.target;
    // A second unbind finds target already null and throws, instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopVlStature = null;

    // The listeners are removed so the views stop holding references to the popup after unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
