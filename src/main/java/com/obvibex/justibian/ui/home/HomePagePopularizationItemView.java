/*
 * Shows one popular-science article as a list item: a thumbnail, title, type label and read count,
 * with the push-time label hidden when the view is initialized. setData fills the views from a
 * record and keeps that record. A click on the container reports the record's id to the registered
 * listener.
 */
package com.obvibex.justibian.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.bean.RecommendPopularScienceBean;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

public class HomePagePopularizationItemView extends BaseViewGroup {
    @BindView(R.id.img_thumb_popularization)
    VisionImageView mImgThumbPopularization;
    @BindView(R.id.txt_popularization_summary)
    VisionTextView mTxtPopularizationSummary;
    @BindView(R.id.txt_popularization_type)
    VisionTextView mTxtPopularizationType;
    @BindView(R.id.txt_popularization_push_time)
    VisionTextView mTxtPopularizationPushTime;
    @BindView(R.id.txt_read_count)
    VisionTextView mTxtReadCount;
    /**
     * The last non-null record passed to setData; null until then.
     */
    private RecommendPopularScienceBean.DataBean data;

    public HomePagePopularizationItemView(Context context) {
        super(context);
    }

    public HomePagePopularizationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        //不显示文章推送时间
        mTxtPopularizationPushTime.setVisibility(GONE);
    }

    public void setData(RecommendPopularScienceBean.DataBean data) {
        // A null record is ignored, so the previous content and click target stay in place.
        if (data == null) return;
        this.data = data;
        // Loads the thumbnail from the full address built by OssUtils, sized to the x190 by x140
        // dimension resources, and falls back to the default image on error.
        mImgThumbPopularization
                .setErrorResource(R.mipmap.default_img)
                .loadImageResized(OssUtils.getFullUrl(data.getThumbUrl()),
                        true, false,
                        (int) getResources().getDimension(R.dimen.x190),
                        (int) getResources().getDimension(R.dimen.x140),
                        -1);
        // The count is appended directly after the localized label text, so a count of 120 appears
        // as the label followed by 120.
        mTxtReadCount.setText(getResources().getString(R.string.str_read_count).concat(String.valueOf(data.getReadCount())));
        mTxtPopularizationSummary.setText(data.getTitle());
        mTxtPopularizationType.setText(data.getType());
    }

    @OnClick(R.id.popularization_container_cl)
    void toPopularizationPage() {
        // Clicks that come before setData or before a listener is set are dropped.
        if(data !=null && listener!=null)
            listener.onPopularizationClick(data.getId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_popluarization;
    }

    /**
     * Requires setData to have stored a record first, because data is null until then.
     */
    public int getTargetPageUrl() {
        return data.getId();
    }

    private OnPopularizationClickListener listener;

    public void setOnPopularizationClickListener(OnPopularizationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receivers get only the article id, not the whole record.
     */
    public interface OnPopularizationClickListener {
        void onPopularizationClick(int id);
    }
}
