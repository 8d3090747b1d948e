/*
 * Connects SearchResultFragment's view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each id in the source view, checks the expected type where one
 * is given, and writes the result straight into the fragment's fields. unbind reverses this once.
 */
package com.obvibex.justibian.ui.home.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class SearchResultFragment_ViewBinding implements Unbinder {
    private SearchResultFragment target;

    @UiThread
    public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has the wrong type, and the
        // message quotes the field name. A layout lacking any of these views therefore fails at
        // bind time.
        target.mSearchResultRv = Utils.findRequiredViewAsType(source, R.id.search_result_rv, "field 'mSearchResultRv'", LinearLayoutCompat.class);
        target.mTxtMoreExpert = Utils.findRequiredViewAsType(source, R.id.txt_more_expert, "field 'mTxtMoreExpert'", VisionTextView.class);
        target.mExpertDivLine = Utils.findRequiredView(source, R.id.div_search_result_1, "field 'mExpertDivLine'");
        target.mRecommendExpertTitle = Utils.findRequiredView(source, R.id.txt_expert_recommend_title, "field 'mRecommendExpertTitle'");
        target.mRecommendExpertRv = Utils.findRequiredViewAsType(source, R.id.recommend_expert_rv, "field 'mRecommendExpertRv'", LinearLayoutCompat.class);
        target.mPopularScienceRv = Utils.findRequiredViewAsType(source, R.id.search_popular_science_rv, "field 'mPopularScienceRv'", LinearLayoutCompat.class);
        target.mTxtMorePopularizationSciense = Utils.findRequiredViewAsType(source, R.id.txt_more_popularization_sciense, "field 'mTxtMorePopularizationSciense'", VisionTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchResultFragment target = this.target;
        // A second call is rejected, so the binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views after unbinding.
        target.mSearchResultRv = null;
        target.mTxtMoreExpert = null;
        target.mExpertDivLine = null;
        target.mRecommendExpertTitle = null;
        target.mRecommendExpertRv = null;
        target.mPopularScienceRv = null;
        target.mTxtMorePopularizationSciense = null;
    }
}
