/*
 * Binds the fragment's tab strip and pager fields to views in the given source view, failing with
 * the field's name if a view is missing or has the wrong type. unbind nulls both fields so the
 * fragment no longer refers to its views.
 */
package com.obvibex.justibian.ui.popularization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

public class PopularizationFragment_ViewBinding implements Unbinder {
    private PopularizationFragment target;

    @UiThread
    public PopularizationFragment_ViewBinding(PopularizationFragment target, View source) {
        this.target = target;

        target.mTableLl = Utils.findRequiredViewAsType(source, R.id.table_ll, "field 'mTableLl'", TabLayout.class);
        target.mTableVpg = Utils.findRequiredViewAsType(source, R.id.table_vpg, "field 'mTableVpg'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PopularizationFragment target = this.target;
        // The first call nulls target, so a repeated unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTableLl = null;
        target.mTableVpg = null;
    }
}
