/*
 * View group with a label image, a to-do text, a description and a tip line. Callers get the image
 * and the to-do text through getters so they can fill them in, and they switch the tip on or off
 * with setTipVisible.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.BindView;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class UpdateBle4ConnView extends BaseViewGroup {

  @BindView(R.id.tv_tips_4_release_power_key)
  VisionTextView tvTips4ReleasePowerKey;

  @BindView(R.id.img_label)
  AppCompatImageView imgLabel;

  @BindView(R.id.tv_todo)
  VisionTextView tvTodo;

  @BindView(R.id.tv_desc)
  VisionTextView tvDesc;

  public UpdateBle4ConnView(Context context) {
    super(context);
  }

  public VisionTextView getTvTodo() {
    return tvTodo;
  }

  public void setTipVisible(boolean visible) {
    // This uses GONE rather than INVISIBLE, so the hidden tip takes up no layout space.
    tvTips4ReleasePowerKey.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public AppCompatImageView getImgLabel() {
    return imgLabel;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_update_ble_conn;
  }

}
