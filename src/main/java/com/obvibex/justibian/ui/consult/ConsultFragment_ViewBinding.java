/*
 * Binds the consult layout's container view to ConsultFragment.mLlConsultWebContainer and nulls it
 * on unbind, so the fragment no longer refers to the view after it is released.
 */
package com.obvibex.justibian.ui.consult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class ConsultFragment_ViewBinding implements Unbinder {

    private ConsultFragment fragment;

    @UiThread
    public ConsultFragment_ViewBinding(ConsultFragment fragment, View view) {
        // Kept so that unbind can clear the field; nulling it marks the binding as released.
        this.fragment = fragment;
        fragment.mLlConsultWebContainer = Utils.findRequiredViewAsType(view, R.id.ll_consult_web_container, "field 'mLlConsultWebContainer'", LinearLayoutCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConsultFragment fragment = this.fragment;
        // unbind may run only once; a second call throws because the fragment reference is already
        // null.
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        // Only the bound container is cleared; the web view the fragment creates in code is not
        // handled here.
        fragment.mLlConsultWebContainer = null;
    }
}
