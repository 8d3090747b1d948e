/*
 * Attaches debounced click handlers to the popup's cancel and confirm views, which call
 * onCancelTell and onTell on the target. The popup has no bound fields, so only these two views
 * are remembered, and unbind uses them to detach the listeners. Once unbind has run, a second call
 * throws.
 */
package com.obvibex.justibian.ui.consult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class TellPop_ViewBinding implements Unbinder {
    private TellPop target;

    private View cancelTellView;
    private View confirmTellView;

    @UiThread
    public TellPop_ViewBinding(final TellPop target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws, naming the quoted method, when the id is not in source.
        view = Utils.findRequiredView(source, R.id.txt_cancel_tell, "method 'onCancelTell'");
        cancelTellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelTell();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_confirm_tell, "method 'onTell'");
        confirmTellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTell(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the field directly. After the first call it is null, so a second call throws
        // before touching the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners means the views no longer reach the popup through their click
        // handlers.
        cancelTellView.setOnClickListener(null);
        cancelTellView = null;
        confirmTellView.setOnClickListener(null);
        confirmTellView = null;
    }
}
