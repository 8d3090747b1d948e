/*
 * ButterKnife binding: the constructor requires app_toolbar to exist in the source view as a
 * BaseToolBar and stores it in the target's mAppToolbar. unbind clears both the target reference
 * and that field, and a second call throws IllegalStateException.
 */
package com.obvibex.justibian.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class BaseDefaultToolBarActivity_ViewBinding implements Unbinder {
  private BaseDefaultToolBarActivity target;

  @UiThread
  public BaseDefaultToolBarActivity_ViewBinding(BaseDefaultToolBarActivity target, View source) {
    this.target = target;

    target.mAppToolbar = Utils.findRequiredViewAsType(source, R.id.app_toolbar, "field 'mAppToolbar'", BaseToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDefaultToolBarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppToolbar = null;
  }
}
