/*
 * Shows one category of popular-science articles as a pull-to-refresh list that pages in groups of
 * four. init reads the category from the arguments written by newInstance, builds the service and
 * the shared popularItems list, then wires the RecyclerView and refresh layout; initData then
 * loads page one. refreshData replaces the list with page one, loadMore appends the next page, and
 * both set hasMore, which the load-more listener checks before it sends any request. Each
 * request's observer is tagged with the base tag plus the category index, and onPause cancels by
 * that same tag.
 */
package com.obvibex.justibian.ui.popularization;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.obvibex.justibian.util.DateUtil;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.PopularScienceBean;
import com.obvibex.justibian.protocoal.PopularScienceService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;

import io.reactivex.functions.Function;

import java.util.LinkedList;
import java.util.List;

/**
 * 某一个子tab显示的fragment
 */
public class TabChildFragment extends BaseFragment {

    @BindView(R.id.hot_popularization_rv)
    RecyclerView mHotPopularizationRv;
    @BindView(R.id.hot_popularization_srl)
    TwinklingRefreshLayout mTwinklingRefreshLayout;

    private PopularScienceService popularScienceService;
    private int categoryIndex;
    private PopularAdapter adapter;
    /**
     * Backing list handed to the adapter; refreshData clears and refills it, loadMore appends to
     * it, and its size decides which page loadMore asks for next.
     */
    private LinkedList<PopularScienceBean.SpInfoListBean> popularItems;
    /**
     * Becomes false once a page comes back null or with fewer than four items, and blocks
     * load-more until a later refresh returns a full page.
     */
    private boolean hasMore;

    /**
     * Stores the category under the argument key that init reads back; a fragment built without
     * arguments keeps category 0.
     */
    public static TabChildFragment newInstance(int categoryIndex) {
        Logger.d("TabChildFragment", "当前加载类型 "+categoryIndex+" 页面");
        Bundle bundle = new Bundle();
        bundle.putInt("PopularizationScienceIndex", categoryIndex);
        TabChildFragment fragment = new TabChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryIndex = bundle.getInt("PopularizationScienceIndex");
        }

        popularScienceService = RxApiService.build().create(PopularScienceService.class);
        popularItems = new LinkedList<>();

        // Runs after popularItems is created because the adapter is built on that list.
        setupRecyclerView();
        setupRefreshLayout();
    }

    private void setupRecyclerView() {
        adapter = new PopularAdapter(R.layout.fragment_hot_popluarization, popularItems);
        mHotPopularizationRv.setAdapter(adapter);
        mHotPopularizationRv.setLayoutManager(new LinearLayoutManager(_mActivity));
        // A transparent divider sized from a dimension resource acts as vertical spacing between
        // rows.
        mHotPopularizationRv.addItemDecoration(new RecycleItemDivider(android.R.color.transparent,
                getResources().getDimension(R.dimen.y30)));
    }

    private void setupRefreshLayout() {
        mTwinklingRefreshLayout.setFloatRefresh(true);
        mTwinklingRefreshLayout.setHeaderView(new ProgressLayout(_mActivity));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshData(refreshLayout);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Fewer than four items means even page one was short, so no request is made;
                // finishLoadmore is still needed to close the footer.
                if (!hasMore || popularItems.size() < 4) {
                    refreshLayout.finishLoadmore();
                    logMessage("已经没有更多科普信息了");
                    return;
                }
                loadMore(refreshLayout);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load takes the same path as pull-to-refresh, so it relies on init having set
        // the service, the list and the views.
        refreshData(mTwinklingRefreshLayout);
    }

    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        // Page number follows from the item count at four per page: with 8 items, 8/4 + 1 = 3.
        // After any short page hasMore is false, so the rounding down never reaches a request.
        popularScienceService.queryPopScienceWithType(popularItems.size()/4 + 1, categoryIndex)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<PopularScienceBean, LinkedList<PopularScienceBean.SpInfoListBean>>() {
                    @Override
                    public LinkedList<PopularScienceBean.SpInfoListBean> apply(PopularScienceBean popularScienceBean) throws Exception {
                        return popularScienceBean.spInfoList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<LinkedList<PopularScienceBean.SpInfoListBean>>(subscribeTag.concat(String.valueOf(categoryIndex))) {

                    @Override
                    public void onSuccess(LinkedList<PopularScienceBean.SpInfoListBean> data) {
                        // The footer is closed first so it closes whether or not data arrived.
                        refreshLayout.finishLoadmore();
                        // A null or short page (fewer than 4 items) stops further paging; a short page's items still show.
                        if (data == null || data.size() < 4) {
                            hasMore = false;
                            Logger.d(TAG, "没有更多科普信息了");
                            if (data == null) return;
                        }
                        popularItems.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(final int code, final String msg) {
                        // On failure hasMore and the list are unchanged, so the next pull-up asks
                        // for the same page again.
                        refreshLayout.finishLoadmore();
                        Logger.d(TAG, "code-msg : " + code + " - " + msg);
                    }
                });
    }

    private void refreshData(TwinklingRefreshLayout refreshLayout) {
        // Shows the header spinner before the request; both callbacks call finishRefreshing to
        // close it.
        refreshLayout.startRefresh();
        // Always asks for page 1 of the current category.
        popularScienceService.queryPopScienceWithType(1, categoryIndex)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<PopularScienceBean, LinkedList<PopularScienceBean.SpInfoListBean>>() {
                    @Override
                    public LinkedList<PopularScienceBean.SpInfoListBean> apply(PopularScienceBean popularScienceBean) throws Exception {
                        return popularScienceBean.spInfoList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<LinkedList<PopularScienceBean.SpInfoListBean>>(subscribeTag.concat(String.valueOf(categoryIndex))) {

                    @Override
                    public void onSuccess(LinkedList<PopularScienceBean.SpInfoListBean> data) {
                        refreshLayout.finishRefreshing();
                        // a full first page means more pages may follow
                        hasMore = data != null && data.size() >= 4;
                        // Old items are dropped only after a successful response, so a failed
                        // refresh leaves the list as it was.
                        if (popularItems.size() > 0) {
                            popularItems.clear();
                        }
                        popularItems.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(final int code, final String msg) {
                        refreshLayout.finishRefreshing();
                        Logger.d(TAG, "code-msg : " + code + " - " + msg);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels with the same tag the observers were created with, the base tag plus the
        // category index.
        RxApiService.cancelSubScribe(subscribeTag.concat(String.valueOf(categoryIndex)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_tab;
    }

    private class PopularAdapter extends RecycleAdapter<List<PopularScienceBean.SpInfoListBean>, PopularScienceBean.SpInfoListBean> {

        PopularAdapter(int layoutResId, List<PopularScienceBean.SpInfoListBean> data) {
            super(layoutResId, data);
        }

        /**
         * Binds one article: thumbnail from the full storage URL with a placeholder image on
         * error, title, type, relative update time and view count.
         */
        @Override
        public void fillItem(RecycleViewHolder<PopularScienceBean.SpInfoListBean> viewHolder, int position, PopularScienceBean.SpInfoListBean item) {
            ((VisionImageView) viewHolder.findView(R.id.img_thumb_popularization))
                    .setErrorResource(R.drawable.defalut_img_place_holder)
                    .setImageResource(OssUtils.getFullUrl(item.spInfoTitlepic));
            viewHolder.setText(R.id.txt_popularization_summary, item.spInfoTitle);
            // A null or empty type name falls back to a fixed label.
            viewHolder.setText(R.id.txt_popularization_type, TextUtils.isEmpty(item.spTypeName)? "科普类型" : item.spTypeName);
            viewHolder.setText(R.id.txt_popularization_push_time, DateUtil.formatRelativeTime(item.spInfoUpdatetime));
            viewHolder.setText(R.id.txt_read_count, "阅读量 "+String.valueOf(item.spInfoViewcount));
        }

        @Override
        public void onChildClick(int position, View view) {
            super.onChildClick(position, view);
            // A click on any child view is handled as a click on its whole row.
            onItemClick(position);
        }

        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            // Looks the article up in popularItems by adapter position and opens it by its id.
            openPopularScience(popularItems.get(position).spInfoId);
        }

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.view_recycler_match_empty;
        }
    }
}
