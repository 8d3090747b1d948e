/*
 * Stores the background image, title, value text and link text of a VisionRemainderTimeView in its
 * fields, matching each by id and type. unbind sets them back to null and throws if the binding
 * was already cleared. No click handlers are set here, so callers attach behaviour through
 * getAddRemainderTimeView.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class VisionRemainderTimeView_ViewBinding implements Unbinder {
  private VisionRemainderTimeView target;

  @UiThread
  public VisionRemainderTimeView_ViewBinding(VisionRemainderTimeView target, View source) {
    this.target = target;

    target.bgMoxaRemainderTime = Utils.findRequiredViewAsType(source, R.id.bg_moxa_remainder_time, "field 'bgMoxaRemainderTime'", AppCompatImageView.class);
    target.tvRemainTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_remain_time_title, "field 'tvRemainTimeTitle'", VisionTextView.class);
    target.tvRemainderTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_remainder_time_value, "field 'tvRemainderTimeValue'", VisionTextView.class);
    // If any of these four views is missing or of the wrong type, the lookup throws here, with the
    // field name string in the exception message.
    target.tvToAddRemainderTime = Utils.findRequiredViewAsType(source, R.id.tv_to_add_remainder_time, "field 'tvToAddRemainderTime'", VisionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so this.target can be cleared before the fields are
    // set to null through the local.
    VisionRemainderTimeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgMoxaRemainderTime = null;
    target.tvRemainTimeTitle = null;
    target.tvRemainderTimeValue = null;
    target.tvToAddRemainderTime = null;
  }
}
