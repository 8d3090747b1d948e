/*
 * Binds an EditPopWindow to its layout. img_im serves as both the mImgIm field and the
 * changeInputType click target, btn_pop_im fills mBtnPopIm, and unbind clears them exactly once.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class EditPopWindow_ViewBinding implements Unbinder {
  private EditPopWindow target;

  private View imgView;

  @UiThread
  public EditPopWindow_ViewBinding(final EditPopWindow target, View source) {
    this.target = target;

    // The view is looked up once and reused for the cast and the click listener, since both
    // bindings share one id.
    View view = Utils.findRequiredView(source, R.id.img_im, "field 'mImgIm' and method 'changeInputType'");
    target.mImgIm = Utils.castView(view, R.id.img_im, "field 'mImgIm'", AppCompatImageView.class);
    imgView = view;
    // The debouncing listener ignores taps that follow too closely, so rapid repeated taps do not
    // call changeInputType again right away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputType();
      }
    });
    target.mBtnPopIm = Utils.findRequiredViewAsType(source, R.id.btn_pop_im, "field 'mBtnPopIm'", VisionVoiceButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPopWindow target = this.target;
    // Fails on a second call, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgIm = null;
    target.mBtnPopIm = null;

    imgView.setOnClickListener(null);
    imgView = null;
  }
}
