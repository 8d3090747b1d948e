/*
 * Binds the fragment's web view field to the view with id acupoint_web, throwing if that view is
 * missing or of another type. On unbind it clears that field. The fragment reference is set to
 * null on the first unbind, so a second unbind throws IllegalStateException.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;

public class AcuPointFragment_ViewBinding implements Unbinder {
    private AcuPointFragment fragment;

    @UiThread
    public AcuPointFragment_ViewBinding(AcuPointFragment target, View source) {
        this.fragment = target;
        target.mAcupointWeb = Utils.findRequiredViewAsType(source, R.id.acupoint_web, "field 'mAcupointWeb'", X5WebView.class);
    }

    @Override
    @CallSuper public void unbind() {
        AcuPointFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mAcupointWeb = null;
    }
}
