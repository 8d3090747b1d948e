/*
 * Binds the required pager field of UpdateBleActivity on top of the base toolbar bindings, and
 * clears it on unbind.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionViewPager;

public class UpdateBleActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private UpdateBleActivity target;

  @UiThread
  public UpdateBleActivity_ViewBinding(UpdateBleActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mUpdateBleVpg = Utils.findRequiredViewAsType(source, R.id.vpg_update_ble, "field 'mUpdateBleVpg'", VisionViewPager.class);
  }

  @Override
  public void unbind() {
    UpdateBleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's own field is cleared before super.unbind releases the base bindings; a second
    // unbind throws.
    target.mUpdateBleVpg = null;

    super.unbind();
  }
}
