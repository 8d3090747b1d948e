/*
 * Finds a PopularScienceView's image and title views inside the given root view and assigns them
 * to its fields; unbind then clears both fields and refuses a second call.
 */
package com.obvibex.justibian.ui.home.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

public class PopularScienceView_ViewBinding implements Unbinder {
  private PopularScienceView target;

  @UiThread
  public PopularScienceView_ViewBinding(PopularScienceView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type.
    target.mImgViewPopularScience = Utils.findRequiredViewAsType(source, R.id.img_view_popular_science, "field 'mImgViewPopularScience'", VisionImageView.class);
    target.mTxtViewPopularScience = Utils.findRequiredViewAsType(source, R.id.txt_view_popular_science, "field 'mTxtViewPopularScience'", VisionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularScienceView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgViewPopularScience = null;
    target.mTxtViewPopularScience = null;
  }
}
