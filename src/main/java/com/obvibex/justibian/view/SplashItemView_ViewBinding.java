/*
 * Looks up the splash image and login button by id in the given source view and stores them in the
 * target's fields. unbind releases them again. A missing or mistyped view makes construction
 * throw.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class SplashItemView_ViewBinding implements Unbinder {
  private SplashItemView target;

  @UiThread
  public SplashItemView_ViewBinding(SplashItemView target, View source) {
    this.target = target;

    target.mImgSplash = Utils.findRequiredViewAsType(source, R.id.img_splash, "field 'mImgSplash'", AppCompatImageView.class);
    target.mBtnStartLogin = Utils.findRequiredViewAsType(source, R.id.btn_start_login, "field 'mBtnStartLogin'", VisionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any second unbind throws instead of running twice.
    this.target = null;

    target.mImgSplash = null;
    target.mBtnStartLogin = null;
  }
}
