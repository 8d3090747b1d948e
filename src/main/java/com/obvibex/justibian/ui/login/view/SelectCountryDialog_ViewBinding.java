/*
 * Binds the country dialog's RecyclerView from the source view into its mRecyclerView field and
 * nulls it again in unbind. The view is required, so a layout without the recyclerView id fails
 * during binding. unbind may run only once, because a second call finds target already null and
 * throws.
 */
package com.obvibex.justibian.ui.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class SelectCountryDialog_ViewBinding implements Unbinder {
    private SelectCountryDialog target;

    @UiThread
    public SelectCountryDialog_ViewBinding(SelectCountryDialog target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCountryDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRecyclerView = null;
        }
    }
}
