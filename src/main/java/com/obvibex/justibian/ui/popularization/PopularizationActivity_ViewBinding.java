/*
 * Binds the activity's tab strip and pager fields to views in its layout, after the parent binding
 * has bound the inherited fields, and clears them again on unbind. If a view is missing or has the
 * wrong type, findRequiredViewAsType fails while binding, and the error names the field.
 */
package com.obvibex.justibian.ui.popularization;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;

public class PopularizationActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private PopularizationActivity target;

    @UiThread
    public PopularizationActivity_ViewBinding(PopularizationActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mTableLl = Utils.findRequiredViewAsType(source, R.id.table_ll, "field 'mTableLl'", TabLayout.class);
        target.mTableVpg = Utils.findRequiredViewAsType(source, R.id.table_vpg, "field 'mTableVpg'", ViewPager.class);
    }

    @Override
    public void unbind() {
        PopularizationActivity target = this.target;
        // target is nulled by the first unbind, so a second call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTableLl = null;
        target.mTableVpg = null;

        // The parent's fields are released after this class's own, in the reverse of the
        // constructor's order.
        super.unbind();
    }
}
