/*
 * Attaches the list and refresh-layout views of ExpertListActivity to its fields and detaches them
 * on unbind, adding to the bindings made by the base toolbar binding class.
 */
package com.obvibex.justibian.ui.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;

public class ExpertListActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private ExpertListActivity target;

    /**
     * Lets the base class bind first, then finds each required view by id; a missing view or one
     * of the wrong type makes the lookup throw, with the field name in the message.
     */
    @UiThread
    public ExpertListActivity_ViewBinding(ExpertListActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mExpertRv = Utils.findRequiredViewAsType(source, R.id.rv_expert, "field 'mExpertRv'", RecyclerView.class);
        target.mRefreshExpert = Utils.findRequiredViewAsType(source, R.id.refresh_expert, "field 'mRefreshExpert'", TwinklingRefreshLayout.class);
    }

    /**
     * Clearing target first makes a second unbind throw instead of running again; the activity's
     * own fields are released before the base bindings.
     */
    @Override
    public void unbind() {
        ExpertListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mExpertRv = null;
        target.mRefreshExpert = null;

        super.unbind();
    }
}
