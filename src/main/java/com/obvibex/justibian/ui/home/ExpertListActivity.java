/*
 * Shows a pull-to-refresh, paged list of experts and opens a consult chat with the one the user
 * taps. The toolbar callback builds the expert service, sets up the list and starts a refresh. The
 * refresh listener calls refreshExperts for page 1 and loadMore for later pages. Both reduce the
 * response to its member list on an IO thread, then update the shared expertList and hasMore flag
 * on the main thread. A tap checks for a stored consult id: without one, startConsult requests an
 * id, saves it and opens chat; with one, chat opens directly.
 */
package com.obvibex.justibian.ui.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.ChatBean;
import com.obvibex.justibian.bean.ConsultBean;
import com.obvibex.justibian.bean.ExpertInfBean;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.protocoal.ConsultService;
import com.obvibex.justibian.protocoal.ExpertService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.VisionImageView;

import io.reactivex.functions.Function;

import java.util.LinkedList;

public class ExpertListActivity extends BaseDefaultToolBarActivity {
    public static final String CHOOSE_EXPERT_ID = "expertId";
    @BindView(R.id.rv_expert)
    RecyclerView mExpertRv;
    @BindView(R.id.refresh_expert)
    TwinklingRefreshLayout mRefreshExpert;
    private ExpertService expertService;
    /**
     * Set by each page response: true only after a full first page, and cleared once any page
     * comes back null, empty or short; onLoadMore will not fetch while it is false.
     */
    private boolean hasMore;
    private int pageSize = AppConfig.pageSize;
    private ExpertAdapter adapter;
    /**
     * Handed to the adapter at setup and afterwards only changed in place, each change followed by
     * notifyDataSetChanged; onItemClick also reads rows from it by position.
     */
    private LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> expertList;
    /**
     * Created lazily on the first tap that needs a new consult; startConsult relies on it already
     * being set.
     */
    private ConsultService consultService;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_expert_list;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_recommend_expert);
        // The service has to exist before startRefresh below, because the refresh it starts calls
        // refreshExperts, which queries this service.
        expertService = RxApiService.build().create(ExpertService.class);
        initContentView();
        initToolBar();
        // Fires onRefresh so the first page loads without a user pull; it has to run after
        // initToolBar has set the listener.
        mRefreshExpert.startRefresh();
    }


    private void initContentView() {
        expertList = new LinkedList<>();
        adapter = new ExpertAdapter(R.layout.item_free_consult_recommend_expert, expertList);
        mExpertRv.setLayoutManager(new LinearLayoutManager(this));
        mExpertRv.addItemDecoration(new RecycleItemDivider());
        mExpertRv.setAdapter(adapter);
    }

    private void initToolBar() {
        mRefreshExpert.setFloatRefresh(true);
        mRefreshExpert.setHeaderView(new ProgressLayout(this));
        mRefreshExpert.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshExperts(refreshLayout);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Loading more needs both a prior full page and at least one full page held; e.g.
                // with a pageSize of 10 and 7 experts shown, the spinner closes and a no-more
                // toast appears instead.
                if (hasMore && expertList.size() >= pageSize) {
                    loadMore(refreshLayout);
                } else {
                    refreshLayout.finishLoadmore();
                    showToastRes(R.string.str_no_more_expert);
                }
            }
        });

    }

    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        // The next page number comes from how many full pages are held: with a pageSize of 10 and
        // 20 experts, 20 / 10 + 1 requests page 3.
        expertService.queryExpert(expertList.size() / pageSize + 1)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<ExpertInfBean.DataBean, LinkedList<ExpertInfBean.DataBean.MemberExpertListBean>>() {
                    @Override
                    public LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> apply(ExpertInfBean.DataBean dataBean) throws Exception {
                        return dataBean.memberExpertList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object o) {
                        handleExperts((LinkedList<ExpertInfBean.DataBean.MemberExpertListBean>) o);
                    }

                    public void handleExperts(LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> experts) {
                        refreshLayout.finishLoadmore();
                        // A short or missing page ends paging, but the items of a short page are
                        // still appended below.
                        if (experts == null || experts.size() < pageSize) {
                            hasMore = false;
                        }
                        if (experts == null) {
                            return;
                        }
                        expertList.addAll(experts);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        refreshLayout.finishLoadmore();
                        // The failure message also becomes the adapter's empty-state text, besides
                        // the toast.
                        adapter.setEmptyText(message);
                        showToast(message);
                    }
                });
    }

    private void refreshExperts(TwinklingRefreshLayout refreshLayout) {
        // Always requests page 1; a non-empty result replaces the list instead of extending it.
        expertService.queryExpert(1)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<ExpertInfBean.DataBean, LinkedList<ExpertInfBean.DataBean.MemberExpertListBean>>() {
                    @Override
                    public LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> apply(ExpertInfBean.DataBean dataBean) throws Exception {
                        return dataBean.memberExpertList;
                    }
                }).compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object o) {
                        handleExperts((LinkedList<ExpertInfBean.DataBean.MemberExpertListBean>) o);
                    }

                    public void handleExperts(LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> experts) {
                        refreshLayout.finishRefreshing();
                        // On a null or empty result the current rows stay as they are and paging
                        // stops.
                        if (experts == null || experts.size() == 0) {
                            hasMore = false;
                            return;
                        }
                        // a full first page means further pages may follow
                        hasMore = experts.size() >= pageSize;
                        if (expertList.size() != 0) {
                            expertList.clear();
                        }
                        expertList.addAll(experts);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        refreshLayout.finishRefreshing();
                        adapter.setEmptyText(message);
                        showToast(message);

                    }
                });
    }


    private class ExpertAdapter extends RecycleAdapter<LinkedList<ExpertInfBean.DataBean.MemberExpertListBean>, ExpertInfBean.DataBean.MemberExpertListBean> {

        ExpertAdapter(int layOutId, LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> data) {
            super(layOutId, data);
        }


        /**
         * Reads the setting stored under the expert's member id; when it reads "-1" a new consult
         * is requested, otherwise that stored value is passed to toChatWebPage as the consult id.
         */
        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            ExpertInfBean.DataBean.MemberExpertListBean choosed = expertList.get(position);
            String consultID = String.valueOf(PreferenceStore.getUserSetting(choosed.member.memberId));
            if ("-1".equals(consultID)) {
                if (consultService == null) {
                    consultService = RxApiService.build().create(ConsultService.class);
                }
                startConsult(choosed);
            } else {
                toChatWebPage(choosed.memberId, choosed.member.memberNickname, consultID, true);
            }
        }

        /**
         * A tap on a child view inside a row is handled exactly like a tap on the row.
         */
        @Override
        public void onChildClick(int position, View child) {
            super.onChildClick(position, child);
            onItemClick(position);
        }

        /**
         * Binds one expert row. The description keeps at most its first 43 characters, so a
         * 60-character text shows 43 characters plus "..."; the "..." is appended in every case,
         * so a null or empty text shows just "...".
         */
        @Override
        public void fillItem(RecycleViewHolder<ExpertInfBean.DataBean.MemberExpertListBean> holder,
                            int position, ExpertInfBean.DataBean.MemberExpertListBean t) {
            holder.setText(R.id.txt_item_expert_department, t.memberExpertUnit);
            holder.setText(R.id.txt_item_expert_type, t.memberExpertType);
            String desc = t.memberExpertContent == null ? "" : t.memberExpertContent;
            desc = TextUtils.isEmpty(t.memberExpertContent) ?
                    desc :
                    ((t.memberExpertContent.length() > 43 ?
                            (t.memberExpertContent.substring(0, 43)) :
                            t.memberExpertContent)
                    );
            holder.setText(R.id.txt_item_expert_desc, desc.concat("..."));
            holder.setText(R.id.txt_item_expert_name, t.member.memberNickname);
            // The choose button in this item layout is hidden, since on this screen the row itself
            // is tapped to choose.
            holder.findView(R.id.item_rdbtn_choose_expert).setVisibility(View.GONE);
            VisionImageView imgThumb = (VisionImageView) holder.findView(R.id.img_item_expert_thumb);
            // Loads the expert's head picture from its full URL with sizes taken from the x100 and
            // x50 dimension resources, showing default_img if loading fails.
            imgThumb.setErrorResource(R.mipmap.default_img).
                    loadImageResized(OssUtils.getFullUrl(t.member.memberHeadpic), true, true,
                            (int) getResources().getDimension(R.dimen.x100),
                            (int) getResources().getDimension(R.dimen.x100),
                            (int) getResources().getDimension(R.dimen.x50));
        }
    }

    /**
     * Requests a consult id for the chosen expert and the current user behind a loading dialog. On
     * success it waits 500 ms, hides the dialog, stores the id under the expert's member id so
     * later taps go straight to chat, then opens the chat.
     */
    private void startConsult(ExpertInfBean.DataBean.MemberExpertListBean choosed) {
        showLoading(this, "正在与专家建立连接...");
        consultService.getConsultId(choosed.member.memberId, PreferenceStore.getUserId())
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.<ConsultBean.DataBean>scheduleIOMain())
                .subscribe(new BaseObserver(tag) {

                    @Override
                    public void onSuccess(Object o) {
                        handleConsult((ConsultBean.DataBean) o);
                    }

                    public void handleConsult(final ConsultBean.DataBean consult) {
                        RxApiService.delay(500, new RxApiService.DelayCallback() {
                            @Override
                            public void onDelayed() {
                                hiddenLoading();
                                // A successful call that carries no data still closes the dialog,
                                // then shows a failure toast instead of opening chat.
                                if (consult != null) {
                                    //保存咨询ID
                                    PreferenceStore.setUserSetting(choosed.member.memberId, consult.consultId);
                                    toChatWebPage(new ChatBean(choosed.member.memberNickname,
                                            choosed.memberId, String.valueOf(PreferenceStore.getUserType()),
                                            String.valueOf(consult.consultId)
                                    ));
                                } else {
                                    showToast("建立咨询连接失败！");
                                }
                            }
                        });

                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The dialog is also closed on failure, so it does not stay on screen
                        // after an error.
                        hiddenLoading();
                        showToast(message);
                    }
                });
    }
}
