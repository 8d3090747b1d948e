/*
 * Connects the fragment's four clickable views to its handler methods and detaches them again on
 * unbind. The constructor looks up each view by id, keeps a reference to it, and installs a
 * DebouncingOnClickListener that forwards the click to the matching fragment method. unbind clears
 * those listeners and references, so the views no longer call into the fragment.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class ScanTwoDimensionFragment_ViewBinding implements Unbinder {
  private ScanTwoDimensionFragment target;

  private View viewImgBack;

  private View viewImgSelectFromGallery;

  private View viewTvScanMoxaBle;

  private View viewImgLightOn;

  @UiThread
  public ScanTwoDimensionFragment_ViewBinding(final ScanTwoDimensionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks the id, and its message names the method the
    // view is bound to.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select_from_gallery, "method 'selectTwoDimensionCodeImgFromGallery'");
    viewImgSelectFromGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTwoDimensionCodeImgFromGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan_moxa_ble, "method 'toScanBle'");
    viewTvScanMoxaBle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toScanBle();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_light_on, "method 'doLightOn'");
    viewImgLightOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to AppCompatImageView so that doLightOn can set its selected
        // state.
        target.doLightOn(Utils.castParam(v, "doClick", 0, "doLightOn", 0, AppCompatImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding works only once: a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Listeners are removed so the views hold no reference to the fragment after unbind.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgSelectFromGallery.setOnClickListener(null);
    viewImgSelectFromGallery = null;
    viewTvScanMoxaBle.setOnClickListener(null);
    viewTvScanMoxaBle = null;
    viewImgLightOn.setOnClickListener(null);
    viewImgLightOn = null;
  }
}
