/*
 * Assigns VolumeDialog's three view fields from a source view by id, and clears them again on
 * unbind.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class VolumeDialog_ViewBinding implements Unbinder {
  private VolumeDialog target;

  @UiThread
  public VolumeDialog_ViewBinding(VolumeDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // field name appears in that message.
    target.mInfoLabel = Utils.findRequiredViewAsType(source, R.id.text_volume_label, "field 'mInfoLabel'", VisionTextView.class);
    target.mVolumeView = Utils.findRequiredViewAsType(source, R.id.view_volume, "field 'mVolumeView'", VolumeView.class);
    target.mVolumeImg = Utils.findRequiredViewAsType(source, R.id.img_volume, "field 'mVolumeImg'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolumeDialog target = this.target;
    // unbind works only once; target is set to null, so a repeat call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mInfoLabel = null;
    target.mVolumeView = null;
    target.mVolumeImg = null;
  }
}
