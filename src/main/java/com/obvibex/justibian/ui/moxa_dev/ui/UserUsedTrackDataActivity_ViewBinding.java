/*
 * Binds the four views of UserUsedTrackDataActivity into its fields after the base toolbar
 * bindings, and clears them again on unbind.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class UserUsedTrackDataActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private UserUsedTrackDataActivity target;

  @UiThread
  public UserUsedTrackDataActivity_ViewBinding(UserUsedTrackDataActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required and type-checked, so a missing id or a view of another class fails
    // here rather than later in onToolBarReady.
    target.rvTemperature = Utils.findRequiredViewAsType(source, R.id.rv_temperature, "field 'rvTemperature'", RecyclerView.class);
    target.tvShakeStrengthCounter = Utils.findRequiredViewAsType(source, R.id.tv_shake_strength_counter_value, "field 'tvShakeStrengthCounter'", VisionTextView.class);
    target.tvMoxaBurningCounter = Utils.findRequiredViewAsType(source, R.id.tv_moxa_burning_counter_value, "field 'tvMoxaBurningCounter'", VisionTextView.class);
    target.tvDevName = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tvDevName'", VisionTextView.class);
  }

  @Override
  public void unbind() {
    UserUsedTrackDataActivity target = this.target;
    // A second unbind throws; the fields are nulled before super.unbind releases the base
    // bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTemperature = null;
    target.tvShakeStrengthCounter = null;
    target.tvMoxaBurningCounter = null;
    target.tvDevName = null;

    super.unbind();
  }
}
