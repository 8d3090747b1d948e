/*
 * Wires a MoxaThermothrapyDevPop to its inflated layout. The constructor looks up the seek bar,
 * the power text and the two mode texts in source and stores them in the target's fields, then
 * attaches debounced click handlers that call onControlPower and closePop. unbind reverses this by
 * clearing the fields and detaching both handlers. The two clickable views are kept in fields only
 * so that unbind can reach them.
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

public class MoxaThermothrapyDevPop_ViewBinding implements Unbinder {
  private MoxaThermothrapyDevPop target;

  private View closePopView;

  private View controlPowerView;

  @UiThread
  public MoxaThermothrapyDevPop_ViewBinding(final MoxaThermothrapyDevPop target, View source) {
    this.target = target;

    View view;
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", VisionSeekBar.class);
    // The power view is fetched once and then serves both as the mTvPowerStatus field and as the
    // click source, so the cast and the listener act on the same view object.
    view = Utils.findRequiredView(source, R.id.tv_control_moxa_dev_power, "field 'mTvPowerStatus' and method 'onControlPower'");
    target.mTvPowerStatus = Utils.castView(view, R.id.tv_control_moxa_dev_power, "field 'mTvPowerStatus'", VisionTextView.class);
    controlPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onControlPower();
      }
    });
    target.mTvSummerModel = Utils.findRequiredViewAsType(source, R.id.tv_summer_model, "field 'mTvSummerModel'", VisionTextView.class);
    target.mTvWinterModel = Utils.findRequiredViewAsType(source, R.id.tv_winter_model, "field 'mTvWinterModel'", VisionTextView.class);
    view = Utils.findRequiredView(source, R.id.img_close_temp, "method 'closePop'");
    closePopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoxaThermothrapyDevPop target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.mTvPowerStatus = null;
    target.mTvSummerModel = null;
    target.mTvWinterModel = null;

    controlPowerView.setOnClickListener(null);
    controlPowerView = null;
    closePopView.setOnClickListener(null);
    closePopView = null;
  }
}
