/*
 * Binds two buttons of an UpdateBle4SearchTimeOutView to its cancelUpdate and trySearchAgain
 * methods through debounced click handlers, without writing any field of the target. The button
 * views are stored only so that unbind can detach the handlers. unbind may run only once.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class UpdateBle4SearchTimeOutView_ViewBinding implements Unbinder {
  private UpdateBle4SearchTimeOutView target;

  private View giveUpUpdateView;

  private View trySearchAgainView;

  @UiThread
  public UpdateBle4SearchTimeOutView_ViewBinding(final UpdateBle4SearchTimeOutView target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnGiveUpUpdate, "method 'cancelUpdate'");
    giveUpUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelUpdate();
      }
    });
    // The local view variable is reused for the second button. Its first value is already saved in
    // giveUpUpdateView, so nothing is lost.
    view = Utils.findRequiredView(source, R.id.btnTrySearchAgain, "method 'trySearchAgain'");
    trySearchAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.trySearchAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    giveUpUpdateView.setOnClickListener(null);
    giveUpUpdateView = null;
    trySearchAgainView.setOnClickListener(null);
    trySearchAgainView = null;
  }
}
