/*
 * Finds the six share entries in the given source view and attaches a debouncing click listener to
 * each that calls the matching target method. It keeps a reference to every view so that unbind
 * can detach the listeners and drop both the views and the target. findRequiredView throws if any
 * id is absent, so the layout must contain all six.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class SharePopWindow_ViewBinding implements Unbinder {
  private SharePopWindow target;

  /**
   * These fields exist only so unbind can reach the views again; each is set once in the
   * constructor.
   */
  private View wxTimelineView;

  private View wxFriendsView;

  private View wxCollectionView;

  private View qzoneView;

  private View qqFriendsView;

  private View otherWayView;

  @UiThread
  public SharePopWindow_ViewBinding(final SharePopWindow target, View source) {
    this.target = target;

    View view;
    // The quoted text names the method so the exception raised for a missing view says what needed
    // it.
    view = Utils.findRequiredView(source, R.id.txt_share_wx_timeline, "method 'shareToWxTimeLine'");
    wxTimelineView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // triggers one share call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWxTimeLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_share_wx_friends, "method 'shareToWxFriends'");
    wxFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWxFriends();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_share_wx_collection, "method 'shareToWxCollection'");
    wxCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWxCollection();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_share_qzone, "method 'shareToQzone'");
    qzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQzone();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_share_qq_friends, "method 'shareToQQ'");
    qqFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_share_other_way, "method 'shareOtherWay'");
    otherWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOtherWay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // This runs once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the references are dropped, so clicks on views that outlive the
    // binding no longer reach the target.
    wxTimelineView.setOnClickListener(null);
    wxTimelineView = null;
    wxFriendsView.setOnClickListener(null);
    wxFriendsView = null;
    wxCollectionView.setOnClickListener(null);
    wxCollectionView = null;
    qzoneView.setOnClickListener(null);
    qzoneView = null;
    qqFriendsView.setOnClickListener(null);
    qqFriendsView = null;
    otherWayView.setOnClickListener(null);
    otherWayView = null;
  }
}
