/*
 * Fills a country row holder's flag image, country name and prefix code fields from its item view,
 * and clears them again in unbind. Each lookup is required, so a row layout missing any of the
 * three ids fails while binding instead of leaving a null field. unbind may run only once, since a
 * second call finds target already null and throws.
 */
package com.obvibex.justibian.ui.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class SelectCountryAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SelectCountryAdapter.MyViewHolder target;

    @UiThread
    public SelectCountryAdapter$MyViewHolder_ViewBinding(SelectCountryAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.mNationalFlag = Utils.findRequiredViewAsType(source, R.id.national_flag, "field 'mNationalFlag'", ImageView.class);
        target.mNationalName = Utils.findRequiredViewAsType(source, R.id.national_name, "field 'mNationalName'", TextView.class);
        target.mPrefixCode = Utils.findRequiredViewAsType(source, R.id.prefix_code, "field 'mPrefixCode'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCountryAdapter.MyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mNationalFlag = null;
            target.mNationalName = null;
            target.mPrefixCode = null;
        }
    }
}
