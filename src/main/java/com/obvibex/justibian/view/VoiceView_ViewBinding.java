/*
 * Binds VoiceView's two view fields to views found by id in a source view, and clears them on
 * unbind.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class VoiceView_ViewBinding implements Unbinder {
  private VoiceView target;

  @UiThread
  public VoiceView_ViewBinding(VoiceView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or of another type, and names the field
    // in its message.
    target.mVoiceImg = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mVoiceImg'", AppCompatImageView.class);
    target.mLoadingInf = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingInf'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceView target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mVoiceImg = null;
    target.mLoadingInf = null;
  }
}
