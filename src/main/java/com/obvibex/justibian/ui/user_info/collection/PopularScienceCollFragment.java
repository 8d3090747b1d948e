/*
 * Shows the user's collected popular-science items in a pull-to-refresh list, with paged loading,
 * delete with rollback, and a row tap that opens the item. refreshItems loads page 1 into spList,
 * and loadMoreItems appends the next page. Each of them first copies the server's pageSize into
 * the pageSize field inside the map step and then uses it to set hasMore. The adapter renders the
 * same spList, so every change to it is followed by a notify call. Unlike the expert list, init
 * makes no user-type check and initData sends no request.
 */
package com.obvibex.justibian.ui.user_info.collection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.CollPopularScienceBean;
import com.obvibex.justibian.protocoal.UcCollectionService;
import com.obvibex.justibian.view.VisionImageView;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.LinkedList;

public class PopularScienceCollFragment extends BaseFragment {

    @BindView(R.id.uc_coll_popular_science_rv)
    RecyclerView mUcCollPopularScienceRv;
    @BindView(R.id.refresh_coll_popular_science)
    TwinklingRefreshLayout mRefreshCollPopularScience;

    private PopularScienceCollAdapter adapter;
    private UcCollectionService ucCollectionService;
    /**
     * Starts false, so load-more does nothing until a refresh returns a page of at least pageSize
     * items; an empty load-more page sets it back to false.
     */
    private boolean hasMore;
    /**
     * Backing list shared with the adapter: refresh replaces it, load-more appends, and delete
     * removes an item and may put it back.
     */
    private LinkedList<CollPopularScienceBean.SpCollectionListBean> spList;

    /**
     * Builds the fragment with an empty argument Bundle; nothing in this class reads the arguments
     * back.
     */
    public static PopularScienceCollFragment newInstance() {
        Bundle args = new Bundle();
        PopularScienceCollFragment fragment = new PopularScienceCollFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts at AppConfig.pageSize and is replaced by the pageSize in each response before that
     * response's list is handled.
     */
    private int pageSize = AppConfig.pageSize;

    @Override
    protected void init() {
        // There is no user-type check here, so the service, list and adapter are always created.
        ucCollectionService = RxApiService.build().create(UcCollectionService.class);
        spList = new LinkedList<>();
        adapter = new PopularScienceCollAdapter(R.layout.item_collection_popular_science, spList);
        mUcCollPopularScienceRv.setAdapter(adapter);
        mUcCollPopularScienceRv.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Dividers are transparent gaps of R.dimen.y30, with none drawn after the last row.
        mUcCollPopularScienceRv.addItemDecoration(new RecycleItemDivider(android.R.color.transparent,
                getResources().getDimension(R.dimen.y30)).setDrawLastDivider(false));
        mRefreshCollPopularScience.setHeaderView(new ProgressLayout(_mActivity));
        mRefreshCollPopularScience.setFloatRefresh(true);
        mRefreshCollPopularScience.startRefresh();

        // Unlike the expert list, onLoadMore() calls loadMoreItems unconditionally; the checks live
        // inside it.
        mRefreshCollPopularScience.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshItems();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadMoreItems();
            }
        });
    }

    /**
     * Runs on every onLoadMore call and either sends a request for the next page or ends the
     * load-more indicator at once.
     */
    private void loadMoreItems() {
        // A request goes out only when hasMore is true and at least one full AppConfig.pageSize
        // page of items is already loaded.
        if (hasMore && spList.size() >= AppConfig.pageSize) {
            // The page number divides by AppConfig.pageSize, not by the server pageSize: with 10
            // and 20 items loaded, page 3 is requested.
            ucCollectionService.queryCollPopScience(spList.size() / AppConfig.pageSize + 1)
                    .map(RxApiService.<CollPopularScienceBean>createTransDataFunc())
                    .map(new Function<CollPopularScienceBean, LinkedList<CollPopularScienceBean.SpCollectionListBean>>() {
                        @Override
                        public LinkedList<CollPopularScienceBean.SpCollectionListBean> apply(CollPopularScienceBean dataBean)
                                throws Exception {
                            // This write happens in the map step, before handleItems runs, so the
                            // hasMore test below compares against the pageSize from this same
                            // response.
                            pageSize = dataBean.pageSize;
                            return dataBean.spCollectionList;
                        }
                    }).compose(RxApiService.<LinkedList<CollPopularScienceBean.SpCollectionListBean>>scheduleIOMain())
                    .subscribe(new BaseObserver(subscribeTag) {
                        @Override
                        public void onSuccess(Object result) {
                            handleItems((LinkedList<CollPopularScienceBean.SpCollectionListBean>) result);
                        }

                        public void handleItems(LinkedList<CollPopularScienceBean.SpCollectionListBean> newList) {
                            mRefreshCollPopularScience.finishLoadmore();
                            if (newList == null || newList.size() == 0) {
                                logMessage("已经没有更多收藏信息了！");
                                // An empty page ends paging here; in the expert list, an empty
                                // load-more page leaves hasMore unchanged.
                                hasMore = false;
                                return;
                            }
                            // With a server pageSize of 15, a page of 15 items keeps hasMore true
                            // and a page of 9 sets it false.
                            hasMore = newList.size() >= pageSize;
                            spList.addAll(newList);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // On failure the list and hasMore stay unchanged, so a later load-more
                            // asks for the same page number again.
                            mRefreshCollPopularScience.finishLoadmore();
                            logMessage(errMsg);
                        }
                    });
        } else {
            logMessage("已经没有更多收藏信息了！");
            // finishLoadmore() is called on this path too, so every onLoadMore() call ends with it
            // whether or not a request is made.
            mRefreshCollPopularScience.finishLoadmore();
        }

    }

    /**
     * Called only from the pull-to-refresh listener, since initData is empty.
     */
    private void refreshItems() {
        // Always requests page 1; the list is replaced by that page, even an empty one.
        ucCollectionService.queryCollPopScience(1)
                .map(RxApiService.<CollPopularScienceBean>createTransDataFunc())
                .map(new Function<CollPopularScienceBean, LinkedList<CollPopularScienceBean.SpCollectionListBean>>() {
                    @Override
                    public LinkedList<CollPopularScienceBean.SpCollectionListBean> apply(CollPopularScienceBean dataBean)
                            throws Exception {
                        // As in loadMoreItems, the server's pageSize is stored before handleItems
                        // compares against it.
                        pageSize = dataBean.pageSize;
                        return dataBean.spCollectionList;
                    }
                }).compose(RxApiService.<LinkedList<CollPopularScienceBean.SpCollectionListBean>>scheduleIOMain())
                .subscribe(new BaseObserver(subscribeTag) {
                    @Override
                    public void onSuccess(Object result) {
                        handleItems((LinkedList<CollPopularScienceBean.SpCollectionListBean>) result);
                    }

                    public void handleItems(LinkedList<CollPopularScienceBean.SpCollectionListBean> newList) {
                        // The refresh indicator is stopped before the result is checked, so it
                        // also ends on empty pages.
                        mRefreshCollPopularScience.finishRefreshing();
                        if (newList == null || newList.size() == 0) {
                            // An empty first page clears the rows and shows the none-collected text.
                            spList.clear();
                            adapter.notifyDataSetChanged();
                            adapter.setEmptyTextRes(R.string.str_none_coll_popular_science);
                            // hasMore is not changed on this path, so it keeps the value it had
                            // before the refresh.
                            return;
                        }
                        //判定是否有后续数据
                        hasMore = newList.size() >= pageSize;
                        // A failed refresh leaves the current rows in place.
                        if (spList.size() > 0) {
                            spList.clear();
                        }
                        spList.addAll(newList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        mRefreshCollPopularScience.finishRefreshing();
                        logMessage(errMsg);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_uc_collection_popular_science;
    }

    /**
     * No request is made here.
     */
    @Override
    protected void initData() {

    }

    /**
     * Renders spList rows; click positions index straight into spList.
     */
    private class PopularScienceCollAdapter extends RecycleAdapter<LinkedList<CollPopularScienceBean.SpCollectionListBean>,
            CollPopularScienceBean.SpCollectionListBean> {
        PopularScienceCollAdapter(int layoutId, LinkedList<CollPopularScienceBean.SpCollectionListBean> list) {
            super(layoutId, list);
        }

        @Override
        protected int getEmptyLayoutId() {
            // Empty-state layout handed to RecycleAdapter.
            return R.layout.view_recycler_match_empty;
        }

        @Override
        public void onItemClick(int position) {
            // A row tap opens the collected item by its spInfo id.
            CollPopularScienceBean.SpCollectionListBean spCollectionListBean = spList.get(position);
            openPopularScience(spCollectionListBean.spInfo.getId());
        }

        @Override
        public void onChildClick(final int position, View view) {
            int id = view.getId();
            // Either delete view removes the row; any other child click is handled as a row tap.
            if (id == R.id.item_del_container_coll_popularization//点击项目层的时候删除
                    || id == R.id.txt_item_delete_coll_popularization) {//点击滑动层的时候删除
                // The row is removed before the server call so it disappears at once; the rollback
                // restores this removed item.
                final CollPopularScienceBean.SpCollectionListBean removeSingleData = spList.remove(position);
                final int collId = removeSingleData.spCollectionId;
                adapter.notifyItemRemoved(position);
                ucCollectionService.delCollPopularScience(collId)
                        .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                        .compose(RxApiService.<ObservableEmpty>scheduleIOMain())
                        .subscribe(
                                new BaseObserver(subscribeTag) {
                                    @Override
                                    public void onSuccess(Object result) {
                                        onDeleted((ObservableEmpty) result);
                                    }

                                    public void onDeleted(ObservableEmpty result) {
                                        // A successful delete only logs; the empty-state text is
                                        // not updated here, even when the list becomes empty.
                                        Logger.d(TAG, "删除收藏科普成功！");
                                    }

                                    @Override
                                    public void onFail(int i, String s) {
                                        logMessage(s);
                                        RxApiService.delay(100, new RxApiService.DelayCallback() {
                                            @Override
                                            public void onDelayed() {
                                                // After 100 ms, puts the item back where it was
                                                // removed, or at the end if the list is now shorter.
                                                int insertAt = Math.min(position, spList.size());
                                                spList.add(insertAt, removeSingleData);
                                                adapter.notifyItemInserted(insertAt);
                                            }
                                        });
                                    }
                                });
            } else {
                onItemClick(position);
            }
        }

        @Override
        public void fillItem(RecycleViewHolder<CollPopularScienceBean.SpCollectionListBean> holder, int position,
                            CollPopularScienceBean.SpCollectionListBean data) {
            // The thumbnail is loaded at R.dimen.x190 by R.dimen.x140 with -1 as the last size
            // argument, and falls back to default_img on error.
            VisionImageView thumb = holder.findView(R.id.img_item_thumb_coll_popularization);
            thumb.setErrorResource(R.mipmap.default_img).loadImageResized(
                    OssUtils.getFullUrl(data.spInfo.getThumbUrl()),
                    true, false, (int) getResources().getDimension(R.dimen.x190),
                    (int) getResources().getDimension(R.dimen.x140), -1);
            // The read count is appended to the str_read_count text, so a count of 12 shows that
            // text followed by 12.
            holder.setText(R.id.txt_item_read_count_coll_popularization,
                    getResources().getString(R.string.str_read_count).concat(String.valueOf(data.spInfo.getReadCount())));
            // Title and type are taken directly from spInfo.
            holder.setText(R.id.txt_item_summary_coll_popularization, data.spInfo.getTitle());
            holder.setText(R.id.txt_item_type_coll_popularization, data.spInfo.getType());
        }
    }
}
