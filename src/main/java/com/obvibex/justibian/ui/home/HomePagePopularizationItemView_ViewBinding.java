/*
 * Binds the five text and image views of HomePagePopularizationItemView, plus its container click,
 * to a view hierarchy. The constructor assigns each field from its required id and makes a
 * debounced click on the container call toPopularizationPage. unbind clears the fields and removes
 * that listener, and it throws if called a second time.
 */
package com.obvibex.justibian.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

public class HomePagePopularizationItemView_ViewBinding implements Unbinder {
  private HomePagePopularizationItemView target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View popularizationContainerView;

  @UiThread
  public HomePagePopularizationItemView_ViewBinding(final HomePagePopularizationItemView target,
      View source) {
    this.target = target;

    target.mImgThumbPopularization = Utils.findRequiredViewAsType(source, R.id.img_thumb_popularization, "field 'mImgThumbPopularization'", VisionImageView.class);
    target.mTxtPopularizationSummary = Utils.findRequiredViewAsType(source, R.id.txt_popularization_summary, "field 'mTxtPopularizationSummary'", VisionTextView.class);
    target.mTxtPopularizationType = Utils.findRequiredViewAsType(source, R.id.txt_popularization_type, "field 'mTxtPopularizationType'", VisionTextView.class);
    target.mTxtPopularizationPushTime = Utils.findRequiredViewAsType(source, R.id.txt_popularization_push_time, "field 'mTxtPopularizationPushTime'", VisionTextView.class);
    target.mTxtReadCount = Utils.findRequiredViewAsType(source, R.id.txt_read_count, "field 'mTxtReadCount'", VisionTextView.class);
    // The container has no field of its own, so only a listener is attached to it.
    View view = Utils.findRequiredView(source, R.id.popularization_container_cl, "method 'toPopularizationPage'");
    popularizationContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPopularizationPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePagePopularizationItemView target = this.target;
    // Throws on a repeated unbind, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgThumbPopularization = null;
    target.mTxtPopularizationSummary = null;
    target.mTxtPopularizationType = null;
    target.mTxtPopularizationPushTime = null;
    target.mTxtReadCount = null;

    popularizationContainerView.setOnClickListener(null);
    popularizationContainerView = null;
  }
}
