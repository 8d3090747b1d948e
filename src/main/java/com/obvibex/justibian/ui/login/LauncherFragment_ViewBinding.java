/*
 * Binds LauncherFragment's surface, container and skip button from its layout, routes skip clicks
 * to jumpVideo, and detaches everything in unbind.
 */
package com.obvibex.justibian.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ContentFrameLayout;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class LauncherFragment_ViewBinding implements Unbinder {
  private LauncherFragment target;

  private View jumpVideoView;

  @UiThread
  public LauncherFragment_ViewBinding(final LauncherFragment target, View source) {
    this.target = target;

    View view;
    target.mViewSurface = Utils.findRequiredViewAsType(source, R.id.view_surface, "field 'mViewSurface'", SurfaceView.class);
    target.mViewSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.ll_surface_container, "field 'mViewSurfaceContainer'", ContentFrameLayout.class);
    // The skip button is bound as a plain View into the field named v, and its clicks call
    // jumpVideo.
    view = Utils.findRequiredView(source, R.id.tv_jump_video, "field 'v' and method 'jumpVideo'");
    target.v = view;
    jumpVideoView = view;
    // Debounced, so a quick double tap calls jumpVideo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LauncherFragment target = this.target;
    // A second unbind call throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewSurface = null;
    target.mViewSurfaceContainer = null;
    target.v = null;

    // The click listener is removed before the view reference is dropped, so the button no longer
    // calls into the fragment.
    jumpVideoView.setOnClickListener(null);
    jumpVideoView = null;
  }
}
