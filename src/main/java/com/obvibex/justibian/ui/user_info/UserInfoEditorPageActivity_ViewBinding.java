/*
 * Connects UserInfoEditorPageActivity to its layout. The constructor looks up rv_user_info in the
 * source view and stores it in mRvUserInfo, failing if the view is missing or of another type.
 * unbind clears that field before the parent binding clears its own, and it may run only once: a
 * second call throws IllegalStateException.
 */
package com.obvibex.justibian.ui.user_info;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;

public class UserInfoEditorPageActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private UserInfoEditorPageActivity target;

  @UiThread
  public UserInfoEditorPageActivity_ViewBinding(UserInfoEditorPageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRvUserInfo = Utils.findRequiredViewAsType(source, R.id.rv_user_info, "field 'mRvUserInfo'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserInfoEditorPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvUserInfo = null;

    super.unbind();
  }
}
