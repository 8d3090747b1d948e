/*
 * View group with two buttons that both report to one ActionCallbackAlt: giving up calls onStop
 * and searching again calls onStart. While no listener is set, both clicks are ignored.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;

import butterknife.OnClick;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.listener.ActionCallbackAlt;

public class UpdateBle4SearchTimeOutView extends BaseViewGroup {

  private ActionCallbackAlt listener;

  @OnClick(R.id.btnGiveUpUpdate)
  void cancelUpdate() {
    if (listener != null) {
      listener.onStop();
    }
  }

  @OnClick(R.id.btnTrySearchAgain)
  void trySearchAgain() {
    if (listener != null) {
      listener.onStart();
    }
  }

  public UpdateBle4SearchTimeOutView(Context context) {
    super(context);
  }

  /**
   * Replaces any earlier listener, and passing null turns both buttons into no-ops.
   */
  public void setListener(ActionCallbackAlt listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_update_ble_search_timeout;
  }

}
