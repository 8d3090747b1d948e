/*
 * Shows the same category tabs and pager as PopularizationActivity, but inside a fragment. init
 * wires the views in onActivityCreated, initData triggers loadTypes, and onSupportVisible retries
 * after a failed load. The types list is shared with the adapter and refilled in place on success.
 * Pages are hosted by the child fragment manager, so they belong to this fragment and not to the
 * activity.
 */
package com.obvibex.justibian.ui.popularization;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.PopularScienceTypeBean;
import com.obvibex.justibian.protocoal.PopularScienceService;
import com.obvibex.justibian.ui.R;

import java.util.LinkedList;

public class PopularizationFragment extends BaseFragment {

    @BindView(R.id.table_ll)
    TabLayout mTableLl;
    @BindView(R.id.table_vpg)
    ViewPager mTableVpg;

    private PopularScienceService service;

    /**
     * This list is held by reference by the adapter, so loadTypes clears and refills it rather
     * than assigning a new one.
     */
    private LinkedList<PopularScienceTypeBean> types;

    private TypePagerAdapter adapter;

    /**
     * Set only by onFail and cleared by onSuccess; onSupportVisible reads it to decide whether to
     * request again.
     */
    private boolean loadFailed;

    /**
     * The arguments bundle is empty; it is set anyway so that getArguments() returns a bundle
     * instead of null.
     */
    public static PopularizationFragment newInstance() {
        Bundle b = new Bundle();
        PopularizationFragment fragment = new PopularizationFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void init() {
        types = new LinkedList<>();
        service = RxApiService.build().create(PopularScienceService.class);
        // The child fragment manager ties the page fragments to this fragment's lifecycle, so they
        // are not managed by the activity's manager.
        adapter = new TypePagerAdapter(getChildFragmentManager(), types);
        mTableVpg.setAdapter(adapter);
        mTableLl.setupWithViewPager(mTableVpg);
        mTableLl.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
        mTableLl.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTableLl.setSelectedTabIndicatorColor(getResources().getColor(R.color.ca30505));
        mTableLl.setTabTextColors(getResources().getColor(R.color.c808080), getResources().getColor(R.color.ca30505));
    }

    @Override
    protected void initData() {
        // loadTypes uses the service created in init, so initData must run only after
        // onActivityCreated has called init.
        loadTypes();
    }

    private void loadTypes(){
        service.queryPopScienceTypes()
                .map(RxApiService.<LinkedList<PopularScienceTypeBean>>createTransDataFunc())
                .compose(RxApiService.<LinkedList<PopularScienceTypeBean>>scheduleIOMain())
                .subscribe(new BaseObserver<LinkedList<PopularScienceTypeBean>>(subscribeTag){
                    @Override
                    public void onSuccess(LinkedList<PopularScienceTypeBean> data) {
                        loadFailed = false;
                        // A null or empty result leaves the tabs unchanged and clears loadFailed,
                        // so onSupportVisible will not retry.
                        if (data == null || data.size() == 0) return;

                        if (types.size() > 0) {
                            types.clear();
                        }
                        types.addAll(data);
                        // For example, 4 categories keep fixed tabs sharing the width, while 5 or
                        // more switch to scrollable tabs.
                        mTableLl.setTabMode(data.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
                        // Re-setting the same adapter makes the pager drop its current pages and
                        // rebuild them from the refilled list; the notify call then updates the
                        // count and the tab titles.
                        mTableVpg.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Unlike the activity, a failure only logs the message through logMessage
                        // and shows no toast; the flag makes the next onSupportVisible request
                        // again.
                        loadFailed = true;
                        PopularizationFragment.this.logMessage(msg);
                        Logger.d(TAG, "获取科普列表失败！");
                        Logger.d(TAG, "code = " + code + " msg = " +msg);
                    }
                });

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only a failed load triggers a new request, so becoming visible again after a success
        // reuses the tabs already shown.
        if(loadFailed){
            Logger.d(subscribeTag,"加载出错了，重新加载科普！");
           loadTypes();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init touches the bound views, so it runs here, after the view has been created and
        // bound.
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_popularization;
    }

    private class TypePagerAdapter extends FragmentStatePagerAdapter {

        private LinkedList<PopularScienceTypeBean> types;

        TypePagerAdapter(FragmentManager fm, LinkedList<PopularScienceTypeBean> types) {
            super(fm);
            this.types = types;
        }

        @Override
        public Fragment getItem(int position) {
            Logger.d(PopularizationFragment.this.subscribeTag, "页面 ：" + types.get(position).spTypeName);
            Logger.d(PopularizationFragment.this.subscribeTag, "科普类型 ：" + types.get(position).spTypeId);
            Logger.d(PopularizationFragment.this.subscribeTag, "页面位置 ：" + position);
            return TabChildFragment.newInstance(types.get(position).spTypeId);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return types == null ? 0 : types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).spTypeName;
        }
    }

}
