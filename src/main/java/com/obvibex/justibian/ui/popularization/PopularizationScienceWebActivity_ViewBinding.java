/*
 * Binds the activity's annotated views and click handlers from the inflated layout and releases
 * them on unbind. The constructor lets the toolbar base class bind first, then looks up each
 * required view, assigns it to the activity's field, and attaches debounced click listeners to the
 * comment-count and like-count views. It keeps those two views so unbind can remove their
 * listeners. unbind clears everything once and throws if called again.
 */
package com.obvibex.justibian.ui.popularization;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class PopularizationScienceWebActivity_ViewBinding extends
        BaseDefaultToolBarActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; its null state marks the binding as already
     * cleared.
     */
    private PopularizationScienceWebActivity activity;
    /**
     * Kept only so unbind can detach the listener that calls toCommentPage.
     */
    private View commentCountView;
    private View likeCountView;

    @UiThread
    public PopularizationScienceWebActivity_ViewBinding(final
                                                        PopularizationScienceWebActivity activity, View view) {
        // The base class binds the shared toolbar views before these fields are filled.
        super(activity, view);
        this.activity = activity;
        View view1;
        // The text names the field and method so a missing view produces a readable error.
        view1 = Utils.findRequiredView(view, R.id.txt_detail_comment_count, "field 'mTxtDetailCommentCount' and method " +
                "'toCommentPage'");
        activity.mTxtDetailCommentCount = Utils.castView(view1, R.id.txt_detail_comment_count, "field 'mTxtDetailCommentCount'", VisionTextView.class);
        commentCountView = view1;
        // Repeated taps arriving before the first is handled are dropped instead of opening the
        // comment page twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                activity.toCommentPage();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.txt_detail_like_count, "field 'mTxtDetailLikeCount' and method 'likeIt'");
        activity.mTxtDetailLikeCount = Utils.castView(view1, R.id.txt_detail_like_count, "field 'mTxtDetailLikeCount'", VisionTextView.class);
        likeCountView = view1;
        // Debounced the same way, so a fast double tap sends a single like request.
        view1.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                activity.likeIt();
            }
        });
        // The remaining views have no click handler and are only looked up and cast.
        activity.mTxtDetailViewCount = Utils.findRequiredViewAsType(view, R.id.txt_detail_read_count, "field 'mTxtDetailViewCount'", VisionTextView.class);
        activity.mDetailScienceSrl = Utils.findRequiredViewAsType(view, R.id.detail_science_srl, "field 'mDetailScienceSrl'", TwinklingRefreshLayout.class);
        activity.mWebScienceDetail = Utils.findRequiredViewAsType(view, R.id.web_science_detail, "field 'mWebScienceDetail'", X5WebView.class);
        activity.likedText = Utils.findRequiredViewAsType(view, R.id.txt_liked_label, "field 'likedText'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        PopularizationScienceWebActivity activity = this.activity;
        // A second unbind throws instead of clearing fields twice.
        if (null == activity) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mTxtDetailCommentCount = null;
        activity.mTxtDetailLikeCount = null;
        activity.mTxtDetailViewCount = null;
        activity.mDetailScienceSrl = null;
        activity.mWebScienceDetail = null;
        activity.likedText = null;
        // Listeners are removed so the views no longer call into the released activity.
        this.commentCountView.setOnClickListener(null);
        this.commentCountView = null;
        this.likeCountView.setOnClickListener(null);
        this.likeCountView = null;
        super.unbind();
    }
}
