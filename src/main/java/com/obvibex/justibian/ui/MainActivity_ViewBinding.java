/*
 * ButterKnife view binding for the main activity: the superclass binding runs first for the
 * inherited toolbar views, then the bottom tab view is assigned. unbind clears the tab field
 * before handing over to the superclass, and a second call throws IllegalStateException.
 */
package com.obvibex.justibian.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class MainActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a PageNavigationView.
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", PageNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;

    super.unbind();
  }
}
