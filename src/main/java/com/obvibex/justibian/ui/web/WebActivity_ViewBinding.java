package com.obvibex.justibian.ui.web;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;

public class WebActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private WebActivity target22;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target22, View source) {
        super(target22, source);
        this.target22 = target22;

        target22.mX5WebView = Utils.findRequiredViewAsType(source, R.id.view_x5web, "field 'mX5WebView'", X5WebView.class);
    }

    @Override
    public void unbind() {
        WebActivity target22 = this.target22;
        if (target22 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target22 = null;

        target22.mX5WebView = null;

        super.unbind();
    }
}
