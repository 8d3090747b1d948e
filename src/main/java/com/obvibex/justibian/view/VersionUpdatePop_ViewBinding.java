/*
 * Wires a VersionUpdatePop to its inflated layout. The constructor looks up six required child
 * views by id, casts them into the target's fields, and attaches click handlers to the submit and
 * cancel views that call the target's onSubmitUpdate and onCancelUpdate. unbind reverses this and
 * may run only once per binding.
 */
package com.obvibex.justibian.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;

public class VersionUpdatePop_ViewBinding implements Unbinder {
  private VersionUpdatePop target;

  /**
   * Kept only so unbind can detach the click listener after the target's own field has been
   * cleared.
   */
  private View submitView;

  private View cancelView;

  @UiThread
  public VersionUpdatePop_ViewBinding(VersionUpdatePop target, View source) {
    this.target = target;

    View view;
    target.mTxtVTitle = Utils.findRequiredViewAsType(source, R.id.txt_v_title, "field 'mTxtVTitle'", VisionTextView.class);
    target.mTxtVContent = Utils.findRequiredViewAsType(source, R.id.txt_v_content, "field 'mTxtVContent'", VisionTextView.class);
    // Looked up as a plain View first so the same reference can receive the listener and be
    // stored; the description string names both the field and the method in the error raised when
    // the id is absent.
    view = Utils.findRequiredView(source, R.id.txt_v_submit, "field 'mTxtVSubmit' and method 'onSubmitUpdate'");
    target.mTxtVSubmit = Utils.castView(view, R.id.txt_v_submit, "field 'mTxtVSubmit'", VisionTextView.class);
    submitView = view;
    // The debouncing listener collapses rapid repeated clicks, so a double tap does not start the
    // update twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_v_cancel, "field 'mTxtVCancel' and method 'onCancelUpdate'");
    target.mTxtVCancel = Utils.castView(view, R.id.txt_v_cancel, "field 'mTxtVCancel'", VisionTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelUpdate();
      }
    });
    target.mPbDownload = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'mPbDownload'", VisionNumberProgressView.class);
    target.mLlVersionUpdateContainer = Utils.findRequiredViewAsType(source, R.id.ll_version_update_container, "field 'mLlVersionUpdateContainer'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionUpdatePop target = this.target;
    // A null target marks a binding that was already unbound, so a second call fails instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtVTitle = null;
    target.mTxtVContent = null;
    target.mTxtVSubmit = null;
    target.mTxtVCancel = null;
    target.mPbDownload = null;
    target.mLlVersionUpdateContainer = null;

    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
