/*
 * Connects a TempWarningPop to its layout. The title, description and button views are found by id
 * in source and written into the target's fields, and the button gets a debounced click handler
 * that calls btnIKnow. unbind clears those fields and removes the handler, and it may be called
 * only once per binding.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class TempWarningPop_ViewBinding implements Unbinder {
  private TempWarningPop target;

  private View iKnowView;

  @UiThread
  public TempWarningPop_ViewBinding(final TempWarningPop target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", VisionTextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'desc'", VisionTextView.class);
    // Finding the view throws an exception if the id is absent from source. The same view then
    // serves both as the mSubmitBtn field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_iKnow, "field 'mSubmitBtn' and method 'btnIKnow'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_iKnow, "field 'mSubmitBtn'", VisionTextView.class);
    iKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnIKnow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TempWarningPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.mSubmitBtn = null;

    iKnowView.setOnClickListener(null);
    iKnowView = null;
  }
}
