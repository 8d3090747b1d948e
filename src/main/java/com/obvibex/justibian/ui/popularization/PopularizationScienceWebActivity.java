/*
 * Shows a popular-science article in a web view with a bottom bar of comment, like and view
 * counts, and lets the user like, collect, comment on and share it. onToolBarReady reads the
 * article id from the intent, builds the page address, starts a detail query that fills the share
 * fields, and loads the page; pull-to-refresh reloads it. initToolBar runs on every resume and
 * refresh, storing counts and like/collect state in detailBean, which the like and collect actions
 * check to skip repeat requests. Sharing reads the share fields when tapped, so they hold defaults
 * until the detail query and cover download finish.
 */
package com.obvibex.justibian.ui.popularization;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.Md5Utils;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.ShareUtil;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseDownFileObserver;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.bean.PopularScienceDetailBean;
import com.obvibex.justibian.bean.PopularScienceWebBean;
import com.obvibex.justibian.protocoal.PopularScienceService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.SharePopWindow;
import com.obvibex.justibian.view.VisionTextView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Toolbar item clicks reach onClick through this interface; the comment and like count views are
 * wired by annotation instead.
 */
public class PopularizationScienceWebActivity extends
        BaseDefaultToolBarActivity implements View.OnClickListener {

    @BindView(R.id.txt_detail_comment_count)
    VisionTextView mTxtDetailCommentCount;
    @BindView(R.id.txt_detail_like_count)
    VisionTextView mTxtDetailLikeCount;
    @BindView(R.id.txt_detail_read_count)
    VisionTextView mTxtDetailViewCount;
    @BindView(R.id.detail_science_srl)
    TwinklingRefreshLayout mDetailScienceSrl;
    @BindView(R.id.web_science_detail)
    X5WebView mWebScienceDetail;

    /**
     * Stays 0 when the intent lacks the extra; holds -1 when the stored value is -1 or not an int,
     * and likeIt and collectScience refuse any negative id.
     */
    private int popularScienceId;
    private String popularScienceUrl;
    private PopularScienceService popularScienceService;
    /**
     * Latest result of the counts query; while it is null the like and collect guards let the
     * request through.
     */
    private PopularScienceDetailBean detailBean;

    private SharePopWindow sharePopWindow;

    @BindView(R.id.txt_liked_label)
    AppCompatTextView likedText;
    /**
     * Kept in a field so onPause can cancel a running liked-label animation.
     */
    private AnimationSet likeAnimationSet;

    /**
     * Default share values. bindWebDetail replaces them with the article's title, cover URL,
     * plain-text content and its cached or downloaded cover bitmap.
     */
    private String shareTitle = AppContext.getString(R.string.app_name);
    private String shareImageUrl = OssUtils.getFullUrl("img/059074ab971949c199178ed3e284c99d_img.png");
    private String shareContent = AppContext.getString(R.string.str_share_label);
    private Bitmap shareBitmap = BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), R.mipmap.app_launcher);
    /**
     * Set only from a detail response that has spInfo; the cover download callback checks it
     * before swapping the share bitmap.
     */
    private PopularScienceWebBean.SpInfoBean spInfo;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_detail);
        // Routes toolbar item clicks to onClick below.
        mAppToolbar.setOnToolBarItemClickListener(this);
        // onResume queries the counts with this service whatever the intent holds.
        popularScienceService = RxApiService.build().create(PopularScienceService.class);
        // Setup runs only when the intent carries "popularScienceId" with a value other than -1.
        // Otherwise the refresh layout and web view are left unconfigured.
        if (getIntent() != null && getIntent().hasExtra("popularScienceId")) {
            popularScienceId = getIntent().getIntExtra("popularScienceId", -1);
            if (-1 == popularScienceId) {
                return;
            }
            // An id of 42 appends "?popularid=42" to the page address.
            popularScienceUrl = "http://api.sample.example/index.html#/popularScience" + String.format("?popularid=%s", popularScienceId);
            // The share-detail request starts before the page load and runs independently of it.
            initContentView();

            mDetailScienceSrl.setFloatRefresh(true);
            mDetailScienceSrl.setEnableLoadmore(false);
            mDetailScienceSrl.setHeaderView(new ProgressLayout(this));//设置刷新头
            // A pull reloads the page and re-queries counts; initToolBar's callbacks end the
            // refresh on success and on failure.
            mDetailScienceSrl.setOnRefreshListener(new RefreshListenerAdapter() {

                @Override
                public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                    Logger.d(tag, "加载h5 : " + popularScienceUrl);
                    mWebScienceDetail.loadUrl(popularScienceUrl);
                    initToolBar();
                }
            });
            // First load; each refresh reloads this same address rather than the web view's
            // current URL.
            mWebScienceDetail.loadUrl(popularScienceUrl);
        }
    }

    /**
     * 初始化webview相关信息
     */
    private void initContentView() {
        popularScienceService.queryWebDetail(popularScienceId)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object obj) {
                        bindWebDetail((PopularScienceWebBean) obj);
                    }

                    public void bindWebDetail(PopularScienceWebBean bean) {
                        // A missing bean or spInfo keeps the default title, image URL, text and
                        // launcher-icon bitmap.
                        if (bean == null || bean.spInfo == null) return;
                        spInfo = bean.spInfo;
                        final String imageUrl = OssUtils.getFullUrl(spInfo.spInfoTitlepic);
                        // The MD5 of the full cover URL keys both the memory cache and the
                        // downloaded file's name.
                        final String cacheKey = Md5Utils.md5(imageUrl);
                        shareTitle = spInfo.spInfoTitle;
                        shareImageUrl = OssUtils.getFullUrl(spInfo.spInfoTitlepic);
                        // The shared text is the article HTML reduced to its tag-enclosed text, as
                        // stripHtmlTags does it.
                        shareContent = stripHtmlTags(spInfo.spInfoContent);
                        Logger.d(TAG, "分享的文本：" + shareContent);

                        // A cached cover is shared at once; otherwise once it is downloaded.
                        Bitmap cachedCover = ImageCache.getBitmap(cacheKey);
                        if (cachedCover != null) {
                            shareBitmap = cachedCover;
                        } else {
                            Logger.d(TAG, "没有缓存，需要重新下载缩略图");
                            // Saves the cover into the image disk-cache directory as the key plus
                            // ".png".
                            RxApiService.downLoadBigFile(imageUrl, new BaseDownFileObserver(TAG, ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType).getAbsolutePath(), cacheKey.concat(".png")) {

                                @Override
                                public void onDownLoadComplete(File file) {
                                    // Decoded from the saved file and stored in the memory cache
                                    // under the same key used for lookup above.
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    ImageCache.putBitmap(cacheKey, bitmap);
                                    if (spInfo != null) {
                                        // shareImageUrl was built from the same cover path, so its
                                        // MD5 normally reads back the bitmap just cached.
                                        shareBitmap = ImageCache.getBitmap(Md5Utils.md5(shareImageUrl));
                                    }
                                }

                                @Override
                                public void onDownLoadProgress(float progress) {

                                }

                            });

                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Only logged; sharing keeps using the default share fields.
                        Logger.d(TAG, String.format(Locale.CHINA, "获取分享的详情 ： errCode=%s,errMsg=%s", errCode, errMsg));
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the counts are re-queried when the user comes back from the
        // comment page or a share.
        initToolBar();
    }

    /**
     * 初始工具条
     */
    private void initToolBar() {
        // The first argument is true when PreferenceStore holds an empty or null token.
        popularScienceService.queryScienceLikeAndComment(TextUtils.isEmpty(PreferenceStore.getToken()), popularScienceId)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object obj) {
                        bindDetail((PopularScienceDetailBean) obj);
                    }

                    public void bindDetail(PopularScienceDetailBean bean) {
                        // Placed before the null check so the refresh spinner stops even when the
                        // result is empty.
                        mDetailScienceSrl.finishRefreshing();
                        if (bean == null) return;
                        detailBean = bean;
                        mTxtDetailCommentCount.setText(String.format("评论数(%s)", bean.getCommentCount()));
                        mTxtDetailLikeCount.setText(String.valueOf(bean.getCommentCount()));
                        // A server count of 5 shows 4; a count of 1, 0 or less shows 1.
                        mTxtDetailViewCount.setText(String.valueOf(bean.getViewCount() > 1 ? bean.getViewCount() - 1 : 1));
                        mTxtDetailLikeCount.setSelected(bean.isLiked());
                        // This is the final text of the like view, replacing the value written two
                        // lines above.
                        mTxtDetailLikeCount.setText(String.valueOf(bean.getLikeCount()));
                        // The toolbar's collect icon shows the collected state from the same
                        // response.
                        mAppToolbar.findCachedView(R.id.icon_coll_popularization).setSelected(bean.isCollected());

                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Stops the spinner on failure as well, so a failed refresh does not hang.
                        mDetailScienceSrl.finishRefreshing();
                        showToast(errMsg);
                    }
                });

    }

    /**
     * 进入评论列表界面
     */
    @OnClick(R.id.txt_detail_comment_count)
    void toCommentPage() {
        Intent intent = new Intent(this, CommentActivity.class);
        // The comment page receives the id under the same key this activity reads.
        intent.putExtra("popularScienceId", popularScienceId);
        startActivityMaybeFinish(intent, false);
    }

    /**
     * 点赞
     */
    @OnClick(R.id.txt_detail_like_count)
    void likeIt() {
        // Refuses the -1 left by an unusable intent extra.
        if (popularScienceId < 0) return;
        // An article known to be liked sends no request; an unknown state (null detailBean) still
        // sends one.
        if (detailBean != null && detailBean.isLiked()) return;

        popularScienceService.likeIt(popularScienceId)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object obj) {
                        onLiked((ObservableEmpty) obj);
                    }

                    public void onLiked(ObservableEmpty bean) {
                        // Updates the bar locally instead of re-querying counts.
                        mTxtDetailLikeCount.setSelected(true);
                        if (detailBean != null) detailBean.setLiked();
                        // Plays the floating liked-label animation.
                        setToolBarClickListener();
                        // Shows the cached like count plus one, so 7 becomes 8.
                        if (detailBean != null) mTxtDetailLikeCount.setText(String.valueOf(detailBean.getLikeCount() + 1));
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * 播放“已赞”文本的上移缩放动画
     */
    private void setToolBarClickListener() {

        // Moves the label up by 1.5 times its own height with no horizontal shift.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.5f);
        // Grows the label from half to full size around its bottom-right corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f,
                1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(1000);
        scaleAnimation.setDuration(1000);
        // true makes both animations share one interpolator; the set's 1000 ms duration applies to
        // both.
        likeAnimationSet = new AnimationSet(true);
        likeAnimationSet.addAnimation(translateAnimation);
        likeAnimationSet.addAnimation(scaleAnimation);
        likeAnimationSet.setDuration(1000);
        likedText.setAnimation(likeAnimationSet);
        likedText.startAnimation(likeAnimationSet);

        // The label is visible only while the animation runs and is hidden again when it ends.
        likeAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                likedText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likedText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running animation on leaving; nulling the set means the next like builds a fresh
        // one.
        likedText.clearAnimation();
        if (null != likeAnimationSet) {
            likeAnimationSet.cancel();
            likeAnimationSet = null;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_popularization_web;
    }

    @Override
    protected int getToolBarLayoutId() {
        return R.layout.tool_bar_popularization_web;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_share_pop: //分享
                showSharePopup();
                break;
            case R.id.icon_coll_popularization: //收藏
                collectScience();
                break;
            case R.id.img_back://返回
                finish();
                break;
        }

    }

    /**
     * 收藏
     */
    private void collectScience() {
        if (popularScienceId < 0) return;
        // An already-collected article gets a toast instead of a second request.
        if (detailBean != null && detailBean.isCollected()) {
            showToast("已经收藏过这条科普了");
            return;
        }
        popularScienceService.collectPopularScience(popularScienceId)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object obj) {
                        onCollected((ObservableEmpty) obj);
                    }

                    public void onCollected(ObservableEmpty bean) {
                        // Local state and the toolbar icon change only after the server reports
                        // success.
                        if (detailBean != null) detailBean.setCollected();
                        showToast("收藏成功");
                        mAppToolbar.findCachedView(R.id.icon_coll_popularization).setSelected(true);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * 显示分享的pop
     */
    private void showSharePopup() {
        // A tap while the window is open does nothing; the window is created once and reused.
        if (sharePopWindow != null && sharePopWindow.isShowing()) return;

        if (sharePopWindow == null) {
            sharePopWindow = new SharePopWindow(this);
        }
        sharePopWindow.showAtGravityWithOptions(Gravity.BOTTOM, true, false, true);
        // The listener is set again on each show; its callbacks read the share fields when tapped,
        // so they use values filled in later.
        sharePopWindow.setShareListener(new SharePopWindow.ShareListener() {

            @Override
            public void onShareWxFriends() {
                // The three WeChat targets differ only in the trailing number; each shares the web
                // view's current URL with the cover bitmap.
                ShareUtil.shareWebpageToWeChat(shareTitle, shareContent, PopularizationScienceWebActivity.this.mWebScienceDetail.getUrl(), shareBitmap, 1);
            }

            @Override
            public void onShareWxTimeline() {
                ShareUtil.shareWebpageToWeChat(shareTitle, shareContent, PopularizationScienceWebActivity.this.mWebScienceDetail.getUrl(), shareBitmap, 2);
            }

            @Override
            public void onShareWxCollection() {
                ShareUtil.shareWebpageToWeChat(shareTitle, shareContent, PopularizationScienceWebActivity.this.mWebScienceDetail.getUrl(), shareBitmap, 3);
            }

            @Override
            public void onShareQQ() {
                // QQ and QZone get the cover image URL rather than the bitmap, and report their
                // outcome through shareListener.
                ShareUtil.shareToQQ(PopularizationScienceWebActivity.this, shareTitle, PopularizationScienceWebActivity.this.mWebScienceDetail.getUrl(), shareImageUrl, shareContent, shareListener);
            }

            @Override
            public void onShareQzone() {
                ShareUtil.shareToQZone(PopularizationScienceWebActivity.this, shareTitle, PopularizationScienceWebActivity.this.mWebScienceDetail.getUrl(), shareImageUrl, shareContent, shareListener);
            }

            @Override
            public void onShareOther() {
                // Dismissed here because no SDK callback follows this choice.
                showToast("暂不支持！");
                sharePopWindow.dismiss();
            }

        });
    }

    /**
     * Every QQ or QZone outcome shows a toast and closes the popup, which exists by then because
     * these shares start from it.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            showToast("分享成功");
            sharePopWindow.dismiss();
        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享出错了");
            sharePopWindow.dismiss();
        }

        @Override
        public void onCancel() {
            showToast("取消分享");
            sharePopWindow.dismiss();
        }
    };

    /**
     * 获取文本内容
     *
     * @param htmlContent h5文本
     * @return 提取出的纯文本
     */
    private String stripHtmlTags(String htmlContent) {
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(htmlContent)) return "";
        // Captures text between a '>' and the next "</". For "<p>a<b>b&nbsp;c</b></p>" only
        // "b&nbsp;c" matches, since "a" is followed by "<b", and the result is "bc".
        Pattern pattern = Pattern.compile(">([^<]+)</");
        Matcher matcher = pattern.matcher(htmlContent);

        StringBuilder builder = new StringBuilder();
        while (matcher.find()) {
            // A segment that was only "&nbsp" becomes empty and is skipped below.
            String htmlCharacter = matcher.group(1).replaceAll("&nbsp;?", "");
            if (!TextUtils.isEmpty(htmlCharacter)) builder.append(htmlCharacter);
        }

        // Segments are joined with no separator, so "<p>x</p><p>y</p>" yields "xy".
        return builder.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the Tencent SDK, which reports the QQ or QZone result
        // to shareListener; the superclass still receives every result.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
