/*
 * Binds the web view of WebActivity after the parent binding has handled the inherited toolbar
 * views, and clears it before passing unbind on to the parent.
 */
package com.obvibex.justibian.ui.web;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;

public class WebActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private WebActivity target;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target, View source) {
        super(target, source);
        this.target = target;

        // Throws at bind time if the layout lacks view_x5web or that view is not an X5WebView.
        target.mX5WebView = Utils.findRequiredViewAsType(source, R.id.view_x5web, "field 'mX5WebView'", X5WebView.class);
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        // target serves as the bound flag, so unbinding twice throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mX5WebView = null;

        super.unbind();
    }
}
