/*
 * Connects the fragment to its layout: the constructor looks up the required RecyclerView into
 * mRvUserLifeHabitInfo and makes the save button call saveHabit through a debouncing click
 * listener, and unbind clears both again.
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

public class UserRecordLifeHabitFragment_ViewBinding implements Unbinder {
  private UserRecordLifeHabitFragment target;

  private View saveHabitView;

  /**
   * Both lookups are required, so a layout missing either id fails here rather than later.
   */
  @UiThread
  public UserRecordLifeHabitFragment_ViewBinding(final UserRecordLifeHabitFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRvUserLifeHabitInfo = Utils.findRequiredViewAsType(source, R.id.rv_user_life_habit_info, "field 'mRvUserLifeHabitInfo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_habit, "method 'saveHabit'");
    saveHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveHabit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRecordLifeHabitFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvUserLifeHabitInfo = null;

    // Removing the listener drops its reference to the fragment along with the stored button.
    saveHabitView.setOnClickListener(null);
    saveHabitView = null;
  }
}
