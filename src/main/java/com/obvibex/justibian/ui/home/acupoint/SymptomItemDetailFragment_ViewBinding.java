/*
 * Binds mSymptomItemRv of a SymptomItemDetailFragment to the rv_symptom_item view under a given
 * root view, failing if that view is absent; unbind clears the field and drops the reference to
 * the target.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class SymptomItemDetailFragment_ViewBinding implements Unbinder {
  private SymptomItemDetailFragment target;

  @UiThread
  public SymptomItemDetailFragment_ViewBinding(SymptomItemDetailFragment target, View source) {
    this.target = target;

    target.mSymptomItemRv = Utils.findRequiredViewAsType(source, R.id.rv_symptom_item, "field 'mSymptomItemRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SymptomItemDetailFragment target = this.target;
    // Unbinding twice throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSymptomItemRv = null;
  }
}
