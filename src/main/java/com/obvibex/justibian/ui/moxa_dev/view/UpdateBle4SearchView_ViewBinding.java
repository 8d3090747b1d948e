/*
 * Looks up the label image, the to-do text and the description of an UpdateBle4SearchView in
 * source and stores them in its fields, and unbind sets those fields back to null.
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

public class UpdateBle4SearchView_ViewBinding implements Unbinder {
  private UpdateBle4SearchView target;

  @UiThread
  public UpdateBle4SearchView_ViewBinding(UpdateBle4SearchView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another class. After a successful
    // bind, none of these fields is null until unbind runs.
    target.imgLabel = Utils.findRequiredViewAsType(source, R.id.img_label, "field 'imgLabel'", AppCompatImageView.class);
    target.tvTodo = Utils.findRequiredViewAsType(source, R.id.tv_todo, "field 'tvTodo'", VisionTextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", VisionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateBle4SearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLabel = null;
    target.tvTodo = null;
    target.tvDesc = null;
  }
}
