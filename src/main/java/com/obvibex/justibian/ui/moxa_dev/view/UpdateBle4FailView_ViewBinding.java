/*
 * Attaches a debounced click handler to the retry button of an UpdateBle4FailView, and the handler
 * calls btnTryUpdateAgain. No fields of the target are bound, so the button view is stored only
 * for unbind to detach the handler.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class UpdateBle4FailView_ViewBinding implements Unbinder {
  private UpdateBle4FailView target;

  private View tryUpdateAgainView;

  @UiThread
  public UpdateBle4FailView_ViewBinding(final UpdateBle4FailView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnTryUpdateAgain, "method 'btnTryUpdateAgain'");
    tryUpdateAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnTryUpdateAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is cleared here, a second unbind throws at this check instead of reaching the
    // already-null button view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tryUpdateAgainView.setOnClickListener(null);
    tryUpdateAgainView = null;
  }
}
