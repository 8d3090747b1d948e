/*
 * Ties SearchResultView's three text fields to views in its layout and routes taps on the content
 * view to readDetail. The content view is kept in a field so unbind can detach its click listener
 * as well as clear the target's fields. A second unbind throws.
 */
package com.obvibex.justibian.ui.home.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class SearchResultView_ViewBinding implements Unbinder {
    private SearchResultView target;

    private View contentView;

    @UiThread
    public SearchResultView_ViewBinding(final SearchResultView target, View source) {
        this.target = target;

        target.mTxtViewSearchResultTitle = Utils.findRequiredViewAsType(source, R.id.txt_view_search_result_title, "field 'mTxtViewSearchResultTitle'", VisionTextView.class);
        View view;
        // One lookup serves both the field and the click handler, so its message names both.
        view = Utils.findRequiredView(source, R.id.txt_view_search_result_content, "field 'mTxtViewSearchResultContent' and method 'readDetail'");
        target.mTxtViewSearchResultContent = Utils.castView(view, R.id.txt_view_search_result_content, "field 'mTxtViewSearchResultContent'", VisionTextView.class);
        contentView = view;
        // The debouncing listener drops clicks that arrive before it has re-enabled itself after
        // the previous one, so a quick double tap cannot open the detail page twice.
        contentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.readDetail();
            }
        });

        target.mReadDetail = Utils.findRequiredViewAsType(source, R.id.txt_detail, "field 'mReadDetail'", VisionTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchResultView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtViewSearchResultTitle = null;
        target.mTxtViewSearchResultContent = null;
        target.mReadDetail = null;

        // Removing the listener releases the inner class, which keeps a reference to the view
        // group.
        contentView.setOnClickListener(null);
        contentView = null;
    }
}
