/*
 * Binds the fragment's record list and refresh layout from its inflated view tree, and clears both
 * fields on unbind. A binding is good for one unbind: the target reference is dropped first, so a
 * second call throws.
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

public class PopularScienceCollFragment_ViewBinding implements Unbinder {
    private PopularScienceCollFragment target;

    @UiThread
    public PopularScienceCollFragment_ViewBinding(PopularScienceCollFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // so both fields are non-null once the constructor returns.
        target.mUcCollPopularScienceRv = Utils.findRequiredViewAsType(source, R.id.uc_coll_popular_science_rv, "field 'mUcCollPopularScienceRv'",
                RecyclerView.class);
        target.mRefreshCollPopularScience = Utils.findRequiredViewAsType(source, R.id.refresh_coll_popular_science, "field 'mRefreshCollPopularScience'",
                TwinklingRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PopularScienceCollFragment target = this.target;
        // The target field is the only record of whether unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUcCollPopularScienceRv = null;
        target.mRefreshCollPopularScience = null;
    }
}
