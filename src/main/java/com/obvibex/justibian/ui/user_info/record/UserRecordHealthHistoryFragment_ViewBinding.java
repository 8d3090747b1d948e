/*
 * Butter Knife view binding for UserRecordHealthHistoryFragment. The constructor finds the history
 * RecyclerView for the fragment's field and makes the add button call addNewHealthRecord. unbind
 * clears the field and the listener, and calling it twice throws IllegalStateException.
 */
package com.obvibex.justibian.ui.user_info.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class UserRecordHealthHistoryFragment_ViewBinding implements Unbinder {
  private UserRecordHealthHistoryFragment target;

  /**
   * Held so that unbind can detach its click listener and drop the reference.
   */
  private View addHealthRecordButton;

  @UiThread
  public UserRecordHealthHistoryFragment_ViewBinding(
      final UserRecordHealthHistoryFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field or method when the id is missing from the
    // layout.
    target.mRvUserHealthHistoryInfo = Utils.findRequiredViewAsType(source, R.id.rv_user_health_history_info, "field 'mRvUserHealthHistoryInfo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_health_record, "method 'addNewHealthRecord'");
    addHealthRecordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewHealthRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRecordHealthHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvUserHealthHistoryInfo = null;

    addHealthRecordButton.setOnClickListener(null);
    addHealthRecordButton = null;
  }
}
