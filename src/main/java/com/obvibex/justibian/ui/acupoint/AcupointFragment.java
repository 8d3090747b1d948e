/*
 * Shows a large zoomable acupoint chart under a search bar that only works as a button into the
 * search screen. init sets up the ButterKnife-bound toolbar: it swaps in a search layout, hides
 * the cancel control and makes the text field non-focusable, so a tap opens SearchAcupointActivity
 * instead of a keyboard. initData then loads the chart image from the app's assets into the
 * subsampling view.
 */
package com.obvibex.justibian.ui.acupoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseToolBar;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionAutoCompleteTextView;

public class AcupointFragment extends BaseFragment {
    @BindView(R.id.toolbar_acupoint)
    BaseToolBar mToolbarAcupoint;
    @BindView(R.id.view_large_img)
    SubsamplingScaleImageView mAcupointLargeImg;
    private VisionAutoCompleteTextView searchInput;

    public static AcupointFragment newInstance() {
        // Builds the fragment with an empty arguments bundle; nothing here reads arguments back.
        Bundle args = new Bundle();
        AcupointFragment fragment = new AcupointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivty_acupoint_channle;
    }

    @Override
    protected void init() {

        setupSearchBar();
    }

    private void setupSearchBar() {
        // The search layout must be inflated first, because findCachedView below looks up the
        // cancel control and text field inside it.
        mToolbarAcupoint.inflateLayout(R.layout.tool_bar_search);
        mToolbarAcupoint.setToolBarBg(R.drawable.bg_transparent_toolbar);
        mToolbarAcupoint.findCachedView(R.id.txt_cancel_search).setVisibility(View.GONE);
        searchInput = mToolbarAcupoint.findCachedView(R.id.acm_txt_search);
        searchInput.setHint(getString(R.string.str_hint_search_acupoint));
        searchInput.clearFocus();
        // With focus turned off, a tap runs the click listener instead of starting text entry.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mActivity, SearchAcupointActivity.class);
                startIntent(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mAcupointLargeImg.setImage(ImageSource.asset("acupoint.png"));
    }
}
