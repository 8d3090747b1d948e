/*
 * Shows the user's collected experts in a pull-to-refresh list, loads them page by page from the
 * collection service, removes one on a delete tap and opens a consult chat when a row is tapped.
 * init wires up the list, adapter and refresh layout, and initData then asks for page 1.
 * refreshExperts replaces the shared collExpertList with the first page, and loadMoreExperts
 * appends the next page to it. Each response sets hasMore, which decides whether the next
 * load-more sends a request. The adapter renders the same collExpertList, so every change to it is
 * followed by a notify call. Deletion removes the row first and puts the item back if the server
 * call fails.
 */
package com.obvibex.justibian.ui.user_info.collection;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.CollectedExpertBean;
import com.obvibex.justibian.bean.ConsultBean;
import com.obvibex.justibian.protocoal.ConsultService;
import com.obvibex.justibian.protocoal.UcCollectionService;
import com.obvibex.justibian.view.VisionImageView;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.LinkedList;

public class ExpertCollFragment extends BaseFragment {
    @BindView(R.id.uc_coll_expert_rv)
    RecyclerView mUcCollExpertRv;
    @BindView(R.id.refresh_coll_expert)
    TwinklingRefreshLayout mRefreshCollExpert;

    /**
     * Thumbnail edge in pixels, read once in the constructor from R.dimen.x100 through the
     * application context and truncated to an int; fillItem passes it for all three size
     * arguments.
     */
    private final int thumbSize;
    private ExpertCollAdapter adapter;
    /**
     * Backing list shared with the adapter: refresh replaces its contents, load-more appends, and
     * delete removes an item and may put it back, each followed by a notify call on the adapter.
     */
    private LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean> collExpertList;
    private UcCollectionService ucCollectionService;
    /**
     * Starts false and changes only when a response arrives, so load-more sends no request until a
     * refresh has returned a page of at least AppConfig.pageSize items.
     */
    private boolean hasMore;
    private ConsultService consultService;

    public ExpertCollFragment() {
        thumbSize = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.x100);
    }

    @Override
    protected void init() {
        // For user type 2, init returns early and leaves the service, list and adapter null with
        // no refresh listener set; initData checks the same value, so no request runs on this
        // path.
        if (PreferenceStore.getUserType() == 2) {
            return;
        }
        ucCollectionService = RxApiService.build().create(UcCollectionService.class);
        collExpertList = new LinkedList<>();
        adapter = new ExpertCollAdapter(R.layout.item_collection_expert, collExpertList);
        mUcCollExpertRv.setAdapter(adapter);
        mUcCollExpertRv.setLayoutManager(new LinearLayoutManager(_mActivity));
        mUcCollExpertRv.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(false));
        mRefreshCollExpert.setHeaderView(new ProgressLayout(_mActivity));
        mRefreshCollExpert.setFloatRefresh(true);
        mRefreshCollExpert.startRefresh();
        // onRefresh() reloads from page 1 and onLoadMore() appends the next page.
        mRefreshCollExpert.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshExperts();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // No request is made unless at least one full page (AppConfig.pageSize items) is
                // loaded and the last response reported more.
                if (collExpertList.size() < AppConfig.pageSize || !hasMore) {
                    logMessage("没有更多专家了！");
                    mRefreshCollExpert.finishLoadmore();
                    return;
                }
                loadMoreExperts();
            }
        });
    }

    /**
     * Requests the page after those already loaded and appends it; createTransDataFunc unwraps the
     * response, which is then narrowed to exCollectionList before the observer sees it.
     */
    private void loadMoreExperts() {
        // Page numbers start at 1 and follow from the item count: with AppConfig.pageSize at 10 and 20
        // items loaded, page 3 is requested.
        ucCollectionService.queryCollExpert(collExpertList.size() / AppConfig.pageSize + 1)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<CollectedExpertBean.DataBean, LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean>>() {
                    @Override
                    public LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean> apply(
                            CollectedExpertBean.DataBean dataBean)
                            throws Exception {
                        return dataBean.exCollectionList;
                    }
                }).compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(subscribeTag) {
                    @Override
                    public void onSuccess(Object o) {
                        handleExperts((LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean>) o);
                    }

                    public void handleExperts(LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean> newList) {
                        mRefreshCollExpert.finishLoadmore();
                        // A null or empty page only stops the load-more indicator; the list and
                        // hasMore stay as they were.
                        if (newList == null || newList.size() == 0) {
                            return;
                        }
                        // A page shorter than AppConfig.pageSize marks the end: with pageSize 10,
                        // a page of 7 items sets hasMore false and a page of 10 keeps it true.
                        hasMore = newList.size() >= AppConfig.pageSize;
                        collExpertList.addAll(newList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        mRefreshCollExpert.finishLoadmore();
                        adapter.setEmptyTextRes(errCode);
                        logMessage(errMsg);
                    }
                });
    }

    /**
     * Loads page 1 and replaces the list with it; initData calls it for the first load, and
     * pull-to-refresh calls it again.
     */
    private void refreshExperts() {
        ucCollectionService.queryCollExpert(1)
                .compose(RxApiService.scheduleIOThread())
                .map(RxApiService.createTransDataFunc())
                .map(new Function<CollectedExpertBean.DataBean, LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean>>() {
                    @Override
                    public LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean> apply(
                            CollectedExpertBean.DataBean dataBean)
                            throws Exception {
                        return dataBean.exCollectionList;
                    }
                }).compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(subscribeTag) {
                    @Override
                    public void onSuccess(Object o) {
                        handleExperts((LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean>) o);
                    }

                    public void handleExperts(LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean> newList) {
                        mRefreshCollExpert.finishRefreshing();
                        if (newList == null || newList.size() == 0) {
                            // An empty first page clears the rows, shows the none-collected text
                            // and stops further paging.
                            collExpertList.clear();
                            adapter.notifyDataSetChanged();
                            adapter.setEmptyTextRes(R.string.str_none_coll_expert);
                            hasMore = false;
                            return;
                        }
                        // Same end-of-list rule as in load-more: a full page keeps paging open.
                        hasMore = newList.size() >= AppConfig.pageSize;
                        // The list is cleared only after a page arrives, so a failed
                        // refresh keeps the rows already shown.
                        if (collExpertList.size() > 0) {
                            collExpertList.clear();
                        }
                        collExpertList.addAll(newList);
                        adapter.notifyDataSetChanged();
                    }


                    @Override
                    public void onFail(int errCode, String errMsg) {
                        mRefreshCollExpert.finishRefreshing();
                        adapter.setEmptyText(errMsg);
                        logMessage(errMsg);
                    }
                });
    }

    /**
     * Runs the first load unless the user type is 2, matching the early return in init.
     */
    @Override
    protected void initData() {
        if (PreferenceStore.getUserType() == 2) {
            return;
        }
        refreshExperts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_uc_collection_expert;
    }

    /**
     * Opens a consult chat with the tapped expert, reusing a consult id cached under the expert's
     * memberId when the stored id is above zero. Otherwise it fetches an id from ConsultService,
     * caches it and then opens the chat. The service is created on first use, and a loading dialog
     * covers the request.
     */
    private void startConsult(final CollectedExpertBean.DataBean.ExCollectionListBean data) {
        int cachedId = PreferenceStore.getUserSetting(data.memberExpert.memberId);
        if (cachedId <= 0) {
            if (consultService == null) {
                consultService = RxApiService.build().create(ConsultService.class);
            }
            showLoading(_mActivity, "正在与专家建立连接...");
            consultService.getConsultId(data.memberExpert.memberId,
                    PreferenceStore.getUserId())
                    .map(RxApiService.<ConsultBean.DataBean>createTransDataFunc())
                    .compose(RxApiService.scheduleIOMain())
                    .subscribe(new BaseObserver(subscribeTag) {
                        @Override
                        public void onSuccess(Object result) {
                            onConsultIdLoaded((ConsultBean.DataBean) result);
                        }

                        public void onConsultIdLoaded(final ConsultBean.DataBean result) {
                            // The loading dialog is dismissed and the chat opened only after a 500
                            // ms delay; a null result logs a failure and caches nothing.
                            RxApiService.delay(500, new RxApiService.DelayCallback() {
                                @Override
                                public void onDelayed() {
                                    dismissLoading();
                                    if (result != null) {
                                        // Caching the id sends the next tap on this expert
                                        // straight to the direct branch at the end of
                                        // startConsult.
                                        PreferenceStore.setUserSetting(data.memberExpert.memberId, result.consultId);
                                        openConsultChat(data.member.memberNickname,
                                                data.memberExpert.memberId, result.consultId);
                                    } else {
                                        logMessage("建立咨询连接失败！");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // On failure the dialog closes at once, without the delay, and nothing
                            // is cached.
                            dismissLoading();
                            logMessage(errMsg);
                        }
                    });
        } else {
            openConsultChat(data.member.memberNickname, data.memberExpert.memberId, cachedId);
        }
    }

    /**
     * Binds collExpertList rows; positions passed to its click callbacks index straight into that
     * list.
     */
    private class ExpertCollAdapter extends RecycleAdapter<LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean>,
            CollectedExpertBean.DataBean.ExCollectionListBean> {

        ExpertCollAdapter(int layoutId, LinkedList<CollectedExpertBean.DataBean.ExCollectionListBean> dataList) {
            super(layoutId, dataList);
        }

        @Override
        public void onItemClick(final int position) {
            // A plain row tap starts a consult with that row's expert.
            startConsult(collExpertList.get(position));
        }

        @Override
        public void onChildClick(final int position, View view) {
            int id = view.getId();
            // Either delete view starts a deletion; a click on any other child view is handled as
            // a tap on the row.
            if (id == R.id.item_coll_expert_del_container
                    || id == R.id.txt_item_delete_expert) {
                // The row is removed before the server call so it disappears at once; the rollback
                // restores this removed item.
                final CollectedExpertBean.DataBean.ExCollectionListBean removedItem = collExpertList.remove(position);
                final int collId = removedItem.exCollectionId;
                // Only the removed row is animated out; the rows below it move up by one position.
                adapter.notifyItemRemoved(position);
                ucCollectionService.delCollExpert(collId)
                        .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                        .compose(RxApiService.<ObservableEmpty>scheduleIOMain())
                        .subscribe(new BaseObserver(subscribeTag) {
                            @Override
                            public void onSuccess(Object result) {
                                onDeleted((ObservableEmpty) result);
                            }

                            public void onDeleted(ObservableEmpty result) {
                                // When the deleted item was the last one, the none-collected text
                                // is set for the empty view.
                                if (collExpertList.size() == 0) {
                                    adapter.setEmptyTextRes(R.string.str_none_coll_expert);
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                logMessage(errMsg);
                                RxApiService.delay(100, new RxApiService.DelayCallback() {
                                    @Override
                                    public void onDelayed() {
                                        // Reinserts the item at the position it was removed from,
                                        // or at the end if the list is now shorter, after a 100 ms delay.
                                        int insertAt = Math.min(position, collExpertList.size());
                                        collExpertList.add(insertAt, removedItem);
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
        public void fillItem(RecycleViewHolder<CollectedExpertBean.DataBean.ExCollectionListBean> holder, int position,
                            CollectedExpertBean.DataBean.ExCollectionListBean data) {
            // Shows the member nickname, expert unit and expert type; OssUtils turns the head
            // picture path into a full URL, which is loaded at thumbSize and falls back to
            // default_img on error.
            holder.setText(R.id.txt_item_coll_expert_name, data.member.memberNickname);
            holder.setText(R.id.txt_item_coll_expert_department, data.memberExpert.memberExpertUnit);
            holder.setText(R.id.txt_item_coll_expert_type, data.memberExpert.memberExpertType);
            VisionImageView thumb = holder.findView(R.id.img_item_coll_expert_thumb);
            thumb.setErrorResource(R.mipmap.default_img)
                    .loadImageResized(OssUtils.getFullUrl(data.member.memberHeadpic),
                            true, true, thumbSize, thumbSize, thumbSize);
        }

        @Override
        protected int getEmptyLayoutId() {
            // Empty-state layout handed to RecycleAdapter.
            return R.layout.view_recycler_match_empty;
        }
    }
}
