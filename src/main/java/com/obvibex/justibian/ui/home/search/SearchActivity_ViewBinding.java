/*
 * Binds SearchActivity's three @BindView fields and releases them. The constructor lets the parent
 * bind its fields, then looks each view up by id in source, and the lookup fails if a view is
 * missing or of the wrong type. unbind nulls the three fields before the parent unbinds.
 */
package com.obvibex.justibian.ui.home.search;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionVoiceButton;

public class SearchActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mIMContainer = Utils.findRequiredViewAsType(source, R.id.im_container, "field 'mIMContainer'", ConstraintLayout.class);
    target.mIMAndVoiceTrigger = Utils.findRequiredViewAsType(source, R.id.icon_im_voice_input, "field 'mIMAndVoiceTrigger'", AppCompatImageView.class);
    target.mVoiceButton = Utils.findRequiredViewAsType(source, R.id.btn_pop_im, "field 'mVoiceButton'", VisionVoiceButton.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIMContainer = null;
    target.mIMAndVoiceTrigger = null;
    target.mVoiceButton = null;

    super.unbind();
  }
}
