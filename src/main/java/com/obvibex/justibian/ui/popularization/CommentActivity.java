/*
 * Shows the comments for one popular-science item and lets the signed-in user post new ones.
 * onToolBarReady reads popularScienceId from the intent and sets up the list and refresh layout;
 * refreshComments then loads page 1, which also supplies the total count. Pulling up calls
 * loadComments with the next page index, but only while hasMore says the last page was full. The
 * comments LinkedList is shared with CommentAdapter, so each change to it is followed by a notify
 * call. A successful send appends the new comment and raises commentCount, and typing grows the
 * input bar one lineHeight per line, up to three lines.
 */
package com.obvibex.justibian.ui.popularization;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.DateUtil;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.CommentBean;
import com.obvibex.justibian.protocoal.CommentService;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.functions.Function;

import java.util.LinkedList;
import java.util.List;

/**
 * 评论界面
 */
public class CommentActivity extends BaseDefaultToolBarActivity {

    /**
     * These views are assigned by the CommentActivity_ViewBinding constructor and set back to null
     * by its unbind().
     */
    @BindView(R.id.txt_comment_count)
    VisionTextView mTxtCommentCount;
    @BindView(R.id.rv_comment)
    RecyclerView mRvComment;
    @BindView(R.id.edt_comment)
    AppCompatEditText mEdtComment;
    @BindView(R.id.comment_refreshLayout)
    TwinklingRefreshLayout mCommentRefreshLayout;

    /**
     * 评论列表
     */
    private LinkedList<CommentBean.SpCommentListBean> comments;
    /**
     * Wraps the same comments list instance, so the activity's edits to that list are what the
     * adapter shows after a notify call.
     */
    private CommentAdapter adapter;

    /**
     * 接口服务
     */
    private CommentService commentService;

    /**
     * Taken from the intent. A negative value makes both refresh listeners finish without sending
     * a request.
     */
    private int popularScienceId;

    /**
     * True when the last page received held at least AppConfig.pageSize items. onLoadMore checks
     * it before requesting more.
     */
    private boolean hasMore;

    private int pageSize = AppConfig.pageSize;

    /**
     * 评论总数，因为分页的原因，所以及时得到总数
     */
    private int commentCount;

    /**
     * 评论输入框背景栏
     */
    @BindView(R.id.ll_comment_edt_container)
    LinearLayoutCompat mCommentEdtBgLl;

    /**
     * Pixel size passed to the avatar loader for both width and height.
     */
    private final int avatarSize = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.x80);

    /**
     * 初始化的时候将评论编辑框的高度先保存下来，之后只对高度进行增改改变
     */
    private int editBaseHeight;

    /**
     * 当前EditText的行数，需要定义为本地变量以便在它变化的时候修改它的高度。
     * 默认为1
     */
    private int lastLineCount = 1;

    /**
     * 每输入一行需要增加多少高度
     */
    private int lineHeight;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();

        setTitleRes(R.string.str_coment);

        // Read once, before any typing changes it. commentContentChanged adds line heights to this
        // base rather than to the current height.
        editBaseHeight = mCommentEdtBgLl.getLayoutParams().height;

        lineHeight = (int) getResources().getDimension(R.dimen.x24);

        // initContentView must run before refreshComments, because it creates commentService and
        // the comments list that the request's callbacks fill. initToolBar sets up the refresh
        // layout's listeners.
        initContentView();
        initToolBar();

        // Without the extra nothing is loaded and popularScienceId keeps its default 0. An extra
        // of -1 also returns before the first load.
        if (getIntent() != null && getIntent().hasExtra("popularScienceId")) {
            popularScienceId = getIntent().getIntExtra("popularScienceId", -1);
            if (-1 == popularScienceId) {
                return;
            }

            // 刷新评论列表
            refreshComments(mCommentRefreshLayout);
            return;
        }


    }

    private void initContentView() {
        comments = new LinkedList<>();
        adapter = new CommentAdapter(R.layout.item_comment, comments);
        commentService = RxApiService.build().create(CommentService.class);

        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mRvComment.addItemDecoration(new RecycleItemDivider());
        mRvComment.setAdapter(adapter);

    }

    private void initToolBar() {
        // The refresh header floats over the list, and a ProgressLayout serves as the pull-down
        // indicator.
        mCommentRefreshLayout.setFloatRefresh(true);
        mCommentRefreshLayout.setHeaderView(new ProgressLayout(this));
        mCommentRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (popularScienceId < 0) {
                    refreshLayout.finishRefreshing();
                    return;
                }

                // 刷新评论列表
                refreshComments(refreshLayout);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Ends the pull-up at once with a toast when the last page was short, the list is
                // empty, or no valid id is set.
                if (!hasMore || comments.size() == 0 || popularScienceId < 0) {
                    refreshLayout.finishLoadmore();
                    showToast("没有更多评论了！");
                    return;
                }

                // The next page index comes from the number of items loaded. For example, if
                // AppConfig.pageSize were 10 and 20 comments were loaded, page 3 is requested.
                loadComments(comments.size() / AppConfig.pageSize + 1, refreshLayout);
            }
        });
    }

    /**
     * 加载评论列表
     */
    private void loadComments(int pageIndex, TwinklingRefreshLayout refreshLayout) {
        // The response passes through createTransDataFunc, is cast to CommentBean and is reduced
        // to its spCommentList. Unlike refreshComments, this path leaves commentCount unchanged.
        commentService
                .queryCommentList(popularScienceId, pageIndex)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<Object, List<CommentBean.SpCommentListBean>>() {
                    @Override
                    public List<CommentBean.SpCommentListBean> apply(Object o) throws Exception {
                        CommentBean commentBean = (CommentBean) o;
                        return commentBean.spCommentList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object obj) {
                        List<CommentBean.SpCommentListBean> commentsPart = (List<CommentBean.SpCommentListBean>) obj;

                        // Closed before the empty check, so the load-more indicator stops on every
                        // success outcome; onFail closes it too.
                        refreshLayout.finishLoadmore();

                        // An empty page only shows a toast, leaving both hasMore and the list as
                        // they were.
                        if (commentsPart == null || commentsPart.size() == 0) {
                            showToast("没有更多评论了！");
                            return;
                        }

                        // A full page (AppConfig.pageSize items) means more may follow.
                        hasMore = commentsPart.size() >= AppConfig.pageSize;
                        comments.addAll(commentsPart);

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        refreshLayout.finishLoadmore();

                        showToast(message);
                    }
                });
    }

    /**
     * Always asks for page 1 and replaces the list, so it serves both the first load and
     * pull-to-refresh.
     */
    private void refreshComments(TwinklingRefreshLayout refreshLayout) {
        commentService
                .queryCommentList(popularScienceId, 1)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<Object, List<CommentBean.SpCommentListBean>>() {
                    @Override
                    public List<CommentBean.SpCommentListBean> apply(Object o) throws Exception {
                        CommentBean commentBean = (CommentBean) o;
                        // Stored during mapping, so the count text set in onSuccess shows the
                        // total from this same response.
                        commentCount = commentBean.getCommentCount();

                        return commentBean.spCommentList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object o) {
                        // This local list shadows the field, so the field is reached as
                        // CommentActivity.this.comments below.
                        List<CommentBean.SpCommentListBean> comments = (List<CommentBean.SpCommentListBean>) o;
                        refreshLayout.finishRefreshing();

                        mTxtCommentCount.setText(String.format("全部评论(%s)", commentCount));

                        // An empty first page sets the empty text and clears any items already in
                        // the list.
                        if (comments == null || comments.size() == 0) {
                            refreshLayout.finishRefreshing();

                            hasMore = false;
                            CommentActivity.this.comments.clear();
                            adapter.setEmptyTextRes(R.string.str_empty_comment);
                            adapter.notifyDataSetChanged();
                            return;
                        }

                        // For example, with a page size of 10, a first page of 10 items allows
                        // loading more and a page of 7 does not.
                        hasMore = comments.size() >= AppConfig.pageSize;

                        // The old items are cleared only once a non-empty page has arrived, so a
                        // failed refresh keeps them on screen.
                        if (CommentActivity.this.comments.size() > 0) {
                            CommentActivity.this.comments.clear();
                        }

                        CommentActivity.this.comments.addAll(comments);

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        refreshLayout.finishRefreshing();

                        showToast(message);
                    }
                });
    }

    @OnClick(R.id.btn_send_comment)
    void sendComment() {
        // Whitespace-only input trims to empty and sends nothing. Without a stored token, the
        // controller's token prompt is shown instead of a request.
        String content = mEdtComment.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (TextUtils.isEmpty(PreferenceStore.getToken())) {
            AppController.getInstance().showTokenValidate();
            return;
        }

        commentService
                .sendComment(popularScienceId, content)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object obj) {
                        CommentBean.SpCommentListBean commentBean = (CommentBean.SpCommentListBean) obj;
                        hideSoftInput();
                        mEdtComment.setText("");

                        // The pre-increment makes the text show the new total; for example, a
                        // count of 5 becomes 全部评论(6).
                        mTxtCommentCount.setText(String.format("全部评论(%s)", ++commentCount));

                        // Appended at the tail and announced with notifyItemInserted at the last
                        // index, so only the new row is bound.
                        comments.addLast(commentBean);
                        adapter.notifyItemInserted(comments.size() - 1);
                        showToast("发表成功！");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToast(message);

                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_comment;
    }

    @OnTextChanged(value = R.id.edt_comment, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void commentContentChanged(CharSequence s, int start, int before, int count) {
        // This runs on every text change, but resizing happens only when the line count differs
        // from lastLineCount.
        int currentLineCount = mEdtComment.getLineCount();

        if (lastLineCount == currentLineCount) {
            return;
        }


        // 行数有效的时候，超过3行按3行处理
        if (currentLineCount >= 1) {
            int lockedLines = Math.min(currentLineCount, 3);
            // 最多锁定到3行
            mEdtComment.setMinLines(lockedLines);

            // For example, with base height 100 and lineHeight 24, 3 or more lines give 148,
            // 2 lines give 124 and 1 line gives 100.
            // 每增加一行就多加lineHeight的高度
            mCommentEdtBgLl.getLayoutParams().height = editBaseHeight + (lockedLines - 1) * lineHeight;
        }

        // Updated even past three lines. Going from 4 to 5 lines re-runs the block with the same
        // locked result of 3.
        lastLineCount = currentLineCount;
    }

    /**
     * 评论列表适配器
     */
    private class CommentAdapter extends RecycleAdapter<LinkedList<CommentBean.SpCommentListBean>, CommentBean.SpCommentListBean> {

        CommentAdapter(int layoutID, LinkedList<CommentBean.SpCommentListBean> commentsList) {
            super(layoutID, commentsList);
        }

        @Override
        public void fillItem(RecycleViewHolder<CommentBean.SpCommentListBean> viewHolder, int position, CommentBean.SpCommentListBean comment) {
            // For the user's own comments, matched by the user id in PreferenceStore, the locally
            // stored nickname is shown instead of the name carried in the comment.
            if (PreferenceStore.getUserId() == comment.getCommenterId()) {
                viewHolder.setText(R.id.txt_commenter_name, PreferenceStore.getUserNickName());
            } else {
                viewHolder.setText(R.id.txt_commenter_name, comment.getCommenterName());
            }

            viewHolder.setText(R.id.txt_comment_time, DateUtil.formatRelativeTime(comment.getCommentTime()));
            viewHolder.setText(R.id.txt_comment_desc, comment.getCommentContent());

            // The comment's avatar path is expanded with OssUtils.getFullUrl and loaded at
            // avatarSize in both dimensions. default_img is set as the error image.
            VisionImageView avatar = (VisionImageView) viewHolder.findView(R.id.img_commenter_header_pic);
            avatar
                    .setErrorResource(R.mipmap.default_img)
                    .loadImageResized(OssUtils.getFullUrl(comment.getCommenterHeaderPicUrl()), true, true, avatarSize, avatarSize, avatarSize / 2);
        }

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.view_recycler_match_empty;
        }
    }


}
