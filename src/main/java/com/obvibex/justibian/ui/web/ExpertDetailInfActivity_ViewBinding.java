/*
 * Binds the web view of ExpertDetailInfActivity on top of the toolbar bindings done by the parent
 * binding, and clears it again on unbind.
 */
package com.obvibex.justibian.ui.web;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;

public class ExpertDetailInfActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private ExpertDetailInfActivity target;

    @UiThread
    public ExpertDetailInfActivity_ViewBinding(ExpertDetailInfActivity target, View source) {
        // The parent constructor binds the inherited views, and this class then adds only the web
        // view.
        super(target, source);
        this.target = target;

        target.mWebExpertInfo = Utils.findRequiredViewAsType(source, R.id.web_expert_info, "field 'mWebExpertInfo'", X5WebView.class);
    }

    @Override
    public void unbind() {
        ExpertDetailInfActivity target = this.target;
        // A repeated unbind throws here, before super.unbind could run a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebExpertInfo = null;

        // The parent is unbound last, after this class has cleared its own field.
        super.unbind();
    }
}
