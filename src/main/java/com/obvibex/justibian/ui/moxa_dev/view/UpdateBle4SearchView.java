/*
 * View group holding a label image, a to-do text and a description. It inflates its layout and
 * hands the image and the to-do text to callers through getters so they can set them, while the
 * description stays internal.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import butterknife.BindView;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class UpdateBle4SearchView extends BaseViewGroup {

  @BindView(R.id.img_label)
  AppCompatImageView imgLabel;

  @BindView(R.id.tv_todo)
  VisionTextView tvTodo;

  @BindView(R.id.tv_desc)
  VisionTextView tvDesc;

  public VisionTextView getTvTodo() {
    return tvTodo;
  }

  public AppCompatImageView getImgLabel() {
    return imgLabel;
  }

  public UpdateBle4SearchView(Context context) {
    super(context);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_update_ble_search;
  }

}
