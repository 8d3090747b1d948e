/*
 * Shows popular-science categories as tabs over a swipeable pager. onToolBarReady creates the
 * shared types list, the API service and an adapter over that same list, links the TabLayout to
 * the ViewPager, and then requests the categories. A successful response replaces the list's
 * contents and resets the adapter, so the tabs and pages are rebuilt. A failure sets loadFailed,
 * and the next onResume requests again. Each page is a TabChildFragment built from its category's
 * spTypeId.
 */
package com.obvibex.justibian.ui.popularization;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.PopularScienceTypeBean;
import com.obvibex.justibian.protocoal.PopularScienceService;
import com.obvibex.justibian.ui.R;

import java.util.LinkedList;

public class PopularizationActivity extends BaseSupportActivity {

    @BindView(R.id.table_ll)
    TabLayout mTableLl;
    @BindView(R.id.table_vpg)
    ViewPager mTableVpg;

    private PopularScienceService service;

    /**
     * The adapter holds this same list by reference, so it is only ever cleared and refilled,
     * never replaced; assigning a new list here would leave the adapter showing the old one.
     */
    private LinkedList<PopularScienceTypeBean> types;

    private TypePagerAdapter adapter;

    /**
     * Set by onFail and cleared by onSuccess, even when that success returns nothing; onResume
     * reads it to decide whether to retry.
     */
    private boolean loadFailed;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_popularization;
    }

    @Override
    protected void onToolBarReady() {
        setTitleRes(R.string.str_health_popularization);
        types = new LinkedList<>();
        service = RxApiService.build().create(PopularScienceService.class);
        // The adapter starts over an empty list, so the pager shows no pages until the first
        // successful response.
        adapter = new TypePagerAdapter(getSupportFragmentManager(), types);
        mTableVpg.setAdapter(adapter);
        // Tabs are created from the adapter's page titles, so setting the tab styling after this
        // call still applies to them.
        mTableLl.setupWithViewPager(mTableVpg);
        mTableLl.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
        mTableLl.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTableLl.setSelectedTabIndicatorColor(getResources().getColor(R.color.ca30505));
        mTableLl.setTabTextColors(getResources().getColor(R.color.c808080), getResources().getColor(R.color.ca30505));

        // initContentView uses service and adapter, so it has to run after both are assigned
        // above.
        initContentView();
    }

    private void initContentView() {
        service.queryPopScienceTypes()
                .map(RxApiService.<LinkedList<PopularScienceTypeBean>>createTransDataFunc())
                .compose(RxApiService.<LinkedList<PopularScienceTypeBean>>scheduleIOMain())
                .subscribe(new BaseObserver<LinkedList<PopularScienceTypeBean>>(tag) {
                    @Override
                    public void onSuccess(LinkedList<PopularScienceTypeBean> data) {
                        // A null or empty result returns here with loadFailed already cleared, so
                        // the current tabs stay and onResume does not retry.
                        loadFailed = false;
                        if (data == null || data.size() == 0) return;

                        if (types.size() > 0) {
                            types.clear();
                        }
                        types.addAll(data);
                        // With 3 categories the tabs are fixed and share the strip's width; with 6
                        // they scroll, so the labels are not squeezed.
                        mTableLl.setTabMode(data.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
                        // Setting the same adapter again makes the ViewPager rebuild its pages
                        // from the refilled list, and notifyDataSetChanged refreshes the count and
                        // the tabs built from the titles.
                        mTableVpg.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Shows the message as a toast and logs the code, and marks the load so it
                        // is retried the next time the activity resumes.
                        loadFailed = true;
                        showToast(msg);
                        Logger.d(TAG, "获取科普列表失败！");
                        Logger.d(TAG, "code = " + code + " msg = " + msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a failed load is retried; after a success, or while a request is still pending,
        // resuming starts no new request.
        if(loadFailed){
            Logger.d(tag,"加载出错了，重新加载科普！");
            initContentView();
        }
    }


    private class TypePagerAdapter extends FragmentStatePagerAdapter {

        private LinkedList<PopularScienceTypeBean> types;

        TypePagerAdapter(FragmentManager fm, LinkedList<PopularScienceTypeBean> types) {
            super(fm);
            this.types = types;
        }

        @Override
        public Fragment getItem(int position) {
            Logger.d(PopularizationActivity.this.tag, "页面 ：" + types.get(position).spTypeName);
            Logger.d(PopularizationActivity.this.tag, "科普类型 ：" + types.get(position).spTypeId);
            Logger.d(PopularizationActivity.this.tag, "页面位置 ：" + position);
            return TabChildFragment.newInstance(types.get(position).spTypeId);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return types == null ? 0 : types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles become the tab labels through setupWithViewPager.
            return types.get(position).spTypeName;
        }
    }

}
