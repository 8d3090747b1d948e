/*
 * Binds mRvSymptom of a SymptomFragment to the rv_symptom view found under a given root view,
 * failing if that view is absent, and clears the field again on unbind.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class SymptomFragment_ViewBinding implements Unbinder {
  private SymptomFragment target;

  @UiThread
  public SymptomFragment_ViewBinding(SymptomFragment target, View source) {
    this.target = target;

    target.mRvSymptom = Utils.findRequiredViewAsType(source, R.id.rv_symptom, "field 'mRvSymptom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SymptomFragment target = this.target;
    // A second unbind throws instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSymptom = null;
  }
}
