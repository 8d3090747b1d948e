/*
 * Finds the fragment's history list and tag flow views inside the given root view and assigns them
 * to its fields; unbind then sets those fields back to null.
 */
package com.obvibex.justibian.ui.home.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class EmptySearchFragment_ViewBinding implements Unbinder {
  private EmptySearchFragment target;

  @UiThread
  public EmptySearchFragment_ViewBinding(EmptySearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, naming the field in
    // its message.
    target.mSearchHistoryRv = Utils.findRequiredViewAsType(source, R.id.rv_search_history, "field 'mSearchHistoryRv'", RecyclerView.class);
    target.mViewHotSearchTag = Utils.findRequiredViewAsType(source, R.id.view_hot_search_tag, "field 'mViewHotSearchTag'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptySearchFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchHistoryRv = null;
    target.mViewHotSearchTag = null;
  }
}
