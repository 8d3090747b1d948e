/*
 * ButterKnife view binding for the constitution fragment: the constructor looks up the web view by
 * id in the source view and assigns it to the fragment's field. unbind nulls that field and drops
 * the target, so calling unbind a second time throws IllegalStateException.
 */
package com.obvibex.justibian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.X5WebView;

public class ConstitutionFragment_ViewBinding implements Unbinder {
  private ConstitutionFragment target;

  @UiThread
  public ConstitutionFragment_ViewBinding(ConstitutionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not an
    // X5WebView.
    target.mConstitutionWeb = Utils.findRequiredViewAsType(source, R.id.web_constitution, "field 'mConstitutionWeb'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConstitutionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstitutionWeb = null;
  }
}
