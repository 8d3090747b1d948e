/*
 * Shows a centred warning popup with a title, a description and one acknowledge button whose text
 * can be changed. Pressing the button dismisses the popup and then notifies the optional
 * ConfirmListener.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class TempWarningPop extends BasePopupWindow {

  @BindView(R.id.title)
  VisionTextView title;

  @BindView(R.id.tv_desc)
  VisionTextView desc;

  @BindView(R.id.btn_iKnow)
  VisionTextView mSubmitBtn;

  private ConfirmListener listener;

  @OnClick(R.id.btn_iKnow)
  void btnIKnow() {
    // Dismissing comes before the callback, so the popup is already closing when onConfirm runs.
    dismiss();
    if (listener != null) {
      listener.onConfirm();
    }
  }

  public TempWarningPop(Context context) {
    super(context);
  }

  @Override
  protected void init(Context context) {
    super.init(context);
    // Touches outside the popup do not close it, so outside taps leave it open until the button is
    // pressed.
    setDismissOnTouchOutside(false);
  }

  @Override
  public void showCenter() {
    showAtGravityWithOptions(Gravity.CENTER_VERTICAL,
        true, true, false);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.pop_temperature_warning;
  }


  public void setListener(ConfirmListener listener) {
    this.listener = listener;
  }

  public void setSubmitText(String text) {
    mSubmitBtn.setText(text);
  }

  public interface ConfirmListener {

    void onConfirm();
  }
}
