/*
 * Looks up the three hot-sell image views by id in the given source view and stores them in the
 * target's fields. unbind releases them again. findRequiredViewAsType throws if an id is missing
 * or has the wrong type, so the layout must contain all three.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class HotSellView_ViewBinding implements Unbinder {
  private HotSellView target;

  @UiThread
  public HotSellView_ViewBinding(HotSellView target, View source) {
    this.target = target;

    target.mImgHomeHotSell2 = Utils.findRequiredViewAsType(source, R.id.img_home_hot_sell_2, "field 'mImgHomeHotSell2'", VisionImageView.class);
    target.mImgHomeHotSell3 = Utils.findRequiredViewAsType(source, R.id.img_home_hot_sell_3, "field 'mImgHomeHotSell3'", VisionImageView.class);
    target.mImgHomeHotSell1 = Utils.findRequiredViewAsType(source, R.id.img_home_hot_sell_1, "field 'mImgHomeHotSell1'", VisionImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotSellView target = this.target;
    // A second unbind throws instead of silently passing, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHomeHotSell2 = null;
    target.mImgHomeHotSell3 = null;
    target.mImgHomeHotSell1 = null;
  }
}
