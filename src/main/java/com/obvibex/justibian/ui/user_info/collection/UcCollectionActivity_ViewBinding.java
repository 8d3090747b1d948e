/*
 * Extends the base toolbar binding with the activity's two hidden views and its two radio buttons.
 * The constructor binds the base views first, then stores the views and attaches check listeners
 * that forward to checkedPopularScienceColl and checkedExpertColl. unbind reverses this: it clears
 * the fields, removes both listeners so the buttons no longer hold the activity, and calls the
 * base unbind last. The radio views are kept in fields only so unbind can reach them.
 */
package com.obvibex.justibian.ui.user_info.collection;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;

public class UcCollectionActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private UcCollectionActivity target;

    private View popularScienceRadio;
    private View expertRadio;

    @UiThread
    public UcCollectionActivity_ViewBinding(UcCollectionActivity target, View source) {
        // The base class binds the toolbar views before this subclass looks up its own.
        super(target, source);
        this.target = target;

        target.mTableContainer = Utils.findRequiredView(source, R.id.rag_uc_collection, "field 'mTableContainer'");
        target.mUcCollDiv = Utils.findRequiredView(source, R.id.div_uc_coll, "field 'mUcCollDiv'");
        popularScienceRadio = Utils.findRequiredView(source, R.id.rad_btn_collection_popular_science, "method 'checkedPopularScienceColl'");
        ((CompoundButton) popularScienceRadio).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // target is the constructor parameter, not the field, so the listener keeps
                // working whatever happens to this.target.
                target.checkedPopularScienceColl(isChecked);
            }
        });
        expertRadio = Utils.findRequiredView(source, R.id.rad_btn_collection_expert, "method 'checkedExpertColl'");
        ((CompoundButton) expertRadio).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.checkedExpertColl(isChecked);
            }
        });
    }

    @Override
    public void unbind() {
        UcCollectionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTableContainer = null;
        target.mUcCollDiv = null;

        ((CompoundButton) popularScienceRadio).setOnCheckedChangeListener(null);
        popularScienceRadio = null;
        ((CompoundButton) expertRadio).setOnCheckedChangeListener(null);
        expertRadio = null;

        // The subclass clears its own state before the base class releases the toolbar bindings.
        super.unbind();
    }
}
