/*
 * Connects UserSettingActivity to its layout. The constructor stores the settings list view and
 * the exit text view in the activity's fields, failing if either is missing or has another type.
 * It sends clicks on the exit view to exitLogin through a debouncing listener, which ignores rapid
 * repeat clicks. The exit view is kept so unbind can remove its click listener after clearing both
 * fields. unbind may run once; a second call throws IllegalStateException.
 */
package com.obvibex.justibian.ui.user_info;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class UserSettingActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private UserSettingActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View exitLoginView;

  @UiThread
  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRvUserSetting = Utils.findRequiredViewAsType(source, R.id.rv_user_setting, "field 'mRvUserSetting'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txt_exit_login, "field 'mTxtExitLogin' and method 'exitLogin'");
    target.mTxtExitLogin = Utils.castView(view, R.id.txt_exit_login, "field 'mTxtExitLogin'", VisionTextView.class);
    exitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitLogin();
      }
    });
  }

  @Override
  public void unbind() {
    UserSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvUserSetting = null;
    target.mTxtExitLogin = null;

    exitLoginView.setOnClickListener(null);
    exitLoginView = null;

    super.unbind();
  }
}
