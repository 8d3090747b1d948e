/*
 * Binds the one required checkbox cb_header_expert into an ExpertHeaderView field and throws if
 * the layout lacks it; unbind nulls that field and refuses a second call.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class ExpertHeaderView_ViewBinding implements Unbinder {
  private ExpertHeaderView target;

  @UiThread
  public ExpertHeaderView_ViewBinding(ExpertHeaderView target, View source) {
    this.target = target;

    target.mCbHeaderExpert = Utils.findRequiredViewAsType(source, R.id.cb_header_expert, "field 'mCbHeaderExpert'", VisionCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of touching a released view.
    this.target = null;

    target.mCbHeaderExpert = null;
  }
}
