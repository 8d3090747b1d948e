/*
 * Connects HomeFragment's annotated fields and click methods to the views of an inflated layout.
 * The constructor looks up each required view by id, casts it into the matching field and, for
 * clickable views, installs a debouncing listener that forwards to the fragment method. It keeps
 * its own references to the clickable views so unbind can detach their listeners. unbind nulls
 * every field and listener and can run only once.
 */
package com.obvibex.justibian.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseToolBar;
import com.obvibex.justibian.ui.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private HomeFragment target;

  private View constitutionTestView;

  private View setByNumberView;

  private View item1View;

  private View item2View;

  private View item3View;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id, naming the field or method in the
    // message text.
    target.mHomeToolBar = Utils.findRequiredViewAsType(source, R.id.home_tool_bar, "field 'mHomeToolBar'", BaseToolBar.class);
    target.mVpgHomeBanner = Utils.findRequiredViewAsType(source, R.id.vpg_home_banner, "field 'mVpgHomeBanner'", Banner.class);
    target.mHomePageHorizontalView = Utils.findRequiredViewAsType(source, R.id.home_page_horizontal_view, "field 'mHomePageHorizontalView'", HorizontalScrollView.class);
    target.mGalleryOfConstitutionTest = Utils.findRequiredViewAsType(source, R.id.iv_start_test_constitution, "field 'mGalleryOfConstitutionTest'", AppCompatImageView.class);
    target.mTvConstitutionType = Utils.findRequiredViewAsType(source, R.id.tv_constitution_type, "field 'mTvConstitutionType'", TextView.class);
    target.mTvAdjustTo = Utils.findRequiredViewAsType(source, R.id.tv_adjust_to, "field 'mTvAdjustTo'", TextView.class);
    target.mTvMyConstitution = Utils.findRequiredViewAsType(source, R.id.tv_my_constitution, "field 'mTvMyConstitution'", TextView.class);
    target.mTvMyConstitutionDesc = Utils.findRequiredViewAsType(source, R.id.tv_my_constitution_desc, "field 'mTvMyConstitutionDesc'", TextView.class);
    // A view that has both a field and a click method is looked up once as a plain View, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.cl_constitution_test, "field 'clConstitutionTest' and method 'toConstitutionTest'");
    target.clConstitutionTest = Utils.castView(view, R.id.cl_constitution_test, "field 'clConstitutionTest'", ConstraintLayout.class);
    constitutionTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toConstitutionTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_set_by_number, "field 'imgSetByNumber' and method 'toSetByNumber'");
    target.imgSetByNumber = Utils.castView(view, R.id.img_set_by_number, "field 'imgSetByNumber'", AppCompatImageView.class);
    setByNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetByNumber();
      }
    });
    // The three tiles share one handler, which receives the clicked view so it can switch on its
    // id.
    view = Utils.findRequiredView(source, R.id.item_view_1, "method 'onViewClicked'");
    item1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_view_2, "method 'onViewClicked'");
    item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_view_3, "method 'onViewClicked'");
    item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeToolBar = null;
    target.mVpgHomeBanner = null;
    target.mHomePageHorizontalView = null;
    target.mGalleryOfConstitutionTest = null;
    target.mTvConstitutionType = null;
    target.mTvAdjustTo = null;
    target.mTvMyConstitution = null;
    target.mTvMyConstitutionDesc = null;
    target.clConstitutionTest = null;
    target.imgSetByNumber = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    constitutionTestView.setOnClickListener(null);
    constitutionTestView = null;
    setByNumberView.setOnClickListener(null);
    setByNumberView = null;
    item1View.setOnClickListener(null);
    item1View = null;
    item2View.setOnClickListener(null);
    item2View = null;
    item3View.setOnClickListener(null);
    item3View = null;
  }
}
