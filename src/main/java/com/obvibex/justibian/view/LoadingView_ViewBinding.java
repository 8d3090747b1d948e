/*
 * Looks up the loading image and text view by id in the given source view and stores them in the
 * dialog's fields. unbind releases them again. A missing or mistyped view makes construction
 * throw.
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

public class LoadingView_ViewBinding implements Unbinder {
  private LoadingView target;

  @UiThread
  public LoadingView_ViewBinding(LoadingView target, View source) {
    this.target = target;

    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", AppCompatImageView.class);
    target.mLoadingInf = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingInf'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind hits the IllegalStateException above.
    this.target = null;

    target.mLoadingIv = null;
    target.mLoadingInf = null;
  }
}
