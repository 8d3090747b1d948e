/*
 * ButterKnife binder that finds R.id.app_toolbar in the source view and assigns it to the
 * activity's mAppToolbar, failing if the view is missing or is not a BaseToolBar. unbind may run
 * once: it drops the activity reference and nulls the field, and a second call throws
 * IllegalStateException.
 */
package com.obvibex.justibian.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class BaseToolBarActivity_ViewBinding implements Unbinder {
  private BaseToolBarActivity activity;

  @UiThread
  public BaseToolBarActivity_ViewBinding(BaseToolBarActivity activity, View source) {
    this.activity = activity;

    activity.mAppToolbar = Utils.findRequiredViewAsType(source, R.id.app_toolbar, "field 'mAppToolbar'", BaseToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseToolBarActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mAppToolbar = null;
  }
}
