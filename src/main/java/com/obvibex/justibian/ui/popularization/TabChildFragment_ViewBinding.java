/*
 * Binds the fragment's RecyclerView and refresh layout from the inflated view to its fields by id,
 * and sets both fields back to null on unbind.
 */
package com.obvibex.justibian.ui.popularization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obvibex.justibian.ui.R;

public class TabChildFragment_ViewBinding implements Unbinder {
  private TabChildFragment target;

  @UiThread
  public TabChildFragment_ViewBinding(TabChildFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, naming the
    // field in its message.
    target.mHotPopularizationRv = Utils.findRequiredViewAsType(source, R.id.hot_popularization_rv, "field 'mHotPopularizationRv'", RecyclerView.class);
    target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.hot_popularization_srl, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabChildFragment target = this.target;
    // A second unbind throws because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHotPopularizationRv = null;
    target.mTwinklingRefreshLayout = null;
  }
}
