/*
 * Shows the user's collections in two fragments that share one container, and hides the tab group
 * and divider views. onToolBarReady sets the title and builds the fragment array, and only the
 * first fragment is loaded as the root. Each radio button's checked callback then shows its
 * fragment and hides the other. The callbacks index into the fragments array, so they rely on
 * initContentView having run first.
 */
package com.obvibex.justibian.ui.user_info.collection;

import android.view.View;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.ui.R;

import me.yokeyword.fragmentation.SupportFragment;

public class UcCollectionActivity extends BaseSupportActivity {
    @BindView(R.id.rag_uc_collection)
    View mTableContainer;
    @BindView(R.id.div_uc_coll)
    View mUcCollDiv;

    private SupportFragment[] fragments;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_uc_collection);
        mTableContainer.setVisibility(View.GONE);
        mUcCollDiv.setVisibility(View.GONE);

        initContentView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_uc_collection;
    }

    @OnCheckedChanged(R.id.rad_btn_collection_popular_science)
    void checkedPopularScienceColl(boolean isChecked) {
        // The callback fires for both the button being checked and the one being unchecked, so
        // acting only on true avoids a second, opposite swap.
        if (isChecked) {
            showHideFragment(fragments[0], fragments[1]);
        }
    }

    @OnCheckedChanged(R.id.rad_btn_collection_expert)
    void checkedExpertColl(boolean isChecked) {
        if (isChecked) {
            showHideFragment(fragments[1], fragments[0]);
        }
    }

    private void initContentView(){
        SupportFragment popularScienceCollFragment = findFragment(PopularScienceCollFragment.class);
        // A fragment of this class found in the manager, for example after the activity is
        // recreated, is reused so it is not added twice; the expert fragment is always a new
        // instance.
        fragments = new SupportFragment[]{null == popularScienceCollFragment ?
                PopularScienceCollFragment.newInstance() : popularScienceCollFragment, new ExpertCollFragment()};
        loadRootFragment(R.id.collection_container_fl, fragments[0]);
    }
}
