/*
 * ButterKnife binding for ExpertCollFragment: the constructor finds the list and the refresh
 * layout by id and assigns them to the fragment's fields, and unbind sets those fields back to
 * null. findRequiredViewAsType uses the quoted field name in its error when a view is missing or
 * has the wrong type.
 */
package com.obvibex.justibian.ui.user_info.collection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obvibex.justibian.ui.R;

public class ExpertCollFragment_ViewBinding implements Unbinder {
    private ExpertCollFragment target;

    @UiThread
    public ExpertCollFragment_ViewBinding(ExpertCollFragment target, View source) {
        this.target = target;

        target.mUcCollExpertRv = Utils.findRequiredViewAsType(source, R.id.uc_coll_expert_rv, "field 'mUcCollExpertRv'", RecyclerView.class);
        target.mRefreshCollExpert = Utils.findRequiredViewAsType(source, R.id.refresh_coll_expert, "field 'mRefreshCollExpert'", TwinklingRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ExpertCollFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUcCollExpertRv = null;
        target.mRefreshCollExpert = null;
    }
}
