/*
 * View group with a single retry button. A click on it is passed to the listener set through
 * setListener, and does nothing while no listener is set.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;

import butterknife.OnClick;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;

public class UpdateBle4FailView extends BaseViewGroup {

  private RetryListener listener;

  @OnClick(R.id.btnTryUpdateAgain)
  void btnTryUpdateAgain() {
    if (listener != null) {
      listener.onRetry();
    }
  }

  public UpdateBle4FailView(Context context) {
    super(context);
  }

  /**
   * Only one listener is held, so each call replaces the previous one.
   */
  public void setListener(RetryListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_update_ble_fail;
  }

  public interface RetryListener {

    void onRetry();
  }

}
