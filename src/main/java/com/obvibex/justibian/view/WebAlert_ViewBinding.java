/*
 * Binds WebAlert's text view by id from a source view and sets it to null on unbind; a second
 * unbind throws IllegalStateException.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class WebAlert_ViewBinding implements Unbinder {
  private WebAlert target;

  @UiThread
  public WebAlert_ViewBinding(WebAlert target, View source) {
    this.target = target;

    // The lookup throws if txt_alert is missing or is not a VisionTextView.
    target.mTxtAlert = Utils.findRequiredViewAsType(source, R.id.txt_alert, "field 'mTxtAlert'", VisionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebAlert target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTxtAlert = null;
  }
}
