/*
 * Fills the four view fields of an UpdateBle4ConnView from source, matching each by id and type,
 * and unbind sets them back to null. No click handlers are attached here, so unbind only has
 * fields to clear.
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

public class UpdateBle4ConnView_ViewBinding implements Unbinder {
  private UpdateBle4ConnView target;

  @UiThread
  public UpdateBle4ConnView_ViewBinding(UpdateBle4ConnView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class. A layout
    // that lacks any of these four views therefore fails at bind time rather than later, when a
    // getter's result is used.
    target.tvTips4ReleasePowerKey = Utils.findRequiredViewAsType(source, R.id.tv_tips_4_release_power_key, "field 'tvTips4ReleasePowerKey'", VisionTextView.class);
    target.imgLabel = Utils.findRequiredViewAsType(source, R.id.img_label, "field 'imgLabel'", AppCompatImageView.class);
    target.tvTodo = Utils.findRequiredViewAsType(source, R.id.tv_todo, "field 'tvTodo'", VisionTextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", VisionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateBle4ConnView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips4ReleasePowerKey = null;
    target.imgLabel = null;
    target.tvTodo = null;
    target.tvDesc = null;
  }
}
