/*
 * Butter Knife view binding for UserRecordDetailFragment. The constructor puts the record
 * RecyclerView into the fragment's field and makes the save button call saveRecord, and unbind
 * undoes both. unbind may run only once; a second call throws IllegalStateException.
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

public class UserRecordDetailFragment_ViewBinding implements Unbinder {
  private UserRecordDetailFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View saveRecordButton;

  @UiThread
  public UserRecordDetailFragment_ViewBinding(final UserRecordDetailFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRvUserRecordInfo = Utils.findRequiredViewAsType(source, R.id.rv_user_record_info, "field 'mRvUserRecordInfo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_record, "method 'saveRecord'");
    saveRecordButton = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRecordDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvUserRecordInfo = null;

    saveRecordButton.setOnClickListener(null);
    saveRecordButton = null;
  }
}
